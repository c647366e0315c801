/*
 * Shows the current user's profile header and a menu of entries that open other screens, plus an
 * action that clears the image cache. onViewCreated finds the header views, binds throttled click
 * handlers, and subscribes to three bus keys that all call loadUserProfiel, which onResume also
 * calls. loadUserProfiel reads the stored user on a background thread, falls back to asking the
 * server and saving the answer, and then fills the header on the main thread. onActivityResult
 * opens the wallet when the pay-password screen returns with the wallet target.
 */
package com.elritra.ailove.ui.fragment.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ThreadUtils;
import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.media.zxing.android.CaptureActivity;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.ui.activity.BaseActivity;
import com.elritra.ailove.ui.activity.FirstTimePayPasswordActivity;
import com.elritra.ailove.ui.activity.NotificationManageActivity;
import com.elritra.ailove.ui.activity.PersonalActivity;
import com.elritra.ailove.ui.activity.SettingActivity;
import com.elritra.ailove.ui.activity.WalletActivity;
import com.elritra.ailove.ui.fragment.BaseFragment;
import com.elritra.ailove.ui.friend.activity.FriendCircleActivity;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.ImageLoad;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;

import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.EasyPermissions;

public class MeFragment extends BaseFragment {
    private ImageView mAvatar;
    private TextView mIvId;
    private TextView mTvUserName;
    private TextView mTvNickName;
    private ImageView mIvBackground;

    public MeFragment() {
        // Required empty public constructor
    }

    @Override
    @SuppressLint("CheckResult")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAvatar = view.findViewById(R.id.friend_detail_iv_avatar);
        mTvNickName = view.findViewById(R.id.friend_detail_tv_nickname);
        mTvUserName = view.findViewById(R.id.tv_username_mine_head_item);
        mIvId = view.findViewById(R.id.friend_detail_tv_userid);
        mIvBackground = view.findViewById(R.id.iv_user_bg);

        // throttleFirst drops any further click that comes within Constant.CLICK_DELAY
        // milliseconds of the first, so a double tap opens one screen. The host activity must be a
        // BaseActivity, or the cast throws.
        RxView.clicks(view.findViewById(R.id.ll_user_profile_root))
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(unit -> PersonalActivity.open((BaseActivity) getActivity()));

        // The id payload is ignored; any post reloads the header.
        LiveDataBus.get().with("userInfo", String.class)
                .observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String id) {
                        loadUserProfiel();
                    }
                });

        //钱包
        RxView.clicks(view.findViewById(R.id.rl_wallet_item))
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    WalletActivity.open(getContext());
                });

        RxView.clicks(view.findViewById(R.id.rl_setting_item))
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    SettingActivity.open(getContext());
                });
        RxView.clicks(view.findViewById(R.id.rl_notify_item))
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(unit -> NotificationManageActivity.open(getContext()));
        RxView.clicks(view.findViewById(R.id.rl_friend_circle_item))
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    Intent intent = new Intent(getActivity(), FriendCircleActivity.class);
                    // The uid extra is passed as the string "0".
                    intent.putExtra("uid", "0");
                    startActivity(intent);
                });
        RxView.clicks(view.findViewById(R.id.rl_moment_item))
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    // Every entry in MConstant.permissions must be granted. If any is missing,
                    // they are requested with code 101 and this click returns without waiting for
                    // the answer, so the capture screen opens on a later tap once they are
                    // granted.
                    if(!EasyPermissions.hasPermissions(getContext(), MConstant.permissions)){
                        EasyPermissions.requestPermissions(getActivity(), "请允许应用获取权限", 101, MConstant.permissions);
                        return;
                    }
                    CaptureActivity.open((BaseActivity) getActivity());
                });
        RxView.clicks(view.findViewById(R.id.rl_clear_cache_item))
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    // Glide's disk cache is cleared on a worker thread and its memory cache in
                    // onSuccess on the main thread, because Glide requires each clear on that kind
                    // of thread. Cancel and failure show nothing to the user.
                    ThreadUtils.executeByCached(new ThreadUtils.Task<Boolean>() {

                        @Override
                        public Boolean doInBackground() throws Throwable {
                            Glide.get(getActivity()).clearDiskCache();
                            return true;
                        }

                        @Override
                        public void onSuccess(Boolean result) {

                            Glide.get(getActivity()).clearMemory();
                            ToastUtil.showSuccessToast("清理完毕");
                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onFail(Throwable t) {

                        }
                    });
                });
        // The same reload as the "userInfo" key. Each trigger starts a separate task, so several
        // loads can run at once, and each one simply fills the views again.
        LiveDataBus.get().with(ELiveDataBusKey.M_ME_UPDATE.name(), String.class)
                .observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String id) {
                        loadUserProfiel();
                    }
                });
        // A post on the "auth" key also reloads the header, using the same path as the other two
        // keys.
        LiveDataBus.get().with("auth", String.class)
                .observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String id) {
                        loadUserProfiel();
                    }
                });
    }


    @Override
    public void onResume() {
        super.onResume();
        loadUserProfiel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1014 with RESULT_OK is handled, and the wallet's tartgetType opens the
        // wallet. data is not null-checked here.
        if (resultCode == Activity.RESULT_OK && requestCode == Constant.RequestKey.R_KEY_SET_PAY_PW) {
            // A missing extra reads as 0. Any target other than the wallet is ignored.
            if (data.getIntExtra("tartgetType", 0) == FirstTimePayPasswordActivity.TARGET_TYPE_WALLET) {
                WalletActivity.open(getContext());
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    /**
     * The server is asked only when no user is stored locally. Its answer is saved, so later loads
     * read the stored copy and do not contact the server again. A stored user is shown as it is,
     * with no server check.
     */
    private void loadUserProfiel() {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<MUser>(){

            @Override
            public MUser doInBackground() throws Throwable {
                MUser user = MUserService.getInstance().find();
                if(user != null){
                    return user;
                }
                CommandFeature commandFeature = ClientService.getUserInfo();
                if(commandFeature.hasResponse()){
                    Command response = commandFeature.getResponse();
                    MUser user1 = new MUser();
                    user1.setNickname(response.getStringParam("nickname"));
                    user1.setAvatar(response.getStringParam("headimg"));
                    // mute is true only when the server sends 1; 0 or any other value gives false.
                    user1.setMute(response.getIntParam("mute") == 1);
                    user1.setUsername(response.getStringParam("username"));
                    MUserService.getInstance().save(user1);
                    return user1;
                }
                return null;
            }

            @Override
            public void onSuccess(MUser result) {
                // A null result, meaning no stored user and no server response, leaves the views
                // as they are, as does a fragment no longer attached.
                if(result == null || !isAdded()){
                    return;
                }
                // The stored avatar value goes through MConstant.getUserHeadUrl to build the
                // address that is loaded.
                ImageLoad.loadRoundCornerAvatar(getActivity(), MConstant.getUserHeadUrl(result.getAvatar()),
                        mAvatar);
                mTvNickName.setText(result.getNickname());
                mIvId.setText("账号: " + result.getLoginUserId());
                // An empty or null username hides the username line instead of showing the
                // formatted string with nothing in it.
                if(!TextUtils.isEmpty(result.getUsername())){
                    mTvUserName.setText(getString(R.string.user_name, result.getUsername()));
                }else{
                    mTvUserName.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancel() {
                super.onCancel();

            }
        });
    }

    @Override
    protected void titleMoreClick(View v) {

    }
}
