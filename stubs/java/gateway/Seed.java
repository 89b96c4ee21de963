/*
 * 替身：借贷平台服务器启动时的种子数据。Stand-in seed for the lending platform's server: banks, districts, guarantee
 * companies, ads, products of every demand type in several statuses, a money manager and the investors it referred.
 */
package gateway;

import gateway.State.Bank;
import gateway.State.Card;
import gateway.State.Debt;
import gateway.State.Guarantee;
import gateway.State.Invest;
import gateway.State.Product;
import gateway.State.User;

public class Seed {

	static State create() {
		State st = new State();
		long now = st.now();
		long day = State.DAY;
		String[][] banks = { { "ICBC", "工商银行" }, { "ABC", "农业银行" }, { "CCB", "建设银行" }, { "BOC", "中国银行" }, { "CMB", "招商银行" } };
		int[] colors = { 0xC62828, 0x2E7D32, 0x1565C0, 0xAD1457, 0xEF6C00 };
		for (int i = 0; i < banks.length; i++) {
			Bank b = new Bank();
			b.code = banks[i][0];
			b.name = banks[i][1];
			st.banks.add(b);
			st.pictures.put("pic/bank/" + b.code + ".png", colors[i]);
		}
		String[][] districts = { { "北京市", "北京市", "110100" }, { "上海市", "上海市", "310100" }, { "湖南省", "长沙市", "430100" },
				{ "湖南省", "株洲市", "430200" }, { "广东省", "广州市", "440100" }, { "广东省", "深圳市", "440300" } };
		for (String[] d : districts) {
			st.districts.computeIfAbsent(d[0], k -> new java.util.ArrayList<>()).add(new String[] { d[1], d[2] });
		}
		String[][] guarantees = { { "YT", "远泰融资担保有限公司", "110000", "北京" }, { "EDU", "教育融资担保有限公司", "110000", "北京" },
				{ "HNXY", "湖南信用融资担保有限公司", "430000", "湖南" }, { "BS", "百盛融资担保有限公司", "310000", "上海" } };
		for (int i = 0; i < guarantees.length; i++) {
			Guarantee g = new Guarantee();
			g.code = guarantees[i][0];
			g.name = guarantees[i][1];
			g.regionCode = guarantees[i][2];
			g.region = guarantees[i][3];
			g.statement = g.name + "为本项目提供全额本息担保。";
			g.licenseNo = "DBH-" + g.code + "-2024";
			g.audit = i % 2 == 0 ? "IS" : "NO";
			st.guarantees.add(g);
			st.pictures.put("pic/guarantee/" + g.code + ".png", 0x6D4C41 + i * 0x101010);
		}
		String[] adPaths = { "pic/ad/ad1.png", "pic/ad/ad2.png", "pic/ad/ad3.png" };
		String[] adTitles = { "新手专享：短期保", "政融保 稳健收益", "投融保 担保全额本息" };
		for (int i = 0; i < 3; i++) {
			st.pictures.put(adPaths[i], new int[] { 0x1E88E5, 0x43A047, 0xFB8C00 }[i]);
			st.ads.add(new String[] { adPaths[i], "ad/" + (i + 1) + ".html", adTitles[i] });
		}

		Product dqb1 = product(st, "dqb", "短期保-1号", 1, 500000, 200000, 7.5, 3, "M", "YT", "1");
		product(st, "dqb", "短期保-2号", 1, 300000, 0, 7.2, 90, "D", "EDU", "2");
		product(st, "dqb", "短期保-3号", 2, 200000, 200000, 7.0, 2, "M", "HNXY", "1");
		Product dqb4 = product(st, "dqb", "短期保-4号", 6, 100000, 100000, 6.8, 1, "M", "BS", "1");
		product(st, "zrb", "政融保-1号", 1, 1000000, 350000, 8.0, 6, "M", "HNXY", "2");
		Product zrb2 = product(st, "zrb", "政融保-2号", 8, 800000, 800000, 8.2, 12, "M", "YT", "1");
		product(st, "zrb", "政融保-3号", 3, 600000, 600000, 8.1, 9, "M", "EDU", "1");
		product(st, "invest", "投融保-1号", 1, 2000000, 1500000, 9.0, 12, "M", "BS", "2");
		product(st, "invest", "投融保-2号", 1, 1500000, 0, 8.8, 6, "M", "YT", "1");
		Product inv3 = product(st, "invest", "投融保-3号", 2, 1000000, 1000000, 9.2, 9, "M", "HNXY", "2");
		product(st, "invest", "投融保-4号", 7, 500000, 120000, 8.5, 3, "M", "EDU", "1");

		User manager = user(st, "licai001", "Licai123", "王理财", "13800000001", "110105198001010016", "");
		manager.role = 13;
		manager.memberNo = "M10001";
		User investor = user(st, "touzi001", "Touzi123", "李投资", "13800000002", "430102198506120021", "M10001");
		card(st, investor, "ICBC", "6222020200001234567", "湖南省", "长沙市");
		User seller = user(st, "touzi002", "Touzi123", "赵转让", "13800000003", "310101199003150035", "M10001");
		card(st, seller, "CMB", "6225880100007654321", "上海市", "上海市");

		st.newMoney(investor, true, 100000, 0, now - 60 * day, "成功");
		st.newMoney(investor, false, 5000, 2, now - 10 * day, "成功");
		st.newInvest(investor, dqb1, 5000, 5000, null, now - 2 * day);
		st.newInvest(investor, zrb2, 20000, 20000, null, zrb2.start + day);
		st.newInvest(investor, dqb4, 10000, 10000, null, dqb4.start + day);
		investor.balance = 50000;

		st.newMoney(seller, true, 60000, 0, now - 90 * day, "成功");
		Invest s1 = st.newInvest(seller, inv3, 30000, 30000, null, inv3.start + day);
		Invest s2 = st.newInvest(seller, zrb2, 10000, 10000, null, zrb2.start + day);
		st.newDebt(s1, 30600, now - 3 * day);
		Debt sold = st.newDebt(s2, 10100, now - 5 * day);
		st.buyDebt(investor, sold, 10100).time = now - 4 * day;
		investor.balance = 50000;
		seller.balance = 30000;

		st.seeded.append("seeded accounts (user name / login password / pay password):\n")
				.append("  licai001 / Licai123 / Pay12345  money manager (role 13, memberNo M10001, mobile 13800000001)\n")
				.append("  touzi001 / Touzi123 / Pay12345  investor referred by M10001 (role 12, mobile 13800000002, ID 430102198506120021)\n")
				.append("  touzi002 / Touzi123 / Pay12345  investor referred by M10001, lists debts (mobile 13800000003)");
		return st;
	}

	static User user(State st, String name, String pwd, String realName, String mobile, String certNo, String referee) {
		User u = st.newUser(name, realName, name + "@mail.example", mobile, referee);
		u.logPwd = pwd;
		u.payPwd = "Pay12345";
		u.certNo = certNo;
		u.active = true;
		u.realNameStatus = "IS";
		u.certifyStatus = "1";
		u.created -= 120 * State.DAY;
		return u;
	}

	static void card(State st, User u, String bank, String no, String province, String city) {
		Card c = new Card();
		c.bank = st.bank(bank);
		c.cardNo = no;
		c.openName = u.realName;
		c.province = province;
		c.city = city;
		u.card = c;
	}

	/** 按状态给出起投、截止、成立、到期时刻 */
	static Product product(State st, String type, String name, int status, double amount, double loaned, double rate,
			int limit, String unit, String g, String structure) {
		long now = st.now();
		long day = State.DAY;
		Product p = new Product();
		p.id = st.next();
		p.demandId = 500 + p.id;
		p.demandType = type;
		p.name = name;
		p.loanName = name.replace("-", "") + "融资项目";
		p.borrower = "借款企业" + p.id;
		p.status = status;
		p.amount = amount;
		p.loaned = loaned;
		p.rate = rate;
		p.timeLimit = limit;
		p.timeUnit = unit;
		p.g = st.guarantee(g);
		p.structure = structure;
		p.least = 1000;
		p.purpose = "补充企业流动资金";
		p.note = p.borrower + "经营稳定，还款来源为经营收入。";
		if (status == 1) {
			p.start = now - 3 * day;
			p.deadline = now + 10 * day;
		} else {
			long ago = status == 2 || status == 8 ? 20 * day : p.days() * day + 30 * day;
			p.start = now - ago - 20 * day;
			p.deadline = now - ago;
			p.effective = now - ago;
			p.expire = p.effective + p.days() * day;
			p.contractNo = "HT" + p.id;
		}
		st.products.add(p);
		return p;
	}
}
