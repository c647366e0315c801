/*
 * Loads a person's profile for the detail screen, from local storage or from the server, and sends
 * friend requests. The cache load tries stored friends first, then group members. The remote load
 * fetches the profile and saves it through MFriendService for the cache lookup to see later. Each
 * task runs on a ThreadUtils cached thread and reports to mView on success and on failure, after
 * checking that mView is non-null.
 */
package com.elritra.ailove.ui.v1.presenter;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.parser.ModelParser;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.ui.v1.contract.FriendDetailContract;
import com.elritra.ailove.ui.v1.mvp.BasePresenterImpl;

public class FriendDetailPresenter extends BasePresenterImpl<FriendDetailContract.View> implements FriendDetailContract.Presenter {
    @Override
    public void loadFriendFromInCache(final String uid) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<MFriend>() {
            @Override
            public MFriend doInBackground() throws Throwable {
                MFriend mFriend = MFriendService.getInstance().find(uid);

                // When the uid is not a stored friend, a new MFriend is built from the group
                // member's avatar and name, with id 0 and no alias. This object is not saved.
                if (mFriend == null) {
                    MGroupMember mGroupMember = MGroupMemberService.getInstance().find(uid);

                    if (mGroupMember == null) {
                        // When neither store knows the uid, the view gets
                        // onLoadFriendInCacheError.
                        throw new Throwable("without user info in db");
                    }

                    mFriend = new MFriend();
                    mFriend.setAvatar(mGroupMember.getAvatar());
                    mFriend.setNickname(mGroupMember.getName());
                    mFriend.setId(0L);
                }

                return mFriend;
            }

            @Override
            public void onSuccess(MFriend result) {
                if (mView != null) {
                    // The alias wins over the nickname whenever it is set. The group-member
                    // fallback never has an alias, so it shows the member's name.
                    mView.onLoadFriendInCacheSuccess
                            (result.getAlias() != null ? result.getAlias() : result.getNickname(), result.getAvatar(), result.getIsFriend());
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.onLoadFriendInCacheError();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void loadFriendFromInRemote(final String uid) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<MFriend>() {
            @Override
            public MFriend doInBackground() throws Throwable {
                CommandFeature userProfile = ClientService.getUserProfile(uid);

                if (userProfile.hasResponse()) {
                    Command response = userProfile.getResponse();

                    // A reply with result false is treated like no reply and ends in the same
                    // timeout message.
                    if (response.getBooleanParam("result")) {
                        MFriend parse = ModelParser.parse(response);

                        // Saved before returning, so the store holds the newest server data even
                        // if the view is gone by the time onSuccess runs.
                        MFriendService.getInstance().saveOrUpdadata(parse);

                        return parse;
                    }
                }

                throw new Throwable("network error with timeout");
            }

            @Override
            public void onSuccess(MFriend result) {
                if (mView != null) {
                    // Both branches pass the same name and avatar; the only difference is the
                    // flag, which equals getIsFriend().
                    if (result.getIsFriend()) {
                        mView.onLoadFriendFromInRemoteSuccess
                                (result.getAlias() != null ? result.getAlias() : result.getNickname(), result.getAvatar(), true);
                    } else {
                        mView.onLoadFriendFromInRemoteSuccess
                                (result.getAlias() != null ? result.getAlias() : result.getNickname(), result.getAvatar(), false);
                    }

                }
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.onLoadFriendFromInRemoteError(t.getMessage());
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void addFriend(final String uid) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                CommandFeature commandFeature = ClientService.addFriend(uid);

                // No reply gives a fixed message; a refusal carries the server's msg text through
                // to addFriendError.
                if (!commandFeature.hasResponse()) {
                    throw new Throwable("add friend error");
                }

                Command response = commandFeature.getResponse();

                if (!response.getBooleanParam("result")) {
                    throw new Throwable(response.getStringParam("msg"));
                }

                return true;
            }

            @Override
            public void onSuccess(Boolean result) {
                if (mView != null) {
                    mView.addFriendSuccess();
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.addFriendError(t.getMessage());
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
