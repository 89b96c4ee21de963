/*
 * Tests the project and debt detail screens and the invest form against the gateway server. Each
 * test opens a detail screen with the extras a list would send, taps the invest button, fills
 * DoInvestActivity and follows the screen it starts next. Money moves are checked on the server's
 * State objects, read before and after the invest. Refusals are checked through the toast the app
 * shows. Helpers wait for a reply to be drawn before returning, so assertions never race a
 * request.
 */
package com.selvora.trb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selvora.resource.CacheData;

import gateway.State;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 22, 23 and 36: project and debt details, investing and buying, the verify screen. */
public class BrowseInvestTest extends BrowseTestCase {

	/**
	 * Fails the test, with the name as message, when the gateway lists no such product.
	 */
	private static State.Product product(String name) {
		for (State.Product p : gateway.state().products) {
			if (p.name.equals(name)) {
				return p;
			}
		}
		throw new AssertionError(name);
	}

	private static State.Debt openDebt() {
		return gateway.state().debts.get(0);
	}

	private static ProjectDetailsActivity details(State.Product p) {
		Intent i = new Intent().putExtra("tradeId", String.valueOf(p.id)).putExtra("demandId", String.valueOf(p.demandId))
				.putExtra("statusType", String.valueOf(p.status)).putExtra("timeType", "截止时间：");
		ProjectDetailsActivity a = Robolectric.buildActivity(ProjectDetailsActivity.class, i).setup().get();
		// Returns only once the reply has been drawn, which shows as the loan name appearing in
		// the project info text.
		waitFor(() -> texts(a.findViewById(R.id.tv_project_details_project_info)).contains(p.loanName));
		return a;
	}

	private static DebtDetailActivity debtDetails(State.Debt d) {
		Intent i = new Intent().putExtra("tradeId", String.valueOf(d.origin.p.id)).putExtra("debtId", String.valueOf(d.id));
		DebtDetailActivity a = Robolectric.buildActivity(DebtDetailActivity.class, i).setup().get();
		waitFor(() -> texts(a.findViewById(R.id.tv_debt_origin_project)).contains(d.origin.p.name));
		return a;
	}

	/** Fills the invest form (the agreement box ticked) and submits it. */
	private static void invest(DoInvestActivity a, String amount, String again, String payPassword) {
		((CheckBox) a.findViewById(R.id.cb_do_invest_isagree)).setChecked(true);
		((TextView) a.findViewById(R.id.et_do_invest_set_money)).setText(amount);
		((TextView) a.findViewById(R.id.et_do_invest_set_money_again)).setText(again);
		((TextView) a.findViewById(R.id.et_do_invest_pay_pwd)).setText(payPassword);
		a.findViewById(R.id.btn_do_invest_submit).performClick();
	}

	/**
	 * Waits for the form's reply to start a screen, then builds that screen; it fails if the
	 * screen is of another class.
	 */
	private static <T extends Activity> T waitNext(Activity from, Class<T> expected) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, expected);
	}

	@Test
	public void investInProjectMovesMoneyAndShowsNewFigures() {
		login("touzi001", "Touzi123");
		State.Product p = product("短期保-1号");
		State.User investor = gateway.state().user("touzi001");
		int invests = gateway.state().invests.size();
		int commissions = gateway.state().brokerage.size();
		double balance = investor.balance;
		ProjectDetailsActivity a = details(p);
		// The product starts with 200000 invested, so investing 2000 must show 202000 afterwards.
		assertTrue(texts(a.findViewById(R.id.tv_project_details_has_invest_money)).contains("200000元"));
		a.findViewById(R.id.btn_project_details_do_invest).performClick();
		DoInvestActivity form = next(a, DoInvestActivity.class);
		invest(form, "2000", "2000", "Pay12345");

		// After a successful invest the form reopens the project's details, and the new figure is
		// then awaited there.
		ProjectDetailsActivity after = waitNext(form, ProjectDetailsActivity.class);
		waitFor(() -> texts(after.findViewById(R.id.tv_project_details_has_invest_money)).contains("202000元"));
		assertEquals(balance - 2000, investor.balance, 0.001);
		assertEquals(202000, p.loaned, 0.001);
		assertEquals(invests + 1, gateway.state().invests.size());
		// The brokerage list held commissions entries before, so the entry at that index is the
		// one this invest added.
		State.Brokerage b = gateway.state().brokerage.get(commissions);
		assertEquals("licai001", b.manager.userName);
		assertEquals(2000, b.invest.paid, 0.001);
	}

	@Test
	public void buyDebtMovesMoneyAndReopensDebtDetails() {
		login("touzi001", "Touzi123");
		State.Debt d = openDebt();
		State.User investor = gateway.state().user("touzi001");
		double balance = investor.balance;
		DebtDetailActivity a = debtDetails(d);
		assertTrue(visible(a, R.id.btn_project_details_do_invest));
		a.findViewById(R.id.btn_project_details_do_invest).performClick();
		DoInvestActivity form = next(a, DoInvestActivity.class);
		invest(form, "5000", "5000", "Pay12345");

		DebtDetailActivity after = waitNext(form, DebtDetailActivity.class);
		// Waits for the reopened debt screen to show its remaining amount after the purchase.
		waitFor(() -> texts(after.findViewById(R.id.tv_project_details_end_need_money)).contains("25600.00元"));
		assertEquals(balance - 5000, investor.balance, 0.001);
		assertEquals(5000, d.sold, 0.001);
	}

	@Test
	public void verifyInvestScreenShows() {
		VerifyInvestActivity a = Robolectric.buildActivity(VerifyInvestActivity.class).setup().get();
		assertEquals("确认投资", texts(a.findViewById(R.id.title_view)).trim());
		a.findViewById(R.id.verifyInvest).performClick();
		assertTrue(visible(a, R.id.verifyInvest));
	}

	@Test
	public void investButtonFollowsRoleAndStatus() {
		State.Product open = product("短期保-2号");
		assertTrue(visible(details(open), R.id.btn_project_details_do_invest));
		assertFalse(visible(details(product("短期保-3号")), R.id.btn_project_details_do_invest));
		// Only ROLE changes between these checks while the product stays the same, so the button's
		// visibility follows the cached role.
		CacheData.ROLE = "13";
		assertFalse(visible(details(open), R.id.btn_project_details_do_invest));
		assertFalse(visible(debtDetails(openDebt()), R.id.btn_project_details_do_invest));
		CacheData.ROLE = "12";
		assertTrue(visible(details(open), R.id.btn_project_details_do_invest));
		// The second debt shows no invest button, even for this role.
		assertFalse(visible(debtDetails(gateway.state().debts.get(1)), R.id.btn_project_details_do_invest));

		// "-1" is the logged-out role set before each test; in that role the button starts
		// LoginActivity and the details screen stays open.
		CacheData.ROLE = "-1";
		ProjectDetailsActivity loggedOut = details(open);
		loggedOut.findViewById(R.id.btn_project_details_do_invest).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());
		assertFalse(loggedOut.isFinishing());
	}

	@Test
	public void investFormChecksAndGatewayRefusalsAreShown() {
		login("touzi001", "Touzi123");
		ProjectDetailsActivity a = details(product("投融保-1号"));
		a.findViewById(R.id.btn_project_details_do_invest).performClick();
		DoInvestActivity form = next(a, DoInvestActivity.class);
		// Submit starts disabled; invest ticks the agreement box before pressing it.
		assertFalse(form.findViewById(R.id.btn_do_invest_submit).isEnabled());

		// These three messages are read at once, without waiting, so the form checks these cases
		// itself before any request is sent.
		invest(form, "", "", "");
		assertEquals("请输入投资金额", toast().trim());
		invest(form, "2000", "2100", "Pay12345");
		assertEquals("两次输入的投资金额不一样", toast().trim());
		invest(form, "2000", "2000", "");
		assertEquals("请输入支付密码", toast().trim());

		// These refusals come back from the gateway, so each toast is awaited.
		invest(form, "2000", "2000", "Wrong999");
		waitForToast("支付密码错误");
		invest(form, "500", "500", "Pay12345");
		waitForToast("投资金额不能低于最低投资额1000.00元");
		invest(form, "60000", "60000", "Pay12345");
		waitForToast("账户余额不足");
		// None of the refused tries changed the amount invested in the product.
		assertEquals(1500000, product("投融保-1号").loaned, 0.001);
		assertFalse(form.isFinishing());
	}

	@Test
	public void failedDebtDetailRequestIsShown() {
		Intent i = new Intent().putExtra("tradeId", "1").putExtra("debtId", "999999");
		Robolectric.buildActivity(DebtDetailActivity.class, i).setup();
		// A debt id the gateway does not know makes the screen show the refusal as a toast.
		waitForToast("债权不存在");
	}
}
