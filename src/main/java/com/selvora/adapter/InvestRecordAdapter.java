/*
 * Renders InvestRecord entries as list rows with a flow code, a red amount, the first ten
 * characters of the investment time and a status. Tapping a row opens InvestmentDetailsActivity.
 * The list, isShowProgress and listener fields come from MyBaseAdapter. When the footer is on,
 * position list.size() shows a loading layout, and binding the last data row calls onFoot.
 */
package com.selvora.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvora.resource.InvestRecord;
import com.selvora.trb.InvestmentDetailsActivity;
import com.selvora.trb.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class InvestRecordAdapter extends MyBaseAdapter{
    private Context context;
    /**
     * Footer view, inflated once and reused.
     */
    private View progressBar;

    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    public InvestRecordAdapter(Context context, List<InvestRecord> investRecordList) {
        this.context = context;
        list = investRecordList;
    }

    @Override
    public int getCount() {
        return isShowProgress ? (list.size() + 1) : list.size();
    }

    @Override
    public Object getItem(int position) {
        // While isShowProgress is set, this returns null for every position.
        return isShowProgress ? null : list.get(position);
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

            // convertView is ignored, so each call inflates a fresh row.
            retview = LayoutInflater.from(context).inflate( R.layout.invest_record_adapter_layout, null);
            final InvestRecord investRecord = (InvestRecord) list.get(position);

            TextView investName = (TextView) retview.findViewById(R.id.tv_invest_record_adapter_name);
            TextView investMoney = (TextView) retview.findViewById(R.id.tv_invest_record_adapter_money);
            TextView investTime = (TextView) retview.findViewById(R.id.tv_invest_record_adapter_time);
            TextView investStatus = (TextView) retview.findViewById(R.id.tv_invest_record_adapter_status);

            investName.setText(investRecord.investflowCode);
            String investAmountStr = "投资金额：" + investRecord.amount;
            // Index 5 skips the label "投资金额：", so only the amount is red.
            SpannableStringBuilder builder = new SpannableStringBuilder(investAmountStr);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
            try {
                // If setSpan throws, the catch falls back to plain text.
                builder.setSpan(redSpan, 5, investAmountStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                investMoney.setText(builder);
            } catch (Exception e) {
                investMoney.setText(investAmountStr);
            }
            try {
                // The first ten characters of date are shown. A null or shorter date throws, and
                // the row then shows "--".
                investTime.setText("投资时间："+investRecord.date.substring(0, 10));
            } catch (Exception e) {
                e.printStackTrace();
                investTime.setText("投资时间："+"--");
            }
            investStatus.setText("("+investRecord.status+")");

            // Every data row is clickable; tradeId and detailId are sent as string extras.
            retview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, InvestmentDetailsActivity.class);
                    intent.putExtra("tradeId", String.valueOf(investRecord.tradeId));
                    intent.putExtra("detailId", String.valueOf(investRecord.detailId));
                    context.startActivity(intent);
                }
            });
            // Binding the last data row calls onFoot when a listener is registered.
            if(position >= list.size()-1) {
                if(listener != null)
                    listener.onFoot();
            }
        }
        return retview;
    }
}
