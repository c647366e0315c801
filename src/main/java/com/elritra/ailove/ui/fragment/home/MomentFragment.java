/*
 * Shows a discover list with pull-to-refresh: one head row followed by twenty normal rows, each
 * carrying only a type. onViewCreated builds the first list and hands it to the adapter directly.
 * Each pull starts a thread that builds a new list and posts it on a bus key named after this
 * class. The observer on that key passes the list to the adapter and ends the refresh animation.
 */
package com.elritra.ailove.ui.fragment.home;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.widget.smart_refresh_util.SmartRefreshLayout;
import com.elritra.ailove.moe.widget.smart_refresh_util.api.RefreshLayout;
import com.elritra.ailove.moe.widget.smart_refresh_util.listener.OnRefreshListener;
import com.elritra.ailove.ui.adapter.DiscoverListAdapter;
import com.elritra.ailove.ui.fragment.BaseFragment;
import com.moe.pddaren.R;

import java.util.ArrayList;
import java.util.List;

public class MomentFragment extends BaseFragment {
    private SmartRefreshLayout mRefreshFrame;
    private RecyclerView mLvDiscoverList;
    private DiscoverListAdapter adapter;

    List<DiscoverItemModel> list = new ArrayList<>();
    /**
     * Runs on a new thread for each refresh. It builds a new list, leaving the one the adapter
     * already holds untouched, then posts that list to the main thread through the bus.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            initData();
            // initData assigns the field before the post reads it, and both run on the same
            // thread.
            LiveDataBus.get().with(MomentFragment.class.getSimpleName()).postValue(list);
        }
    };

    /**
     * Builds a new list of 21 rows and assigns it to the field, so each call yields the same rows.
     */
    private void initData() {
        List<DiscoverItemModel> fresh = new ArrayList<>();
        fresh.add(new DiscoverItemModel(DiscoverItemModel.ITEM_TYPE_HEAD));
        for (int i = 0; i < 20; i++) {
            DiscoverItemModel model = new DiscoverItemModel(DiscoverItemModel.ITEM_TYPE_NORMAL);
            fresh.add(model);
        }
        list = fresh;
    }

    public MomentFragment() {
        // Required empty public constructor
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefreshFrame = view.findViewById(R.id.rf_frame_discover_list);
        mLvDiscoverList = view.findViewById(R.id.lv_discover_list);
        mLvDiscoverList.setLayoutManager(new LinearLayoutManager(getContext()) {

            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {

                return new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });
        adapter = new DiscoverListAdapter(getContext());
        mLvDiscoverList.setAdapter(adapter);
        mRefreshFrame.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A raw thread is used for each pull. Each run builds its own list.
                new Thread(runnable).start();
            }
        });
        // Removing this fragment's earlier observers first means that a second onViewCreated on
        // the same fragment leaves only one observer on the key.
        LiveDataBus.get().with(MomentFragment.class.getSimpleName(), List.class).removeObservers(this);
        LiveDataBus.get().with(MomentFragment.class.getSimpleName(), List.class).observe(this, new Observer<List>() {
            @Override
            public void onChanged(@Nullable List result) {
                // The result arrives as a raw List; finishing the refresh here stops the indicator
                // that the pull started.
                adapter.setList(result);
                mRefreshFrame.finishRefresh();
            }

        });
        // The first fill is synchronous on the main thread, so rows show before any pull.
        initData();
        adapter.setList(list);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        list.size();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_moment;
    }

    @Override
    protected void titleMoreClick(View v) {

    }

    /**
     * A non-static inner class, so each row keeps a reference to the enclosing fragment. Type 0 is
     * the head row and 1 a normal row.
     */
    public class DiscoverItemModel {
        public static final int ITEM_TYPE_HEAD = 0;
        public static final int ITEM_TYPE_NORMAL = 1;
        int type;

        public DiscoverItemModel(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
