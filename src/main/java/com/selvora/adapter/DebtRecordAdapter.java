/*
 * Renders DebtDetail records as list rows with a debt number and a red original amount. Type-0
 * records also show an expiry date and a 转让 button; other records show a transfer annual rate and
 * a status text instead. The list, isShowProgress and listener fields come from MyBaseAdapter. The
 * row at position list.size() shows a loading footer, and binding the last data row calls onFoot.
 * Tapping a type-0 row opens DebtTransferActivity with that record's ids.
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

import com.selvora.resource.DebtDetail;
import com.selvora.trb.DebtTransferActivity;
import com.selvora.trb.R;

import java.util.List;

/**
 * 查询借据
 */
public class DebtRecordAdapter extends MyBaseAdapter{
    private Context context;
    /**
     * Footer view, inflated once and reused for every footer position.
     */
    private View progressBar;


    public DebtRecordAdapter(Context context, List<DebtDetail> investRecordList) {
        this.context = context;
        list = investRecordList;
    }

    @Override
    public int getCount() {
        return isShowProgress ? (list.size() + 1) : list.size();
    }

    @Override
    public Object getItem(int position) {
        // While the footer is on, every position yields null, not only the footer; otherwise the
        // list item is returned.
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

            // A new row is inflated on each call, and convertView is not reused.
            retview = LayoutInflater.from(context).inflate( R.layout.invest_record_adapter_layout, null);
            final DebtDetail investRecord = (DebtDetail) list.get(position);

            TextView investName = (TextView) retview.findViewById(R.id.tv_invest_record_adapter_name);
            TextView investMoney = (TextView) retview.findViewById(R.id.tv_invest_record_adapter_money);
            TextView investTime = (TextView) retview.findViewById(R.id.tv_invest_record_adapter_time);
            TextView investStatus = (TextView) retview.findViewById(R.id.tv_invest_record_adapter_status);
            TextView operator = (TextView) retview.findViewById(R.id.operator);

            investName.setText(investRecord.debtNumber);
            String investAmountStr = "投资金额：" + investRecord.originAmount;
            // Index 5 is the length of the label "投资金额：", so only the amount turns red.
            SpannableStringBuilder builder = new SpannableStringBuilder(investAmountStr);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
            try {
                // Example: an amount of 1000 gives a 9-character string, and characters 5 to 9
                // turn red. If setSpan throws, the catch shows the uncoloured text.
                builder.setSpan(redSpan, 5, investAmountStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                investMoney.setText(builder);
            } catch (Exception e) {
                investMoney.setText(investAmountStr);
            }
            // Type 0 is the only case that shows an expiry date and a transfer button and that
            // reacts to taps.
            if (investRecord.type == 0) {
                try {
                    // substring(0, 10) keeps the first ten characters. A shorter or null
                    // expireDate throws, and the row then shows "--".
                    investTime.setText("到期时间："+investRecord.expireDate.substring(0, 10));
                } catch (Exception e) {
                    e.printStackTrace();
                    investTime.setText("到期时间："+"--");
                }
                investStatus.setText("("+investRecord.demandType+")");
                operator.setText("转让");

            } else {
                investTime.setText("转让年化：" + investRecord.debtPercent);
                investStatus.setText("("+investRecord.getStatusStr()+")");
                // Non-zero types hide the operator button entirely.
                operator.setVisibility(View.GONE);

            }

            retview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The ids are passed as strings under the extras originId and debtTransferId.
                    if (investRecord.type == 0) {
                        Intent intent = new Intent(context, DebtTransferActivity.class);
                        intent.putExtra("originId", String.valueOf(investRecord.originId));
                        intent.putExtra("debtTransferId", String.valueOf(investRecord.debtTransferId));
                        context.startActivity(intent);
                    }

                }
            });
            // Reaching the last data row notifies the listener, if one is set.
            if(position >= list.size()-1) {
                if(listener != null)
                    listener.onFoot();
            }
        }
        return retview;
    }
}
