/*
 * Defines the presenter and view for joining a group. The group can be loaded from the database or
 * the network, each keyed by a string, while joinGroup and getGroupMembers take a group id.
 * Loading and joining report errors as messages, and the members callback carries no data.
 */
package com.elritra.ailove.ui.v1.contract;

import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.ui.v1.mvp.BasePresenter;
import com.elritra.ailove.ui.v1.mvp.BaseView;

public class GroupJoinContract {

    public interface Presenter extends BasePresenter<View> {

        void loadGroupFromDB(String imageId);

        void loadGroupFromNet(String imageId);

        void joinGroup(String groupId);

        void getGroupMembers(String groupId);
    }

    public interface View extends BaseView {

        void onLoadGroupFromDBSuccess(MGroup group);

        void onLoadGroupFromDBError(String msg);

        void onLoadGroupFromNetSuccess(MGroup mGroup);

        void onLoadGroupFromNetError(String msg);

        void onJoinGroupSuccess();

        void onJoinGroupErr(String msg);

        void onGetGroupMembersSuccess();
    }
}
