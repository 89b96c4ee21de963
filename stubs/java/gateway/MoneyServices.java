/*
 * 替身：借贷平台服务器的资金业务（银行卡、充值、提现、投资与资金记录、债权转让）。
 * Stand-in for the lending platform's money services.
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
import gateway.State.Invest;
import gateway.State.Money;
import gateway.State.Product;
import gateway.State.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MoneyServices {

	/** 每笔提现的手续费（元） */
	static final double WITHDRAW_CHARGE = 2;

	static void register(Map<String, Service> s) {
		s.put("getBanksInfoService", MoneyServices::banks);
		s.put("appGetAllDistrictService", MoneyServices::districts);
		s.put("addBankCardService", MoneyServices::addCard);
		s.put("deductService", MoneyServices::deposit);
		s.put("withdrawaslService", MoneyServices::withdraw);
		s.put("deductRecordService", c -> m("infos", c.page(moneyRecords(c, true))));
		s.put("withdrawasRecordService", c -> m("infos", c.page(moneyRecords(c, false))));
		s.put("inverstRecordService", MoneyServices::investRecords);
		s.put("appInvestDetail", MoneyServices::investDetail);
		s.put("inverstDebtRecordService", c -> m("infos", c.page(debtRecords(c))));
		s.put("debtTransferDetail", c -> transfer(c, transferable(c), -1));
		s.put("debtTransferConfirm", c -> transfer(c, transferable(c), listing(c, transferable(c))));
		s.put("debtTransfer", MoneyServices::doTransfer);
	}

	static Map<String, Object> banks(Call c) {
		List<Object> list = new ArrayList<>();
		for (State.Bank b : c.st.banks) {
			list.add(m("logoUrl", c.base + "pic/bank/" + b.code + ".png", "bankCode", b.code, "bankName", b.name));
		}
		return m("bankInfos", list);
	}

	static Map<String, Object> districts(Call c) {
		List<Object> list = new ArrayList<>();
		for (Map.Entry<String, List<String[]>> e : c.st.districts.entrySet()) {
			List<Object> cities = new ArrayList<>();
			for (String[] city : e.getValue()) {
				cities.add(m("cityName", city[0], "branchDistrictNo", city[1]));
			}
			list.add(m("provinceName", e.getKey(), "cityList", cities));
		}
		return m("data", list);
	}

	static Map<String, Object> addCard(Call c) {
		User u = c.user();
		State.Bank bank = c.st.bank(c.p("bankCode"));
		if (bank == null) {
			throw new Refused("请选择所属银行");
		}
		if (c.p("bankProvince").isEmpty() || c.p("bankCity").isEmpty()) {
			throw new Refused("请选择开户城市");
		}
		if (!c.p("bankCardNo").matches("\\d{12,19}")) {
			throw new Refused("请输入正确的银行卡号");
		}
		State.Card card = new State.Card();
		card.bank = bank;
		card.cardNo = c.p("bankCardNo");
		card.openName = c.p("bankOpenName").isEmpty() ? u.realName : c.p("bankOpenName");
		card.certNo = c.p("certNo").isEmpty() ? u.certNo : c.p("certNo");
		card.province = c.p("bankProvince");
		card.city = c.p("bankCity");
		u.card = card;
		return m("md5Id", u.md5Id, "mobile", u.mobile);
	}

	static User payer(Call c, String passwordKey) {
		User u = c.user();
		if (u.card == null) {
			throw new Refused("请先绑定银行卡");
		}
		if (!u.payPwd.equals(c.p(passwordKey))) {
			throw new Refused("支付密码错误");
		}
		return u;
	}

	/** 充值：从绑定的银行卡划入，不超过充值限额 */
	static Map<String, Object> deposit(Call c) {
		User u = payer(c, "password");
		double amount = c.money("amount");
		if (amount > u.cardOff) {
			throw new Refused("单笔划入不能超过限额" + amt(u.cardOff) + "元");
		}
		u.balance = round(u.balance + amount);
		c.st.newMoney(u, true, amount, 0, c.st.now(), "成功");
		return m("md5Id", u.md5Id, "mobile", u.mobile);
	}

	/** 提现：金额加手续费不超过余额 */
	static Map<String, Object> withdraw(Call c) {
		User u = payer(c, "payPassword");
		double amount = c.money("amount");
		if (amount + WITHDRAW_CHARGE > u.balance) {
			throw new Refused("账户余额不足（手续费" + amt(WITHDRAW_CHARGE) + "元）");
		}
		u.balance = round(u.balance - amount - WITHDRAW_CHARGE);
		c.st.newMoney(u, false, amount, WITHDRAW_CHARGE, c.st.now(), "成功");
		return m("md5Id", u.md5Id, "mobile", u.mobile);
	}

	/** startDate（空则不限）到 endDate 当天为止 */
	static boolean inRange(Call c, long t) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		try {
			return (c.p("startDate").isEmpty() || t >= f.parse(c.p("startDate")).getTime())
					&& (c.p("endDate").isEmpty() || t < f.parse(c.p("endDate")).getTime() + State.DAY);
		} catch (ParseException e) {
			throw new Refused("日期格式不正确");
		}
	}

	static List<Object> moneyRecords(Call c, boolean in) {
		User u = c.user();
		List<Object> list = new ArrayList<>();
		for (int i = c.st.money.size() - 1; i >= 0; i--) {
			Money r = c.st.money.get(i);
			if (r.user == u && r.in == in && inRange(c, r.time)) {
				list.add(in ? m("payTime", r.time, "outBizNo", r.bizNo, "amount", r.amount, "bankName", r.bankName,
						"status", r.status, "apiAccess", "快捷支付")
						: m("payTime", State.time(r.time), "outBizNo", r.bizNo, "amountIn", r.amount, "bankName", r.bankName,
								"status", r.status, "charge", r.charge, "accountName", r.openName, "bankCardNo", r.cardNo));
			}
		}
		return list;
	}

	/** 1 投资中，2 待回款（已成立），其余 已回款 */
	static String investStatus(Product p) {
		return p.status == 1 ? "投资中" : p.status == 2 || p.status == 8 ? "待回款" : "已回款";
	}

	/** status 0 全部，1 投资中，2 待回款 */
	static Map<String, Object> investRecords(Call c) {
		User u = c.user();
		String status = c.p("status");
		List<Object> list = new ArrayList<>();
		double total = 0;
		for (int i = c.st.invests.size() - 1; i >= 0; i--) {
			Invest v = c.st.invests.get(i);
			String s = investStatus(v.p);
			if (v.user == u && inRange(c, v.time) && ("1".equals(status) ? "投资中".equals(s) : "2".equals(status) ? "待回款".equals(s) : true)) {
				total += v.paid;
				list.add(m("tradeId", v.p.id, "loanerUserName", v.p.borrower, "investflowCode", v.flow, "amount", amt(v.paid),
						"date", State.time(v.time), "detailId", v.id, "status", s));
			}
		}
		return m("investedTotalAmount", amt(total), "infos", c.page(list));
	}

	static Map<String, Object> investDetail(Call c) {
		Invest v = c.st.invest(c.id("detailId"));
		if (v == null || v.user != c.user() || v.p.id != c.id("tradeId")) {
			throw new Refused("投资记录不存在");
		}
		Product p = v.p;
		return m("detailId", v.id, "investFlowCode", v.flow, "audit", p.g.audit, "contractNo", p.contractNo,
				"interestRate", pct(p.rate), "extInterest", "", "loanNote", p.note, "leastInvestAmount", (long) p.least,
				"amount", amt(v.paid), "divisionAmount", amt(p.interest(v.amount)), "guaranteeAudit", p.g.audit,
				"loanPurpose", p.purpose, "selfDefinedTitle", p.name, "deadline", p.deadline, "guaranteeLicenseNo", p.g.licenseNo,
				"profitAmount", "0.00", "investflowCode", v.flow, "effectiveDateTime", date(p.effective), "tradeStatus", p.status,
				"timeLimitUnit", p.timeUnit, "tradeName", p.name, "timeLimit", String.valueOf(p.timeLimit),
				"tradeDate", date(v.time), "guaranteeName", p.g.name, "expireDateTime", date(p.expire),
				"guaranteeStatement", p.g.statement, "showExtraProfit", "N", "userName", p.borrower,
				"guaranteeLicenseUrl", "pic/guarantee/" + p.g.code + ".png");
	}

	/** 可转让：本人持有、尚未挂牌、项目已成立且未到期 */
	static boolean canTransfer(Invest v, long now) {
		return v.amount > 0 && v.listing == null && (v.p.status == 2 || v.p.status == 8) && v.p.expire > now;
	}

	/** type 0 可转让的持有，type 1 本人挂牌的转让 */
	static List<Object> debtRecords(Call c) {
		User u = c.user();
		List<Object> list = new ArrayList<>();
		if ("1".equals(c.p("type"))) {
			for (int i = c.st.debts.size() - 1; i >= 0; i--) {
				Debt d = c.st.debts.get(i);
				if (d.origin.user == u && inRange(c, d.time)) {
					list.add(m("debtNumber", d.number, "originId", String.valueOf(d.origin.id), "amount", amt(d.principal),
							"expireDate", State.time(d.origin.p.expire), "receivableInterest", amt(d.origin.p.interest(d.principal)),
							"debtTransferId", String.valueOf(d.id), "debtPercent", pct(TradeServices.transferRate(c.st, d)),
							"status", d.status, "debtId", d.id, "type", 1, "demandType", d.origin.p.demandType));
				}
			}
		} else {
			for (Invest v : c.st.invests) {
				if (v.user == u && canTransfer(v, c.st.now()) && inRange(c, v.time)) {
					list.add(m("debtNumber", v.flow, "originId", String.valueOf(v.id), "amount", amt(v.amount),
							"expireDate", State.time(v.p.expire), "receivableInterest", amt(v.p.interest(v.amount)),
							"debtTransferId", "", "debtPercent", "", "status", 0, "debtId", 0, "type", 0,
							"demandType", v.p.demandType));
				}
			}
		}
		return list;
	}

	static Invest transferable(Call c) {
		Invest v = c.st.invest(c.id("originId"));
		if (v == null || v.user != c.user() || !canTransfer(v, c.st.now())) {
			throw new Refused("该债权不可转让");
		}
		return v;
	}

	static long held(Invest v, long now) {
		return Math.max(0, (now - Math.max(v.p.effective, v.time)) / State.DAY);
	}

	/** 挂牌金额须在本金与到期本息之间 */
	static double listing(Call c, Invest v) {
		double listing = c.money("listingAmount");
		if (listing < v.amount || listing > v.amount + v.p.interest(v.amount)) {
			throw new Refused("挂牌金额须在本金" + amt(v.amount) + "元与到期本息" + amt(v.amount + v.p.interest(v.amount)) + "元之间");
		}
		return listing;
	}

	/** 转让的各项金额；listing 为负时按本金加已得利息建议 */
	static Map<String, Object> transfer(Call c, Invest v, double listing) {
		Product p = v.p;
		long now = c.st.now();
		double accrued = round(v.amount * p.rate / 100 * held(v, now) / 365);
		if (listing < 0) {
			listing = round(v.amount + accrued);
		}
		double charge = round(listing * 0.005);
		return m("debtNumber", v.listing == null ? v.flow : v.listing.number, "listingAmount", amt(listing), "mobile", v.user.mobile,
				"receivableInterest", amt(p.interest(v.amount)), "originSum", amt(v.amount + p.interest(v.amount)),
				"leftDays", String.valueOf(Math.max(1, (p.expire - now + State.DAY - 1) / State.DAY)), "originAmount", amt(v.amount),
				"timeUnit", p.timeLimit + ("D".equals(p.timeUnit) ? "天" : "个月"), "interestRate", pct(p.rate),
				"investAmount", amt(v.paid), "holdDays", String.valueOf(held(v, now)), "tradeId", String.valueOf(p.id),
				"tradeStatus", p.status, "shouldAmount", amt(accrued), "chargeAmount", amt(charge),
				"transferorInterest", amt(listing - charge));
	}

	/** 凭支付密码和发到本人手机的验证码挂牌；挂牌后作为 zqzr 产品出售 */
	static Map<String, Object> doTransfer(Call c) {
		Invest v = transferable(c);
		double listing = listing(c, v);
		if (!v.user.payPwd.equals(c.p("password"))) {
			throw new Refused("支付密码错误");
		}
		if (!c.gw.checkCode(v.user.mobile, "", c.p("captchaCode"))) {
			throw new Refused("验证码错误");
		}
		c.st.newDebt(v, listing, c.st.now());
		return transfer(c, v, listing);
	}
}
