package com.elritra.ailove.moe.network;

import android.app.Activity;

import com.elritra.ailove.moe.network.bean.FileUploadBean;
import com.elritra.ailove.moe.network.utils.ByteUtils;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.utils.FileManager;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP side of the client (okhttp).
 * with() builds one Command request: setAction names it, setUrl or setDefaultHttpUrl
 * (MConstant.API_HOST + "/" + action) says where it goes, and request(Command) posts the form field
 * "req" = hex of the command JSON, reads the hex reply back into a Command and calls the listener
 * off the main thread: onSuccess when the reply's "result" is true, else onFailer with its "msg",
 * then onCompleate. getInstance() serves the file host: voice / image downloads from
 * MConstant.FILE_HOST + path and the avatar upload to UPLOAD_URL_V2.
 */
public class HttpHelper {

    public static final String UPLOAD_URL_V2 = MConstant.API_HOST + "/uploadFileV2";

    private static final String NET_ERROR = "网络连接失败";

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    private static final HttpHelper INSTANCE = new HttpHelper();

    private String action;
    private String url;
    private PostRequestListener postRequestListener;

    public interface PostRequestListener {
        void onSuccess(Command command);

        void onFailer(String msg);

        void onCompleate();
    }

    public static HttpHelper with() {
        return new HttpHelper();
    }

    public static HttpHelper getInstance() {
        return INSTANCE;
    }

    public HttpHelper setAction(String action) {
        this.action = action;
        return this;
    }

    public HttpHelper setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * The URL becomes API_HOST + "/" + action when the request is sent, so it may come before or
     * after setAction.
     */
    public HttpHelper setDefaultHttpUrl() {
        this.url = null;
        return this;
    }

    public HttpHelper setPostRequestListener(PostRequestListener postRequestListener) {
        this.postRequestListener = postRequestListener;
        return this;
    }

    public void request(Command command) {
        command.setAction(action);
        String requestUrl = url != null ? url : MConstant.API_HOST + "/" + action;
        final PostRequestListener listener = postRequestListener;
        FormBody body = new FormBody.Builder()
                .add("req", ByteUtils.byte2hex(command.toJSON().getBytes(StandardCharsets.UTF_8)))
                .build();
        Request request = new Request.Builder().url(requestUrl).post(body).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailer(NET_ERROR);
                listener.onCompleate();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        listener.onFailer(NET_ERROR);
                        return;
                    }
                    Command reply;
                    try {
                        String hex = response.body().string();
                        reply = Command.parse(new String(ByteUtils.hex2byte(hex), StandardCharsets.UTF_8));
                    } catch (Exception e) {
                        listener.onFailer(NET_ERROR);
                        return;
                    }
                    if (reply.getBooleanParam("result")) {
                        listener.onSuccess(reply);
                    } else {
                        listener.onFailer(reply.getStringParam("msg"));
                    }
                } finally {
                    response.close();
                    listener.onCompleate();
                }
            }
        });
    }

    /**
     * Downloads FILE_HOST + path into target and returns target. Blocks, so it is called off the
     * main thread; on failure the partial file is removed and the IOException thrown.
     */
    public File downLoadVoiceFile(String path, File target) throws IOException {
        Request request = new Request.Builder().url(MConstant.FILE_HOST + path).get().build();
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("download failed: " + response.code());
            }
            save(response, target);
            return target;
        }
    }

    /**
     * Downloads FILE_HOST + path to the voice cache (MConstant.getAudioLocalPath) in the
     * background; onSuccess carries the local path as "downloadVoiceFilePath".
     */
    public void downLoadVoiceFileAsync(String path, PostRequestListener listener) {
        download(path, new File(MConstant.getAudioLocalPath(path)), "downloadVoiceFilePath", listener);
    }

    /**
     * Downloads FILE_HOST + path into the external image folder in the background; onSuccess carries
     * the local path as "downloadImageFilePath".
     */
    public void downLoadImageFileAsync(String path, PostRequestListener listener) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        download(path, new File(FileManager.getExtraImageDirs(), name), "downloadImageFilePath", listener);
    }

    /**
     * Uploads a new avatar (dir "u") and returns the upload reply; a failed HTTP status gives a
     * bean with that status as code. Blocks, so it is called off the main thread.
     */
    public FileUploadBean uploadAvatar(Activity activity, File file) throws IOException {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse(getMimeType(file.getName())), file))
                .addFormDataPart("dir", FileUpLoadType.TypeUserHead)
                .build();
        Request request = new Request.Builder().url(UPLOAD_URL_V2).post(body).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                return new FileUploadBean(response.code(), "网络异常", "");
            }
            return new Gson().fromJson(response.body().string(), FileUploadBean.class);
        }
    }

    /**
     * MIME type guessed from the file name's extension; application/octet-stream when unknown.
     */
    public static String getMimeType(String fileName) {
        String type = URLConnection.getFileNameMap().getContentTypeFor(fileName);
        return type == null ? "application/octet-stream" : type;
    }

    private void download(String path, final File target, final String key, final PostRequestListener listener) {
        Request request = new Request.Builder().url(MConstant.FILE_HOST + path).get().build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailer(NET_ERROR);
                listener.onCompleate();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        listener.onFailer("下载失败");
                        return;
                    }
                    save(response, target);
                    listener.onSuccess(new Command().setParam(key, target.getAbsolutePath()));
                } catch (IOException e) {
                    listener.onFailer("下载失败");
                } finally {
                    response.close();
                    listener.onCompleate();
                }
            }
        });
    }

    private static void save(Response response, File target) throws IOException {
        try (InputStream in = response.body().byteStream();
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            target.delete();
            throw e;
        }
    }
}
