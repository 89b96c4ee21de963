/*
 * 替身：借贷平台服务器的首页业务（广告图片、首页项目与债权列表、担保机构筛选）。
 * Stand-in for the lending platform's home-page services.
 */
package gateway;

import static gateway.GatewayServer.m;

import gateway.GatewayServer.Call;
import gateway.GatewayServer.Service;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeServices {

	static void register(Map<String, Service> s) {
		s.put("appGetMainImgService", HomeServices::ads);
		s.put("indexPageTrade", HomeServices::indexPageTrade);
		s.put("getGuaranteeService", HomeServices::guarantees);
	}

	/** 三张广告：图片路径（接在图片服务器地址后）与链接（接在网站地址后） */
	static Map<String, Object> ads(Call c) {
		List<Object> infos = new ArrayList<>();
		for (String[] ad : c.st.ads) {
			infos.add(m("imagPath", ad[0], "herf", ad[1]));
		}
		return m("infos", infos);
	}

	/** 首页：一页普通项目和一页转让中的债权，同一组筛选条件 */
	static Map<String, Object> indexPageTrade(Call c) {
		List<Object> infos = new ArrayList<>(c.page(TradeServices.query(c, false)));
		infos.addAll(c.page(TradeServices.query(c, true)));
		return m("infos", infos);
	}

	/** 担保机构按地区分组 */
	static Map<String, Object> guarantees(Call c) {
		Map<String, Map<String, Object>> regions = new java.util.LinkedHashMap<>();
		for (State.Guarantee g : c.st.guarantees) {
			Map<String, Object> r = regions.computeIfAbsent(g.regionCode,
					k -> m("region", g.region, "regionCode", g.regionCode, "guaranteeList", new ArrayList<>()));
			@SuppressWarnings("unchecked")
			List<Object> list = (List<Object>) r.get("guaranteeList");
			list.add(m("guarantee", g.code, "guaranteeName", g.name));
		}
		return m("infos", new ArrayList<>(regions.values()));
	}
}
