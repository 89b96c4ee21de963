/*
 * Pages a list of LogoFragment instances in a ViewPager through FragmentPagerAdapter. Built
 * without a list, it reports zero pages.
 */
package com.selvora.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.selvora.trb.LogoFragment;

import java.util.List;

public class LogoViewPagerAdapger extends FragmentPagerAdapter{
    /**
     * Null when built with the one-argument constructor; getItem and getCount both check for this.
     */
    private List<LogoFragment> arrayList;

    public LogoViewPagerAdapger(FragmentManager fm) {
        super(fm);
    }

    public LogoViewPagerAdapger(FragmentManager fm, List<LogoFragment> arrayList) {
        super(fm);
        this.arrayList = arrayList;
    }

    @Override
    public Fragment getItem(int position) {
        return arrayList != null ? arrayList.get(position) : null;
    }

    @Override
    public int getCount() {
        return arrayList != null ? arrayList.size() : 0;
    }
}
