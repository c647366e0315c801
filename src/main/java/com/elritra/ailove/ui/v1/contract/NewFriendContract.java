/*
 * Defines the presenter and view for handling a new friend. The presenter loads a profile by
 * friend id and accepts an MNewFriend entry. Acceptance success returns that entry, and both
 * actions report failures as a message.
 */
package com.elritra.ailove.ui.v1.contract;

import com.elritra.ailove.db.model.MNewFriend;
import com.elritra.ailove.ui.v1.mvp.BasePresenter;
import com.elritra.ailove.ui.v1.mvp.BaseView;

public class NewFriendContract {


    public interface View extends BaseView {

        void onLoadFriendProfileSuccess();

        void onLoadFriendProfileError(String msg);

        void acceptFriendSuccess(MNewFriend mFriend);

        void acceptFriendError(String msg);
    }

    public interface Presenter extends BasePresenter<View> {
        void loadFriendProfile(String friendId);

        void acceptFriend(MNewFriend mFriend);
    }
}
