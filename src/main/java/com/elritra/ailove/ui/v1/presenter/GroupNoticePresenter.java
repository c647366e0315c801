/*
 * Sends an edited group notice and its pin flag to the server and, once the server accepts, copies
 * both onto the caller's MGroup and saves it locally. The work runs as a ThreadUtils task. A
 * missing response or a false result flag throws, and onFail passes the exception's message to the
 * view.
 */
package com.elritra.ailove.ui.v1.presenter;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.ui.v1.contract.GroupNoticeContract;
import com.elritra.ailove.ui.v1.mvp.BasePresenterImpl;

public class GroupNoticePresenter extends BasePresenterImpl<GroupNoticeContract.View> implements GroupNoticeContract.Presenter {
    @Override
    public void changeGroupNotice(final MGroup group, final String noticeContent, final boolean isTop) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                // The name is null, as in the other profile updates, so it is left out and the
                // group keeps its name; the notice text and pin flag go last.
                CommandFeature feature = ClientService.groupUpdateProfile(
                        group.getGid(),
                        null,
                        null,
                        null,
                        noticeContent,
                        isTop);
                if (feature.hasResponse()) {
                    if (feature.getResponse().getBooleanParam("result")) {
                        // The passed-in group object itself is changed here, on the background
                        // thread, so the caller's reference also holds the new notice and flag
                        // after success; a rejected request leaves it untouched.
                        group.setAnnouncement(noticeContent);
                        group.setMakeTop(isTop);
                        MGroupService.getInstance().save(group, true);
                        return true;
                    } else {
                        throw new Exception(feature.getResponse().getStringParam("msg"));
                    }
                } else {
                    throw new Exception("网络请求失败");
                }
            }

            @Override
            public void onSuccess(Boolean result) {
                // doInBackground returns true or throws, so result is non-null here, and the view
                // gets the values that were sent.
                if (result != null && mView != null) {
                    mView.onChangeGroupNoticeSuccess(noticeContent, isTop);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.onChangeGroupNoticeError(t.getMessage());
                }
            }
        });
    }
}
