/*
 * List item model that SuggestProjectAdapter reads. tradeAmount and persontage are formatted
 * strings that the adapter parses, and requiredAmount must be non-null for its zero check.
 */
package com.selvora.resource;

public class Project {

	public int demandId;

	public String tradeName;

	public String tradeAnnualRate;

	public String timePeriod; //债券， 稳定受益周期     债权债转 预期年化

	public String deadline; // 投融

	public String effectiveDate; //投融 融资截止，    债券  收益率

	public String tradeAmount;

	public int tradeId;

	public int  tradeStatus;

	public String persontage;

	public Double requiredAmount;

	public String guaranteeName;

	public String tradeLoanedAmount;

	public String timeUnit; //投融、短期、政融

	public String structure;//担保方式

	public String   investStartTime;//投资起始时间

	public String   investCompleteTime;//结束时间

	public String   lestInvestAmount;//剩余金额

	public String   demandType;//标的类型

	/**
	 * Compared with equals against demandType in SuggestProjectAdapter; these statics are not
	 * final.
	 */
	public static String DEMAND_TYPE_TRB="invest";

	public static String DEMAND_TYPE_DQB="dqb";

	public static String DEMAND_TYPE_ZQZR="zqzr";

	public static String DEMAND_TYPE_ZRB="zrb";

	public int debtId;
}
