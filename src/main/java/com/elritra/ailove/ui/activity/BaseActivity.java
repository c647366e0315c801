/*
 * Shared base for the app's screens: onCreate registers the activity with AppManager, inflates the
 * subclass layout from getLayoutId, and looks up optional title-bar views that later helpers
 * null-check because a layout may omit them. It also listens on LiveDataBus for the LOGOUT key
 * and, when a value arrives, tears down the session state and routes to EasyLoginActivity. One
 * lazily built LoadingDialog is shared by showLoadingDialog and dismissDialog, and onDestroy
 * dismisses it before handing the activity back to AppManager.
 */
package com.elritra.ailove.ui.activity;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.ActivityUtils;
import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.dialog.LoadingDialog;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.handler.message.ResSyncHandler;
import com.elritra.ailove.moe.handler.message.msg.CheckMsgRunnable;
import com.elritra.ailove.moe.network.client.ClientManager;
import com.elritra.ailove.moe.network.v1.AuthUser;
import com.elritra.ailove.ui.AppManager;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.HLog;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;

import java.util.concurrent.TimeUnit;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * Left empty, so permission results reach no handler here; a subclass that requests
     * permissions must override it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

    }

	protected String TAG = getClass().getSimpleName();
	protected abstract int getLayoutId();
	private ImageView mTvBack;
	private TextView mTvTitle;
	protected ImageView mIvMore;
	private TextView mTvBtnMore;
	/**
	 * Built on the first showLoadingDialog call and reused by every later call.
	 */
	private LoadingDialog mLoadingDialog;
	/**
	 * Created only to post the delayed auto-dismiss of the loading dialog.
	 */
	private Handler handler;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);

		// setContentView must come before the findViewById calls below; each lookup returns null
		// when the subclass layout lacks that id.
		setContentView(getLayoutId());
		mTvBack = findViewById(R.id.iv_btn_back);
		mTvTitle = findViewById(R.id.tv_txt_title);
		mIvMore = findViewById(R.id.iv_title_more);
		mTvBtnMore = findViewById(R.id.tv_title_more);

        if (mIvMore != null) {
			final BaseActivity activity = this;
            // throttleFirst passes the first click and drops further ones within one second, so a
            // double tap triggers moreClick once.
            RxView.clicks(mIvMore).throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                    .subscribe(o -> activity.titleMoreClick(activity.mIvMore));
        }

		// Observed with this activity as lifecycle owner, so the callback runs only while the
		// activity is active and is removed when it is destroyed. Network, message and token state
		// are cleared before the login screen opens.
		LiveDataBus.get().with(ELiveDataBusKey.LOGOUT.name(), String.class).observe(this, logoutObserver(this));
	}

	/**
	 * The LOGOUT teardown of every screen, MVP screens included.
	 */
	public static Observer<String> logoutObserver(final Activity activity) {
		return new Observer<String>() {
			@Override
			public void onChanged(@Nullable String s) {
				ClientManager.getClient().pausePing(); // 停止心跳
				// A forced logout carries the server's reason; the user's own logout posts "".
				if (!TextUtils.isEmpty(s)) {
					ToastUtil.showErrorToast(s);
				}

				// 清理消息缓存
				ResSyncHandler.msgIdFilter.evictAll();
				CheckMsgRunnable.queue.clear();


				AuthUser.clearUserToken();

				JPushInterface.clearAllNotifications(MOEApplication.application);
				JPushInterface.deleteAlias(MOEApplication.application, 0);

				// Passing true also finishes EasyLoginActivity if it is on the stack, so a fresh
				// instance is opened on the next line.
				ActivityUtils.finishToActivity(EasyLoginActivity.class, true);
				EasyLoginActivity.open(activity);
			}
		};
	}

    /**
     * Public with a View parameter so a layout can bind it as an onClick handler.
     */
    public void backClick(View view) {

        onBackPressed();
    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	protected void setTitleText(String titleText){
		if(mTvTitle != null){
			mTvTitle.setText(titleText);
		}
	}

	protected void setTitleText(int titleText){
		if(mTvTitle != null){
			mTvTitle.setText(getResources().getText(titleText));
		}
	}

	protected void initTitleWithNoMoreBtn(){
		if(mIvMore != null){
			mIvMore.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the icon as INVISIBLE rather than GONE so it keeps its space while the text button
	 * shows in its place; does nothing unless both views exist.
	 */
	protected void addTitleButton(String title){
		if(mIvMore != null && mTvBtnMore != null){
			mIvMore.setVisibility(View.INVISIBLE);
			mTvBtnMore.setText(title);
			mTvBtnMore.setVisibility(View.VISIBLE);
		}
	}

	protected void moreClick(View v) {
		// 子类重写该方法处理标题栏更多按钮点击

	}

	/**
	 * Reached from the throttled icon click; returns early when the layout has no icon.
	 */
	public void titleMoreClick(View v){
		if(mIvMore ==null)return;

		moreClick(v);
	}

	public void showLoadingDialog(Context mContext){
		if(mLoadingDialog == null){
			if(!(this instanceof Activity)){
				return;
			}
			// Not cancelable, so only dismissDialog, the timeout below or onDestroy close it.
			LoadingDialog.Builder builder = new LoadingDialog.Builder(this).setCancelable(false);
			builder.setShowMessage(true);
			mLoadingDialog = builder.create();
			if(handler == null){
				handler = new Handler();
			}
			// The ten-second auto-dismiss is posted only once, when the dialog is first built;
			// later calls that show the same dialog again get no new timeout.
			handler.postDelayed(() -> {
			    if(mLoadingDialog.isShowing()){
                    mLoadingDialog.dismiss();
                }
            },10000);
		}
		if(this instanceof Activity){
			if(((Activity)this).isFinishing()){
				return;
			}
		}
		if(!mLoadingDialog.isShowing()){
			mLoadingDialog.show();
		}
	}

	public void dismissDialog(){
		if(mLoadingDialog != null && mLoadingDialog.isShowing()){
			mLoadingDialog.dismiss();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		HLog.e("app-life","- onStop  == is task root ->" + isTaskRoot());
	}

	@Override
	protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog window is not left attached to a
        // destroyed activity.
        if(mLoadingDialog != null){
            mLoadingDialog.dismiss();
        }
		AppManager.getAppManager().finishActivity(this);
		super.onDestroy();
	}
}
