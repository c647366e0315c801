/*
 * Defines a presenter that changes a group's notice and a view told of the outcome. The success
 * callback carries the notice and an isMe flag, the same pair the call takes besides the group.
 */
package com.elritra.ailove.ui.v1.contract;

import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.ui.v1.mvp.BasePresenter;
import com.elritra.ailove.ui.v1.mvp.BaseView;

public class GroupNoticeContract {

    public interface View extends BaseView {
        void onChangeGroupNoticeSuccess(String notice, boolean isMe);

        void onChangeGroupNoticeError(String msg);
    }

    public interface Presenter extends BasePresenter<View> {

        void changeGroupNotice(MGroup mGroup, String notice, boolean isMe);

    }
}
