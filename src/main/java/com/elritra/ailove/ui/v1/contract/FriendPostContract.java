/*
 * Defines the presenter and view for posting to the feed. uploadImages takes local file paths and
 * reports FileUploadBean results, while uploadFriendCircle takes a list of image ids as strings
 * plus text and reports a PostFriendCircleResp. Each action has its own success and
 * message-carrying error callback.
 */
package com.elritra.ailove.ui.v1.contract;

import com.elritra.ailove.moe.network.bean.FileUploadBean;
import com.elritra.ailove.ui.friend.resp.PostFriendCircleResp;
import com.elritra.ailove.ui.v1.mvp.BasePresenter;
import com.elritra.ailove.ui.v1.mvp.BaseView;

import java.util.List;

public class FriendPostContract {

    public interface View extends BaseView {
        void onUploadFriendCircleError(String msg);

        void onUploadFriendCircleSuccess(PostFriendCircleResp resp);

        void onUploadImagesSuccess(List<FileUploadBean> images);

        void onUploadImagesError(String msg);
    }


    public interface Presenter extends BasePresenter<View> {
        void uploadFriendCircle(List<String> imageIds, String content);

        void uploadImages(List<String> paths);
    }
}
