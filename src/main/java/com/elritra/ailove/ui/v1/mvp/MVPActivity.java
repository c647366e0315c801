/*
 * Base of the MVP screens: an AppCompatActivity (the screens set a support Toolbar as action bar)
 * that creates the presenter named by its second type argument, attaches itself as the view in
 * onCreate and detaches it in onDestroy. It implements the BaseView dialogs and toast for all of
 * its screens, closes the screen from the toolbar's up arrow, and runs BaseActivity's LOGOUT
 * teardown when a value arrives on the LiveDataBus LOGOUT key.
 * Subclasses call setContentView themselves.
 */
package com.elritra.ailove.ui.v1.mvp;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.ui.activity.BaseActivity;
import com.elritra.ailove.utils.ToastUtil;

public abstract class MVPActivity<V extends BaseView, P extends BasePresenterImpl<V>> extends AppCompatActivity
        implements BaseView {

    /**
     * Created and attached before the subclass's onCreate body runs, so it is usable right after
     * super.onCreate.
     */
    protected P mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = PresenterFactory.create(getClass(), MVPActivity.class);
        mPresenter.attachView((V) this);

        LiveDataBus.get().with(ELiveDataBusKey.LOGOUT.name(), String.class).observe(this, BaseActivity.logoutObserver(this));
    }

    /**
     * The screens enable the toolbar's up arrow; it closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    /**
     * Confirm dialog with 确定 / 取消; the callback receives either button.
     */
    @Override
    public void showDialog(String title, String content, MaterialDialog.SingleButtonCallback callback) {
        showDialog(title, content, "确定", callback);
    }

    /**
     * Confirm dialog whose positive button reads okTxt; the callback receives either button and
     * tells them apart by the DialogAction it is given.
     */
    @Override
    public void showDialog(String title, String content, String okTxt, MaterialDialog.SingleButtonCallback callback) {
        new MaterialDialog.Builder(this)
                .title(title)
                .content(content)
                .positiveText(okTxt)
                .negativeText("取消")
                .onAny(callback)
                .show();
    }

    /**
     * Shows an indeterminate, non-cancelable progress dialog; the caller keeps it and dismisses it.
     */
    @Override
    public MaterialDialog showProgressDialog(String title, String content) {
        return new MaterialDialog.Builder(this)
                .title(title)
                .content(content)
                .progress(true, 0)
                .cancelable(false)
                .show();
    }

    @Override
    public void showToast(String message) {
        ToastUtil.showToast(this, message);
    }

    @Override
    public Context getContext() {
        return this;
    }
}
