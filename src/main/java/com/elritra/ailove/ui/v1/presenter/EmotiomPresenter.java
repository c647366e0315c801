/*
 * Adds no methods to BasePresenterImpl; its view type is EmotiomContract.View.
 */
package com.elritra.ailove.ui.v1.presenter;

import com.elritra.ailove.ui.v1.contract.EmotiomContract;
import com.elritra.ailove.ui.v1.mvp.BasePresenterImpl;

public class EmotiomPresenter extends BasePresenterImpl<EmotiomContract.View> implements EmotiomContract.Presenter {


}
