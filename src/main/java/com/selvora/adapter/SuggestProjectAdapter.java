/*
 * Binds a list of Project items to list rows, plus an optional footer row at the end that shows a
 * load-next-page view. Each data row is inflated fresh and filled from the project's fields. Its
 * background depends on demandType, and so does the investable check: tradeStatus 2 counts for the
 * zqzr type and 1 for every other type. Amount and percentage strings are cleaned and parsed here,
 * so a value that cannot be parsed throws inside getView.
 */
package com.selvora.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvora.resource.Project;
import com.selvora.trb.R;

import java.math.BigDecimal;
import java.util.List;

public class SuggestProjectAdapter extends MyBaseAdapter {
	private Context context;
	/**
	 * Footer view, inflated once and then returned for every footer request, so the same View
	 * instance is reused.
	 */
	private View progressBar;

	public SuggestProjectAdapter(Context context, List<Project> projectList) {
		this.context = context;
		this.list = projectList;
	}

	@Override
	public int getCount() {

		// One extra row is counted for the footer when isShowProgress is set; e.g. 10 projects
		// give 11 rows.
		return isShowProgress ? list.size() + 1 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Only the footer row has no project.
		return position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// The index just past the last project is the footer row; it ignores convertView and hands
		// back the cached footer.
		if (position==list.size()) {
			if (progressBar == null) {
				progressBar = LayoutInflater.from(context).inflate(
						R.layout.load_next_page_layout, null);
			}
			return progressBar;
		}else{
		
		// convertView is not reused for data rows, so each call starts from the layout defaults
		// and nothing set below needs undoing.
		view = LayoutInflater.from(context).inflate(
				R.layout.suggest_project_adapter_layout1,null);
		TextView projectName = (TextView) view
				.findViewById(R.id.tv_suggest_project_adapter_project_name);
		TextView status = (TextView) view
				.findViewById(R.id.tv_suggest_project_adapter_status);
		TextView yearGet = (TextView) view
				.findViewById(R.id.tv_suggest_project_adapter_year_get);
		TextView needMoney = (TextView) view
				.findViewById(R.id.tv_suggest_project_adapter_need_money);
		TextView moneyTime = (TextView) view
				.findViewById(R.id.tv_suggest_project_adapter_money_time);
		TextView companyName = (TextView) view
				.findViewById(R.id.tv_suggest_project_adapter_company_name);
		TextView  remainMoney = (TextView) view.findViewById(R.id.tv_suggest_project_adapter_remain);
		TextView timeUnit = (TextView) view.findViewById(R.id.textView5);
		TextView investBtn = (TextView) view.findViewById(R.id.project_invest_btn);
		LinearLayout mainLayout=(LinearLayout) view.findViewById(R.id.index_main_layout);
		ProgressBar investProgressBar = (ProgressBar) view
				.findViewById(R.id.pb_suggest_project_adapter);
		
		Project project = (Project) list.get(position);
		projectName.setText(project.tradeName);
		int statusNum = project.tradeStatus;
		
		// A demandType outside the four known constants keeps the layout's own background.
		if(Project.DEMAND_TYPE_ZRB.equals(project.demandType)){
			mainLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.zrb_bg));
		}else if (Project.DEMAND_TYPE_DQB.equals(project.demandType)){
			mainLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dqb_bg));
		}else if (Project.DEMAND_TYPE_TRB.equals(project.demandType)){
			mainLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.trb_bg));
		}else if (Project.DEMAND_TYPE_ZQZR.equals(project.demandType)){
			mainLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.zqzr_bg));
		}
		// Padding is set after the background because a new background drawable can replace the
		// view's padding with its own.
		mainLayout.setPadding(45, 24, 20, 24);

		// The row counts as investable only when tradeStatus is 2 for zqzr (1 for other types) and
		// requiredAmount is not zero; otherwise the button gets the detail label and color.
		// requiredAmount must be non-null, since eaquelDouble unboxes it.
		if(Project.DEMAND_TYPE_ZQZR.equals(project.demandType)){
			if (statusNum != 2
					|| eaquelDouble(project.requiredAmount, 0.0)) {
				investBtn.setText("详情");
				investBtn.setBackgroundResource(R.color.project_detail_btn_color);
			}
		}else{
			if (statusNum != 1
					|| eaquelDouble(project.requiredAmount, 0.0)) {
				investBtn.setText("详情");
				investBtn.setBackgroundResource(R.color.project_detail_btn_color);			}
		}
		// Structure "2" picks the alternate label and background; any other value, including null,
		// keeps the default label.
		String statusStr = "全资";
		String structure=project.structure;
		if("2".equals(structure)){
			statusStr="控股";
			status.setBackgroundResource(R.color.guarantee_type_bg);
			
		}
		status.setText(statusStr);
		yearGet.setText(project.tradeAnnualRate);
		String tradeAmount=project.tradeAmount;
		// Example: "1,200,000.00" loses ".00" and then the commas, giving "1200000", which divided
		// by 10000 shows "120.0"; "5,000.50" becomes "5000.50" and shows 0.50005.
		tradeAmount=tradeAmount.replace(".00", "");
		tradeAmount=tradeAmount.replace(",", "");

		needMoney.setText(Double.parseDouble(tradeAmount)/10000+"");
        moneyTime.setText(project.timePeriod);
		companyName.setText(project.guaranteeName);
		timeUnit.setText("期限("+getLoanTimeUnit(project.timeUnit)+")");
		String moneystr = project.tradeAmount;
		moneystr = moneystr.replace(".00", "");
		moneystr = moneystr.replace(",", "");
		String moneyLoaned = project.tradeLoanedAmount;
		moneyLoaned = moneyLoaned.replace(",", "");
		remainMoney.setText("还需要" + project.requiredAmount + "万");
		// Example: "45.6%" becomes 45.6 and the bar gets 45, because the int cast truncates.
		String strRate = project.persontage.replace("%", "");
		float numRate = Float.valueOf(strRate);
		investProgressBar.setProgress((int) (numRate));
		return view;
		}
	}

	// true表示相等
	public static boolean eaquelDouble(Double d1, Double d2) {
		// new BigDecimal(double) keeps the exact binary value and compareTo ignores scale, so this
		// is exact equality of the two doubles, with 0.0 and -0.0 equal; both arguments must be
		// non-null.
		BigDecimal bd1 = new BigDecimal(d1.doubleValue());
		BigDecimal bd2 = new BigDecimal(d2.doubleValue());
		return (bd1.compareTo(bd2) == 0);

	}
	public static String getLoanTimeUnit(String timeUnit) {

		String s = "";

		// timeUnit must be non-null; "D" and "M" get their own labels, and any code that matches
		// no branch falls to the last label.
		if (timeUnit.equals("D")) {
			s = "天";
		} else if (timeUnit.equals("M")) {
			s = "月";
		} else if (timeUnit.equals("W")) {
			s = "月";
		} else
			s = "年";

		return s;
	}
}
