/*
 * Drives app start, the intro and splash screens, the main tabs, the home screen and the finance
 * tab under Robolectric against the gateway server inherited from GatewayTestCase. Each test
 * builds a screen, acts on its views, and checks either the next started activity or service, or
 * what the server's seeded state makes the screen show. App and CacheData keep static state that
 * outlives a test, so reset clears it first. Tests that change the shared gateway state put it
 * back in a finally block. rotations finds the home screen's ad threads by their stack frames.
 */
package com.selvora.trb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selvora.resource.ADPics;
import com.selvora.resource.CacheData;
import com.selvora.trb.update.UpdateService;
import com.selvora.utils.SharedPreferecesUtils;

import gateway.State;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 1-4 and 6: app start, intro and splash, main tabs, home, finance tab. */
public class MainFrameTest extends GatewayTestCase {

	/**
	 * The update flag, the last checked version and the ad cache are static, so without this a
	 * prompt or cached ads from an earlier test would carry into the next one.
	 */
	@Before
	public void reset() {
		App.shouldNotice = false;
		App.lastCheckedVersion = 0;
		CacheData.ADPICS.clear();
	}

	@Test
	public void appStartNoticesANewerVersionOnly() {
		App app = (App) RuntimeEnvironment.getApplication();
		app.onCreate();
		assertFalse("same version", App.shouldNotice);
		// With no account name stored, onCreate leaves the lock pattern helper unset; after one is
		// stored, the second onCreate creates it.
		assertEquals(null, app.getLockPatternUtils());

		// The server now reports one version above the app's, which must set shouldNotice and
		// record that server version.
		gateway.setVersionCode(App.localVersion + 1);
		SharedPreferecesUtils.putString(app, "userInfo", "accountName", "touzi001");
		app.onCreate();
		assertTrue(App.shouldNotice);
		assertEquals(App.localVersion + 1, App.serverVersion);
		assertEquals("touzi001", CacheData.USER_NAME);
		assertNotNull(app.getLockPatternUtils());
	}

	@Test
	public void appStartWaitsOnlyBrieflyForASilentVersionServer() throws Exception {
		int port = gateway.port();
		// The gateway is stopped so a plain socket can take its port; the finally block restarts
		// it on that port for later tests.
		gateway.stop();
		// takes the connection and never answers
		try (ServerSocket silent = new ServerSocket()) {
			// Address reuse lets the bind succeed right after the gateway's socket on this port
			// was closed.
			silent.setReuseAddress(true);
			silent.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
			long start = System.currentTimeMillis();
			((App) RuntimeEnvironment.getApplication()).onCreate();
			// onCreate has to give up on the unanswered version request within eight seconds, and
			// with no reply no update is noticed.
			assertTrue(System.currentTimeMillis() - start < 8000);
			assertFalse(App.shouldNotice);
		} finally {
			gateway.start(port);
		}
	}

	@Test
	public void firstLaunchShowsTheIntroWhoseLastPageEntersTheApp() {
		Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		ViewPager pager = (ViewPager) logo.findViewById(R.id.logo_layout_view_pager);
		// There are three intro pages. Jumping to index 2 without animation and idling the main
		// looper lets the page change run before the last page's button is looked up by its text.
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2, false);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		clickText(logo.getWindow().getDecorView(), "立即体验");
		next(logo, MainTabActivity.class);
	}

	@Test
	public void laterLaunchesShowTheSplashThenMainTabsOrTheStoredLogin() {
		// Marks the intro as seen, so LogoActivity shows the splash with no pager.
		new com.zvezda.data.utils.DataSP(RuntimeEnvironment.getApplication(), "XML").setValue("FIRST", 1);
		Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		assertEquals(null, logo.findViewById(R.id.logo_layout_view_pager));
		// Idling one second of main looper time lets the splash's delayed start run.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals(MainTabActivity.class.getName(),
				shadowOf(logo).getNextStartedActivity().getComponent().getClassName());

		SharedPreferecesUtils.putString(logo, "userInfo", "LOGIN_STATUS", "true");
		SharedPreferecesUtils.putString(logo, "userInfo", "accountName", "touzi001");
		logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertEquals(ForceLoginActivity.class.getName(),
				shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mainTabsAskForLoginOnTheAccountTabWhenLoggedOut() {
		MainTabActivity main = startMain();
		assertEquals("ONE", main.mHost.getCurrentTabTag());
		main.findViewById(R.id.rb_main_tab_more).performClick();
		assertEquals("FOUR", main.mHost.getCurrentTabTag());
		// Logged out, tapping the account tab leaves FOUR current and opens LoginActivity; once
		// LOGIN_STATUS is stored, the same taps switch to THREE.
		main.findViewById(R.id.rb_main_tab_account_operation).performClick();
		assertEquals("FOUR", main.mHost.getCurrentTabTag());
		next(main, LoginActivity.class);

		SharedPreferecesUtils.putString(main, "userInfo", "LOGIN_STATUS", "true");
		main.findViewById(R.id.rb_main_tab_more).performClick();
		main.findViewById(R.id.rb_main_tab_account_operation).performClick();
		assertEquals("THREE", main.mHost.getCurrentTabTag());
	}

	@Test
	public void homeShowsAdsAndProductsAndLeadsToEachScreen() {
		IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
		ListView projects = (ListView) home.findViewById(R.id.main_layout_list_view);
		// Both the project list and all three server ads have to arrive before the screen's text
		// is read.
		waitFor(() -> projects.getAdapter() != null && CacheData.ADPICS.size() == 3);
		String shown = texts(home.getWindow().getDecorView());
		assertTrue(shown, shown.contains("短期保-1号"));
		assertTrue(shown, shown.contains("转让-"));

		ViewPager ads = (ViewPager) home.findViewById(R.id.vp_home_ad);
		// Which ad a pager child shows is not fixed, so the link is checked against every cached
		// ad rather than one.
		ads.getChildAt(0).performClick();
		Intent ad = shadowOf(home).getNextStartedActivity();
		assertEquals(AdvertisWebActivity.class.getName(), ad.getComponent().getClassName());
		assertTrue(CacheData.ADPICS.stream().anyMatch(p -> p.herf.equals(ad.getStringExtra("link"))));

		home.findViewById(R.id.index_zrb_btn).performClick();
		assertEquals("zrb", next(home, ProjectListActivity.class).getIntent().getStringExtra("TAG"));

		projects.performItemClick(projects.getChildAt(0), 0, 0);
		ProjectDetailsActivity details = next(home, ProjectDetailsActivity.class);
		assertEquals("1", details.getIntent().getStringExtra("statusType"));

		home.findViewById(R.id.btn_unlogin_btn).performClick();
		next(home, LoginActivity.class);
	}

	@Test
	public void homeShowsEveryDebtAndEveryProjectAfterARefresh() {
		State st = gateway.state();
		// A debt is made from the first seeded investment, so after loading, the debt list holds
		// two rows.
		st.newDebt(st.invests.get(0), 5000, st.now());
		IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
		ListView projects = (ListView) home.findViewById(R.id.main_layout_list_view);
		ListView debts = (ListView) home.findViewById(R.id.zqzr_layout_list_view);
		waitFor(() -> debts.getAdapter() != null);
		int shown = projects.getAdapter().getCount();
		addProduct("dqb", "短期保-新");
		pullToRefresh(home.findViewById(R.id.pull_refresh_scrollview));
		// After the pull the adapter must grow by the one product added. waitForTasks lets the
		// rows be laid out, so each row of both lists has its own child view.
		waitFor(() -> projects.getAdapter().getCount() == shown + 1);
		waitForTasks();
		assertEquals(shown + 1, projects.getChildCount());
		assertEquals(2, debts.getChildCount());
	}

	@Test
	public void homeAppendsTheNextPageOfProjects() {
		// Six extra products make the list longer than one page of ten; the second page brings one
		// more, eleven in all.
		for (int i = 0; i < 6; i++) {
			addProduct("dqb", "短期保-加" + i);
		}
		try {
			IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
			ListView projects = (ListView) home.findViewById(R.id.main_layout_list_view);
			BrowseListTest.settle(home);
			List<String> first = BrowseTestCase.names(projects);
			// as the list's foot listener does
			home.onFoot();
			BrowseListTest.settle(home);
			// The first ten names must stay in place, so the next page is appended rather than
			// replacing the first.
			assertEquals(first, BrowseTestCase.names(projects).subList(0, 10));
			assertEquals(11, BrowseTestCase.names(projects).size());
			assertEquals(11, projects.getChildCount());
		} finally {
			// The gateway is shared by this class's tests, so the added products are removed by
			// their name marker even when an assertion fails.
			gateway.state().products.removeIf(p -> p.name.contains("-加"));
		}
	}

	@Test
	public void homeShowsItsAdPagesWhenTheServerHasTwoPictures() {
		// With the third ad removed, the server returns two pictures, and the pager still gets
		// three pages.
		String[] third = gateway.state().ads.remove(2);
		try {
			IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
			BrowseListTest.settle(home);
			assertEquals(2, CacheData.ADPICS.size());
			assertEquals(3, ((ViewPager) home.findViewById(R.id.vp_home_ad)).getAdapter().getCount());
		} finally {
			gateway.state().ads.add(third);
		}
	}

	@Test
	public void homeBuildsItsAdPagesFromTwoCachedPictures() {
		// The cache is filled before the screen is built, so the pager's three pages come from the
		// cache at setup, before any server reply; settle then lets the screen's background work
		// finish.
		for (String[] ad : gateway.state().ads.subList(0, 2)) {
			ADPics p = new ADPics();
			p.imagPath = ad[0];
			p.herf = ad[1];
			CacheData.ADPICS.add(p);
		}
		IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
		assertEquals(3, ((ViewPager) home.findViewById(R.id.vp_home_ad)).getAdapter().getCount());
		BrowseListTest.settle(home);
	}

	@Test
	public void closingTheHomeEndsItsAdRotation() {
		ActivityController<IndexActivity> home = Robolectric.buildActivity(IndexActivity.class).setup();
		BrowseListTest.settle(home.get());
		assertFalse(rotations().isEmpty());
		home.pause().stop().destroy();
		// woken from its five-second sleep, the thread ends once it sees the screen closed
		waitFor(() -> {
			rotations().forEach(Thread::interrupt);
			return rotations().isEmpty();
		});
	}

	/** The ad rotation threads of the home screens. */
	private static List<Thread> rotations() {
		// Every live thread's stack is scanned. A frame from a nested class of
		// BTitleWithUserinfoActivity (its name plus "$") marks the thread, and break keeps a
		// thread from being added twice.
		List<Thread> found = new ArrayList<>();
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement e : t.getValue()) {
				if (e.getClassName().startsWith(BTitleWithUserinfoActivity.class.getName() + "$")) {
					found.add(t.getKey());
					break;
				}
			}
		}
		return found;
	}

	@Test
	public void homeOffersTheUpdateWhenTheServerIsNewer() {
		App.shouldNotice = true;
		IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Accepting the prompt must start UpdateService carrying the app's name; idling lets the
		// click's posted work run first.
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent update = shadowOf(home).getNextStartedService();
		assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
		assertEquals(home.getString(R.string.app_name), update.getStringExtra("app_name"));
	}

	@Test
	public void financeTabOpensEachProductKind() {
		FinanceTabActivity finance = Robolectric.buildActivity(FinanceTabActivity.class).setup().get();
		// rows and kinds are paired by index: each row must open a screen whose TAG is the
		// matching kind.
		int[] rows = { R.id.dqb_lin, R.id.zrb_lin, R.id.trb_lin, R.id.zqzr_lin };
		String[] kinds = { "dqb", "zrb", "trb", "zqzr" };
		for (int i = 0; i < rows.length; i++) {
			finance.findViewById(rows[i]).performClick();
			assertEquals(kinds[i], shadowOf(finance).getNextStartedActivity().getStringExtra("TAG"));
		}
	}

	/**
	 * Walks the view tree depth first and clicks every TextView whose text equals the given
	 * string. The return only stops the search below a matched view, so matches in other branches
	 * are clicked too.
	 */
	private static void clickText(View v, String text) {
		if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
			v.performClick();
			return;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				clickText(((ViewGroup) v).getChildAt(i), text);
			}
		}
	}
}
