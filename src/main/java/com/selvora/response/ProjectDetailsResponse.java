/*
 * Copies the flat "result" object into one ProjectDetails for a single project: investable and
 * loan amounts, rate, term and unit, saturation rules, dates, guarantee and loan text, and status.
 * Only tradeId, proStatus and effectiveDateTime are numeric. All reads use opt accessors, so
 * absent keys leave "" or 0.
 */
package com.selvora.response;

import com.selvora.network.Response;
import com.selvora.resource.ProjectDetails;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求项目信息
 */
public class ProjectDetailsResponse extends Response{

	public ProjectDetails projectDetails; 
	@Override
	protected void jsonToObject() {
		// Created before parsing, so callers receive an object even when "result" is missing.
		projectDetails = new ProjectDetails();
		try {
			JSONObject json = reposonJson.getJSONObject("result");
			projectDetails.investableAmount = json.optString("investableAmount");
			projectDetails.token = json.optString("token");
			// tradeId is read as an int here, unlike the long used in DebtDetailResponse.
			projectDetails.tradeId = json.optInt("tradeId");
			projectDetails.interestRate = json.optString("interestRate");
			projectDetails.leastInvestAmount = json.optString("leastInvestAmount");
			projectDetails.saturationCondition = json.optString("saturationCondition");
			projectDetails.timeLimitUnit = json.optString("timeLimitUnit");
			projectDetails.timeLimit = json.optString("timeLimit");
			projectDetails.loanedAmount = json.optString("loanedAmount");
			projectDetails.deadline = json.optString("deadline");
			// effectiveDateTime is a long, while deadline just above stays a string.
			projectDetails.effectiveDateTime = json.optLong("effectiveDateTime");
			projectDetails.loanNote = json.optString("loanNote");
			projectDetails.guaranteeName = json.optString("guaranteeName");
			projectDetails.userName = json.optString("userName");
			projectDetails.selfDefinedTitle = json.optString("selfDefinedTitle");
			projectDetails.investAvalibleTime = json.optString("investAvalibleTime");
			projectDetails.loanAmount = json.optString("loanAmount");
			// The snake_case key is read verbatim; optString gives "" if it is absent.
			projectDetails.saturation_condition_method = json.optString("saturation_condition_method");
			projectDetails.guaranteeLicenseUrl = json.optString("guaranteeLicenseUrl");
			projectDetails.guaranteeLicenseNo = json.optString("guaranteeLicenseNo");
			projectDetails.contractNo=json.optString("contractNo");
			projectDetails.loanPurpose=json.optString("loanPurpose");
			projectDetails.proStatus = json.optInt("proStatus");
			projectDetails.guaranteeStatement=json.optString("guaranteeStatement");
			projectDetails.guaranteeAudit=json.optString("guaranteeAudit");
			projectDetails.loanName=json.optString("loanName");
			projectDetails.persontage=json.optString("persontage");
			projectDetails.demandType=json.optString("demandType");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
