/*
 * Shows the chat room list read from the local database in a RecyclerView and gives the toolbar's
 * more button a popup menu. The list is reloaded on every resume and whenever the
 * M_ROOM_LIST_UPDATE event arrives on LiveDataBus. Each reload runs the database read on a
 * background thread and then swaps the results into the list the adapter already holds. The popup
 * opens group creation, friend search, or the QR scanner, and the scanner is guarded by a
 * permission check.
 */
package com.elritra.ailove.ui.fragment.home;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.db.model.MRoom;
import com.elritra.ailove.db.service.MRoomService;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.media.zxing.android.CaptureActivity;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.widget.smart_refresh_util.SmartRefreshLayout;
import com.elritra.ailove.moe.widget.smart_refresh_util.header.ClassicsHeader;
import com.elritra.ailove.moe.widget.view.ContextMenuItem;
import com.elritra.ailove.moe.widget.view.SHContextMenu;
import com.elritra.ailove.moe.widget.view.SwipeItemLayout;
import com.elritra.ailove.ui.activity.BaseActivity;
import com.elritra.ailove.ui.activity.CreatGroupWithNameActivity;
import com.elritra.ailove.ui.activity.SearchFriendActivity;
import com.elritra.ailove.ui.adapter.CommunicateListAdapter;
import com.elritra.ailove.ui.fragment.BaseFragment;
import com.elritra.ailove.ui.fragment.home.model.RoomModel;
import com.moe.pddaren.R;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class CommunicateListFragment extends BaseFragment {
    private Toolbar mToolBar;
    private RecyclerView mLvCommunicate;
    private CommunicateListAdapter adapter;
    private SHContextMenu shContextMenu;
    /**
     * The adapter receives this same list instance, so it is only ever changed in place and never
     * reassigned.
     */
    private List<RoomModel> list = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_communicate_list;
    }

    @Override
    protected void titleMoreClick(View view) {
        shContextMenu.showMenu();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The menu is built before anything else so that titleMoreClick has a menu to show.
        initPopMenu();

        mToolBar = view.findViewById(R.id.tb_communicate_list);
        mLvCommunicate = view.findViewById(R.id.rl_communicate_list);
        // When an item view has no layout params of its own, it fills the width and wraps its
        // height.
        mLvCommunicate.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });

        ClassicsHeader classicsHeader = new ClassicsHeader(getContext());

        adapter = new CommunicateListAdapter(this, list);
        mLvCommunicate.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getContext()));
        mLvCommunicate.setAdapter(adapter);

        SmartRefreshLayout smartRefreshLayout = view.findViewById(R.id.rf_frame_communicate_list);
        // Load-more is turned off, leaving only the pull-down header.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setRefreshHeader(classicsHeader);
        adapter.notifyDataSetChanged();

        // With this fragment as lifecycle owner, update events trigger a reload only while the
        // fragment is active; the posted value itself is ignored.
        LiveDataBus.get().with(ELiveDataBusKey.M_ROOM_LIST_UPDATE.name(), Object.class).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object o) {
                loadFromDB();
            }
        });
    }

    private void loadFromDB() {
        ThreadUtils.executeByCached(new ThreadUtils.Task<List<RoomModel>>() {

            @Override
            public List<RoomModel> doInBackground() {
                // doInBackground runs on a cached-pool thread, keeping the database query off the
                // UI thread.
                List<MRoom> mRoomList = MRoomService.getInstance().findAll();
                List<RoomModel> roomModels = new ArrayList<>();
                // Each MRoom is converted with RoomModel.build, in the order findAll returns them.
                for (MRoom mRoom : mRoomList) {
                    roomModels.add(RoomModel.build(mRoom));
                }
                return roomModels;
            }

            @Override
            public void onSuccess(List<RoomModel> result) {
                // Clearing and refilling in place keeps the adapter's reference valid, and
                // notifyDataSetChanged redraws every row.
                list.clear();
                list.addAll(result);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {

            }
        });

    }

    private void initPopMenu() {
        shContextMenu = new SHContextMenu(getContext());

        List<ContextMenuItem> contextMenuItems = new ArrayList<>();
        // The order of these items sets the positions that onItemSelect checks: 0 creates a group,
        // 1 adds a friend, 2 scans.
        contextMenuItems.add(new ContextMenuItem(getResources().getDrawable(R.drawable.icon_creat_group2), "发起群聊"));
        contextMenuItems.add(new ContextMenuItem(getResources().getDrawable(R.drawable.icon_add_new_friend2), "添加好友"));
        contextMenuItems.add(new ContextMenuItem(getResources().getDrawable(R.drawable.icon_add_scan2), "扫一扫"));

        shContextMenu.setItemList(contextMenuItems);
        shContextMenu.setOnItemSelectListener(new SHContextMenu.OnItemSelectListener() {
            @Override
            public void onItemSelect(int position) {
                if (position == 0) {
                    CreatGroupWithNameActivity.open(getContext());
                } else if (position == 1) {
                    SearchFriendActivity.open(getContext());
                } else if (position == 2) {
                    // If any permission in MConstant.permissions is missing, it is requested
                    // through the host activity with request code 101, and the scanner is not
                    // opened on this tap.
                    if (!EasyPermissions.hasPermissions(getContext(), MConstant.permissions)) {
                        EasyPermissions.requestPermissions(getActivity(), "请允许应用获取权限",
                                101, MConstant.permissions);
                        return;
                    }
                    // The host activity must be a BaseActivity, or this cast throws
                    // ClassCastException.
                    CaptureActivity.open((BaseActivity) getActivity());
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume shows database changes made while another screen was in front.
        loadFromDB();
    }
}
