/*
 * Pairs a presenter that loads image messages for a group id and message id with a view. The view
 * receives the loaded list together with a current position.
 */
package com.elritra.ailove.ui.v1.contract;

import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.ui.v1.mvp.BasePresenter;
import com.elritra.ailove.ui.v1.mvp.BaseView;

import java.util.List;

public class DuckImagePageContract {
    public interface View extends BaseView {
        void onLoadImageMessageSuccess(List<MMessage> message, int currentPosition);
    }

    public interface Presenter extends BasePresenter<View> {
        void loadImageMessage(String groupId, long messageId);
    }
}
