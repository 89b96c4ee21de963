/*
 * 替身：借贷平台服务器的数据（内存中）。Stand-in for the lending platform's server data: users, products, investments,
 * debt listings, money records and brokerage, kept in memory and seeded by Seed at start.
 */
package gateway;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class State {

	public static final long DAY = 24L * 3600 * 1000;

	public static class User {
		public long id;
		public String userName, realName, mail, mobile, certNo = "", logPwd, payPwd, md5Id;
		/** 12 投资人，其他为理财经理 */
		public int role = 12;
		public String memberNo = "";
		/** 推荐人（理财经理）的 memberNo */
		public String referee = "";
		public boolean active;
		/** N 未认证，IN 认证中，IS 已认证，NO 未通过 */
		public String realNameStatus = "N";
		/** 0 认证中，1 通过，2 失败 */
		public String certifyStatus = "0";
		public double balance;
		/** 充值限额 */
		public double cardOff = 50000;
		/** 推荐人从该投资人投资中提成的百分比 */
		public double quota = 0.5;
		public Card card;
		public long created;
	}

	public static class Card {
		public Bank bank;
		public String cardNo, openName, certNo, province, city;
	}

	public static class Bank {
		public String code, name;
	}

	public static class Guarantee {
		public String code, name, regionCode, region, statement, licenseNo, audit;
	}

	public static class Product {
		public long id, demandId;
		public String demandType, name, loanName, borrower, timeUnit, structure, purpose, note, contractNo = "";
		public Guarantee g;
		/** 1 融资中，2 已满标，3 已结清，6 满标已还款，7 流标已还款，8 返投期 */
		public int status;
		public int timeLimit;
		public double amount, loaned, rate, least;
		/** 起投、融资截止、成立、到期的时刻（毫秒，0 为尚无） */
		public long start, deadline, effective, expire;

		public double investable() {
			return round(amount - loaned);
		}

		/** 期限的天数 */
		public int days() {
			return "D".equals(timeUnit) ? timeLimit : timeLimit * 30;
		}

		public int months() {
			return "D".equals(timeUnit) ? (timeLimit + 29) / 30 : timeLimit;
		}

		/** 本金 x 到期的利息 */
		public double interest(double x) {
			return round(x * rate / 100 * days() / 365);
		}
	}

	/** 一笔投资（持有的债权） */
	public static class Invest {
		public long id;
		public User user;
		public Product p;
		/** 当前持有的本金 */
		public double amount;
		/** 投入时的金额 */
		public double paid;
		public long time;
		public String flow;
		/** 通过购买转让的债权得来时，该转让 */
		public Debt fromDebt;
		/** 正在挂牌转让中 */
		public Debt listing;
	}

	/** 挂牌转让的债权（zqzr 产品） */
	public static class Debt {
		public long id;
		public Invest origin;
		public String number;
		/** 挂牌的本金、挂牌金额、已被买走的挂牌金额、手续费 */
		public double principal, listing, sold, charge;
		/** 2 转让中，3 审核中，4 转让成功，5 转让失败 */
		public int status = 2;
		public long time;

		public double investable() {
			return round(listing - sold);
		}

		public int leftDays(long now) {
			return (int) Math.max(1, (origin.p.expire - now + DAY - 1) / DAY);
		}

		/** 到期的本息 */
		public double fairValue() {
			return round(principal + origin.p.interest(principal));
		}
	}

	public static class Money {
		public long id;
		public User user;
		public boolean in;
		public double amount, charge;
		public long time;
		public String bizNo, status, bankName, cardNo, openName;
	}

	public static class Brokerage {
		public long id;
		public User manager, investor;
		public Invest invest;
		public double amount;
		public boolean paid;
	}

	public final List<User> users = new ArrayList<>();
	public final List<Bank> banks = new ArrayList<>();
	public final List<Guarantee> guarantees = new ArrayList<>();
	public final List<Product> products = new ArrayList<>();
	public final List<Invest> invests = new ArrayList<>();
	public final List<Debt> debts = new ArrayList<>();
	public final List<Money> money = new ArrayList<>();
	public final List<Brokerage> brokerage = new ArrayList<>();
	/** 省 → 城市 {名称, 地区号} */
	public final Map<String, List<String[]>> districts = new LinkedHashMap<>();
	/** 广告 {图片路径, 链接, 标题} */
	public final List<String[]> ads = new ArrayList<>();
	/** 图片路径（不带开头的 /）→ 颜色 */
	public final Map<String, Integer> pictures = new LinkedHashMap<>();
	/** appKey → 用户 */
	public final Map<String, User> sessions = new LinkedHashMap<>();
	/** 投资令牌 → 产品 id（普通产品）或 -债权 id */
	public final Map<String, Long> tokens = new LinkedHashMap<>();
	/** 实名认证的订单号 → 用户 */
	public final Map<String, User> authOrders = new LinkedHashMap<>();
	/** 种子账户的说明（启动时打印） */
	final StringBuilder seeded = new StringBuilder();
	private long seq = 1000;

	public long next() {
		return ++seq;
	}

	public long now() {
		return System.currentTimeMillis();
	}

	public String newKey() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	public User user(String userName) {
		for (User u : users) {
			if (u.userName.equals(userName)) {
				return u;
			}
		}
		return null;
	}

	public User byMemberNo(String memberNo) {
		for (User u : users) {
			if (!memberNo.isEmpty() && memberNo.equals(u.memberNo)) {
				return u;
			}
		}
		return null;
	}

	public Product product(long id) {
		for (Product p : products) {
			if (p.id == id) {
				return p;
			}
		}
		return null;
	}

	public Debt debt(long id) {
		for (Debt d : debts) {
			if (d.id == id) {
				return d;
			}
		}
		return null;
	}

	public Invest invest(long id) {
		for (Invest i : invests) {
			if (i.id == id) {
				return i;
			}
		}
		return null;
	}

	public Bank bank(String code) {
		for (Bank b : banks) {
			if (b.code.equals(code)) {
				return b;
			}
		}
		return null;
	}

	public Guarantee guarantee(String code) {
		for (Guarantee g : guarantees) {
			if (g.code.equals(code)) {
				return g;
			}
		}
		return null;
	}

	/** 新用户（未激活） */
	public User newUser(String userName, String realName, String mail, String mobile, String referee) {
		User u = new User();
		u.id = next();
		u.userName = userName;
		u.realName = realName;
		u.mail = mail;
		u.mobile = mobile;
		u.referee = referee;
		u.md5Id = md5("user-" + u.id + "-" + userName);
		u.created = now();
		users.add(u);
		return u;
	}

	/** 记一笔投资（买入转让的债权时带上 from），推荐人的理财经理得佣金 */
	public Invest newInvest(User u, Product p, double principal, double paid, Debt from, long time) {
		Invest i = new Invest();
		i.id = next();
		i.user = u;
		i.p = p;
		i.amount = principal;
		i.paid = paid;
		i.fromDebt = from;
		i.time = time;
		i.flow = "TZ" + new SimpleDateFormat("yyyyMMdd").format(new Date(time)) + i.id;
		invests.add(i);
		User manager = byMemberNo(u.referee);
		if (manager != null) {
			Brokerage b = new Brokerage();
			b.id = next();
			b.manager = manager;
			b.investor = u;
			b.invest = i;
			b.amount = round(paid * u.quota / 100);
			b.paid = p.status != 1;
			brokerage.add(b);
		}
		return i;
	}

	/** 资金记录：充值（in）或提现 */
	public Money newMoney(User u, boolean in, double amount, double charge, long time, String status) {
		Money m = new Money();
		m.id = next();
		m.user = u;
		m.in = in;
		m.amount = amount;
		m.charge = charge;
		m.time = time;
		m.status = status;
		m.bizNo = (in ? "CZ" : "TX") + new SimpleDateFormat("yyyyMMdd").format(new Date(time)) + m.id;
		m.bankName = u.card == null ? "" : u.card.bank.name;
		m.cardNo = u.card == null ? "" : u.card.cardNo;
		m.openName = u.card == null ? "" : u.card.openName;
		money.add(m);
		return m;
	}

	/** 挂牌转让一笔投资的全部本金 */
	public Debt newDebt(Invest origin, double listing, long time) {
		Debt d = new Debt();
		d.id = next();
		d.origin = origin;
		d.principal = origin.amount;
		d.listing = listing;
		d.charge = round(listing * 0.005);
		d.time = time;
		d.number = "ZQ" + new SimpleDateFormat("yyyyMMdd").format(new Date(time)) + d.id;
		origin.listing = d;
		debts.add(d);
		return d;
	}

	/** 买下挂牌债权的 x（挂牌金额计）：买方得相应本金，卖方收款扣手续费 */
	public Invest buyDebt(User buyer, Debt d, double x) {
		double principal = round(d.principal * x / d.listing);
		if (x >= d.investable()) {
			principal = round(d.origin.amount);
		}
		d.sold = round(d.sold + x);
		d.origin.amount = round(d.origin.amount - principal);
		d.origin.user.balance = round(d.origin.user.balance + x - d.charge * x / d.listing);
		if (d.investable() <= 0) {
			d.status = 4;
			d.origin.listing = null;
		}
		return newInvest(buyer, d.origin.p, principal, x, d, now());
	}

	public String accounts() {
		return seeded.toString();
	}

	/** 网站页面：广告页、实名合作方页面与其回调；不是页面时为 null */
	String page(String path, Map<String, String> q, String base) {
		for (String[] ad : ads) {
			if (path.equals("/" + ad[1])) {
				return html(ad[2], "<p>" + ad[2] + "</p><img src=\"" + base + ad[0] + "\"/>");
			}
		}
		if (path.equals("/partner/auth")) {
			User u = authOrders.get(q.getOrDefault("orderNo", ""));
			if (u == null || !sign(q.get("orderNo"), q.get("userId")).equals(q.get("sign"))) {
				return html("实名认证", "<p>签名错误，无法认证</p>");
			}
			return html("实名认证", "<p>用户：" + u.userName + "</p><p>订单号：" + q.get("orderNo") + "</p>"
					+ "<a id=\"confirm\" href=\"" + q.get("notifyUrl") + "?orderNo=" + q.get("orderNo") + "\">确认认证</a>");
		}
		if (path.equals("/partner/notify")) {
			User u = authOrders.remove(q.getOrDefault("orderNo", ""));
			if (u == null) {
				return html("实名认证", "<p>订单不存在</p>");
			}
			u.realNameStatus = "IS";
			u.certifyStatus = "1";
			return html("实名认证", "<p>实名认证已通过</p>");
		}
		return null;
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3>" + body + "</body></html>";
	}

	/** 实名合作方的订单签名 */
	static String sign(String orderNo, String userId) {
		return md5("partner-1001|" + orderNo + "|" + userId);
	}

	public static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static double round(double d) {
		return Math.round(d * 100) / 100.0;
	}

	/** 两位小数的金额文本，如 1500.00 */
	public static String amt(double d) {
		return String.format("%.2f", d);
	}

	/** 百分比文本，如 8.50% */
	public static String pct(double d) {
		return String.format("%.2f%%", d);
	}

	public static String date(long t) {
		return t == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd").format(new Date(t));
	}

	public static String time(long t) {
		return t == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
	}
}
