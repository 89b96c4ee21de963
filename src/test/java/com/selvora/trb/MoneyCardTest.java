/*
 * Walks a new user's card binding through the agreement page, the add-card form with its bank and
 * province-city dialogs, and the pages that later show the card. After each submit it checks what
 * the gateway's user record holds. pickBankAndCity and dialogAfter drive the two dialogs.
 */
package com.selvora.trb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selvora.resource.Province;

import gateway.State;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** 第 19 项：绑定银行卡（协议页、我的银行卡、添加银行卡及其银行和省市对话框） */
public class MoneyCardTest extends MoneyTestCase {

	@Test
	public void newUserBindsCardShownByItsLastFourDigits() {
		// 已注册、激活、实名，尚未绑卡的新用户
		State.User u = gateway.state().newUser("xinka01", "孙新卡", "xinka01@mail.example", "13900000011", "");
		u.logPwd = "Xinka123";
		u.payPwd = "Pay12345";
		u.certNo = "430102199001010012";
		u.active = true;
		u.realNameStatus = "IS";
		login("xinka01", "Xinka123");

		BindToBankCardActivity bind = start(BindToBankCardActivity.class);
		// The agree button stays disabled until the agreement box is checked.
		assertFalse(bind.findViewById(R.id.agree_button).isEnabled());
		((CheckBox) bind.findViewById(R.id.cb_binding_to_bank_card_isagree)).setChecked(true);
		click(bind, R.id.agree_button);
		next(bind, AddBankCardOther.class);

		MyBankCardActivity my = start(MyBankCardActivity.class);
		assertEquals(View.GONE, my.findViewById(R.id.llayout_my_card_has_card).getVisibility());
		click(my, R.id.tv_my_card_no_card);
		// The add form is built from the intent MyBankCardActivity started, so it gets whatever
		// that intent carries; its name and id fields show the user's.
		Intent addIntent = shadowOf(my).getNextStartedActivity();
		AddBankCardOther add = Robolectric.buildActivity(AddBankCardOther.class, addIntent).setup().get();
		assertEquals("孙新卡", text(add, R.id.tv_add_bank_card_other_real_name));
		assertEquals("430102199001010012", text(add, R.id.tv_add_bank_card_other_card_num));

		pickBankAndCity(add);
		assertEquals("招商银行", text(add, R.id.tv_add_bank_card_other_bank));
		assertEquals("湖南省  长沙市", text(add, R.id.tv_add_bank_card_other_city));

		type(add, R.id.et_add_bank_card_other_bank_card_num, "6225880100001234");
		// next stays disabled until the agreement box is checked, even with every field filled.
		assertFalse(add.findViewById(R.id.next_action).isEnabled());
		((CheckBox) add.findViewById(R.id.checkBox)).setChecked(true);
		click(add, R.id.next_action);
		waitFor(add::isFinishing);
		assertEquals("绑定银行卡成功！", toast());
		assertEquals("6225880100001234", u.card.cardNo);
		assertEquals("长沙市", u.card.city);

		// Feeding AddBankCardOther's RESULT_OK back to MyBankCardActivity must make it finish.
		shadowOf(my).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		assertTrue(my.isFinishing());

		// 划入页取回个人信息后，银行卡页显示新卡的后四位
		CutIn in = start(CutIn.class);
		waitFor(() -> text(in, R.id.tv_money_in_bank_card_info).length() > 0);
		assertEquals("尾号1234储蓄卡", text(in, R.id.tv_money_in_bank_card_info));
		assertEquals("招商银行", text(in, R.id.tv_money_in_bank_card_name));
		MyBankCardActivity again = start(MyBankCardActivity.class);
		assertEquals(View.VISIBLE, again.findViewById(R.id.llayout_my_card_has_card).getVisibility());
		// The card number is masked apart from its last four digits.
		assertEquals("****  ****  ****  1234", text(again, R.id.iv_my_bank_card_infos));
	}

	@Test
	public void typedIdNumberIsSentWithTheCard() {
		State.User u = gateway.state().newUser("xinka02", "周新卡", "xinka02@mail.example", "13900000012", "");
		u.logPwd = "Xinka123";
		u.active = true;
		login("xinka02", "Xinka123");
		AddBankCardOther add = start(AddBankCardOther.class);
		// This user has no stored id number, so the one typed into the form is what reaches the
		// card record.
		type(add, R.id.tv_add_bank_card_other_card_num, "430102199202020023");
		pickBankAndCity(add);
		type(add, R.id.et_add_bank_card_other_bank_card_num, "6225880100005678");
		((CheckBox) add.findViewById(R.id.checkBox)).setChecked(true);
		click(add, R.id.next_action);
		waitFor(add::isFinishing);
		assertEquals("430102199202020023", u.card.certNo);
	}

	/** 在对话框里选招商银行和湖南省长沙市 */
	private static void pickBankAndCity(AddBankCardOther add) {
		click(add, R.id.llayout_add_bank_card_other_bank);
		// Any showing dialog will do for the bank list, since none was open before.
		AlertDialog banks = dialogAfter(null);
		ListView list = (ListView) banks.findViewById(R.id.lv_bank_dialog_list);
		ListAdapter la = list.getAdapter();
		for (int i = 0; i < la.getCount(); i++) {
			if ("招商银行".equals(la.getItem(i))) {
				list.performItemClick(null, i, i);
			}
		}
		click(add, R.id.tv_add_bank_card_other_city);
		// Passing the bank dialog makes the wait skip it and take the new city dialog.
		ExpandableListView cities = (ExpandableListView) dialogAfter(banks).findViewById(R.id.elv_city_expandableListView);
		ExpandableListAdapter ea = cities.getExpandableListAdapter();
		for (int g = 0; g < ea.getGroupCount(); g++) {
			if ("湖南省".equals(((Province) ea.getGroup(g)).provinceName)) {
				// The group is expanded first because a child's flat position exists only while
				// its group is open; child 0 is the province's first city.
				cities.expandGroup(g);
				cities.performItemClick(null, cities.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, 0)), 0);
			}
		}
		// The city text fills in after the pick, so the wait keeps the caller from reading it
		// early.
		waitFor(() -> text(add, R.id.tv_add_bank_card_other_city).length() > 0);
	}

	/** 等到一个新的对话框出现 */
	private static AlertDialog dialogAfter(AlertDialog previous) {
		// The identity check against previous keeps an earlier dialog, which stays the latest
		// until a new one opens, from being returned again.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != previous
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
