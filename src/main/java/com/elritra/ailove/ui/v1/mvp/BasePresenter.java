/*
 * Lets a presenter bind to a view of type V and later release it.
 */
package com.elritra.ailove.ui.v1.mvp;

public interface BasePresenter<V extends BaseView> {

    void attachView(V view);

    void detachView();

}
