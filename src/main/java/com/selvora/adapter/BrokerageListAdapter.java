/*
 * Fills a list view with BrokerageList rows showing the investor name, the invested amount and the
 * broker benefit amount, plus an optional loading footer. The list, isShowProgress and listener
 * fields come from MyBaseAdapter. When isShowProgress is set, getCount reports one extra row, and
 * getView serves the footer at that position. Binding the last data row calls the listener's
 * onFoot, signalling that the end of the list was reached.
 */
package com.selvora.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvora.resource.BrokerageList;
import com.selvora.trb.R;

import java.util.List;

/**
 * 居间人列表
 */
public class BrokerageListAdapter extends MyBaseAdapter{
    private Context context;
    /**
     * Footer view, inflated on first use and then returned for every later footer position.
     */
    private View progressBar;


    public BrokerageListAdapter(List<BrokerageList> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Example: with three items and the footer on, the count is 4, and position 3 is the
        // footer.
        return isShowProgress ? (list.size() + 1) : list.size();
    }

    /**
     * Only the footer row yields null.
     */
    @Override
    public Object getItem(int position) {
        return position < list.size() ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View retview = null;
        // Position list.size() exists only when the footer row is counted, so this branch is the
        // footer.
        if (position == list.size()) {
            if (progressBar == null) {
                progressBar = LayoutInflater.from(context).inflate(
                        R.layout.load_next_page_layout, null);
            }
            retview = progressBar;
        } else {
            retview = LayoutInflater.from(context).inflate(
                    R.layout.brokerage_layout, null);
            TextView investor_name = (TextView) retview.findViewById(R.id.investor_name);
            TextView investor_money = (TextView) retview.findViewById(R.id.investor_money);
            TextView income = (TextView) retview.findViewById(R.id.income);
            BrokerageList brokerageList = (BrokerageList)list.get(position);
            investor_name.setText(brokerageList.investorName);
            investor_money.setText("￥" + brokerageList.investAmount);
            income.setText("￥" + brokerageList.brokerBenifitAmount);
            // Fires once the last data row is bound, whether or not a footer follows it.
            if (position >= list.size() - 1) {
                if(listener != null)
                    listener.onFoot();
            }
        }

        return retview;
    }
}
