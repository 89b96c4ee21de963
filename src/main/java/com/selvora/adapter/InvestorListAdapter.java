/*
 * Shows InvestorList rows with the user name, the real name and the distribution quota as a
 * percentage, plus an optional loading footer. The list, isShowProgress and listener fields come
 * from MyBaseAdapter. With the footer on, getCount adds one row, and getView returns the shared
 * footer view for position list.size(). Binding the last data row calls the listener's onFoot.
 */
package com.selvora.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvora.resource.InvestorList;
import com.selvora.trb.R;

import java.util.List;

/**
 * 投资人列表
 */
public class InvestorListAdapter extends MyBaseAdapter{
    private Context context;
    private View progressBar;

    public InvestorListAdapter(List<InvestorList> list, Context context) {
        this.list = list;
        this.context=context;
    }

    @Override
    public int getCount() {
        return isShowProgress ? (list.size() + 1) : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Only the footer row has no item.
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
            // The footer layout is inflated on first use only and returned again afterwards.
            if(progressBar == null) {
                progressBar = LayoutInflater.from(context).inflate( R.layout.load_next_page_layout, null);;
            }
            retview = progressBar;
        } else {
            retview = LayoutInflater.from(context).inflate( R.layout.investor_list_adapter, null);
            TextView user_name = (TextView) retview.findViewById(R.id.user_name);
            TextView real_name = (TextView) retview.findViewById(R.id.real_name);
            TextView rate_get = (TextView) retview.findViewById(R.id.rate_get);
            InvestorList investorList = (InvestorList)list.get(position);
            user_name.setText(investorList.userName);
            real_name.setText(investorList.realName);
            // Example: a quota of 5 is shown as "5%".
            rate_get.setText(investorList.distributionQuota+"%");
            // Triggered when the final data row is bound.
            if(position >= list.size()-1) {
                if(listener != null)
                    listener.onFoot();
            }
        }

        return retview;
    }
}
