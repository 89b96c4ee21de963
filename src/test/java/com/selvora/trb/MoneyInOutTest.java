/*
 * Tests deposits, withdrawals and the operation menu, with the seeded client logged in before each
 * test. A deposit runs from CutIn through the agreement dialog to the pay-password check, and a
 * withdrawal runs from LineOut to its check. Both end on OutInDoneFailActivity, which result
 * builds and waits on until it shows the balance. Checks compare the gateway's user record and
 * money records before and after each submit.
 */
package com.selvora.trb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.CheckBox;

import com.selvora.response.RequestAccountInfoResponse;

import gateway.State;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** 第 20、21、26 项：划入、划出、操作菜单，及金额大写、空输入、网关拒绝、授权书日期 */
public class MoneyInOutTest extends MoneyTestCase {

	/**
	 * The logged-in user's gateway record; its balance changes as the gateway handles each submit.
	 */
	private State.User u;

	@Before
	public void logIn() {
		login("touzi001", "Touzi123");
		u = gateway.state().user("touzi001");
	}

	@Test
	public void depositGoesThroughAgreementAndPayPassword() {
		CutIn in = start(CutIn.class);
		waitFor(() -> text(in, R.id.tv_money_in_bank_card_info).length() > 0);
		assertEquals("尾号4567储蓄卡", text(in, R.id.tv_money_in_bank_card_info));
		type(in, R.id.et_money_in_small_count, "1005.3");
		// Submit stays disabled until the agreement box is checked.
		assertFalse(in.findViewById(R.id.btn_money_in_submit).isEnabled());
		((CheckBox) in.findViewById(R.id.cb_money_in_isagree)).setChecked(true);
		click(in, R.id.btn_money_in_submit);

		DealTextViewDialog deal = next(in, DealTextViewDialog.class);
		assertEquals("账号:6222020200001234567", text(deal, R.id.deal_text_view_dialog_content_bank_card_num));
		assertEquals("划入金额:人民币1005.3元(含第三方需收的手续费【如有】)", text(deal, R.id.deal_text_view_dialog_content_money));
		click(deal, R.id.deal_text_view_dialog_button_linear_layout_yes);

		CutInCheckActivity check = next(deal, CutInCheckActivity.class);
		assertEquals("申请划入金额：￥1005.3", text(check, R.id.tv_cut_in_check_money));
		// Balance and record count are taken just before the submit, so the new money record is
		// the one at index records.
		double before = u.balance;
		int records = gateway.state().money.size();
		type(check, R.id.et_cut_in_check_pay_pwd, "Pay12345");
		click(check, R.id.btn_cut_in_check_submit);
		OutInDoneFailActivity done = result(check);
		assertEquals("划入成功", text(done, R.id.tv_out_in_done_fail_text));
		assertEquals(before + 1005.3, u.balance, 0.001);
		// The expected balance is formatted with the same formatNum the response class uses, so it
		// matches the screen's rounding.
		assertEquals("账户余额：￥" + new RequestAccountInfoResponse().formatNum(u.balance), text(done, R.id.tv_out_in_done_fail_money));
		State.Money m = gateway.state().money.get(records);
		assertEquals(true, m.in);
		assertEquals(1005.3, m.amount, 0.001);
	}

	@Test
	public void withdrawalMovesMoneyAndChargesFee() {
		LineOut out = start(LineOut.class);
		waitFor(() -> text(out, R.id.tv_money_out_bank_card_info).length() > 0);
		assertEquals("账户余额：" + new RequestAccountInfoResponse().formatNum(u.balance) + "元", text(out, R.id.tv_money_out_my_money));
		type(out, R.id.et_money_out_small_count, "300");
		click(out, R.id.btn_money_out_submit);

		Intent intent = shadowOf(out).getNextStartedActivity();
		// The check screen is built from the intent LineOut started, so it carries the typed
		// amount.
		LineOutCheckActivity check = Robolectric.buildActivity(LineOutCheckActivity.class, intent).setup().get();
		double before = u.balance;
		type(check, R.id.et_line_out_check_pay_pwd, "Pay12345");
		click(check, R.id.btn_line_out_check_submit);
		OutInDoneFailActivity done = result(check);
		assertEquals("划出成功", text(done, R.id.tv_out_in_done_fail_text));
		// 300 moves out and a fee of 2 is charged on top, so the balance falls by 302.
		assertEquals(before - 302, u.balance, 0.001);
		State.Money m = gateway.state().money.get(gateway.state().money.size() - 1);
		assertEquals(false, m.in);
		assertEquals(2, m.charge, 0.001);

	}

	@Test
	public void amountShowsInChineseCapitalsAsTyped() {
		LineOut out = start(LineOut.class);
		waitFor(() -> text(out, R.id.tv_money_out_bank_card_info).length() > 0);
		// Each pair is the typed input and the expected capitals; "12a" is not a number and leaves
		// the text empty. The input doubles as the failure message.
		String[][] cases = { { "100000", "壹拾万元整" }, { "10010.05", "壹万零壹拾元零伍分" }, { "0.5", "伍角整" }, { "12a", "" } };
		for (String[] c : cases) {
			type(out, R.id.et_money_out_small_count, c[0]);
			assertEquals(c[0], c[1], text(out, R.id.tv_money_out_big_count));
		}
	}

	@Test
	public void emptyAmountOrPayPasswordIsRefusedBeforeSending() {
		CutIn in = start(CutIn.class);
		waitFor(() -> text(in, R.id.tv_money_in_bank_card_info).length() > 0);
		((CheckBox) in.findViewById(R.id.cb_money_in_isagree)).setChecked(true);
		click(in, R.id.btn_money_in_submit);
		assertEquals("请输入金额", toast());
		// Nothing starts and no money record is added when the amount is empty.
		assertNull(shadowOf(in).getNextStartedActivity());

		LineOut out = start(LineOut.class);
		waitFor(() -> text(out, R.id.tv_money_out_bank_card_info).length() > 0);
		click(out, R.id.btn_money_out_submit);
		assertEquals("请输入划出金额", toast());
		assertNull(shadowOf(out).getNextStartedActivity());

		int records = gateway.state().money.size();
		// The check screens are built directly with moneyStr 100, so only the pay password is
		// missing.
		CutInCheckActivity cic = Robolectric.buildActivity(CutInCheckActivity.class,
				new Intent().putExtra("moneyStr", "100")).setup().get();
		click(cic, R.id.btn_cut_in_check_submit);
		assertEquals("请输入支付密码", toast());
		LineOutCheckActivity loc = Robolectric.buildActivity(LineOutCheckActivity.class,
				new Intent().putExtra("moneyStr", "100")).setup().get();
		click(loc, R.id.btn_line_out_check_submit);
		assertEquals("请输入支付密码", toast());
		// waitForTasks lets any request that had started finish before the test asserts that none
		// was sent.
		waitForTasks();
		assertNull(shadowOf(cic).getNextStartedActivity());
		assertNull(shadowOf(loc).getNextStartedActivity());
		assertEquals(records, gateway.state().money.size());
	}

	@Test
	public void gatewayRefusalsShowOnFailurePage() {
		double before = u.balance;
		// One more than the balance cannot be covered even before the fee.
		LineOutCheckActivity tooMuch = Robolectric.buildActivity(LineOutCheckActivity.class,
				new Intent().putExtra("moneyStr", String.valueOf(before + 1))).setup().get();
		type(tooMuch, R.id.et_line_out_check_pay_pwd, "Pay12345");
		click(tooMuch, R.id.btn_line_out_check_submit);
		OutInDoneFailActivity fail = result(tooMuch);
		assertEquals("划出失败", text(fail, R.id.tv_out_in_done_fail_text));
		assertEquals("继续划出", text(fail, R.id.btn_out_in_done_fail_go_on));
		// The gateway's refusal reason, naming the 2.00 fee, shows in a dialog on the failure
		// page.
		assertEquals("账户余额不足（手续费2.00元）", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		CutInCheckActivity wrong = Robolectric.buildActivity(CutInCheckActivity.class,
				new Intent().putExtra("moneyStr", "100")).setup().get();
		type(wrong, R.id.et_cut_in_check_pay_pwd, "Wrong999");
		click(wrong, R.id.btn_cut_in_check_submit);
		fail = result(wrong);
		assertEquals("划入失败", text(fail, R.id.tv_out_in_done_fail_text));
		assertEquals("支付密码错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Neither refused submit changed the balance.
		assertEquals(before, u.balance, 0.001);
	}

	@Test
	public void agreementIsDatedInChinaTime() {
		// 北京时间 2024-03-06 02:30，UTC 仍是 3 月 5 日
		SystemClock.setCurrentTimeMillis(1709663400000L);
		// The fixed clock falls on different calendar days in UTC and in China time, so the day
		// shown proves which zone the date uses.
		DealTextViewDialog deal = Robolectric.buildActivity(DealTextViewDialog.class,
				new Intent().putExtra("monetStr", "100")).setup().get();
		assertEquals("日期:2024年3月6日", text(deal, R.id.deal_text_view_dialog_content_date));
	}

	@Test
	public void withdrawalAmountIsTakenAfterAccountInfoFailed() {
		// Clearing sessions makes the account info request fail with the expired-login toast.
		gateway.state().sessions.clear();
		LineOut out = start(LineOut.class);
		waitFor(() -> "登录已失效，请重新登录".equals(toast()));
		type(out, R.id.et_money_out_small_count, "300");
		click(out, R.id.btn_money_out_submit);
		// The typed amount still reaches the check screen as moneyStr.
		assertEquals("300", shadowOf(out).getNextStartedActivity().getStringExtra("moneyStr"));
	}

	@Test
	public void operationMenuOpensDepositAndWithdrawal() {
		OperationActivity op = start(OperationActivity.class);
		click(op, R.id.cut_in);
		assertEquals(CutIn.class.getName(), shadowOf(op).getNextStartedActivity().getComponent().getClassName());
		click(op, R.id.line_out);
		assertEquals(LineOut.class.getName(), shadowOf(op).getNextStartedActivity().getComponent().getClassName());
	}

	/** 提交后的结果页（划入划出成功或失败），等它取回余额 */
	private static OutInDoneFailActivity result(Activity from) {
		// peek waits without taking the intent; get then takes it, so the screen is built from
		// what the submit started.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		OutInDoneFailActivity done = Robolectric.buildActivity(OutInDoneFailActivity.class, intent).setup().get();
		// The result screen fetches the balance itself, so the wait ends once the balance is
		// shown.
		waitFor(() -> text(done, R.id.tv_out_in_done_fail_money).length() > 0);
		return done;
	}
}
