/*
 * Robolectric tests that drive the account screens from end to end. They type into fields and
 * click buttons, wait for the reply, then check the toast, the next activity, the saved
 * preferences and the user records in gateway.state(). The static helpers build on one another:
 * open starts an activity, submit and submitTo click and wait, register, fillActivation and
 * activated chain the sign-up screens, and login goes through the login page. Verification codes
 * are read back with gateway.lastCode, so no test hard-codes one.
 */
package com.selvora.trb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selvora.network.HttpEngine;
import com.selvora.resource.CacheData;
import com.selvora.utils.SharedPreferecesUtils;

import gateway.State;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 账户：登录、注册、激活、实名、认证、找回与修改密码、手机、账户页 */
public class AccountFlowTest extends GatewayTestCase {

	@Before
	public void resetCache() {
		// CacheData fields are static and survive between tests in the same process, so without
		// this reset one test's logged-in state would leak into the next.
		CacheData.APP_KEY = "";
		CacheData.LOGIN_STATUS = false;
		CacheData.USER_NAME = "";
		CacheData.MOBILE_NUMBER = "";
		CacheData.REAL_NAME_STATUS = "";
		CacheData.ROLE = "-1";
	}

	static String toast() {
		// Assumes a toast was shown and that its view is a TextView.
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	static String pref(String key) {
		// Reads the userInfo preferences file through the same helper the app uses, so values such
		// as LOGIN_STATUS and appKey are compared as the stored strings.
		return SharedPreferecesUtils.getString(RuntimeEnvironment.getApplication(), "userInfo", key);
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static <T extends Activity> T open(Class<T> c, String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c);
		// Extras come as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
		// the last key.
		for (int k = 0; k < extras.length; k += 2) {
			i.putExtra(extras[k], extras[k + 1]);
		}
		// setup() takes the activity through create, start, post-create, resume and visible, so
		// its views are ready to type into.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** 点击后等回复：返回时进度框已关 */
	static void submit(BNotitleActivity a, int id) {
		a.findViewById(id).performClick();
		waitFor(() -> !a.isShow());
	}

	/** 点击后等 a 打开下一页 */
	static <T extends Activity> T submitTo(BNotitleActivity a, int id, Class<T> c) {
		a.findViewById(id).performClick();
		// peek does not remove the recorded intent, so it is still there when next(a, c) is
		// called.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return next(a, c);
	}

	/** 点击后被拒：提示 message，没有发出请求 */
	static void refused(BNotitleActivity a, int id, String message) {
		a.findViewById(id).performClick();
		assertEquals(message, toast());
		assertFalse(a.isShow());
	}

	static State.User user(String name) {
		return gateway.state().user(name);
	}

	/** 在登录页登录，直到主框架打开 */
	static void login(String name, String pwd) {
		LoginActivity l = open(LoginActivity.class);
		type(l, R.id.account_number, name);
		type(l, R.id.password, pwd);
		l.findViewById(R.id.login).performClick();
		waitFor(() -> shadowOf(l).peekNextStartedActivity() != null);
		// getNextStartedActivity removes the intent it returns, unlike the peek used while
		// waiting.
		assertEquals(MainTabActivity.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
	}

	static RegistDoneActivity register(String name, String mobile, String referee) {
		RegistActivity r = open(RegistActivity.class);
		type(r, R.id.et_regist_one_mobile, mobile);
		type(r, R.id.et_regist_one_name, name);
		type(r, R.id.et_regist_one_real_name, "周新");
		type(r, R.id.et_regist_one_email, name + "@mail.example");
		type(r, R.id.et_regist_one_up_num, referee);
		// The submit button stays disabled until the agreement box is ticked, whatever the other
		// fields hold.
		assertFalse(r.findViewById(R.id.btn_regist_one_done).isEnabled());
		((CheckBox) r.findViewById(R.id.cb_regist_one_isagree)).setChecked(true);
		assertTrue(r.findViewById(R.id.btn_regist_one_done).isEnabled());
		return submitTo(r, R.id.btn_regist_one_done, RegistDoneActivity.class);
	}

	static ActiveActivity fillActivation(RegistDoneActivity d, String code) {
		d.findViewById(R.id.btn_regist_three_activie).performClick();
		ActiveActivity a = next(d, ActiveActivity.class);
		// Every activated account gets the same fixed login and pay passwords, and later tests log
		// in with them.
		type(a, R.id.et_regist_two_pwd, "Abc12345");
		type(a, R.id.et_regist_two_pwd_again, "Abc12345");
		type(a, R.id.et_regist_two_pay_pwd, "Pay12345");
		type(a, R.id.et_regist_two_pay_pwd_again, "Pay12345");
		type(a, R.id.et_regist_two_code, code);
		return a;
	}

	static ActiveDoneActivity activated(String name, String mobile) {
		RegistDoneActivity d = register(name, mobile, "");
		// The code sent at registration is the one the gateway last recorded for this mobile.
		return submitTo(fillActivation(d, gateway.lastCode(mobile)), R.id.btn_regist_two_active, ActiveDoneActivity.class);
	}

	@Test
	public void loginStoresSessionAndOpensMainTabs() {
		LoginActivity l = open(LoginActivity.class);
		type(l, R.id.account_number, "touzi001");
		type(l, R.id.password, "wrong123");
		// The two failures are told apart by their toasts; the password field keeps its value when
		// only the name changes.
		submit(l, R.id.login);
		assertEquals("密码错误", toast());
		type(l, R.id.account_number, "nobody01");
		submit(l, R.id.login);
		assertEquals("用户不存在", toast());

		login("touzi001", "Touzi123");
		assertEquals("true", pref("LOGIN_STATUS"));
		assertEquals("touzi001", pref("accountName"));
		// The identity check proves that the gateway session stored under the saved appKey is that
		// very user record.
		assertTrue(gateway.state().sessions.get(pref("appKey")) == user("touzi001"));
		assertEquals("IS", pref("REAL_NAME_STATUS"));
	}

	@Test
	public void registerNeedsAgreementAndRecordsReferee() {
		RegistActivity r = open(RegistActivity.class);
		TextView info = (TextView) r.findViewById(R.id.tv_regist_one_info);
		((Spanned) info.getText()).getSpans(0, info.length(), ClickableSpan.class)[0].onClick(info);
		assertTrue(texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("用户协议"));

		RegistDoneActivity d = register("zhouxin01", "13900000001", "M10001");
		assertTrue(texts(d.getWindow().getDecorView()).contains("zhouxin01@mail.example"));
		// Registration alone leaves the account inactive and stores the referee code that was
		// typed in.
		assertFalse(user("zhouxin01").active);
		assertEquals("M10001", user("zhouxin01").referee);
		r = open(RegistActivity.class);
		type(r, R.id.et_regist_one_mobile, "13900000009");
		// The user name is the same but the mobile and email differ, so the refusal can only be
		// for the duplicate name.
		type(r, R.id.et_regist_one_name, "zhouxin01");
		type(r, R.id.et_regist_one_real_name, "周新");
		type(r, R.id.et_regist_one_email, "z@mail.example");
		submit(r, R.id.btn_regist_one_done);
		assertEquals("该用户名已被注册", toast());
	}

	@Test
	public void activationChecksCodeThenHandsOutSession() {
		RegistDoneActivity d = register("zhouxin02", "13900000002", "");
		// Picks a six-digit code sure to differ from the one sent: 111111 if the real code is
		// 000000, otherwise 000000.
		ActiveActivity a = fillActivation(d, "000000".equals(gateway.lastCode("13900000002")) ? "111111" : "000000");
		submit(a, R.id.btn_regist_two_active);
		assertEquals("验证码错误", toast());
		assertFalse(user("zhouxin02").active);

		type(a, R.id.et_regist_two_code, gateway.lastCode("13900000002"));
		ActiveDoneActivity done = submitTo(a, R.id.btn_regist_two_active, ActiveDoneActivity.class);
		assertTrue(user("zhouxin02").active);
		assertEquals("Pay12345", user("zhouxin02").payPwd);
		// Activation itself hands out a session, with CacheData.APP_KEY mapping to the new user in
		// the gateway.
		assertTrue(gateway.state().sessions.get(CacheData.APP_KEY) == user("zhouxin02"));
		done.findViewById(R.id.btn_active_done_login).performClick();
		next(done, LoginActivity.class);
	}

	@Test
	public void realInfoAfterActivationGoesToLogin() {
		ActiveDoneActivity done = activated("zhouxin03", "13900000003");
		done.findViewById(R.id.btn_active_done_real_info).performClick();
		RealInfoActivity ri = next(done, RealInfoActivity.class);
		type(ri, R.id.et_real_info_name, "周新");
		type(ri, R.id.et_real_info_card_num, "110101199001011238");
		// The two numbers differ only in the check character: their first 17 digits weight to 126,
		// and 126 % 11 = 5 allows only a final 7, so the version ending in 8 is refused before any
		// request.
		refused(ri, R.id.btn_real_info_submit, "请输入有效的身份证号码");

		type(ri, R.id.et_real_info_card_num, "110101199001011237");
		submitTo(ri, R.id.btn_real_info_submit, LoginActivity.class);
		assertEquals("110101199001011237", user("zhouxin03").certNo);
		// Submitting real-name info also updates the saved REAL_NAME_STATUS preference.
		assertEquals("IS", pref("REAL_NAME_STATUS"));
	}

	@Test
	public void certificationShowsPartnerPage() throws Exception {
		activated("zhouxin04", "13900000004");
		login("zhouxin04", "Abc12345");
		AccountManagerActivity acc = open(AccountManagerActivity.class);
		// The account page labels a freshly activated user as not certified.
		assertTrue(texts(acc.getWindow().getDecorView()).contains("(未认证)"));
		CertificationActivity c = submitTo(acc, R.id.identificationRealName, CertificationActivity.class);
		String url = shadowOf((WebView) c.findViewById(R.id.webView)).getLastLoadedUrl();
		// The certification page loads a partner URL under App.SITE_URL with a partner id and an
		// order number beginning with RZ; fetching that URL directly returns a page that names the
		// user.
		assertTrue(url, url.startsWith(App.SITE_URL + "partner/auth?partnerId=partner-1001&orderNo=RZ"));
		assertTrue(HttpEngine.doGet(url).contains("用户：zhouxin04"));
	}

	@Test
	public void forgottenLoginPasswordResetWithCode() {
		ForgetPwdActivity f = open(ForgetPwdActivity.class);
		type(f, R.id.et_forget_pwd_username, "touzi002");
		type(f, R.id.et_forget_pwd_cardnum, "110101199001011237");
		submit(f, R.id.btn_forget_pwd_next);
		// A well-formed number that does not belong to touzi002 passes the local check but fails
		// the name and number match.
		assertEquals("用户名与身份证号码不匹配", toast());
		type(f, R.id.et_forget_pwd_cardnum, "310101199003150035");
		ForgetPwdTwoActivity two = submitTo(f, R.id.btn_forget_pwd_next, ForgetPwdTwoActivity.class);
		// The second page is filled in with the mobile on record for the user.
		assertEquals("13800000003", ((TextView) two.findViewById(R.id.et_forget_pwd_two_phone_num)).getText().toString());
		submit(two, R.id.btn_forget_pwd_two_code_send);
		type(two, R.id.et_forget_pwd_two_new_pwd, "Newpwd123");
		type(two, R.id.et_forget_pwd_two_new_pwd_again, "Newpwd123");
		type(two, R.id.et_forget_pwd_two_code, gateway.lastCode("13800000003"));
		submitTo(two, R.id.btn_forget_pwd_two_submit, LoginActivity.class);
		assertEquals("Newpwd123", user("touzi002").logPwd);
	}

	/** 含 + & = 的输入原样到达网关；重开的找回密码页不重发验证码也带上手机号 */
	@Test
	public void typedValuesReachTheGatewayAsTyped() {
		RegistActivity r = open(RegistActivity.class);
		type(r, R.id.et_regist_one_mobile, "13900000005");
		type(r, R.id.et_regist_one_name, "zhouxin05");
		type(r, R.id.et_regist_one_real_name, "周新");
		type(r, R.id.et_regist_one_email, "zhou+05@mail.example");
		((CheckBox) r.findViewById(R.id.cb_regist_one_isagree)).setChecked(true);
		RegistDoneActivity d = submitTo(r, R.id.btn_regist_one_done, RegistDoneActivity.class);
		assertEquals("zhou+05@mail.example", user("zhouxin05").mail);
		submitTo(fillActivation(d, gateway.lastCode("13900000005")), R.id.btn_regist_two_active, ActiveDoneActivity.class);

		login("zhouxin05", "Abc12345");
		ChangePasswordActivity c = open(ChangePasswordActivity.class);
		type(c, R.id.et_change_pwd_old, "Abc12345");
		type(c, R.id.et_change_pwd_new, "Abc&1234");
		type(c, R.id.et_change_pwd_new_again, "Abc&1234");
		submit(c, R.id.btn_change_pwd_submit);
		assertEquals("Abc&1234", user("zhouxin05").logPwd);

		// A fresh page opened with the same extras must accept the code sent from the earlier
		// page.
		submit(open(ForgetPwdTwoActivity.class, "userName", "zhouxin05", "mobile", "13900000005"), R.id.btn_forget_pwd_two_code_send);
		ForgetPwdTwoActivity two = open(ForgetPwdTwoActivity.class, "userName", "zhouxin05", "mobile", "13900000005");
		type(two, R.id.et_forget_pwd_two_new_pwd, "Re=set123");
		type(two, R.id.et_forget_pwd_two_new_pwd_again, "Re=set123");
		type(two, R.id.et_forget_pwd_two_code, gateway.lastCode("13900000005"));
		submitTo(two, R.id.btn_forget_pwd_two_submit, LoginActivity.class);
		assertEquals("Re=set123", user("zhouxin05").logPwd);
	}

	@Test
	public void changePayPasswordChecksOldOne() {
		login("licai001", "Licai123");
		ChangePasswordActivity c = open(ChangePasswordActivity.class);
		// The pay radio button switches the form to the pay password; the later logPwd check shows
		// the login password was left alone.
		c.findViewById(R.id.rb_change_pwd_pay).performClick();
		type(c, R.id.et_change_pwd_old, "Wrong123");
		type(c, R.id.et_change_pwd_new, "Pay54321");
		type(c, R.id.et_change_pwd_new_again, "Pay54321");
		submit(c, R.id.btn_change_pwd_submit);
		assertEquals("当前密码错误", toast());
		type(c, R.id.et_change_pwd_old, "Pay12345");
		submit(c, R.id.btn_change_pwd_submit);
		assertEquals("Pay54321", user("licai001").payPwd);
		assertEquals("Licai123", user("licai001").logPwd);
		// A successful change closes the page.
		assertTrue(c.isFinishing());

		c = open(ChangePasswordActivity.class);
		c.findViewById(R.id.rb_change_pwd_pay).performClick();
		c.findViewById(R.id.tv_change_pwd_forget_pay_password).performClick();
		Intent i = shadowOf(c).getNextStartedActivity();
		assertEquals(ForgetPwdTwoActivity.class.getName(), i.getComponent().getClassName());
		// The forgot-pay-password link reuses ForgetPwdTwoActivity and tells it the pay flow
		// through the flag extra.
		assertEquals("pay", i.getStringExtra("flag"));
	}

	@Test
	public void changePhoneWithOldNumbersCode() {
		login("licai001", "Licai123");
		BindToPhoneActivity b = open(BindToPhoneActivity.class, "flag", "change");
		type(b, R.id.et_bind_to_phone_num_again, "13900000008");
		submit(b, R.id.btn_bind_to_phone_code_send);
		// The code is read for 13800000001, not for the new number, so in change mode it goes to
		// the existing mobile.
		type(b, R.id.et_bind_to_phone_code, gateway.lastCode("13800000001"));
		submit(b, R.id.btn_bind_to_phone_code_submit);
		assertEquals("13900000008", user("licai001").mobile);
		// The new number is written both to the gateway record and to CacheData.
		assertEquals("13900000008", CacheData.MOBILE_NUMBER);
		assertTrue(b.isFinishing());
	}

	@Test
	public void accountTabShowsHeaderAndButtonsByRole() {
		login("touzi001", "Touzi123");
		AccountManagerActivity acc = open(AccountManagerActivity.class);
		String t = texts(acc.getWindow().getDecorView());
		// The header shows name, status and balance on consecutive lines, with the balance taken
		// from the AVAILABLE_BALANCE preference.
		assertTrue(t, t.contains("李投资\n(已认证)\n账户余额：" + pref("AVAILABLE_BALANCE") + "元"));
		// For touzi001 both the money-manager opening entry and the certification entry are
		// hidden.
		assertEquals(View.GONE, acc.findViewById(R.id.tv_account_operation_money_man_open).getVisibility());
		assertEquals(View.GONE, acc.findViewById(R.id.identificationRealName).getVisibility());

		login("licai001", "Licai123");
		acc = open(AccountManagerActivity.class);
		// licai001 sees the money-manager entry, and clicking it opens the next page with flag
		// moneyMan.
		assertEquals(View.VISIBLE, acc.findViewById(R.id.tv_account_operation_money_man_open).getVisibility());
		acc.findViewById(R.id.tv_account_operation_money_man_open).performClick();
		assertEquals("moneyMan", shadowOf(acc).getNextStartedActivity().getStringExtra("flag"));
	}

	/** 各表单的空项与格式检查：提示后不发请求 */
	@Test
	public void fieldChecksRefuseBeforeSending() {
		// Each refusal is followed by fixing that one field, so the next check in the form's order
		// is reached; reordering the steps changes which message appears.
		LoginActivity l = open(LoginActivity.class);
		refused(l, R.id.login, "帐户名不能为空");
		type(l, R.id.account_number, "touzi001");
		refused(l, R.id.login, "登录密码不能为空");

		RegistActivity r = open(RegistActivity.class);
		type(r, R.id.et_regist_one_mobile, "1390000");
		refused(r, R.id.btn_regist_one_done, "请输入有效的手机号码");
		type(r, R.id.et_regist_one_mobile, "13900000007");
		type(r, R.id.et_regist_one_name, "zhou");
		refused(r, R.id.btn_regist_one_done, "账户名长度应在6~20位之间");
		type(r, R.id.et_regist_one_name, "zhouxin07");
		type(r, R.id.et_regist_one_real_name, "周新");
		type(r, R.id.et_regist_one_email, "zhou@");
		refused(r, R.id.btn_regist_one_done, "请输入有效的电子邮箱");

		// ActiveActivity is opened directly with the mobile extra it needs, skipping registration.
		ActiveActivity a = open(ActiveActivity.class, "mobileStr", "13900000007");
		type(a, R.id.et_regist_two_pwd, "Abc12345");
		type(a, R.id.et_regist_two_pwd_again, "Abc12346");
		refused(a, R.id.btn_regist_two_active, "两次输入的登录密码不一样");
		type(a, R.id.et_regist_two_pwd_again, "Abc12345");
		type(a, R.id.et_regist_two_pay_pwd, "12345678");
		type(a, R.id.et_regist_two_pay_pwd_again, "12345678");
		refused(a, R.id.btn_regist_two_active, "支付密码应该为字母和数字的组合");
		type(a, R.id.et_regist_two_pay_pwd, "Pay12345");
		type(a, R.id.et_regist_two_pay_pwd_again, "Pay12345");
		refused(a, R.id.btn_regist_two_active, "请输入验证码");

		ForgetPwdActivity f = open(ForgetPwdActivity.class);
		type(f, R.id.et_forget_pwd_username, "touzi002");
		// Seventeen digits fail the format check before any checksum applies.
		type(f, R.id.et_forget_pwd_cardnum, "31010119900315003");
		refused(f, R.id.btn_forget_pwd_next, "请输入有效的身份证号码");

		ForgetPwdTwoActivity two = open(ForgetPwdTwoActivity.class, "mobile", "13800000003");
		type(two, R.id.et_forget_pwd_two_new_pwd, "Newpwd123");
		type(two, R.id.et_forget_pwd_two_new_pwd_again, "Newpwd124");
		refused(two, R.id.btn_forget_pwd_two_submit, "两次输入的密码不一样");

		// The new-password rule is checked before any request, so no login is needed here.
		ChangePasswordActivity c = open(ChangePasswordActivity.class);
		type(c, R.id.et_change_pwd_old, "Touzi123");
		type(c, R.id.et_change_pwd_new, "abcdefgh");
		type(c, R.id.et_change_pwd_new_again, "abcdefgh");
		refused(c, R.id.btn_change_pwd_submit, "密码应该为6~16位字符，至少包含数字、字母（区分大小写）");
	}
}
