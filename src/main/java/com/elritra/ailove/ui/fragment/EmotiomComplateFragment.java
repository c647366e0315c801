/*
 * Lays out the Unicode emoji of EmojiUtils.emojiCharList as ViewPager pages. Each page is a
 * seven-column GridView whose last cell is the delete key, and a dot indicator follows page
 * changes. onCreateView calls initEmotion, which sizes every cell from the screen width, slices
 * the list into pages and builds one grid per page. Taps are handled by the shared listener from
 * GlobalOnItemClickManagerUtils, which is handed each page's own string list.
 */
package com.elritra.ailove.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.elritra.ailove.moe.widget.UIKits;
import com.elritra.ailove.moe.widget.view.EmotionPagerAdapter;
import com.elritra.ailove.moe.widget.view.ViewPagerIndicatorView;
import com.elritra.ailove.utils.EmojiUtils;
import com.elritra.ailove.moe.www.utils.GlobalOnItemClickManagerUtils;
import com.moe.pddaren.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Classic emoji page of the chat's emotion panel: the Unicode emoji of EmojiUtils in pages of
 * three rows of seven, the last cell of each page a delete key. A tap types the emoji into the
 * chat input at the cursor; the delete key removes the character before the cursor.
 */
public class EmotiomComplateFragment extends BaseFragment {
    private static final int COLUMNS = 7;
    private static final int ROWS = 3;
    /** Emoji per page: every cell but the last, which is the delete key. */
    private static final int PAGE_SIZE = COLUMNS * ROWS - 1;
    /**
     * Appended as the last string of every page, so the click listener sees it in the page list at
     * the delete cell's position.
     */
    private static final String DELETE_KEY = "\u232B";

    private ViewPager vpComplateEmotionLayout;
    private ViewPagerIndicatorView indicator;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_complate_emotion;
    }

    @Override
    protected void titleMoreClick(View moreView) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        vpComplateEmotionLayout = view.findViewById(R.id.vp_complate_emotion_layout);
        indicator = view.findViewById(R.id.indicator);
        initEmotion();
        vpComplateEmotionLayout.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            // Starts at 0, matching the page the pager first shows, so the first animation starts
            // from the right dot.
            int oldPagerPos = 0;

            @Override
            public void onPageSelected(int position) {
                indicator.playByStartPointToNext(oldPagerPos, position);
                oldPagerPos = position;
            }
        });
        return view;
    }

    private void initEmotion() {
        int screenWidth = UIKits.getScreenWidth(getActivity());
        int spacing = UIKits.dip2Px(getActivity(), 12);
        // Seven cells and eight gaps across the screen. For example, with a width of 1080 px and
        // spacing of 36 px (12dp at density 3), itemWidth = (1080 - 288) / 7 = 113 after integer
        // division, and gvHeight = 113 × 3 + 36 × 4 = 483.
        int itemWidth = (screenWidth - spacing * (COLUMNS + 1)) / COLUMNS;
        int gvHeight = itemWidth * ROWS + spacing * (ROWS + 1);

        List<GridView> gvList = new ArrayList<>();
        List<String> all = EmojiUtils.emojiCharList;
        // Steps of PAGE_SIZE (20). For example, 45 emoji give pages starting at 0, 20 and 40 with
        // 20, 20 and 5 emoji, which become 21, 21 and 6 cells once the delete key is added. An
        // empty list gives no pages.
        for (int start = 0; start < all.size(); start += PAGE_SIZE) {
            // Copied because subList is a view of the shared EmojiUtils list, and adding the
            // delete key to that view would insert it into the shared list.
            List<String> page = new ArrayList<>(all.subList(start, Math.min(all.size(), start + PAGE_SIZE)));
            page.add(DELETE_KEY);
            gvList.add(createEmotionGridView(page, screenWidth, spacing, itemWidth, gvHeight));
        }
        // The indicator gets one dot per page built above.
        indicator.initIndicator(gvList.size());
        vpComplateEmotionLayout.setAdapter(new EmotionPagerAdapter(gvList));
    }

    private GridView createEmotionGridView(final List<String> page, int gvWidth, int spacing, final int itemWidth, int gvHeight) {
        GridView gv = new GridView(getActivity());
        // A transparent selector, so pressed or focused cells show no highlight.
        gv.setSelector(android.R.color.transparent);
        gv.setNumColumns(COLUMNS);
        gv.setPadding(spacing, spacing, spacing, spacing);
        gv.setHorizontalSpacing(spacing);
        gv.setVerticalSpacing(spacing);
        // Full screen width, and exactly the height computed for three rows plus four gaps.
        gv.setLayoutParams(new ViewGroup.LayoutParams(gvWidth, gvHeight));
        gv.setAdapter(new EmojiGridAdapter(getActivity(), page, itemWidth));
        // Each page gets a listener built from its own list, so a position maps to that page's
        // string, delete key included.
        gv.setOnItemClickListener(GlobalOnItemClickManagerUtils.getInstance(getActivity()).getOnItemClickListener(page));
        return gv;
    }

    /** One page of emoji cells, each a square TextView showing the emoji. */
    private static class EmojiGridAdapter extends BaseAdapter {
        private final Context context;
        private final List<String> emojis;
        private final int itemWidth;

        EmojiGridAdapter(Context context, List<String> emojis, int itemWidth) {
            this.context = context;
            this.emojis = emojis;
            this.itemWidth = itemWidth;
        }

        @Override
        public int getCount() {
            return emojis.size();
        }

        @Override
        public String getItem(int position) {
            return emojis.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells keep the setup done when they were created; only the text is set on
            // every call.
            TextView tv = (TextView) convertView;
            if (tv == null) {
                tv = new TextView(context);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                tv.setTextColor(0xFF666666);
                // Square cells itemWidth on a side, which is the size gvHeight was computed from.
                tv.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
            }
            tv.setText(emojis.get(position));
            return tv;
        }
    }
}
