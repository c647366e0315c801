/*
 * Defines the presenter and view for looking up a user by a content string, either remotely or
 * from a cache, and for adding that user as a friend. Both lookups report an id, a name and a
 * friend flag. Remote and add failures carry a code string, while a cache failure carries no
 * detail.
 */
package com.elritra.ailove.ui.v1.contract;

import com.elritra.ailove.ui.v1.mvp.BasePresenter;
import com.elritra.ailove.ui.v1.mvp.BaseView;

public class FriendDetailContract {

    public interface View extends BaseView {
        void onLoadFriendFromInRemoteSuccess(String id, String name, boolean friend);

        void onLoadFriendFromInRemoteError(String code);

        void onLoadFriendInCacheSuccess(String id, String name, boolean friend);

        void onLoadFriendInCacheError();

        void addFriendSuccess();

        void addFriendError(String code);
    }

    public interface Presenter extends BasePresenter<View> {
        void addFriend(String content);

        void loadFriendFromInRemote(String content);

        void loadFriendFromInCache(String content);
    }
}
