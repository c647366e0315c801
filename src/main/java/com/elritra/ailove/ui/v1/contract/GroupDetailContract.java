/*
 * Defines the presenter and view for a group detail screen. The profile and the manager list can
 * each be loaded from the local database or from the network, with a separate callback for each
 * source. The mute, banned-speech and can-add-friend switches each pass a boolean, and their error
 * callbacks hand that attempted value back with a message. Quitting and deleting take only a group
 * id.
 */
package com.elritra.ailove.ui.v1.contract;

import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.ui.v1.mvp.BasePresenter;
import com.elritra.ailove.ui.v1.mvp.BaseView;

import java.util.List;

public class GroupDetailContract {

    public interface View extends BaseView {

        void onLoadGroupProfileFromDBSuccess(MGroup profile);

        void onLoadGroupProfileFromDBError(String msg);

        void onLoadGroupProfileFromNetSuccess(MGroup group);

        void onLoadGroupProfileFromNetError(String msg);

        void onLoadGroupManagerFromNetSuccess(List<MGroupMember> groupMembers);

        void onLoadGroupManagerFromDBSuccess(List<MGroupMember> groupMembers);

        void onDelteGroupSuccess();

        void onSetGroupMuteSuccess(boolean value);

        void onSetGroupMuteError(boolean policy, String msg);

        void onSetGroupBannedSpeakError(boolean value, String msg);

        void onSetGroupBannedSpeakSuccess(boolean value);

        void onSetCanAddFriendError(boolean value, String msg);

        void onSetCanAddFriendSuccess(boolean value);

        /**
         * The top switch has only a success callback, unlike the other three switches.
         */
        void onSetGroupTopSuccess(boolean top);
    }

    public interface Presenter extends BasePresenter<View> {

        void loadGroupProfileFromDB(String groupId);

        void loadGroupProfileFromNet(String groupId);

        void loadGroupManagerFromDB(String groupId);

        /**
         * Unlike the database load, the network load also takes an int role alongside the group
         * id.
         */
        void loadGroupManagerFromNet(String groupId, int role);

        void onQuitGroup(String groupId);

        void onDeleteGroup(String groupId);

        void setGroupMute(String groupId, boolean mute);

        void setGroupBannedSpeak(String groupId, boolean bannedSpeak);

        void setCanAddFriend(String groupId, boolean canAddFriend);

        void setGroupTop(String groupId, boolean top);
    }
}
