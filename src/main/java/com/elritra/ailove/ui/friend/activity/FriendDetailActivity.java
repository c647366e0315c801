/*
 * Shows another user's profile and switches its actions by whether that user is already a friend.
 * The flow is a two-step load: onCreate asks the presenter for cached data, and either cache
 * callback then triggers a remote load, so the screen shows cached values first and is overwritten
 * by the remote result. Both success callbacks render the same fields and button visibility. The
 * uid extra is read once and reused by every handler. A friend-update bus event or a successful
 * remark edit restarts the cache-then-remote chain.
 */
package com.elritra.ailove.ui.friend.activity;

import android.arch.lifecycle.Observer;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.BarUtils;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.ui.activity.EditFriendRemarkNameActivity;
import com.elritra.ailove.ui.activity.HomeActivity;
import com.elritra.ailove.ui.v1.contract.FriendDetailContract;
import com.elritra.ailove.ui.v1.mvp.MVPActivity;
import com.elritra.ailove.ui.v1.presenter.FriendDetailPresenter;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.ImageLoad;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;

public class FriendDetailActivity extends MVPActivity<FriendDetailContract.View, FriendDetailPresenter>
        implements FriendDetailContract.View {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.friend_detail_iv_avatar)
    ImageView friendDetailIvAvatar;
    @BindView(R.id.friend_detail_tv_nickname)
    TextView friendDetailTvNickname;
    @BindView(R.id.friend_detail_tv_userid)
    TextView friendDetailTvUserid;
    @BindView(R.id.friend_detail_rl_friend_circle)
    RelativeLayout friendDetailRlFriendCircle;
    @BindView(R.id.friend_detail_btn_chat)
    Button friendDetailBtnChat;
    @BindView(R.id.friend_detail_btn_add_friend)
    Button friendDetailBtnAddFriend;

    private String uid = "";
    @BindView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @BindView(R.id.friend_detail_fl_set_alies)
    FrameLayout friendDetailFlSetAlies;

    /**
     * Entry point that refuses to open the screen for an empty uid or for the logged-in user's own
     * id, in which case nothing is started.
     */
    public static void open(Context context, @NonNull String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        // Comparing the current user's id against uid keeps a user from opening a friend page for
        // themselves.
        if (UserInfoBean.getId().equals(uid)) {
            return;
        }
        Intent intent = new Intent(context, FriendDetailActivity.class);
        // The "uid" key must match the key read in onCreate.
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_detail_simple_style);
        // Binding has to follow setContentView, because ButterKnife looks the views up in the
        // inflated layout.
        ButterKnife.bind(this);

        BarUtils.setStatusBarColor(this, Color.WHITE);
        BarUtils.setStatusBarLightMode(this, true);

        // The toolbar's own title is cleared because the nickname is shown in tvToolbarTitle
        // instead.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // uid must be set before the first load; the presenter calls, the clipboard and every
        // click handler read this field.
        uid = getIntent().getStringExtra("uid");
        mPresenter.loadFriendFromInCache(uid);

        // The observer is tied to this activity's lifecycle and ignores the posted value; any post
        // reloads from cache, which in turn triggers a remote reload.
        LiveDataBus.get().with(ELiveDataBusKey.M_FRIEND_UPDATE.name(), String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String value) {
                mPresenter.loadFriendFromInCache(uid);
            }
        });
    }

    private void clipboard() {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The uid is copied even when empty, but the success toast is shown only for a non-empty
        // uid.
        cmb.setPrimaryClip(ClipData.newPlainText(null, uid));
        if (!TextUtils.isEmpty(uid)) {
            ToastUtil.showSuccessToast("用户账号复制成功");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1008 is the request code used by remarkNickName, so a saved remark reloads the profile
        // to pick up the new name.
        if (resultCode == RESULT_OK && requestCode == Constant.RequestKey.R_KEY_EDIT_FRIEND_REMARK_NAME) {
            mPresenter.loadFriendFromInCache(uid);
        }
    }

    /**
     * Progress dialog shared between the add-friend click and its two result callbacks.
     */
    MaterialDialog dialog;

    /**
     * One handler serves four views and dispatches on the clicked view's id.
     */
    @OnClick({R.id.friend_detail_fl_set_alies, R.id.friend_detail_rl_friend_circle, R.id.friend_detail_btn_chat, R.id.friend_detail_btn_add_friend})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.friend_detail_fl_set_alies:
                remarkNickName();
                break;
            case R.id.friend_detail_rl_friend_circle:
                Intent intent = new Intent(FriendDetailActivity.this, FriendCircleActivity.class);
                intent.putExtra("uid", uid);
                startActivity(intent);
                break;
            case R.id.friend_detail_btn_chat:
                HomeActivity.open4Room(FriendDetailActivity.this, uid);
                break;
            case R.id.friend_detail_btn_add_friend:
                // The dialog is stored before the request starts so that addFriendSuccess or
                // addFriendError can dismiss it.
                dialog = showProgressDialog("添加好友", "请求中....");
                mPresenter.addFriend(uid);
                break;
        }
    }

    private void remarkNickName() {
        Intent intent = new Intent(FriendDetailActivity.this, EditFriendRemarkNameActivity.class);
        intent.putExtra("fid", uid);
        // Must stay in step with the 1008 check in onActivityResult.
        startActivityForResult(intent, Constant.RequestKey.R_KEY_EDIT_FRIEND_REMARK_NAME);
    }

    @Override
    public void onLoadFriendInCacheSuccess(String nickname, String avatar, boolean isFriend) {
        friendDetailTvNickname.setText(nickname);
        tvToolbarTitle.setText(nickname);
        friendDetailTvUserid.setText("用户账号: " + uid);
        ImageLoad.loadRoundCornerAvatar(this, MConstant.getUserHeadUrl(avatar), friendDetailIvAvatar);
        // A friend gets chat, remark and friend-circle entries with the add button hidden; a
        // non-friend gets only the add button.
        if (isFriend) {
            friendDetailBtnAddFriend.setVisibility(View.GONE);
            friendDetailBtnChat.setVisibility(View.VISIBLE);
            friendDetailFlSetAlies.setVisibility(View.VISIBLE);
            friendDetailRlFriendCircle.setVisibility(View.VISIBLE);
        } else {
            friendDetailBtnAddFriend.setVisibility(View.VISIBLE);
            friendDetailBtnChat.setVisibility(View.GONE);
            friendDetailFlSetAlies.setVisibility(View.GONE);
            friendDetailRlFriendCircle.setVisibility(View.GONE);
        }
        mPresenter.loadFriendFromInRemote(uid);
    }

    @Override
    public void onLoadFriendInCacheError() {
        mPresenter.loadFriendFromInRemote(uid);
    }

    @Override
    public void onLoadFriendFromInRemoteSuccess(String nickname, String avatar, boolean isFriend) {
        friendDetailTvNickname.setText(nickname);
        tvToolbarTitle.setText(nickname);
        friendDetailTvUserid.setText("用户账号: " + uid);
        ImageLoad.loadRoundCornerAvatar(this, MConstant.getUserHeadUrl(avatar), friendDetailIvAvatar);
        if (isFriend) {
            friendDetailBtnAddFriend.setVisibility(View.GONE);
            friendDetailBtnChat.setVisibility(View.VISIBLE);
            friendDetailFlSetAlies.setVisibility(View.VISIBLE);
            friendDetailRlFriendCircle.setVisibility(View.VISIBLE);
        } else {
            friendDetailBtnAddFriend.setVisibility(View.VISIBLE);
            friendDetailBtnChat.setVisibility(View.GONE);
            friendDetailFlSetAlies.setVisibility(View.GONE);
            friendDetailRlFriendCircle.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadFriendFromInRemoteError(String error) {
        ToastUtil.showErrorToast(error);
    }


    @Override
    public void addFriendSuccess() {
        // dialog is assigned only by the add-friend click, hence the null and showing checks.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        ToastUtil.showSuccessToast("已发送");
    }

    @Override
    public void addFriendError(String error) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        ToastUtil.showErrorToast(error);
    }

    @OnClick(R.id.friend_detail_rl_user_content)
    public void onViewClicked() {
        clipboard();
    }
}
