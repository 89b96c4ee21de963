/*
 * Drives the money screens through Robolectric against the test gateway. Each test either logs in
 * through the login screen or seeds the gateway's State directly, then opens a record or transfer
 * activity and waits for its list or fields to fill. The private helpers share that flow. investor
 * and hold seed users and investments, and waitList waits for the first page. row builds a row the
 * way a showing ListView would, which is what makes the adapter ask for the next page, and
 * failOnce makes one gateway call fail by emptying the sessions. The paging checks rely on ten
 * records per page.
 */
package com.selvora.trb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import gateway.State;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 第 24、25 项：交易中心与各类记录、投资详情，债权转让；记录每页十条、失败的一页再取，挂牌金额的规则 */
public class MoneyRecordTest extends MoneyTestCase {

	@Test
	public void tradeCentreListsRecordsAndInvestmentDetails() {
		login("touzi001", "Touzi123");
		TradeCenterActivity tc = start(TradeCenterActivity.class);
		assertEquals(View.VISIBLE, tc.findViewById(R.id.tradeRecord).getVisibility());

		click(tc, R.id.tradeRecord);
		MyRecordActivity invest = next(tc, MyRecordActivity.class);
		ListView list = waitList(invest);
		// The seeded account has four investment records; choosing the investing filter reloads
		// the list down to the single record in that state.
		assertEquals(4, list.getAdapter().getCount());
		click(invest, R.id.ir_status_investing);
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = row(list, 0);
		assertEquals("(投资中)", ((TextView) row.findViewById(R.id.tv_invest_record_adapter_status)).getText().toString());
		// Clicking the row opens the details screen, whose fields fill only after its own request
		// returns, hence the wait on the amount.
		row.performClick();
		InvestmentDetailsActivity details = next(invest, InvestmentDetailsActivity.class);
		waitFor(() -> text(details, R.id.tv_investment_details_amount).length() > 0);
		assertEquals("投资金额(元)：￥5000.00", text(details, R.id.tv_investment_details_amount));
		assertEquals("投资项目：短期保-1号", text(details, R.id.tv_investment_details_project));

		// Each trade centre button starts its own MyRecordActivity; deposit rows hide the fee
		// line, while withdrawal rows show the fee beside the amount.
		click(tc, R.id.moneyIn);
		View in = row(waitList(next(tc, MyRecordActivity.class)), 0);
		assertEquals("￥100000.0", ((TextView) in.findViewById(R.id.tv_money_out_adapter_money)).getText().toString());
		assertEquals(View.GONE, in.findViewById(R.id.tv_money_out_adapter_shouxu).getVisibility());
		click(tc, R.id.moneyOut);
		View out = row(waitList(next(tc, MyRecordActivity.class)), 0);
		assertEquals("￥5000.0", ((TextView) out.findViewById(R.id.tv_money_out_adapter_money)).getText().toString());
		assertEquals("手续费：2.0元", ((TextView) out.findViewById(R.id.tv_money_out_adapter_shouxu)).getText().toString());
	}

	@Test
	public void recordsComeTenPerPage() {
		login("touzi002", "Touzi123");
		State st = gateway.state();
		for (int i = 0; i < 12; i++) {
			// Twelve withdrawals of 100 to 111, each one minute older than the one before, so they
			// span two pages: ten, then two.
			st.newMoney(st.user("touzi002"), false, 100 + i, 2, st.now() - i * 60000L, "成功");
		}
		MyRecordActivity out = Robolectric.buildActivity(MyRecordActivity.class,
				new Intent().putExtra("type", "out")).setup().get();
		ListView list = waitList(out);
		assertEquals(10, list.getAdapter().getCount());
		// Building row 9, the last row of the first page, makes the adapter ask for page two, so
		// the count grows to 12.
		row(list, 9);
		waitFor(() -> list.getAdapter().getCount() == 12);
		// Row 11 is again the last row, so another page may be asked for; once the tasks end the
		// count must still be 12, since the gateway holds nothing more.
		row(list, 11);
		waitForTasks();
		assertEquals(12, list.getAdapter().getCount());
	}

	@Test
	public void withdrawalIsListedWithItsDecimals() {
		login("touzi002", "Touzi123");
		State st = gateway.state();
		// The fractional amount 88.8 must be shown as it is, without rounding to a whole number.
		st.newMoney(st.user("touzi002"), false, 88.8, 2, st.now(), "成功");
		MyRecordActivity out = Robolectric.buildActivity(MyRecordActivity.class,
				new Intent().putExtra("type", "out")).setup().get();
		View row = row(waitList(out), 0);
		assertEquals("￥88.8", ((TextView) row.findViewById(R.id.tv_money_out_adapter_money)).getText().toString());
	}

	@Test
	public void debtIsListedWithCodeAndPayPassword() {
		login("touzi001", "Touzi123");
		DebtRecordActivity records = start(DebtRecordActivity.class);
		ListView list = waitList(records);
		View own = null;
		// Picks the row whose amount reads 20000.00; if several match, the last one wins, and if
		// none does, own stays null.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = row(list, i);
			if (((TextView) row.findViewById(R.id.tv_invest_record_adapter_money)).getText().toString().equals("投资金额：20000.00")) {
				own = row;
			}
		}
		own.performClick();
		DebtTransferActivity transfer = next(records, DebtTransferActivity.class);
		waitFor(() -> text(transfer, R.id.debt_orign_amount).length() > 0);
		assertEquals("￥20000.00元", text(transfer, R.id.debt_orign_amount));
		// A listing of 20050, above the 20000 principal, is accepted and opens the confirm screen.
		type(transfer, R.id.debt_list_amount, "20050");
		click(transfer, R.id.debt_transfer_btn);

		DebtTransferConfirmActivity confirm = next(transfer, DebtTransferConfirmActivity.class);
		waitFor(() -> text(confirm, R.id.debt_real_amount).length() > 0);
		// For a 20050 listing, the confirm screen shows 19949.75, which is 100.25 less than the
		// listing amount.
		assertEquals("19949.75元", text(confirm, R.id.debt_real_amount));
		// The code request goes through the gateway, which keeps the last code sent to each phone;
		// the test reads it back and types it together with the pay password.
		click(confirm, R.id.get_login_code);
		waitFor(() -> gateway.lastCode("13800000002") != null);
		type(confirm, R.id.debt_login_code, gateway.lastCode("13800000002"));
		type(confirm, R.id.debt_login_password, "Pay12345");
		click(confirm, R.id.debt_transfer_confirm_btn);
		waitFor(() -> "债权转让成功！".equals(toast()));

		// 挂出的债权作为 zqzr 产品可被购买，并出现在“已转让”中
		State.Debt d = gateway.state().debts.get(gateway.state().debts.size() - 1);
		assertEquals(20000, d.origin.amount, 0.001);
		assertEquals(20050, d.investable(), 0.001);
		// After success the confirm screen returns to the debt record list, where the transferred
		// tab shows the new debt under its number.
		DebtRecordActivity after = next(confirm, DebtRecordActivity.class);
		ListView listed = waitList(after);
		click(after, R.id.rb_transfered_record);
		waitFor(() -> listed.getAdapter().getCount() == 1);
		View row = row(listed, 0);
		assertEquals(d.number, ((TextView) row.findViewById(R.id.tv_invest_record_adapter_name)).getText().toString());
		assertEquals("(转让中)", ((TextView) row.findViewById(R.id.tv_invest_record_adapter_status)).getText().toString());
	}

	@Test
	public void listingAmountBelowPrincipalOrNotANumberIsRefused() {
		login("touzi001", "Touzi123");
		State.Invest bought = null;
		// Takes the last investment touzi001 holds from a debt, and opens the transfer screen on
		// it directly with an empty debtTransferId.
		for (State.Invest v : gateway.state().invests) {
			if (v.fromDebt != null && v.user.userName.equals("touzi001")) {
				bought = v;
			}
		}
		DebtTransferActivity transfer = Robolectric.buildActivity(DebtTransferActivity.class,
				new Intent().putExtra("originId", String.valueOf(bought.id)).putExtra("debtTransferId", "")).setup().get();
		waitFor(() -> text(transfer, R.id.debt_orign_amount).length() > 0);
		// Each case pairs an input with the toast it must raise: below the principal, not a
		// number, and empty; none of them may start the next screen.
		String[][] cases = { { "9999.99", "挂牌金额不能小于本金金额" }, { "1万", "挂牌金额不正确" }, { "", "挂牌金额不能为空" } };
		for (String[] c : cases) {
			type(transfer, R.id.debt_list_amount, c[0]);
			click(transfer, R.id.debt_transfer_btn);
			assertEquals(c[1], toast());
			assertNull(shadowOf(transfer).getNextStartedActivity());
		}
	}

	@Test
	public void transferRecordsPage() {
		// Fourteen holdings give a first page of ten and a second page of four.
		hold(investor("zqzr01"), 14);
		MyRecordActivity zqzr = Robolectric.buildActivity(MyRecordActivity.class,
				new Intent().putExtra("type", "zqzr")).setup().get();
		ListView list = waitList(zqzr);
		assertEquals(10, list.getAdapter().getCount());
		row(list, 9);
		waitFor(() -> list.getAdapter().getCount() == 14);
	}

	@Test
	public void failedRecordPageIsAskedAgain() {
		State.User u = investor("huachu01");
		for (int i = 0; i < 12; i++) {
			gateway.state().newMoney(u, false, 100 + i, 2, gateway.state().now() - i * 60000L, "成功");
		}
		MyRecordActivity out = Robolectric.buildActivity(MyRecordActivity.class,
				new Intent().putExtra("type", "out")).setup().get();
		ListView list = waitList(out);
		// The request for page two fails on the expired session; the list stays at ten, and asking
		// for row 9 again must fetch the page once more.
		failOnce(() -> row(list, 9));
		assertEquals(10, list.getAdapter().getCount());
		row(list, 9);
		waitFor(() -> list.getAdapter().getCount() == 12);
	}

	@Test
	public void debtPagesAreAskedOnceWhileTheFooterRepeats() {
		// Twenty-five holdings give pages of 10, 10 and 5.
		hold(investor("zhaiquan01"), 25);
		ListView list = waitList(start(DebtRecordActivity.class));
		row(list, 9);
		// The last row is built twice while page two may still be in flight; the final count of 25
		// checks that no page was added twice.
		row(list, 9);
		waitFor(() -> list.getAdapter().getCount() == 20);
		waitForTasks();
		row(list, 19);
		waitForTasks();
		assertEquals(25, list.getAdapter().getCount());
	}

	@Test
	public void failedDebtPageIsAskedAgain() {
		hold(investor("zhaiquan02"), 12);
		ListView list = waitList(start(DebtRecordActivity.class));
		failOnce(() -> row(list, 9));
		assertEquals(10, list.getAdapter().getCount());
		row(list, 9);
		waitFor(() -> list.getAdapter().getCount() == 12);
	}

	@Test
	public void transferWaitsForTheDebtDetail() {
		login("touzi001", "Touzi123");
		DebtTransferActivity transfer = Robolectric.buildActivity(DebtTransferActivity.class,
				new Intent().putExtra("originId", "0").putExtra("debtTransferId", "")).setup().get();
		// The transfer click must start no screen unless the debt detail has arrived; with
		// originId 0 the test expects it not to have.
		waitForTasks();
		type(transfer, R.id.debt_list_amount, "20050");
		click(transfer, R.id.debt_transfer_btn);
		assertNull(shadowOf(transfer).getNextStartedActivity());
	}

	@Test
	public void codeButtonWaitsForTheDebtDetail() {
		login("touzi001", "Touzi123");
		DebtTransferConfirmActivity confirm = Robolectric.buildActivity(DebtTransferConfirmActivity.class,
				new Intent().putExtra("originId", "0").putExtra("debtTransferId", "").putExtra("listingAmount", "100"))
				.setup().get();
		waitForTasks();
		// The button staying enabled shows that no code countdown began without the debt detail.
		click(confirm, R.id.get_login_code);
		assertTrue(confirm.findViewById(R.id.get_login_code).isEnabled());
	}

	/** 登录一个新的投资人 */
	private static State.User investor(String name) {
		// Creates an active user with login password Touzi123 in the gateway's State, then logs in
		// through the login screen so the app's session matches that user.
		State.User u = gateway.state().newUser(name, "钱新", name + "@mail.example", "13900000099", "");
		u.logPwd = "Touzi123";
		u.active = true;
		login(name, "Touzi123");
		return u;
	}

	/** 新持有 n 笔可转让的投资 */
	private static void hold(State.User u, int n) {
		State st = gateway.state();
		for (State.Product p : st.products) {
			// Only the product with that name gets holdings, each an investment of 1000 one minute
			// older than the one before; if no product has that name, nothing is added.
			for (int i = 0; p.name.equals("政融保-2号") && i < n; i++) {
				st.newInvest(u, p, 1000, 1000, null, st.now() - i * 60000L);
			}
		}
	}

	/** 会话失效时做 step，等网关拒绝后恢复会话 */
	private static void failOnce(Runnable step) {
		// Copies the sessions before clearing them, so the gateway refuses the next call as an
		// expired login and the sessions can be put back afterwards.
		Map<String, State.User> sessions = new HashMap<>(gateway.state().sessions);
		gateway.state().sessions.clear();
		step.run();
		waitFor(() -> "登录已失效，请重新登录".equals(toast()));
		// Lets the failed task end before restoring the sessions, so the test's retry starts from
		// a live session.
		waitForTasks();
		gateway.state().sessions.putAll(sessions);
	}

	/** 等到列表的第一页到来 */
	private static ListView waitList(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.lv_invest_record);
		// The adapter is set only when the first page arrives, so a non-null adapter marks the
		// list as ready.
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/** 像列表显示时那样取第 i 行（显示到最后一行时会请求下一页） */
	private static View row(ListView list, int i) {
		ListAdapter a = list.getAdapter();
		// Asking beyond the count fails the test here rather than inside the adapter.
		assertTrue(i < a.getCount());
		// A null convertView makes the adapter build the row fresh, as it would for a first
		// display.
		return a.getView(i, null, list);
	}
}
