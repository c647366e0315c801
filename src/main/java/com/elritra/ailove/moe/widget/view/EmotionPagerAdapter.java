/*
 * Feeds a list of ready-built GridViews to a ViewPager. Each page object is the GridView itself:
 * it is added to the container when the pager asks for that page and removed when the pager drops
 * it.
 */
package com.elritra.ailove.moe.widget.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

/**
 * Pager adapter over ready-made grid pages (one GridView per page of emoji or stickers).
 */
public class EmotionPagerAdapter extends PagerAdapter {
    private List<GridView> gvList;

    public EmotionPagerAdapter(List<GridView> gvList) {
        this.gvList = gvList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return gvList == null ? 0 : gvList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView gv = gvList.get(position);
        container.addView(gv);
        return gv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
