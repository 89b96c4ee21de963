/*
 * 替身：借贷平台服务器的项目业务（列表、详情、投资、购买转让的债权）。
 * Stand-in for the lending platform's product services: browse, details, invest and debt purchase.
 */
package gateway;

import static gateway.GatewayServer.m;
import static gateway.State.amt;
import static gateway.State.date;
import static gateway.State.pct;
import static gateway.State.round;

import gateway.GatewayServer.Call;
import gateway.GatewayServer.Refused;
import gateway.GatewayServer.Service;
import gateway.State.Debt;
import gateway.State.Product;
import gateway.State.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TradeServices {

	static void register(Map<String, Service> s) {
		s.put("indexTrade", c -> m("infos", c.page(query(c, false))));
		s.put("projectList", c -> m("infos", c.page(listOf(c))));
		s.put("indexTradeDetail", TradeServices::detail);
		s.put("indexDebtDetail", TradeServices::debtDetail);
		s.put("appInvest", TradeServices::invest);
		s.put("appDebtInvest", TradeServices::debtInvest);
	}

	/** 按 demandType 取项目或债权（zqzr）；不给 demandType 时两者都有 */
	static List<Map<String, Object>> listOf(Call c) {
		String type = c.p("demandType");
		List<Map<String, Object>> all = new ArrayList<>();
		if (!"zqzr".equals(type)) {
			all.addAll(query(c, false));
		}
		if (type.isEmpty() || "zqzr".equals(type)) {
			all.addAll(query(c, true));
		}
		return all;
	}

	/**
	 * 项目（debts=false）或挂牌债权的列表，可投的在前。筛选：demandType；tradeType 0 全部、1 待成立、2 已成立、3 可投；
	 * guarantee 担保机构；regionCode 担保机构所在地区；timeUnit=M 时 startTime~endTime 个月的期限。
	 */
	static List<Map<String, Object>> query(Call c, boolean debts) {
		String type = c.p("demandType");
		String tradeType = c.p("tradeType");
		List<Map<String, Object>> open = new ArrayList<>();
		List<Map<String, Object>> rest = new ArrayList<>();
		if (!debts) {
			for (Product p : c.st.products) {
				if ((type.isEmpty() || type.equals(p.demandType)) && matches(c, p) && wanted(tradeType, p.status == 1)) {
					(p.status == 1 ? open : rest).add(entry(p));
				}
			}
		} else if (type.isEmpty() || "zqzr".equals(type)) {
			for (Debt d : c.st.debts) {
				if (matches(c, d.origin.p) && wanted(tradeType, d.status == 2)) {
					(d.status == 2 ? open : rest).add(entry(c.st, d));
				}
			}
		}
		open.addAll(rest);
		return open;
	}

	static boolean wanted(String tradeType, boolean open) {
		return "1".equals(tradeType) || "3".equals(tradeType) ? open : "2".equals(tradeType) ? !open : true;
	}

	static boolean matches(Call c, Product p) {
		if (!c.p("guarantee").isEmpty() && !c.p("guarantee").equals(p.g.code)) {
			return false;
		}
		if (!c.p("regionCode").isEmpty() && !c.p("regionCode").equals(p.g.regionCode)) {
			return false;
		}
		return !"M".equals(c.p("timeUnit"))
				|| p.months() >= c.num("startTime", 0) && p.months() <= c.num("endTime", Integer.MAX_VALUE);
	}

	/** 状态对应的日期：待成立为融资截止，已成立为成立日，还款或完成为到期日 */
	static long statusDate(Product p) {
		return p.status == 1 ? p.deadline : p.status == 2 || p.status == 8 ? p.effective : p.expire;
	}

	static Map<String, Object> entry(Product p) {
		double left = p.status == 1 ? p.investable() : 0;
		return m("tradeId", p.id, "demandId", p.demandId, "deadline", date(statusDate(p)), "effectiveDate", date(p.effective),
				"guaranteeName", p.g.name, "investCompleteTime", date(p.deadline), "tradeName", p.name, "tradeStatus", p.status,
				"tradeAmount", amt(p.amount), "tradeLoanedAmount", amt(p.loaned), "tradeAnnualRate", pct(p.rate),
				"timePeriod", String.valueOf(p.timeLimit), "investStartTime", date(p.start),
				"persontage", pct(p.loaned * 100 / p.amount), "requiredAmount", wan(left), "lestInvestAmount", amt(left),
				"timeUnit", p.timeUnit, "structure", p.structure, "demandType", p.demandType);
	}

	static Map<String, Object> entry(State st, Debt d) {
		Product p = d.origin.p;
		double left = d.status == 2 ? d.investable() : 0;
		return m("tradeId", p.id, "demandId", p.demandId, "deadline", date(p.expire), "effectiveDate", date(p.effective),
				"guaranteeName", p.g.name, "investCompleteTime", date(p.expire), "tradeName", "转让-" + p.name,
				"tradeStatus", d.status, "tradeAmount", amt(d.listing), "tradeLoanedAmount", amt(d.sold),
				"tradeAnnualRate", pct(transferRate(st, d)), "timePeriod", String.valueOf(d.leftDays(st.now())),
				"investStartTime", date(d.time), "persontage", pct(d.sold * 100 / d.listing), "requiredAmount", wan(left),
				"lestInvestAmount", amt(left), "timeUnit", "D", "structure", p.structure, "demandType", "zqzr", "debtId", d.id);
	}

	/** 以万元计，两位小数 */
	static double wan(double yuan) {
		return Math.round(yuan / 100) / 100.0;
	}

	/** 买方按挂牌金额买入、到期得全部本息的年化收益率 */
	static double transferRate(State st, Debt d) {
		return (d.fairValue() - d.listing) / d.listing * 365 / d.leftDays(st.now()) * 100;
	}

	static Map<String, Object> detail(Call c) {
		Product p = c.st.product(c.id("tradeId"));
		if (p == null) {
			throw new Refused("项目不存在");
		}
		String token = c.st.newKey();
		c.st.tokens.put(token, p.id);
		return m("investableAmount", amt(p.investable()), "token", token, "tradeId", p.id, "interestRate", pct(p.rate),
				"leastInvestAmount", amt(p.least), "saturationCondition", "融资金额投满即成立", "timeLimitUnit", p.timeUnit,
				"timeLimit", String.valueOf(p.timeLimit), "loanedAmount", amt(p.loaned), "deadline", date(statusDate(p)),
				"effectiveDateTime", p.effective, "loanNote", p.note, "guaranteeName", p.g.name, "userName", p.borrower,
				"selfDefinedTitle", p.name, "investAvalibleTime", date(p.start), "loanAmount", amt(p.amount),
				"saturation_condition_method", "0", "guaranteeLicenseUrl", "pic/guarantee/" + p.g.code + ".png",
				"guaranteeLicenseNo", p.g.licenseNo, "contractNo", p.contractNo, "loanPurpose", p.purpose, "proStatus", p.status,
				"guaranteeStatement", p.g.statement, "guaranteeAudit", p.g.audit, "loanName", p.loanName,
				"persontage", pct(p.loaned * 100 / p.amount), "demandType", p.demandType);
	}

	static Map<String, Object> debtDetail(Call c) {
		Debt d = c.st.debt(c.id("debtId"));
		if (d == null || d.origin.p.id != c.id("tradeId")) {
			throw new Refused("债权不存在");
		}
		Product p = d.origin.p;
		String token = c.st.newKey();
		c.st.tokens.put(token, -d.id);
		return m("fairValue", amt(d.fairValue()), "listingAmount", amt(d.listing),
				"transInterestRateString", pct(transferRate(c.st, d)), "initDate", date(p.effective), "expireDate", date(p.expire),
				"leftDays", d.leftDays(c.st.now()), "debtStatus", d.status, "leastInvestAmount", amt(Math.min(p.least, d.listing)),
				"originAmount", amt(d.principal), "receivableInterest", amt(p.interest(d.principal)),
				"transOriginAmount", amt(d.sold), "debtPercent", pct(d.sold * 100 / d.listing), "tradeId", p.id, "debtId", d.id,
				"tradeName", p.name, "token", token, "investableAmount", amt(d.investable()), "tradeStatus", p.status,
				"receveableAmount", amt(d.fairValue() - d.listing));
	}

	/** 会话、令牌与支付密码；令牌须是本产品（债权为负 id）的详情发出的 */
	static User checked(Call c, long target, String password) {
		User u = c.user();
		Long t = c.st.tokens.get(c.p("token"));
		if (t == null || t != target) {
			throw new Refused("页面已过期，请重新打开项目详情");
		}
		if (!u.payPwd.equals(password)) {
			throw new Refused("支付密码错误");
		}
		return u;
	}

	/** 最低投资额（余额不足最低额时须投完）、可投金额与账户余额 */
	static void checkAmount(User u, double amount, double least, double investable) {
		if (amount > investable) {
			throw new Refused("投资金额不能超过可投金额" + amt(investable) + "元");
		}
		if (amount < least && amount < investable) {
			throw new Refused("投资金额不能低于最低投资额" + amt(least) + "元");
		}
		if (amount > u.balance) {
			throw new Refused("账户余额不足");
		}
	}

	static Map<String, Object> invest(Call c) {
		Product p = c.st.product(c.id("tradeId"));
		if (p == null) {
			throw new Refused("项目不存在");
		}
		User u = checked(c, p.id, c.p("password"));
		double amount = c.money("amount");
		if (p.status != 1) {
			throw new Refused("该项目已停止投资");
		}
		checkAmount(u, amount, p.least, p.investable());
		u.balance = round(u.balance - amount);
		p.loaned = round(p.loaned + amount);
		if (p.investable() <= 0) {
			p.status = 2;
			p.effective = c.st.now();
			p.expire = p.effective + p.days() * State.DAY;
			p.contractNo = "HT" + p.id;
			for (State.Brokerage b : c.st.brokerage) {
				b.paid |= b.invest.p == p;
			}
		}
		c.st.tokens.remove(c.p("token"));
		c.st.newInvest(u, p, amount, amount, null, c.st.now());
		return m("md5Id", u.md5Id, "mobile", u.mobile, "appKey", c.appKey());
	}

	static Map<String, Object> debtInvest(Call c) {
		Debt d = c.st.debt(c.id("debtId"));
		if (d == null) {
			throw new Refused("债权不存在");
		}
		User u = checked(c, -d.id, c.p("password"));
		double amount = c.money("amount");
		if (d.status != 2) {
			throw new Refused("该债权已停止转让");
		}
		if (d.origin.user == u) {
			throw new Refused("不能购买自己转让的债权");
		}
		checkAmount(u, amount, Math.min(d.origin.p.least, d.listing), d.investable());
		u.balance = round(u.balance - amount);
		c.st.tokens.remove(c.p("token"));
		c.st.buyDebt(u, d, amount);
		return m("md5Id", u.md5Id, "mobile", u.mobile, "appKey", c.appKey());
	}
}
