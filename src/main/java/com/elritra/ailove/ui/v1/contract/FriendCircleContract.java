/*
 * Defines the presenter and view for a feed screen. The screen loads a page of feeds by token and
 * page number, comments on, likes, unlikes and deletes a feed, and uploads an image file. Feed
 * actions are keyed by an int feed id, and the like, unlike and delete callbacks hand that id back
 * so the view can tell which entry a result belongs to. sayCommentsSuccess returns the sent
 * content next to the response.
 */
package com.elritra.ailove.ui.v1.contract;

import com.elritra.ailove.ui.friend.resp.FriendCircleResp;
import com.elritra.ailove.ui.friend.resp.SayCommentsResp;
import com.elritra.ailove.ui.v1.mvp.BasePresenter;
import com.elritra.ailove.ui.v1.mvp.BaseView;

import java.io.File;

public class FriendCircleContract {

    public interface View extends BaseView {

        void onLoadFeedListSuccess(FriendCircleResp resp);

        void sayCommentsSuccess(SayCommentsResp resp, String content);

        void feedLikeSuccess(int feedId);

        void feedUnLikeSuccess(int feedId);

        void feedLikeError(int feedId);

        void feedUnLikeError(int feedId);

        void deleteFeedSuccess(int feedId);

        void onUploadFeedImageError(String msg);

        void onUploadFeedImageSuccess();
    }


    public interface Presenter extends BasePresenter<View> {
        void loadFeedList(String token, int page);

        void sayComments(int feedId, String content);

        void feedLike(int feedId);

        void feedUnLike(int feedId);

        void deleteFeed(int feedId);

        void uploadFeedImage(File file);
    }
}
