/*
 * 替身：借贷平台服务器的账户业务（注册、验证码、激活、登录、个人与账户信息、密码、手机、实名）。
 * Stand-in for the lending platform's account services.
 */
package gateway;

import static gateway.GatewayServer.m;

import gateway.GatewayServer.Call;
import gateway.GatewayServer.Refused;
import gateway.GatewayServer.Service;
import gateway.State.User;

import java.util.Map;

public class AccountServices {

	static void register(Map<String, Service> s) {
		s.put("register", AccountServices::register);
		s.put("appMobileService", AccountServices::sendCode);
		s.put("appUserActive", AccountServices::activate);
		s.put("doLogin", AccountServices::login);
		s.put("personalInfoService", AccountServices::personalInfo);
		s.put("queryAcountInfo", c -> m("availableBalance", c.user().balance, "certifyStatus", c.user().certifyStatus));
		s.put("queryUserInfoService", AccountServices::queryUser);
		s.put("forgotPasswordService", AccountServices::forgotPassword);
		s.put("modifyPasswordService", AccountServices::modifyPassword);
		s.put("appBindingMobileService", AccountServices::bindMobile);
		s.put("appAuthorizedService", AccountServices::authorize);
		s.put("appRealNameService", AccountServices::realName);
	}

	static String mobile(Call c, String k) {
		String mobile = c.p(k);
		if (!mobile.matches("1\\d{10}")) {
			throw new Refused("请输入有效的手机号码");
		}
		return mobile;
	}

	static User byMobile(State st, String mobile) {
		for (User u : st.users) {
			if (mobile.equals(u.mobile)) {
				return u;
			}
		}
		return null;
	}

	static void code(Call c, String mobile, String business, String k) {
		if (!c.gw.checkCode(mobile, business, c.p(k))) {
			throw new Refused("验证码错误");
		}
	}

	/** 新用户未激活；推荐人记为理财经理的 memberNo；激活验证码随即发出 */
	static Map<String, Object> register(Call c) {
		String name = c.need("userName", "请输入账户名");
		String mobile = mobile(c, "mobile");
		if (c.st.user(name) != null) {
			throw new Refused("该用户名已被注册");
		}
		if (byMobile(c.st, mobile) != null) {
			throw new Refused("该手机号已被注册");
		}
		String referee = c.p("referees");
		if (!referee.isEmpty() && c.st.byMemberNo(referee) == null) {
			throw new Refused("推荐人编号不存在");
		}
		User u = c.st.newUser(name, c.need("realName", "请输入真实姓名"), c.need("mail", "请输入电子邮箱"), mobile, referee);
		c.gw.sendCode(mobile, "ACTIVATE");
		return m("status", "0", "MD5UserBaseId", u.md5Id, "message", "注册成功，激活验证码已发送");
	}

	/** 按号码和业务发出验证码 */
	static Map<String, Object> sendCode(Call c) {
		String mobile = mobile(c, "mobile");
		String business = c.p("business");
		User u = byMobile(c.st, mobile);
		if ("ACTIVATE".equals(business) && (u == null || u.active)) {
			throw new Refused("该手机号没有待激活的账户");
		}
		if (business.startsWith("Forget") && u == null) {
			throw new Refused("该手机号未注册");
		}
		c.gw.sendCode(mobile, business);
		return m("mobile", mobile);
	}

	static Map<String, Object> activate(Call c) {
		User u = null;
		for (User x : c.st.users) {
			if (x.md5Id.equals(c.p("MD5UserBaseId"))) {
				u = x;
			}
		}
		if (u == null) {
			throw new Refused("用户不存在");
		}
		if (u.active) {
			throw new Refused("该账户已激活");
		}
		String log = c.need("logPassword", "请输入登录密码");
		String pay = c.need("payPassword", "请输入支付密码");
		code(c, u.mobile, "ACTIVATE", "verifyCode");
		u.logPwd = log;
		u.payPwd = pay;
		u.active = true;
		return m("md5Id", u.md5Id, "mobile", u.mobile, "appKey", session(c.st, u));
	}

	static String session(State st, User u) {
		String key = st.newKey();
		st.sessions.put(key, u);
		return key;
	}

	static Map<String, Object> login(Call c) {
		User u = c.st.user(c.p("userName"));
		if (u == null) {
			throw new Refused("用户不存在");
		}
		if (!u.active) {
			throw new Refused("账户尚未激活");
		}
		if (!u.logPwd.equals(c.p("password"))) {
			throw new Refused("密码错误");
		}
		return m("message", "登录成功", "status", "1", "appKey", session(c.st, u));
	}

	static Map<String, Object> personalInfo(Call c) {
		User u = c.user();
		State.Card card = u.card;
		return m("userName", u.userName, "realName", u.realName, "mobile", u.mobile, "mail", u.mail,
				"banklog", card == null ? null : c.base + "pic/bank/" + card.bank.code + ".png",
				"bankOpenName", card == null ? null : card.openName, "bankCardNo", card == null ? null : card.cardNo,
				"bankName", card == null ? null : card.bank.name, "role", u.role, "certNo", u.certNo,
				"realNameStatus", u.realNameStatus, "cardOff", State.amt(u.cardOff), "memberNo", u.memberNo, "host", c.base,
				"certFrontPath", "", "certBackPath", "");
	}

	/** 用户名与身份证号须相符，给出绑定的手机号 */
	static Map<String, Object> queryUser(Call c) {
		User u = c.st.user(c.p("userName"));
		if (u == null || u.certNo.isEmpty() || !u.certNo.equalsIgnoreCase(c.p("certNo"))) {
			throw new Refused("用户名与身份证号码不匹配");
		}
		if (u.mobile == null || u.mobile.isEmpty()) {
			throw new Refused("该账户未绑定手机");
		}
		return m("md5Id", u.md5Id, "mobile", u.mobile);
	}

	/** 登录或支付密码，凭发到账户手机的验证码 */
	static Map<String, Object> forgotPassword(Call c) {
		User u = c.st.user(c.p("userName"));
		if (u == null) {
			throw new Refused("用户不存在");
		}
		boolean pay = "payPassword".equals(c.p("pwdType"));
		String pwd = c.need("newPassword", "请输入新密码");
		if (!mobile(c, "mobile").equals(u.mobile)) {
			throw new Refused("手机号码与用户不匹配");
		}
		code(c, u.mobile, c.p("business").isEmpty() ? (pay ? "ForgetPayPassWord" : "ForgetLoginPassWord") : c.p("business"),
				"verifyCode");
		if (pay) {
			u.payPwd = pwd;
		} else {
			u.logPwd = pwd;
		}
		return m("md5Id", u.md5Id, "mobile", u.mobile);
	}

	static Map<String, Object> modifyPassword(Call c) {
		User u = c.user();
		boolean pay = "payPassword".equals(c.p("modifyType"));
		if (!(pay ? u.payPwd : u.logPwd).equals(c.p("oldPassword"))) {
			throw new Refused("当前密码错误");
		}
		String pwd = c.need("newPassword", "新密码不能为空");
		if (!pwd.equals(c.p("newPasswordTo"))) {
			throw new Refused("两次输入的密码不一样");
		}
		if (pay) {
			u.payPwd = pwd;
		} else {
			u.logPwd = pwd;
		}
		return m();
	}

	/** 绑定：验证码发到新号码；修改：验证码发到原号码，再换成 newMobile */
	static Map<String, Object> bindMobile(Call c) {
		User u = c.user();
		String mobile = mobile(c, "mobile");
		String target = mobile;
		if (!c.p("newMobile").isEmpty()) {
			if (!mobile.equals(u.mobile)) {
				throw new Refused("原手机号码不正确");
			}
			target = mobile(c, "newMobile");
		}
		User other = byMobile(c.st, target);
		if (other != null && other != u) {
			throw new Refused("该手机号已被其他账户绑定");
		}
		code(c, mobile, c.p("business"), "verifyCode");
		u.mobile = target;
		return m("md5Id", u.md5Id, "mobile", u.mobile);
	}

	/** 实名认证合作方的订单：页面地址与签名 */
	static Map<String, Object> authorize(Call c) {
		User u = c.user();
		if ("IS".equals(u.realNameStatus)) {
			throw new Refused("实名认证已通过");
		}
		String orderNo = "RZ" + c.st.next();
		c.st.authOrders.put(orderNo, u);
		String userId = String.valueOf(u.id);
		return m("openApiUrl", c.base + "partner/auth", "partnerId", "partner-1001", "orderNo", orderNo,
				"sign", State.sign(orderNo, userId), "signType", "MD5", "notifyUrl", c.base + "partner/notify",
				"service", "realNameAuth", "userId", userId);
	}

	/** 实名信息：姓名与身份证号 */
	static Map<String, Object> realName(Call c) {
		User u = c.user();
		String name = c.need("realName", "请输入真实姓名");
		String certNo = c.p("certNo");
		if (!certNo.matches("\\d{17}[\\dXx]|\\d{15}")) {
			throw new Refused("请输入有效的身份证号码");
		}
		u.realName = name;
		u.certNo = certNo.toUpperCase();
		u.realNameStatus = "IS";
		u.certifyStatus = "1";
		return m("realName", u.realName, "certNo", u.certNo, "realNameStatus", u.realNameStatus);
	}
}
