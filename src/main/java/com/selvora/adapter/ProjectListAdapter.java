/*
 * Renders Project rows with the name, an ownership tag, the annual rate, the amount in units of
 * ten thousand, the term with its unit, the guarantor, the remaining amount and a progress bar.
 * The list, isShowProgress and listener fields come from MyBaseAdapter. When the footer is on,
 * position list.size() shows a loading layout, and binding the last data row calls onFoot.
 * getLoanTimeUnit is public and static and turns the API unit code into the label used here.
 */
package com.selvora.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvora.resource.Project;
import com.selvora.trb.R;

import java.util.List;

/**
 * 项目列表
 */
public class ProjectListAdapter extends MyBaseAdapter{
    private Context context;
    /**
     * Footer view, reused across footer positions.
     */
    private View progressBar;

    public ProjectListAdapter(Context context, List<Project> projectList) {
        this.context = context;
        list = projectList;
    }

    @Override
    public int getCount() {
        return isShowProgress ? (list.size() + 1) : list.size();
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

        View retview = null;
        if(position == list.size()) {
            if(progressBar == null) {
                progressBar = LayoutInflater.from(context).inflate( R.layout.load_next_page_layout, null);;
            }
            retview = progressBar;
        } else {

            // Each call inflates a new row, so any text or colour not set below keeps the layout's
            // default.
            retview = LayoutInflater.from(context).inflate( R.layout.suggest_project_adapter_layout1, null);

            TextView projectName = (TextView) retview.findViewById(R.id.tv_suggest_project_adapter_project_name);
            TextView status = (TextView) retview.findViewById(R.id.tv_suggest_project_adapter_status);
            TextView yearGet = (TextView) retview.findViewById(R.id.tv_suggest_project_adapter_year_get);
            TextView needMoney = (TextView) retview.findViewById(R.id.tv_suggest_project_adapter_need_money);
            TextView moneyTime = (TextView) retview.findViewById(R.id.tv_suggest_project_adapter_money_time);
            TextView companyName = (TextView) retview.findViewById(R.id.tv_suggest_project_adapter_company_name);
            TextView remainMoney = (TextView) retview.findViewById(R.id.tv_suggest_project_adapter_remain);
            TextView timeUnit = ((TextView) retview.findViewById(R.id.textView5));
            TextView investBtn = (TextView)retview.findViewById(R.id.project_invest_btn);
            ProgressBar progressBar = (ProgressBar)retview.findViewById(R.id.pb_suggest_project_adapter);
            final Project project = (Project) list.get(position);
            projectName.setText(project.tradeName);

            int statusNum = project.tradeStatus;

            // Debt-transfer projects keep the layout's default button unless tradeStatus is not 2;
            // other projects do so unless it is not 1. In the not-matching case the button becomes
            // 详情 with the detail colour.
            if(Project.DEMAND_TYPE_ZQZR.equals(project.demandType)) {
                if(statusNum!=2) {
                    investBtn.setText("详情");
                    investBtn.setBackgroundResource(R.color.project_detail_btn_color);
                }
            } else {
                if(statusNum!=1) {
                    investBtn.setText("详情");
                    investBtn.setBackgroundResource(R.color.project_detail_btn_color);
                }
            }
            // Any structure other than "2", including null, keeps the 全资 label and the default
            // background.
            String statusStr = "全资";
            String structure = project.structure;

            if ("2".equals(structure)) {
                //2:控股
                statusStr = "控股";
                status.setBackgroundResource(R.color.guarantee_type_bg);
            }
            status.setText(statusStr);
            yearGet.setText(project.tradeAnnualRate);
            // Example: "1,500,000.00" loses ".00" and the commas to become "1500000", and dividing
            // by 10000 shows "150.0". A non-numeric amount makes parseDouble throw.
            String tradeAmount = project.tradeAmount;
            tradeAmount = tradeAmount.replace(".00", "");
            tradeAmount = tradeAmount.replace(",", "");
            needMoney.setText(Double.parseDouble(tradeAmount) / 10000+"");
            moneyTime.setText(project.timePeriod);
            companyName.setText(project.guaranteeName);
            // Example: a unit of "D" gives the label 期限(天).
            timeUnit.setText("期限("+getLoanTimeUnit(project.timeUnit)+")");
            String moneystr = project.tradeAmount;
            moneystr = moneystr.replace(".00", "");
            moneystr.replace(",","");
            String moneyLoaned = project.tradeLoanedAmount;
            moneyLoaned.replace(",","");
            remainMoney.setText("还需要"+project.requiredAmount+"万");
            // Example: "45.6%" becomes 45.6, and the int cast sets the progress to 45. A null or
            // non-numeric value throws.
            String strRate = project.persontage.replace("%","");
            float numRate = Float.valueOf(strRate);
            progressBar.setProgress((int)numRate);
            // onFoot fires when the last data row is bound.
            if(position >= list.size() - 1) {
                if(listener != null)
                    listener.onFoot();
            }
        }
        return retview;
    }

    /*根据接口返回的期限单位得到显示文字*/
    public static String getLoanTimeUnit(String timeUnitAPI) {
        return timeUnitAPI.equals("D") ? "天" : (timeUnitAPI.equals("M") ? "月" : (timeUnitAPI.equals("W") ? "月" : "年"));
    }
}
