/*
 * Declares empty view and presenter interfaces that add nothing to BaseView and BasePresenter.
 */
package com.elritra.ailove.ui.v1.contract;

import com.elritra.ailove.ui.v1.mvp.BasePresenter;
import com.elritra.ailove.ui.v1.mvp.BaseView;

public class EmotiomContract {
    public interface View extends BaseView {
    }

    public interface Presenter extends BasePresenter<View>{

    }
}
