/*
 * Drives the friend-circle feed: loading a page of posts, commenting, deleting, liking and
 * unliking posts, and uploading the user's feed cover image. Each action runs on a ThreadUtils
 * cached thread and sends a command through ClientService. The reply is converted to JSON and
 * parsed with Gson into a response bean. A command with no response throws a timeout message, so
 * the task ends in onFail. Only like, unlike and the image upload pass failures on to the view.
 * Success callbacks run only when mView is non-null and the result is set.
 */
package com.elritra.ailove.ui.v1.presenter;

import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.Gson;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.HttpHelper;
import com.elritra.ailove.moe.network.bean.FileUploadBean;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.ui.friend.resp.DeleteFeedResp;
import com.elritra.ailove.ui.friend.resp.FeedLikeResp;
import com.elritra.ailove.ui.friend.resp.FeedUnlikeResp;
import com.elritra.ailove.ui.friend.resp.FriendCircleResp;
import com.elritra.ailove.ui.friend.resp.SayCommentsResp;
import com.elritra.ailove.ui.v1.contract.FriendCircleContract;
import com.elritra.ailove.ui.v1.mvp.BasePresenterImpl;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FriendCirclePresenter extends BasePresenterImpl<FriendCircleContract.View> implements FriendCircleContract.Presenter {

    /**
     * offset and uuid go straight to ClientService.getFriendCircle, which chooses the page; the
     * whole parsed FriendCircleResp goes to the view.
     */
    @Override
    public void loadFeedList(final String uuid, final int offset) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<FriendCircleResp>() {
            @Override
            public FriendCircleResp doInBackground() throws Throwable {
                CommandFeature friendCircle = ClientService.getFriendCircle(offset, uuid);

                if (!friendCircle.hasResponse()) {
                    throw new Throwable("网络连接超时");
                }

                // The Command is serialized back to JSON so Gson can map it onto FriendCircleResp;
                // a field missing from the reply keeps its Java default.
                String json = friendCircle.getResponse().toJSON();

                return new Gson().fromJson(json, FriendCircleResp.class);
            }

            @Override
            public void onSuccess(FriendCircleResp result) {
                if (mView == null || result == null) {
                    return;
                }

                mView.onLoadFeedListSuccess(result);
            }

            @Override
            public void onFail(Throwable t) {
                // A failed load is only printed as a stack trace; the view is not told.
                t.printStackTrace();
            }

            @Override
            public void onCancel() {
            }
        });
    }


    /**
     * feed is the id of the post the comment belongs to.
     */
    @Override
    public void sayComments(final int feed, final String content) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<SayCommentsResp>() {
            @Override
            public SayCommentsResp doInBackground() throws Throwable {
                CommandFeature commandFeature = ClientService.sayComments(feed, content);

                if (!commandFeature.hasResponse()) {
                    throw new Throwable("网络连接超时");
                }

                String json = commandFeature.getResponse().toJSON();

                return new Gson().fromJson(json, SayCommentsResp.class);

            }

            @Override
            public void onSuccess(SayCommentsResp result) {
                if (mView == null || result == null) {
                    return;
                }

                // content is handed back with the reply, so the view can show the text it sent
                // without reading it from the response.
                mView.sayCommentsSuccess(result, content);
            }

            @Override
            public void onFail(Throwable t) {

            }

            @Override
            public void onCancel() {

            }
        });

    }

    @Override
    public void deleteFeed(final int feedId) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<DeleteFeedResp>() {
            @Override
            public DeleteFeedResp doInBackground() throws Throwable {
                CommandFeature commandFeature = ClientService.deleteFeed(feedId);

                if (!commandFeature.hasResponse()) {
                    throw new Throwable("网络连接超时");
                }

                String json = commandFeature.getResponse().toJSON();

                return new Gson().fromJson(json, DeleteFeedResp.class);
            }

            @Override
            public void onSuccess(DeleteFeedResp result) {
                if (mView == null || result == null) {
                    return;
                }

                // The view gets back only the feedId it asked to delete; the parsed DeleteFeedResp
                // only has to be non-null.
                mView.deleteFeedSuccess(feedId);
            }

            @Override
            public void onFail(Throwable t) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void feedLike(final int feedId) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<FeedLikeResp>() {
            @Override
            public FeedLikeResp doInBackground() throws Throwable {
                CommandFeature commandFeature = ClientService.likeFeed(feedId);

                if (!commandFeature.hasResponse()) {
                    throw new Throwable("网络连接超时");
                }

                String json = commandFeature.getResponse().toJSON();

                return new Gson().fromJson(json, FeedLikeResp.class);
            }

            @Override
            public void onSuccess(FeedLikeResp result) {
                if (mView == null || result == null) {
                    return;
                }

                // Like and unlike both report by feedId, on success and on failure, so the view
                // can tell which post to update or restore.
                mView.feedLikeSuccess(feedId);
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.feedLikeError(feedId);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void feedUnLike(final int feedId) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<FeedUnlikeResp>() {
            @Override
            public FeedUnlikeResp doInBackground() throws Throwable {
                CommandFeature commandFeature = ClientService.unLikeFeed(feedId);

                if (!commandFeature.hasResponse()) {
                    throw new Throwable("网络连接超时");
                }

                String json = commandFeature.getResponse().toJSON();

                return new Gson().fromJson(json, FeedUnlikeResp.class);
            }

            @Override
            public void onSuccess(FeedUnlikeResp result) {
                if (mView == null || result == null) {
                    return;
                }

                mView.feedUnLikeSuccess(feedId);
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.feedUnLikeError(feedId);
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void uploadFeedImage(final File file) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                // A new OkHttpClient is built for each upload with 10-second connect and write
                // timeouts; the read timeout stays at OkHttp's default.
                final OkHttpClient client = new OkHttpClient().newBuilder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(10, TimeUnit.SECONDS)
                        .build();

                // The MIME type comes from the file name through HttpHelper.getMimeType.
                RequestBody fileBody = RequestBody.create(MediaType.parse(HttpHelper.getMimeType(file.getName())), file);

                // The multipart form sends the file as the part "file", with a fixed "dir" value
                // of "u".
                RequestBody body = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("file", file.getName(), fileBody)
                        .addFormDataPart("dir", "u")
                        .build();

                Request request = new Request.Builder()
                        .url("http://upload.example:5010/api/uploadFileV2")
                        .post(body)
                        .build();

                // execute() blocks this background thread; a connection or write timeout throws
                // and ends in onFail with its own message.
                Response response = client.newCall(request).execute();

                if (response.isSuccessful()) {
                    // body().string() reads the whole body and closes it, so this path needs no
                    // response.close().
                    String json = new String(response.body().string().getBytes("UTF-8"));
                    FileUploadBean fileUploadBean = new Gson().fromJson(json, FileUploadBean.class);

                    // Only the uploaded path goes into the profile update; the other arguments are
                    // null or 0.
                    CommandFeature commandFeature = ClientService.updateUserInfo(null, 0, null, fileUploadBean.getPath(), null);

                    // The local user record changes only after the server returns result true, so
                    // the stored feedimg follows the server.
                    if (commandFeature.hasResponse() && commandFeature.getResponse().getBooleanParam("result")) {
                        MUser user = MUserService.getInstance().find();
                        user.setFeedimg(fileUploadBean.getPath());
                        MUserService.getInstance().save(user);

                        return true;
                    }
                }

                // Reached on a non-2xx reply, or when the profile update has no response or fails;
                // all of these surface as the same timeout message.
                response.close();
                throw new Throwable("网络连接超时");
            }

            @Override
            public void onSuccess(Boolean result) {
                // doInBackground either returns true or throws, so result is never false here.
                if (mView != null && result) {
                    mView.onUploadFeedImageSuccess();
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.onUploadFeedImageError(t.getMessage());
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
