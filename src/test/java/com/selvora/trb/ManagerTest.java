/*
 * Covers the money manager's screens: commissions, the client list and client details, opening an
 * account for a client, and a client's base info. A fresh GatewayServer replaces the shared one
 * before each test, so seeded users and investments start unchanged. Tests log in through
 * LoginActivity, reach screens through the account tab's manager buttons or build them directly,
 * and then wait on the adapters and text that arrive from the server. The paging tests show pages
 * of ten rows, where reaching a page's last row asks the server for the next page.
 */
package com.selvora.trb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.HashMap;
import java.util.Map;

import gateway.GatewayServer;
import gateway.State;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Money manager: commissions, investors, accounts opened for clients, client base info (jobs 27-30). */
public class ManagerTest extends GatewayTestCase {

	/** A fresh seed for each test: the tests add users and investments. */
	@Before
	public void freshGateway() throws Exception {
		// The new server uses the same port, so the app's requests keep reaching it.
		int port = gateway.port();
		gateway.stop();
		gateway = new GatewayServer();
		gateway.start(port);
	}

	private static void login(String name, String pwd) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) a.findViewById(R.id.account_number)).setText(name);
		((TextView) a.findViewById(R.id.password)).setText(pwd);
		a.findViewById(R.id.login).performClick();
		// LoginActivity finishing is the sign that the login went through.
		waitFor(a::isFinishing);
	}

	/** Logs in and taps the account tab's button, which a manager sees. */
	private static <T extends Activity> T fromAccountTab(String name, String pwd, int button, Class<T> screen) {
		login(name, pwd);
		AccountManagerActivity account = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
		// The button must be visible, and managerOpensAnAccountForAClient shows a plain investor's
		// tab hides it.
		assertEquals(View.VISIBLE, account.findViewById(button).getVisibility());
		account.findViewById(button).performClick();
		return next(account, screen);
	}

	private static String text(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	private static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// Returns null when no toast has been shown; the toast's view is read as a single
		// TextView.
		return t == null ? null : ((TextView) t.getView()).getText().toString();
	}

	/** The commission list's first page, after n more investments by the manager's client touzi001 (six seeded). */
	private static ListView commissions(int n) {
		State st = gateway.state();
		for (int i = 0; i < n; i++) {
			// Each pass adds a 1000 investment in the first product for the manager's seeded
			// client, at the gateway's current time, on top of the six seeded.
			st.newInvest(st.user("touzi001"), st.products.get(0), 1000, 1000, null, st.now());
		}
		login("licai001", "Licai123");
		MoneyManagerActivity m = Robolectric.buildActivity(MoneyManagerActivity.class).setup().get();
		ListView list = (ListView) m.findViewById(R.id.brokerage_listView);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	private static ListView investorList(Activity a) {
		// The list sits inside a pull-to-refresh wrapper, so the ListView inside it is the one
		// that gets the adapter.
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.listView)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/** Job 27, and a client's new investment adds its commission to the manager's records. */
	@Test
	public void commissionsFollowAClientsInvestment() {
		MoneyManagerActivity before = fromAccountTab("licai001", "Licai123", R.id.tv_account_operation_money,
				MoneyManagerActivity.class);
		// Total and paid are read once the list has loaded, so they are the server's figures from
		// before the new investment.
		waitFor(() -> ((ListView) before.findViewById(R.id.brokerage_listView)).getAdapter() != null);
		String total = ((TextView) before.findViewById(R.id.moneyShow1)).getText().toString();
		String paid = ((TextView) before.findViewById(R.id.moneyShow0)).getText().toString();

		login("touzi001", "Touzi123");
		State.Product p = gateway.state().products.get(0);
		// Ids go in as String extras, and statusType "1" is what the home list passes for its
		// first row.
		Intent intent = new Intent().putExtra("tradeId", p.id + "").putExtra("demandId", p.demandId + "")
				.putExtra("statusType", "1");
		ProjectDetailsActivity details = Robolectric.buildActivity(ProjectDetailsActivity.class, intent).setup().get();
		View investButton = details.findViewById(R.id.btn_project_details_do_invest);
		// The invest button is tapped only once the project info from the server is shown.
		waitFor(() -> texts(details.findViewById(R.id.tv_project_details_project_info)).contains(p.loanName));
		investButton.performClick();
		DoInvestActivity invest = next(details, DoInvestActivity.class);
		((TextView) invest.findViewById(R.id.et_do_invest_set_money)).setText("1000");
		((TextView) invest.findViewById(R.id.et_do_invest_set_money_again)).setText("1000");
		((TextView) invest.findViewById(R.id.et_do_invest_pay_pwd)).setText("Pay12345");
		((CheckBox) invest.findViewById(R.id.cb_do_invest_isagree)).setChecked(true);
		invest.findViewById(R.id.btn_do_invest_submit).performClick();
		waitFor(invest::isFinishing);

		login("licai001", "Licai123");
		MoneyManagerActivity after = Robolectric.buildActivity(MoneyManagerActivity.class).setup().get();
		ListView list = (ListView) after.findViewById(R.id.brokerage_listView);
		waitFor(() -> list.getAdapter() != null);
		// 0.5% of 1000 on a product still raising money: counted in the total, not yet paid out.
		assertEquals(String.format("￥%.2f", Double.parseDouble(total.substring(1)) + 5),
				((TextView) after.findViewById(R.id.moneyShow1)).getText().toString());
		assertEquals(paid, ((TextView) after.findViewById(R.id.moneyShow0)).getText().toString());
		assertEquals("李投资\n￥1000.00\n￥5.00\n", texts(list.getChildAt(0)));

		shadowOf(list).performItemClick(0);
		BrokerageDetailActivity detail = next(after, BrokerageDetailActivity.class);
		waitFor(() -> text(detail).contains("项目名称：" + p.loanName));
		String shown = text(detail);
		// The detail screen prints amounts with one decimal place, where the list uses two.
		assertTrue(shown, shown.contains("投资人姓名：李投资\n投资金额：￥1000.0\n"));
		assertTrue(shown, shown.contains("我的佣金：￥5.0\n"));
		assertTrue(shown, shown.contains("成立日期：待成立\n"));
	}

	/** Job 27: a page asked again while the footer repeats is asked once; the pages come in turn. */
	@Test
	public void commissionPagesAreAskedOnceWhileTheFooterRepeats() {
		// Six seeded plus 19 added gives 25 commissions, loaded in pages as 10, 20, then 25. Row 9
		// is built twice while the second page is on its way, yet the count ends at 25, so that
		// page was asked only once. Row 19 then brings the last five.
		ListView list = commissions(19);
		list.getAdapter().getView(9, null, list);
		list.getAdapter().getView(9, null, list);
		waitFor(() -> list.getAdapter().getCount() == 20);
		waitForTasks();
		list.getAdapter().getView(19, null, list);
		waitForTasks();
		assertEquals(25, list.getAdapter().getCount());
	}

	/** Job 27: a page that failed is asked again on the next scroll, with the footer gone meanwhile. */
	@Test
	public void failedCommissionPageIsAskedAgain() {
		ListView list = commissions(6);
		// Sessions are copied and then cleared, so the next page request is rejected as an expired
		// login; putting them back lets the retry through.
		Map<String, State.User> sessions = new HashMap<>(gateway.state().sessions);
		gateway.state().sessions.clear();
		list.getAdapter().getView(9, null, list);
		waitFor(() -> "登录已失效，请重新登录".equals(toast()));
		waitForTasks();
		gateway.state().sessions.putAll(sessions);
		// After the failure the count is back to 10, so no footer row remains; six seeded plus six
		// added make 12 once the page is asked again.
		assertEquals(10, list.getAdapter().getCount());
		list.getAdapter().getView(9, null, list);
		waitFor(() -> list.getAdapter().getCount() == 12);
	}

	/** Job 28: the manager's clients, a client's details, and the list's pages up to its end. */
	@Test
	public void investorsPageToTheirEnd() {
		for (int i = 0; i < 12; i++) {
			// Twelve clients with referee M10001 join the manager's list; with the seeded ones the
			// list holds 14, so the second page brings four.
			gateway.state().newUser("client" + i, "客户" + i, "c" + i + "@mail.example", "1390000001" + i, "M10001");
		}
		InvesterManagerActivity investors = fromAccountTab("licai001", "Licai123",
				R.id.tv_account_operation_money_man, InvesterManagerActivity.class);
		ListView list = investorList(investors);
		assertEquals(10, list.getAdapter().getCount());

		shadowOf(list).performItemClick(0);
		InvestorDetailActivity detail = next(investors, InvestorDetailActivity.class);
		waitFor(() -> text(detail).contains("用户名：touzi001"));
		String shown = text(detail);
		assertTrue(shown, shown.contains("真实姓名：李投资\n手机号码：13800000002\n实名认证：已认证\n银行卡绑定状态：已绑定\n"));

		// Selecting row 9 reaches the first page's end and loads the next page. Selecting row 13,
		// the last, then brings the done toast with the count still at 14.
		list.setSelection(9);
		waitFor(() -> list.getAdapter().getCount() == 14);
		assertNull(toast());
		list.setSelection(13);
		waitFor(() -> "加载完毕".equals(toast()));
		assertEquals(14, list.getAdapter().getCount());
	}

	/**
	 * Job 29, the manager buttons shown for manager roles only, and a client opened by a manager in that
	 * manager's list only.
	 */
	@Test
	public void managerOpensAnAccountForAClient() {
		State st = gateway.state();
		// A second manager account with its own member number M10002 and one client, own002, to
		// check that each manager's list holds only that manager's clients.
		State.User other = st.newUser("licai002", "孙经理", "l2@mail.example", "13800000009", "");
		other.role = 13;
		other.memberNo = "M10002";
		other.logPwd = "Licai123";
		other.active = true;
		st.newUser("own002", "周客户", "o2@mail.example", "13800000010", "M10002");

		login("touzi001", "Touzi123");
		AccountManagerActivity investorTab = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
		// A plain investor's account tab must hide all three manager buttons.
		for (int id : new int[] { R.id.tv_account_operation_money, R.id.tv_account_operation_money_man,
				R.id.tv_account_operation_money_man_open }) {
			assertEquals(View.GONE, investorTab.findViewById(id).getVisibility());
		}

		RegistActivity regist = fromAccountTab("licai001", "Licai123", R.id.tv_account_operation_money_man_open,
				RegistActivity.class);
		// Opened by a manager, the form hides the referee field, and the new client gets the
		// manager's member number M10001 as referee.
		assertEquals(View.GONE, regist.findViewById(R.id.et_regist_one_up_num).getVisibility());
		((TextView) regist.findViewById(R.id.et_regist_one_mobile)).setText("13911112222");
		((TextView) regist.findViewById(R.id.et_regist_one_name)).setText("kehu2024");
		((TextView) regist.findViewById(R.id.et_regist_one_real_name)).setText("钱客户");
		((TextView) regist.findViewById(R.id.et_regist_one_email)).setText("kehu@mail.example");
		((CheckBox) regist.findViewById(R.id.cb_regist_one_isagree)).setChecked(true);
		regist.findViewById(R.id.btn_regist_one_done).performClick();
		waitFor(regist::isFinishing);
		assertEquals("M10001", st.user("kehu2024").referee);

		OpenAccountDoneActivity done = next(regist, OpenAccountDoneActivity.class);
		done.findViewById(R.id.open_account_done_layout_go_on_btn).performClick();
		// Continuing opens the form again with flag moneyMan; the other button opens the manager's
		// client list, which now holds the new client.
		assertEquals("moneyMan", next(done, RegistActivity.class).getIntent().getStringExtra("flag"));
		done.findViewById(R.id.open_account_done_layout_customer_management_btn).performClick();
		InvesterManagerActivity mine = next(done, InvesterManagerActivity.class);
		investorList(mine);
		assertTrue(text(mine).contains("kehu2024\n钱客户\n"));

		// The second manager sees its own client but not the one the first manager opened.
		login("licai002", "Licai123");
		InvesterManagerActivity others = Robolectric.buildActivity(InvesterManagerActivity.class).setup().get();
		investorList(others);
		assertTrue(text(others).contains("own002"));
		assertFalse(text(others).contains("kehu2024"));
	}

	/** Job 30: the logged-in client's base info. */
	@Test
	public void clientBaseInfo() {
		login("touzi001", "Touzi123");
		UserBaseInfoActivity info = Robolectric.buildActivity(UserBaseInfoActivity.class).setup().get();
		// waitForTasks lets the info request finish; no toast means it raised no error.
		waitForTasks();
		assertEquals("李投资", ((TextView) info.findViewById(R.id.tv_user_base_info_name)).getText().toString());
		assertEquals("50000", ((TextView) info.findViewById(R.id.tv_user_base_info_money)).getText().toString());
		assertNull(toast());
	}
}
