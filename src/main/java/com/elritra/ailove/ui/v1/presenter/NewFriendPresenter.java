/*
 * Runs two friend actions for the new-friends screen, each as a ThreadUtils task on a cached
 * background thread. In both, doInBackground makes a ClientService request and waits for the
 * reply, checks that a response arrived and that its "result" flag is true, and otherwise throws a
 * Throwable. The onFail callback hands that Throwable's message to the view. On success,
 * acceptFriend gives back the request it was passed, while loadFriendProfile parses the reply into
 * an MFriend and saves it locally before reporting. The two calls share no state, and nothing here
 * orders them.
 */
package com.elritra.ailove.ui.v1.presenter;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MNewFriend;
import com.elritra.ailove.db.parser.ModelParser;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.ui.v1.contract.NewFriendContract;
import com.elritra.ailove.ui.v1.mvp.BasePresenterImpl;

/**
 * Accepts a friend request over TCP (friendAllowAdd) and then fetches the new friend's profile
 * (userProfile) and stores it as a friend, posting the friend-list update.
 */
public class NewFriendPresenter extends BasePresenterImpl<NewFriendContract.View> implements NewFriendContract.Presenter {

    @Override
    public void loadFriendProfile(final String friendId) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<MFriend>() {
            @Override
            public MFriend doInBackground() throws Throwable {
                CommandFeature userProfile = ClientService.getUserProfile(friendId);

                // No response means the request did not get its reply in time; throwing sends this
                // fixed text to onFail.
                if (!userProfile.hasResponse()) {
                    throw new Throwable("network error with timeout");
                }

                Command response = userProfile.getResponse();

                // A refused request carries the server's reason in "msg", which is thrown so the
                // view can show it as the error.
                if (!response.getBooleanParam("result")) {
                    throw new Throwable(response.getStringParam("msg"));
                }

                // The friend is saved before returning, so the stored record already exists when
                // the view hears of success.
                MFriend friend = ModelParser.parse(response);
                MFriendService.getInstance().save(friend, true);
                return friend;
            }

            @Override
            public void onSuccess(MFriend result) {
                // The view may have been detached while the request was in flight, so results are
                // dropped rather than delivered to nothing.
                if (mView != null) {
                    mView.onLoadFriendProfileSuccess();
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.onLoadFriendProfileError(t.getMessage());
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void acceptFriend(final MNewFriend mFriend) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<MNewFriend>() {
            @Override
            public MNewFriend doInBackground() throws Throwable {
                // The accept request is addressed by the id of the user who sent the friend
                // request.
                CommandFeature commandFeature = ClientService.allowAddFriend(mFriend.getFromId());

                if (!commandFeature.hasResponse()) {
                    throw new Throwable("accept friend error");
                }

                Command response = commandFeature.getResponse();

                if (!response.getBooleanParam("result")) {
                    throw new Throwable(response.getStringParam("msg"));
                }

                // The same request object is returned so the view can tell which entry was
                // accepted.
                return mFriend;
            }

            @Override
            public void onSuccess(MNewFriend result) {
                if (mView != null) {
                    mView.acceptFriendSuccess(result);
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.acceptFriendError(t.getMessage());
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
