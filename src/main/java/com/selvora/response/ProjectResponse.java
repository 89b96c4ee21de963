/*
 * Parses the "infos" array under "result" into Project entries and splits them by demandType:
 * "zqzr" items go to debtList with their debtId, and all others go to projectList. Every parsed
 * project is also appended to the static App.projectList, which outlives this response.
 */
package com.selvora.response;

import com.selvora.network.Response;
import com.selvora.resource.Project;
import com.selvora.trb.App;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求项目列表
 */
public class ProjectResponse extends Response{

	public List<Project> projectList;
	public List<Project> debtList;

	/**
	 * Both lists are created in the constructor, so they are empty rather than null if
	 * jsonToObject fails or is not run.
	 */
	public ProjectResponse() {
		projectList = new ArrayList<>();
		debtList = new ArrayList<>();
	}

	@Override
	protected void jsonToObject() {
		try {
			JSONArray mList = reposonJson.getJSONObject("result").getJSONArray("infos");
			int size = mList.length();
			for (int i = 0; i < size; i++) {
				JSONObject object = mList.getJSONObject(i);
				Project project = new Project();

				project.tradeId = object.optInt("tradeId");
				project.demandId = object.optInt("demandId");
				project.deadline = object.optString("deadline");
				project.effectiveDate = object.optString("effectiveDate");
				project.guaranteeName = object.optString("guaranteeName");
				project.investCompleteTime = object.optString("investCompleteTime");
				project.tradeName = object.optString("tradeName");
				project.tradeStatus = object.optInt("tradeStatus");
				project.tradeAmount = object.optString("tradeAmount");
				project.tradeLoanedAmount = object.optString("tradeLoanedAmount");
				project.tradeAnnualRate = object.optString("tradeAnnualRate");
				project.timePeriod = object.optString("timePeriod");
				project.investStartTime = object.optString("investStartTime");
				project.persontage = object.optString("persontage");
				// requiredAmount uses optDouble and is NaN when absent; the other amounts stay
				// strings.
				project.requiredAmount=object.optDouble("requiredAmount");
				project.lestInvestAmount=object.optString("lestInvestAmount");
				project.timeUnit=object.optString("timeUnit");
				project.structure=object.optString("structure");
				String projectType = object.optString("demandType");
				project.demandType = projectType;
				// 债权转让项目单独归入 debtList
				if("zqzr".equals(projectType)){
					// Only debt-transfer items read debtId; all other items keep the Project
					// default.
					project.debtId = object.optInt("debtId");
					debtList.add(project);
				}else{
					projectList.add(project);
				}
				// Each element is added in either branch, and App.projectList is not cleared here.
				// Parsing a second response therefore appends to the earlier entries: two
				// responses of 10 items give 20.
				App.projectList.add(project);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
