/*
 * Renders a list of recharge (MoneyIn) or withdrawal (MoneyOut) records, chosen by isOut, into one
 * shared row layout. Each row shows a month header block that is visible only when its year-month
 * differs from the previous row's. The block also gives the month's day range, computed by
 * daysCount. Withdrawals also show a fee, and recharges show the llayoutAllIn block. The list,
 * isShowProgress and listener fields come from MyBaseAdapter, with the usual loading footer at
 * position list.size() and an onFoot call on the last data row.
 */
package com.selvora.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvora.resource.MoneyIn;
import com.selvora.resource.MoneyOut;
import com.selvora.trb.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 资金明细
 */
public class MoneyInOutAdapter extends MyBaseAdapter{
    private Context context;
    private View progressBar;
    private boolean isOut = false;//true为提现,false为充值
    /**
     * Formats month and day with the 日 suffix; for example, the fifth day of March gives "03-05日".
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("MM-dd日");


    /**
     * The elements of moneyList are cast to MoneyIn when isOut is false and to MoneyOut when it is
     * true, so the list must match the flag.
     */
    public MoneyInOutAdapter(Context context, boolean isOut, List moneyList) {
        this.context = context;
        this.isOut = isOut;
        list = moneyList;
    }

    @Override
    public int getCount() {
        return isShowProgress?(list.size()+1):list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position while the footer is on.
        return isShowProgress?null:list.get(position);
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
                progressBar = LayoutInflater.from(context).inflate(R.layout.load_next_page_layout, null);
            }
            retview = progressBar;
        } else {

            retview = LayoutInflater.from(context).inflate(R.layout.money_out_adapter_layout, null);

            TextView monthTextView = (TextView) retview.findViewById(R.id.tv_money_out_adapter_month);
            TextView startEndTextView = (TextView)retview.findViewById(R.id.tv_money_out_adapter_month_start_end);
            TextView nameTextView = (TextView) retview.findViewById(R.id.tv_money_out_adapter_name);
            TextView moneyTextView = (TextView) retview.findViewById(R.id.tv_money_out_adapter_money);
            TextView dateTextView = (TextView) retview.findViewById(R.id.tv_money_out_adapter_date);
            TextView statusTextView = (TextView) retview.findViewById(R.id.tv_money_out_adapter_status);
            TextView waterTextView = (TextView) retview.findViewById(R.id.tv_money_out_adapter_water);
            LinearLayout llayoutAllIn = (LinearLayout) retview.findViewById(R.id.llayout_money_out_adapter_all_in);
            LinearLayout llayoutIsShow = (LinearLayout)retview.findViewById(R.id.llayout_money_in_out_is_show);
            TextView shouxuTextView = (TextView) retview.findViewById(R.id.tv_money_out_adapter_shouxu);

            if (!isOut) {
                // Recharge branch: the date is built directly from payTime rather than parsed from
                // a pattern.
                MoneyIn moneyIn = (MoneyIn) list.get(position);
                llayoutAllIn.setVisibility(View.VISIBLE);
                //设置手续费不可见
                shouxuTextView.setVisibility(View.GONE);

                nameTextView.setText(moneyIn.bankName);
                Date moneyDate = new Date(moneyIn.payTime);
                // Date.getMonth is zero-based, so 1 is added for display.
                monthTextView.setText(String.valueOf(moneyDate.getMonth() + 1));
                moneyTextView.setText("￥"+moneyIn.amount);
                dateTextView.setText(sdf.format(moneyDate));
                statusTextView.setText(moneyIn.status);

                //设置开始和结束时间
                int count = daysCount(moneyDate.getYear(), moneyDate.getMonth());
                // Example: for April, daysCount returns 30, and the text is "4.01-4.30".
                startEndTextView.setText(String.valueOf(moneyDate.getMonth() + 1) + ".01-"
                        + (moneyDate.getMonth() + 1) + "." + count);
                waterTextView.setText("流水号："+moneyIn.outBizNo);

                // Builds a year-month key so that it can be compared with the same key for the
                // previous row.
                String currentStr = String.valueOf(moneyDate.getYear() + "-"
                        + (moneyDate.getMonth() + 1));
                String previewStr;
                if (position - 1 >= 0) {
                    previewStr = String.valueOf(new Date(((MoneyIn) list.get(position - 1)).payTime).getYear() + "-"
                            + (new Date(((MoneyIn) list.get(position - 1)).payTime).getMonth() + 1));
                } else {
                    // The first row uses a blank key, which never matches, so its header is always
                    // shown.
                    previewStr = " ";
                }
                // The header block is shown only when the month changes from the previous row, so
                // consecutive rows from the same month share one header.
                if (!previewStr.equals(currentStr)) {
                    llayoutIsShow.setVisibility(View.VISIBLE);
                } else {
                    llayoutIsShow.setVisibility(View.GONE);
                }

            } else {
                MoneyOut moneyOut = (MoneyOut)list.get(position);
                //隐藏
                llayoutAllIn.setVisibility(View.GONE);
                //显示手续费
                shouxuTextView.setVisibility(View.VISIBLE);


                nameTextView.setText(moneyOut.bankName);
                // A local format for full timestamps, distinct from the field sdf, which is used
                // only for recharges.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                Date date = null;
                try {
                    date = sdf.parse(moneyOut.payTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                monthTextView.setText(String.valueOf(date.getMonth() + 1));
                moneyTextView.setText("￥"+moneyOut.amountIn);
                // The raw payTime string is shown here, not a reformatted date.
                dateTextView.setText(moneyOut.payTime);
                statusTextView.setText(moneyOut.status);

                //设置开始和结束时间
                int count = daysCount(date.getYear(), date.getMonth());
                startEndTextView.setText(String.valueOf(date.getMonth() + 1) + ".01-"
                        + (date.getMonth() + 1) + "." + count);
                waterTextView.setText("流水号："+moneyOut.outBizNo);
                shouxuTextView.setText("手续费："+moneyOut.charge+"元");
                // The first seven characters of a yyyy-MM-dd HH:mm:ss timestamp form the yyyy-MM
                // month key.
                String currentStr = moneyOut.payTime.substring(0, 7);
                String previewStr;
                if (position - 1 >= 0) {
                    previewStr = ((MoneyOut) list.get(position - 1)).payTime.substring(0, 7);
                } else {
                    previewStr = " ";
                }
                // The header is shown when this row starts a new month, as in the recharge branch.
                if (!previewStr.equals(currentStr)) {
                    llayoutIsShow.setVisibility(View.VISIBLE);
                } else {
                    llayoutIsShow.setVisibility(View.GONE);
                }
            }

            // The final data row notifies the listener that the end of the list was reached.
            if(position >= list.size()-1) {
                if(listener != null)
                    listener.onFoot();
            }
        }
        return retview;
    }
    /**
     * Clears the Calendar first, then sets the year and the zero-based month, and returns that
     * month's actual maximum day. Without clear, the current day of month would carry over. A
     * current day of 31 with February set would roll into March and return March's maximum.
     * Example: month 1 in a non-leap year gives 28.
     */
    private int daysCount(int year,int month) {
        Calendar time = Calendar.getInstance();
        time.clear();
        // year 年份
        time.set(Calendar.YEAR,year);
        // month 月份(从0开始)
        time.set(Calendar.MONTH,month);
        // 获取某月最大天数
        return time.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
