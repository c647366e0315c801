/*
 * Base of the MVP presenters: holds the attached view in mView between attachView and detachView.
 * Presenters check mView for null before calling back, since a background task may finish after
 * the screen has detached.
 */
package com.elritra.ailove.ui.v1.mvp;

public abstract class BasePresenterImpl<V extends BaseView> implements BasePresenter<V> {

    protected V mView;

    @Override
    public void attachView(V view) {
        mView = view;
    }

    @Override
    public void detachView() {
        mView = null;
    }
}
