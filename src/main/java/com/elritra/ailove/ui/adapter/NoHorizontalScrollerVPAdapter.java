package com.elritra.ailove.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the emotion panel (classic emoji, saved stickers), one fragment per tab, for the
 * NoHorizontalScrollerViewPager.
 */
public class NoHorizontalScrollerVPAdapter extends FragmentPagerAdapter {
    private List<Fragment> datas;

    public NoHorizontalScrollerVPAdapter(FragmentManager fm, List<Fragment> datas) {
        super(fm);
        this.datas = datas;
    }

    @Override
    public Fragment getItem(int position) {
        return datas.get(position);
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }
}
