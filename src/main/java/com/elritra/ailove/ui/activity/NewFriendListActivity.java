/*
 * Shows the locally stored new-friend requests in a swipeable list and lets the user accept one.
 * The requests are read from MNewFriendService into mNewFriends, which is the list the adapter
 * gets. The activity is both the adapter's listener (onAccept) and the presenter's view. Accepting
 * runs two presenter steps in order, acceptFriend and then loadFriendProfile, with one progress
 * dialog kept open across both and closed by whichever callback ends the chain. A LiveDataBus key
 * makes the list reload from storage and refreshes the empty view.
 */
package com.elritra.ailove.ui.activity;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.BarUtils;
import com.elritra.ailove.db.model.MNewFriend;
import com.elritra.ailove.db.service.MNewFriendService;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.widget.view.SwipeItemLayout;
import com.elritra.ailove.ui.adapter.NewFriendListAdapter;
import com.elritra.ailove.ui.v1.contract.NewFriendContract;
import com.elritra.ailove.ui.v1.mvp.MVPActivity;
import com.elritra.ailove.ui.v1.presenter.NewFriendPresenter;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;

import java.util.List;

public class NewFriendListActivity extends MVPActivity<NewFriendContract.View, NewFriendPresenter> implements NewFriendContract.View, NewFriendListAdapter.OnNewFriendListener {

    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.lv_new_friend)
    RecyclerView lvNewFriend;
    @BindView(R.id.ll_empty_view)
    LinearLayout llEmptyView;
    NewFriendListAdapter adapter;
    /**
     * List handed to the adapter; acceptFriendSuccess finds entries in it with indexOf, so it
     * depends on MNewFriend equality.
     */
    List<MNewFriend> mNewFriends;
    /**
     * Progress dialog opened by onAccept and kept for the profile load; the ending callbacks
     * dismiss it only when it exists and is showing.
     */
    MaterialDialog dialog;

    public static void open(Context context) {
        Intent intent = new Intent(context, NewFriendListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend_list);

        ButterKnife.bind(this);
        // The colour int -1 is opaque white; light mode then makes the status-bar icons dark so
        // they stay visible on it.
        BarUtils.setStatusBarColor(this, -1);
        BarUtils.setStatusBarLightMode(this, true);

        tvToolbarTitle.setText("新的朋友");

        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must run after ButterKnife.bind because it touches llEmptyView, and before the adapter
        // is built so the adapter receives the loaded list.
        initData();
        lvNewFriend.setLayoutManager(new LinearLayoutManager(this) {
            // Rows default to full list width and wrap their content height.
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });
        adapter = new NewFriendListAdapter(this, mNewFriends, this);
        lvNewFriend.setAdapter(adapter);
        // Lets rows open and close their swipe menus on touch.
        lvNewFriend.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));

        // Tied to this activity's lifecycle; the posted string is ignored and only signals a
        // change. initData reloads the list, which a new adapter then shows; the adapter's item
        // count sets the empty view again, so it decides the final state.
        LiveDataBus.get().with(ELiveDataBusKey.M_NEW_FRIEND_UPDATE.name(), String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String data) {
                initData();
                adapter = new NewFriendListAdapter(NewFriendListActivity.this, mNewFriends, NewFriendListActivity.this);
                lvNewFriend.setAdapter(adapter);
                if (adapter.getItemCount() == 0) {
                    llEmptyView.setVisibility(View.VISIBLE);
                } else {
                    llEmptyView.setVisibility(View.GONE);
                }
            }
        });

    }

    public void initData() {
        // A null or empty result shows the empty view; any other result hides it.
        mNewFriends = MNewFriendService.getInstance().find();

        if (mNewFriends == null || mNewFriends.size() == 0) {
            llEmptyView.setVisibility(View.VISIBLE);
        } else {
            llEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAccept(MNewFriend newFriend) {
        dialog = showProgressDialog("新的朋友", "请求中...");
        mPresenter.acceptFriend(newFriend);
    }

    @Override
    public void acceptFriendSuccess(MNewFriend newFriend) {
        // newFriend must equal an element of mNewFriends; otherwise indexOf returns -1 and set
        // throws. The entry is stored with state 2, saved with the second argument false, replaced
        // at the same index, and the whole list is redrawn.
        int index = mNewFriends.indexOf(newFriend);
        newFriend.setState(2);
        MNewFriendService.getInstance().save(newFriend, false);
        mNewFriends.set(index, newFriend);
        adapter.notifyDataSetChanged();

        // The same dialog stays up with new text; only the profile-load callbacks close it.
        dialog.setContent("更新好友信息...");
        mPresenter.loadFriendProfile(newFriend.getFromId());
    }

    @Override
    public void acceptFriendError(String errMsg) {
        // The null check covers an error that arrives when no dialog was opened.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        ToastUtil.showErrorToast(errMsg);
    }

    @Override
    public void onLoadFriendProfileSuccess() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        ToastUtil.showSuccessToast("添加成功");
    }

    @Override
    public void onLoadFriendProfileError(String errMsg) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        ToastUtil.showErrorToast(errMsg);

    }
}
