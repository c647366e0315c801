/*
 * Uploads images for a new friend-circle post and then publishes the post. uploadImages compresses
 * the picked files with Luban, posts each one to the upload server, and returns one FileUploadBean
 * per compressed file. uploadFriendCircle sends an attachment list and the text as the post. Both
 * run on ThreadUtils cached threads and report to mView when it is non-null.
 */
package com.elritra.ailove.ui.v1.presenter;

import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.Gson;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.HttpHelper;
import com.elritra.ailove.moe.network.bean.FileUploadBean;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.ui.friend.resp.PostFriendCircleResp;
import com.elritra.ailove.ui.v1.contract.FriendPostContract;
import com.elritra.ailove.ui.v1.mvp.BasePresenterImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import top.zibin.luban.Luban;

public class FriendPostPresenter extends BasePresenterImpl<FriendPostContract.View> implements FriendPostContract.Presenter {
    @Override
    public void uploadImages(final List<String> imagePaths) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<List<FileUploadBean>>() {
            @Override
            public List<FileUploadBean> doInBackground() throws Throwable {
                List<FileUploadBean> resultList = new ArrayList<>();
                List<File> fileList = new ArrayList<>();

                for (String imagePath : imagePaths) {
                    // Entries equal to "insert" are skipped, as are paths whose file does not
                    // exist. For example, ["insert", "/a.jpg", "/gone.jpg"] leaves only /a.jpg
                    // when only that file exists.
                    if ("insert".equals(imagePath)) {
                        continue;
                    }

                    File file = new File(imagePath);

                    if (file.exists()) {
                        fileList.add(file);
                    }
                }

                // Luban compresses the files synchronously here; with ignoreBy(200), files under
                // 200 KB are left uncompressed.
                List<File> files = Luban.with(FriendPostPresenter.this.mView.getContext())
                        .ignoreBy(200)
                        .load(fileList)
                        .get();

                for (File file : files) {
                    // Each file gets its own client with 10-second connect and write timeouts.
                    final OkHttpClient client = new OkHttpClient().newBuilder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .writeTimeout(10, TimeUnit.SECONDS)
                            .build();

                    RequestBody fileBody = RequestBody.create(MediaType.parse(HttpHelper.getMimeType(file.getName())), file);

                    RequestBody body = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("file", file.getName(), fileBody)
                            .addFormDataPart("dir", "x")
                            .build();

                    Request request = new Request.Builder()
                            .url("http://upload.example:5010/api/uploadFileV2")
                            .post(body)
                            .build();

                    // An exception here, such as a timeout, aborts the whole batch and goes to
                    // onFail, and the beans already collected are discarded.
                    Response response = client.newCall(request).execute();

                    // A failed HTTP status still adds a bean holding that status code and an empty
                    // path, so the list keeps one entry per file, in order. For example, three
                    // files where the second gets 500 give [ok, 500, ok].
                    if (response.isSuccessful()) {
                        String json = new String(response.body().string().getBytes("UTF-8"));
                        resultList.add(new Gson().fromJson(json, FileUploadBean.class));
                    } else {
                        resultList.add(new FileUploadBean(response.code(), "网络异常", ""));
                        response.close();
                    }

                }

                return resultList;
            }

            @Override
            public void onSuccess(List<FileUploadBean> result) {
                if (mView != null && result != null) {
                    mView.onUploadImagesSuccess(result);
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    mView.onUploadImagesError(t.getMessage());
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void uploadFriendCircle(final List<String> attachments, final String content) {
        ThreadUtils.executeByCached(new ThreadUtils.Task<PostFriendCircleResp>() {
            @Override
            public PostFriendCircleResp doInBackground() throws Throwable {
                // The attachment list and the text go to ClientService.postFriendCircle together;
                // a missing reply throws the timeout message.
                CommandFeature commandFeature = ClientService.postFriendCircle(attachments, content);

                if (!commandFeature.hasResponse()) {
                    throw new Throwable("网络连接超时");
                }

                String json = commandFeature.getResponse().toJSON();

                return new Gson().fromJson(json, PostFriendCircleResp.class);
            }

            @Override
            public void onSuccess(PostFriendCircleResp result) {
                if (mView != null && result != null) {
                    mView.onUploadFriendCircleSuccess(result);
                }
            }

            @Override
            public void onFail(Throwable t) {
                if (mView != null) {
                    // Failures here are reported through onUploadImagesError, the same view
                    // callback that image upload uses.
                    mView.onUploadImagesError(t.getMessage());
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }
}
