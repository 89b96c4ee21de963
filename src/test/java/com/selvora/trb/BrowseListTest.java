/*
 * Tests the recommended list and the product lists: first pages, the guarantee, status and term
 * filters, paging at the list's foot, pull to refresh, and what a list shows after pause and
 * resume. Robolectric builds the screens, which are then settled by waiting until NetManager holds
 * no request and the main looper is idle, so each assertion sees every reply drawn. Products added
 * on the gateway for paging are removed after each test. List replies are counted through the log
 * tag ProjectResponse.
 */
package com.selvora.trb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.selvora.network.NetManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Jobs 5 and 7: the recommended list and the product lists with their filters and paging. */
public class BrowseListTest extends BrowseTestCase {

	private static ProjectListActivity open(String tag) {
		return opened(tag).get();
	}

	private static ActivityController<ProjectListActivity> opened(String tag) {
		Intent intent = new Intent().putExtra("TAG", tag);
		ActivityController<ProjectListActivity> c = Robolectric.buildActivity(ProjectListActivity.class, intent).setup();
		// The list is ready once it has an adapter and isShow() returns false.
		waitFor(() -> list(c.get()).getAdapter() != null && !c.get().isShow());
		// onResume asks for the page again; its reply comes too
		settle(c.get());
		return c;
	}

	/** The recommended list with its first page shown. */
	private static ActivityController<SuggestProjectActivity> suggest() {
		ActivityController<SuggestProjectActivity> c = Robolectric.buildActivity(SuggestProjectActivity.class).setup();
		settle(c.get());
		return c;
	}

	/**
	 * Waits until no request of the screen is in flight and every reply has been handed over (a request
	 * just sent may not be counted by waitForTasks yet).
	 */
	static void settle(BNotitleActivity a) {
		// Both checks are needed, because the map can be empty between a reply arriving and its
		// handler running on the main looper.
		waitFor(() -> inFlight(a).isEmpty() && shadowOf(Looper.getMainLooper()).isIdle());
	}

	private static Map<?, ?> inFlight(BNotitleActivity a) {
		try {
			// requestHash is private in NetManager; its entries are this screen's requests that
			// have not yet ended.
			Field f = NetManager.class.getDeclaredField("requestHash");
			f.setAccessible(true);
			return (Map<?, ?>) f.get(a.netManager);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static void addZrb() {
		// Nine extra zrb products join the three the gateway holds, giving twelve rows: ten on
		// page one and two on page two.
		for (int i = 0; i < 9; i++) {
			addProduct("zrb", "政融保-加" + i);
		}
	}

	@After
	public void dropAddedProducts() {
		// Waiting first keeps a late reply from reading the product list while products are
		// removed from it.
		waitForTasks();
		// Removes every product whose name holds "-加", which covers those added by addZrb and by
		// addProduct in these tests.
		gateway.state().products.removeIf(p -> p.name.contains("-加"));
	}

	private static ListView list(BNotitleActivity a) {
		return (ListView) a.findViewById(R.id.main_layout_list_view);
	}

	/** Picks option i of the filter dialog behind a tab and waits for the new first page. */
	private static List<String> filter(ProjectListActivity a, int tab, int i) {
		a.findViewById(tab).performClick();
		ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.taxis_item_list);
		// Picks option i by position; in the status tab, option 0 shows all four products.
		options.performItemClick(null, i, i);
		waitForTasks();
		return names(list(a));
	}

	private static int listReplies() {
		// Each list reply writes a line under this log tag, so an unchanged count means no page
		// was asked for.
		return ShadowLog.getLogsForTag("ProjectResponse").size();
	}

	@Test
	public void productListPicksGuaranteeInDialogAndOpensDetails() {
		ProjectListActivity a = open("dqb");
		assertEquals("短期保", ((android.widget.TextView) a.findViewById(R.id.title_view)).getText().toString());
		assertEquals(Arrays.asList("短期保-1号", "短期保-2号", "短期保-3号", "短期保-4号"), names(list(a)));

		a.findViewById(R.id.tv_main_gongsi).performClick();
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		DialogActivity dialog = Robolectric.buildActivity(DialogActivity.class, started.intent).setup().get();
		ExpandableListView regions = (ExpandableListView) dialog.findViewById(R.id.listView);
		clickRow(regions, "湖南信用融资担保有限公司");
		assertTrue(dialog.isFinishing());
		// The dialog finishes with result code 2 and the chosen guarantee and region code as
		// extras; that intent is then handed back to the list.
		assertEquals(2, shadowOf(dialog).getResultCode());
		Intent picked = shadowOf(dialog).getResultIntent();
		assertEquals("HNXY", picked.getStringExtra("guarantee"));
		assertEquals("430000", picked.getStringExtra("regionCode"));

		shadowOf(a).receiveResult(started.intent, 2, picked);
		// The list reloads for the chosen guarantee and shows only that guarantee's one product.
		waitFor(() -> names(list(a)).equals(Arrays.asList("短期保-3号")));

		clickRow(list(a), "短期保-3号");
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals(ProjectDetailsActivity.class.getName(), details.getComponent().getClassName());
		// A project with status 2 opens with the founding-time label rather than the deadline
		// label.
		assertEquals("2", details.getStringExtra("statusType"));
		assertEquals("成立时间：", details.getStringExtra("timeType"));

		ProjectListActivity debts = open("zqzr");
		assertEquals(Arrays.asList("转让-投融保-3号", "转让-政融保-2号"), names(list(debts)));
		clickRow(list(debts), "转让-投融保-3号");
		Intent debt = shadowOf(debts).getNextStartedActivity();
		assertEquals(DebtDetailActivity.class.getName(), debt.getComponent().getClassName());
		// A debt row opens DebtDetailActivity with that debt's own id.
		assertEquals(String.valueOf(gateway.state().debts.get(0).id), debt.getStringExtra("debtId"));
	}

	@Test
	public void statusAndTermFiltersReachTheRequest() {
		ProjectListActivity a = open("dqb");
		assertEquals(Arrays.asList("短期保-1号", "短期保-2号"), filter(a, R.id.tv_main_jindu, 1));
		assertEquals(Arrays.asList("短期保-3号", "短期保-4号"), filter(a, R.id.tv_main_jindu, 2));
		assertEquals(4, filter(a, R.id.tv_main_jindu, 0).size());

		ProjectListActivity trb = open("trb");
		assertEquals("投融保", ((android.widget.TextView) trb.findViewById(R.id.title_view)).getText().toString());
		assertEquals(Arrays.asList("投融保-4号"), filter(trb, R.id.tv_main_qixian, 0));
		assertEquals(Arrays.asList("投融保-2号", "投融保-4号"), filter(trb, R.id.tv_main_qixian, 1));
		assertEquals(Arrays.asList("投融保-2号", "投融保-3号"), filter(trb, R.id.tv_main_qixian, 2));
		assertEquals(Arrays.asList("投融保-1号", "投融保-3号"), filter(trb, R.id.tv_main_qixian, 3));
	}

	@Test
	public void pagingAppendsStopsOnShortPageAndFilterRestartsAtPageOne() {
		addZrb();
		ProjectListActivity a = open("zrb");
		ListView list = list(a);
		assertEquals(10, names(list).size());

		list.setSelection(9);
		// Selecting the tenth row reaches the end of the list and loads page two, which adds rows
		// 11 and 12.
		waitFor(() -> names(list).size() == 12);
		assertEquals("政融保-3号", names(list).get(11));
		int replies = listReplies();
		// Page two held two rows, fewer than ten, so reaching its end asks for nothing more.
		list.setSelection(11);
		waitForTasks();
		assertEquals(replies, listReplies());

		// Changing a filter starts again from page one, which has ten rows.
		assertEquals(10, filter(a, R.id.tv_main_jindu, 1).size());
	}

	@Test
	public void recommendedListLoginPullToRefreshAndHeaderBalance() {
		SuggestProjectActivity a = Robolectric.buildActivity(SuggestProjectActivity.class).setup().get();
		ListView list = list(a);
		waitFor(() -> list.getAdapter() != null);
		List<String> shown = names(list);
		assertEquals(10, shown.size());
		assertEquals(Arrays.asList("短期保-1号", "短期保-2号", "政融保-1号", "投融保-1号", "投融保-2号"), shown.subList(0, 5));

		a.findViewById(R.id.btn_unlogin_btn).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		clickRow(list, "政融保-1号");
		Intent details = shadowOf(a).getNextStartedActivity();
		// The tapped row's tradeId is the id of the gateway's fifth product.
		assertEquals(String.valueOf(gateway.state().products.get(4).id), details.getStringExtra("tradeId"));
		assertEquals("截止时间：", details.getStringExtra("timeType"));

		int replies = listReplies();
		pullToRefresh(a.findViewById(R.id.pull_refresh_scrollview));
		// Pulling down sends a new list request, which shows as one more reply.
		waitFor(() -> listReplies() > replies);

		login("touzi001", "Touzi123");
		SuggestProjectActivity in = Robolectric.buildActivity(SuggestProjectActivity.class).setup().get();
		// Once logged in, the screen header shows the user's balance.
		waitFor(() -> texts(in.getWindow().getDecorView()).contains("账户余额：50000"));
		assertTrue(texts(in.getWindow().getDecorView()).contains("李投资"));
	}

	@Test
	public void aRowTappedWhileTheNextPageLoadsOpensItsProject() {
		addZrb();
		ProjectListActivity a = open("zrb");
		ListView list = list(a);
		// as the adapter does when the last row is bound: the footer shows and page 2 is asked for
		a.onFoot();
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(String.valueOf(gateway.state().products.get(4).id),
				shadowOf(a).getNextStartedActivity().getStringExtra("tradeId"));
		// Lets page two arrive within this test.
		settle(a);
	}

	@Test
	public void returningToAPagedProductListShowsEachProjectOnce() {
		addZrb();
		ActivityController<ProjectListActivity> c = opened("zrb");
		c.get().onFoot();
		settle(c.get());
		assertEquals(12, names(list(c.get())).size());
		// Resuming reloads page one, so the twelve rows fall back to ten instead of repeating
		// projects.
		c.pause().resume();
		settle(c.get());
		assertEquals(10, names(list(c.get())).size());
	}

	@Test
	public void aPageThatFailedIsAskedForAgain() {
		addZrb();
		ProjectListActivity a = open("zrb");
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network, the page request fails.
		shadowOf(cm).setActiveNetworkInfo(null);
		a.onFoot();
		// without a network the error comes after two seconds
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		shadowOf(cm).setActiveNetworkInfo(online);
		// The failed page is asked for again, and this time it adds two rows.
		a.onFoot();
		settle(a);
		assertEquals(12, names(list(a)).size());
	}

	@Test
	public void recommendedListAppendsTheNextPage() {
		SuggestProjectActivity a = suggest().get();
		ListView list = list(a);
		List<String> first = names(list);
		// as the list's foot listener does
		a.onFoot();
		settle(a);
		// Page two is appended after the first ten rows, which keep their order.
		assertEquals(first, names(list).subList(0, 10));
		assertEquals(11, names(list).size());
		// Eleven children means every row is laid out and no footer row is left.
		assertEquals(11, list.getChildCount());
	}

	@Test
	public void pullToRefreshAfterPagingShowsTheFirstPageAgain() {
		SuggestProjectActivity a = suggest().get();
		a.onFoot();
		settle(a);
		addProduct("dqb", "短期保-加新");
		pullToRefresh(a.findViewById(R.id.pull_refresh_scrollview));
		waitFor(() -> names(list(a)).contains("短期保-加新"));
		settle(a);
		// Refresh replaces the paged rows with the new first page of ten, which includes the new
		// product.
		assertEquals(10, names(list(a)).size());
	}

	@Test
	public void returningToThePagedRecommendedListShowsItsFirstPage() {
		ActivityController<SuggestProjectActivity> c = suggest();
		c.get().onFoot();
		settle(c.get());
		c.pause().resume();
		settle(c.get());
		assertEquals(10, names(list(c.get())).size());
	}
}
