/*
 * Base of the MVP fragments: a support Fragment that creates the presenter named by its second
 * type argument, attaches itself as the view in onCreate and detaches it in onDestroy, and
 * implements the BaseView dialogs and toast on its activity. getContext is the Fragment's own.
 */
package com.elritra.ailove.ui.v1.mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elritra.ailove.utils.ToastUtil;

public abstract class MVPFragment<V extends BaseView, P extends BasePresenterImpl<V>> extends Fragment
        implements BaseView {

    protected P mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = PresenterFactory.create(getClass(), MVPFragment.class);
        mPresenter.attachView((V) this);
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }

    @Override
    public void showDialog(String title, String content, MaterialDialog.SingleButtonCallback callback) {
        showDialog(title, content, "确定", callback);
    }

    @Override
    public void showDialog(String title, String content, String okTxt, MaterialDialog.SingleButtonCallback callback) {
        new MaterialDialog.Builder(getActivity())
                .title(title)
                .content(content)
                .positiveText(okTxt)
                .negativeText("取消")
                .onAny(callback)
                .show();
    }

    @Override
    public MaterialDialog showProgressDialog(String title, String content) {
        return new MaterialDialog.Builder(getActivity())
                .title(title)
                .content(content)
                .progress(true, 0)
                .cancelable(false)
                .show();
    }

    @Override
    public void showToast(String message) {
        ToastUtil.showToast(getActivity(), message);
    }
}
