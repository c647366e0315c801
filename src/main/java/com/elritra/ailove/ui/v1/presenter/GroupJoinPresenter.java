/*
 * Backs the join-group screen: it loads a group's profile from the local database or the server
 * and sends the join request. Each action is a ThreadUtils task whose doInBackground returns a
 * value or throws. Its onSuccess and onFail forward to the matching success or error callback on
 * the view while mView is set. Server replies are checked twice: no response becomes a timeout
 * exception, and a response whose result flag is false throws with the server's msg text, which
 * the view then receives as the error.
 */
package com.elritra.ailove.ui.v1.presenter;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.www.utils.GroupTransfrom;
import com.elritra.ailove.ui.v1.contract.GroupJoinContract;
import com.elritra.ailove.ui.v1.mvp.BasePresenterImpl;

public class GroupJoinPresenter extends BasePresenterImpl<GroupJoinContract.View> implements GroupJoinContract.Presenter {
    @Override
    public void loadGroupFromDB(final String gid) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<MGroup>() {
            @Override
            public MGroup doInBackground() throws Throwable {
                return MGroupService.getInstance().find(gid);
            }

            @Override
            public void onSuccess(MGroup result) {
                if (mView != null) {
                    if (result != null) {
                        mView.onLoadGroupFromDBSuccess(result);
                    } else {
                        // A group missing from the database goes to the error callback with an
                        // empty message, the same callback that thrown exceptions reach in onFail.
                        mView.onLoadGroupFromDBError("");
                    }
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.onLoadGroupFromDBError(t.getMessage());
                }
            }
        });
    }

    @Override
    public void loadGroupFromNet(final String gid) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<MGroup>() {
            @Override
            public MGroup doInBackground() throws Throwable {
                CommandFeature feature = ClientService.getGroupProfileV2(gid, 6000);
                if (feature.hasResponse()) {
                    // Unlike the detail screen's network load, only a profile whose result flag is
                    // true is parsed and stored locally before being returned.
                    if (feature.getResponse().getBooleanParam("result")) {
                        MGroup group = GroupTransfrom.parse(feature.getResponse());
                        MGroupService.getInstance().save(group, false);
                        return group;
                    } else {
                        throw new Exception(feature.getResponse().getStringParam("msg"));
                    }
                } else {
                    throw new Exception("网络连接超时");
                }
            }

            @Override
            public void onSuccess(MGroup result) {
                if (mView != null) {
                    mView.onLoadGroupFromNetSuccess(result);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.onLoadGroupFromNetError(t.getMessage());
                }
            }
        });
    }

    @Override
    public void joinGroup(final String gid) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                CommandFeature feature = ClientService.joinGroupProfile(gid);
                if (feature.hasResponse()) {
                    // Success here means only that the server accepted the request; nothing is
                    // written to the local database.
                    boolean isSuccess = feature.getResponse().getBooleanParam("result");
                    if (isSuccess) {
                        return true;
                    } else {
                        throw new Exception(feature.getResponse().getStringParam("msg"));
                    }
                } else {
                    throw new Exception("网络请求超时");
                }
            }

            @Override
            public void onSuccess(Boolean result) {
                if (mView != null) {
                    mView.onJoinGroupSuccess();
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.onJoinGroupErr(t.getMessage());
                }
            }
        });
    }

    @Override
    public void getGroupMembers(String gid) {

    }
}
