/*
 * 替身：借贷平台服务器的理财经理业务（佣金记录与详情、名下投资人及其信息）。
 * Stand-in for the lending platform's money-manager services.
 */
package gateway;

import static gateway.GatewayServer.m;
import static gateway.State.amt;

import gateway.GatewayServer.Call;
import gateway.GatewayServer.Refused;
import gateway.GatewayServer.Service;
import gateway.State.Brokerage;
import gateway.State.Product;
import gateway.State.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ManagerServices {

	static void register(Map<String, Service> s) {
		s.put("appBrokerageRecordService", ManagerServices::brokerage);
		s.put("appBrokerageDetail", ManagerServices::brokerageDetail);
		s.put("appInvestorRecordService", ManagerServices::investors);
		s.put("appInvestorInfoService", ManagerServices::investorInfo);
	}

	static User manager(Call c) {
		User u = c.user();
		if (u.role == 12 || u.memberNo.isEmpty()) {
			throw new Refused("您不是理财经理");
		}
		return u;
	}

	/** 日期范围内的佣金：合计、已发放与一页明细 */
	static Map<String, Object> brokerage(Call c) {
		User u = manager(c);
		List<Object> list = new ArrayList<>();
		double all = 0;
		double paid = 0;
		for (int i = c.st.brokerage.size() - 1; i >= 0; i--) {
			Brokerage b = c.st.brokerage.get(i);
			if (b.manager == u && MoneyServices.inRange(c, b.invest.time)) {
				all += b.amount;
				paid += b.paid ? b.amount : 0;
				list.add(m("investorName", b.investor.realName, "investAmount", amt(b.invest.paid),
						"brokerBenifitAmount", amt(b.amount), "tradeId", b.invest.p.id, "detailId", b.id, "investDetailId", b.invest.id));
			}
		}
		return m("allAmount", amt(all), "payedAmount", amt(paid), "infos", c.page(list));
	}

	/** 金额以分计 */
	static long cents(double yuan) {
		return Math.round(yuan * 100);
	}

	static Map<String, Object> brokerageDetail(Call c) {
		User u = manager(c);
		Brokerage b = null;
		for (Brokerage x : c.st.brokerage) {
			if (x.id == c.id("detailId") && x.manager == u && x.invest.id == c.id("investDetailId")) {
				b = x;
			}
		}
		if (b == null) {
			throw new Refused("佣金记录不存在");
		}
		Product p = b.invest.p;
		return m("interestRate", State.pct(p.rate), "dataMap", m(
				"loanItem", m("loanName", p.loanName, "loanAmount", cents(p.amount), "timeLimit", p.timeLimit,
						"timeLimitUnit", p.timeUnit, "guaranteeName", p.g.name, "guaranteeStatement", p.g.statement,
						"guaranteeAudit", p.g.audit, "guaranteeLicenseUrl", "pic/guarantee/" + p.g.code + ".png"),
				"tradeItem", m("date", b.invest.time, "amount", cents(b.invest.paid)),
				"trade", m("effectiveDateTime", p.effective, "expireDateTime", p.expire),
				"jjrTrade", m("amount", cents(b.amount), "investorRealName", b.investor.realName)));
	}

	/** 推荐人为本经理的客户 */
	static Map<String, Object> investors(Call c) {
		User u = manager(c);
		List<Object> list = new ArrayList<>();
		for (User x : c.st.users) {
			if (u.memberNo.equals(x.referee)) {
				list.add(m("userName", x.userName, "realName", x.realName, "userBaseId", String.valueOf(x.id),
						"distributionQuota", String.valueOf(x.quota)));
			}
		}
		return m("infos", c.page(list));
	}

	/** 客户的基本信息：本人或其理财经理可查；userBaseId 也可以是会话的 appKey（本人） */
	static Map<String, Object> investorInfo(Call c) {
		User me = c.user();
		User x = c.p("userBaseId").equals(c.appKey()) ? me : null;
		for (User y : c.st.users) {
			if (String.valueOf(y.id).equals(c.p("userBaseId"))) {
				x = y;
			}
		}
		if (x == null || x != me && (me.memberNo.isEmpty() || !me.memberNo.equals(x.referee))) {
			throw new Refused("投资人不存在");
		}
		return m("dataMap", m("info", m("userName", x.userName, "realName", x.realName, "mobile", x.mobile,
				"bankCardNo", x.card == null ? null : x.card.cardNo, "realNameAuthentication", x.realNameStatus)));
	}
}
