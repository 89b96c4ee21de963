/*
 * Holder for one project's detail page: loan, guarantor, limits and progress fields.
 */
package com.selvora.resource;

public class ProjectDetails {
	public String loanName ;
	public String loanedAmount ;
    public int proStatus;
    
    /**
     * A long, while the other dates and amounts here are strings.
     */
    public long  effectiveDateTime;
    public String contractNo;
    public String  selfDefinedTitle;//自定义标题
    public String guaranteeLicenseUrl;//担保图片
    public String loanAmount;
	public String  timeLimitUnit;
	public String guaranteeLicenseNo;
	public String guaranteeName;
	public String guaranteeAudit;//担保方简介
	public String guaranteeStatement;//融资方简介
	public String investableAmount;
	public String loanNote;
	public int tradeId;
	public String deadline;
	public String interestRate;
	public String loanPurpose;
	public String leastInvestAmount;
	public String timeLimit;
	public String persontage;
	public String token;
	public String  demandType;
	public String userName;
	public String investAvalibleTime;
	public String saturationCondition;//平台自定义满标条件，当不为空的时候显示这个字段，为空的时候显示persontage
	public String saturation_condition_method;//如果为1，saturationCondition 无效，字体显示为灰色
}
