/*
 * Runs the QQ or WeChat sign-in flow after the platform returns an openID. It asks the server
 * whether the openID is known, saves the local AuthUser and posts it on EventBus when it is, and
 * registers a new account otherwise. When there is an avatar URL, registration waits until the
 * image is downloaded to the cache directory, uploaded, and its server path confirmed through
 * sendRegist. Any failure along that download and upload chain still ends in
 * goRegistThirdPartUser, with an empty image. Only failures of the check or the registration
 * request are reported, on the QQ_FAIL or WX_FAIL LiveDataBus channel.
 */
package com.elritra.ailove.ui.fragment.easylogin;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.HttpHelper;
import com.elritra.ailove.moe.network.bean.FileUploadBean;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.v1.AuthUser;
import com.elritra.ailove.utils.FileManager;
import com.elritra.ailove.utils.HLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class ThirdPartLoginUtil {

    // 检查 openID 是否被注册过
    // 返回 true 说明 openID 在数据库中存在
    public static void checkOpenID(Activity context, String openID, String imageUrl, String nickname, int gender, AuthUser.AuthType authType) {
        // Only the openid goes to the server; the nickname, image URL, gender and auth type are
        // kept for the not-registered branch.
        Command command = new Command();
        command.setParam("openid", openID);
        HttpHelper.with().setAction("checkOpenid").setUrl("http://app.service.example:5010/api/checkOpenid")
                .setPostRequestListener(new HttpHelper.PostRequestListener() {
                    @Override
                    public void onSuccess(Command jsonResult) {
                        HLog.i("checkOpenid-recv", "  on http success" + jsonResult.toString());
                        boolean isRegistered = jsonResult.getBooleanParam("exist");
                        System.out.println("checkOpenid exit ==== " + isRegistered);
                        // Known user: the stored last user id, account and password are cleared,
                        // auto-login is enabled, and the auth type and openID are recorded before
                        // saving and posting the user on EventBus.
                        if (isRegistered) {
                            AuthUser user = AuthUser.getAuthUser();
                            user.setLastUserid("");
                            user.setAccount("");
                            user.setPassword("");
                            user.setAutoLogin(true);
                            user.setAuthType(authType);
                            user.setOpenId(openID);
                            user.save();
                            EventBus.getDefault().post(user);
                        } else {
                            // With no avatar URL, registration happens at once; otherwise the
                            // download, upload and sendRegist chain runs first and ends in
                            // goRegistThirdPartUser.
                            if (TextUtils.isEmpty(imageUrl)) {
                                goRegistThirdPartUser(context, nickname, openID, imageUrl, gender, authType);
                            } else {
                                downloadFile(context, nickname, openID, gender, imageUrl, authType);
                            }
                        }
                    }

                    @Override
                    public void onFailer(String errorMsg) {
                        HLog.i("checkOpenid-recv", "  on http onFailer");
                        // Every auth type other than QQ is reported on the WX_FAIL channel.
                        if (authType == AuthUser.AuthType.QQ) {
                            LiveDataBus.get().with(ELiveDataBusKey.QQ_FAIL.name()).postValue(errorMsg);
                        } else {
                            LiveDataBus.get().with(ELiveDataBusKey.WX_FAIL.name()).postValue(errorMsg);
                        }
                    }

                    @Override
                    public void onCompleate() {

                    }
                }).request(command);
    }

    public static void goRegistThirdPartUser(Activity context, String name, String openID, String imageUrl, int gender, AuthUser.AuthType authType) {
        // The headimg value may be an empty string when the avatar could not be fetched or
        // uploaded.
        Command command = new Command();
        command.setParam("nickname", name);
        command.setParam("openid", openID);
        command.setParam("headimg", imageUrl);
        command.setParam("sex", gender);

        System.out.println("nimabi: " + imageUrl);

        // Unlike checkOpenID, which uses a fixed URL, this request goes to HttpHelper's default
        // URL.
        HttpHelper.with().setAction("register")
                .setDefaultHttpUrl()
                .setPostRequestListener(new HttpHelper.PostRequestListener() {
                    @Override
                    public void onSuccess(Command jsonResult) {
                        HLog.i("checkOpenid-recv", " 注册成功  goRegistThirdPartUser on http success" + jsonResult.toString());
                        // The server-assigned id is read from the "id" field and stored in
                        // UserInfoBean before the AuthUser is saved.
                        String code = jsonResult.getStringParam("id");
                        UserInfoBean.setId(code);
                        HLog.i("checkOpenid-recv", " id" + code);
                        // Unlike the known-user branch, this does not set the auto-login flag.
                        AuthUser user = AuthUser.getAuthUser();
                        user.setOpenId(openID);
                        user.setLastUserid("");
                        user.setAccount("");
                        user.setPassword("");
                        user.setAuthType(authType);
                        user.save();
                        EventBus.getDefault().post(user);
                    }

                    @Override
                    public void onFailer(String errorMsg) {
                        HLog.i("checkOpenid-recv", " goRegistThirdPartUser  onFailer");
                        if (authType == AuthUser.AuthType.QQ) {
                            LiveDataBus.get().with(ELiveDataBusKey.QQ_FAIL.name()).postValue(errorMsg);
                        } else {
                            LiveDataBus.get().with(ELiveDataBusKey.WX_FAIL.name()).postValue(errorMsg);
                        }
                    }

                    @Override
                    public void onCompleate() {
                    }
                }).request(command);
    }

    public static void downloadFile(Activity context, String name, String openID, int gender, String url, AuthUser.AuthType authType) {

        // Each call builds its own client with 10-second connect and write timeouts; the read
        // timeout is left at the OkHttp default.
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();

        // The target file is named from the current millisecond timestamp plus ".jpeg" and placed
        // in the image cache directory.
        File file = new File(FileManager.getImageCacheDirs(), System.currentTimeMillis() + ".jpeg");

        try {
            Log.i("checkOpenid-recv", "file-down createNewFile  ---  url  - > " + url);
            // A failed creation is only logged; FileOutputStream will try to create the file again
            // later, and an IOException there falls back to registering without an avatar.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("checkOpenid-recv", "creat exception ---- > " + file.getAbsoluteFile());
        }
        Log.i("checkOpenid-recv", "file-down file creat over ---- > " + file.getAbsoluteFile());

        Request request = new Request.Builder().url(url).build();

        Call call = client.newCall(request);
        Log.i("checkOpenid-recv", "file-down   url  - > " + url);
        // The download is asynchronous, so OkHttp runs these callbacks on a background thread, and
        // every failure path registers with an empty image.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                goRegistThirdPartUser(context, name, openID, "", gender, authType);
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                // Try-with-resources closes the response, the body stream and the output file,
                // including on the early return for a failed status.
                try (Response r = response;
                     InputStream inputStream = response.body().byteStream();
                     FileOutputStream outputStream = new FileOutputStream(file, true)) {
                    // A non-2xx status skips saving and registers without an avatar.
                    if (!response.isSuccessful()) {
                        goRegistThirdPartUser(context, name, openID, "", gender, authType);
                        return;
                    }
                    Log.i("checkOpenid-recv", "file-down  open  file :  ");
                    // The body is copied in chunks of up to 1024 bytes until read returns -1.
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = inputStream.read(buffer)) != -1) {
                        Log.i("file-down", "len - > " + len);
                        outputStream.write(buffer, 0, len);
                    }
                    outputStream.flush();
                    outputStream.close();
                    // The upload starts only after the whole body has been written and the stream
                    // closed, so it reads a complete file.
                    uploade(context, name, openID, gender, file, authType);

                    Log.i("checkOpenid-recv", "file-down    ----- " + file.getAbsoluteFile());
                } catch (IOException e) {
                    Log.i("checkOpenid-recv", "file-down erroe ", e);
                    e.printStackTrace();
                    // An I/O error while reading or writing still completes registration, with no
                    // avatar.
                    goRegistThirdPartUser(context, name, openID, "", gender, authType);
                }
            }
        });
    }

    public static void sendRegist(Activity context, String headImg, String name, String openID, int gender, AuthUser.AuthType authType) {
        // Whether this call succeeds or fails, registration follows; on success the uploaded
        // server path becomes headImg, and on failure headImg is empty.
        HttpHelper.with().downLoadVoiceFileAsync(headImg, new HttpHelper.PostRequestListener() {
            @Override
            public void onSuccess(Command jsonResult) {
                HLog.i("checkOpenid-recv", " 注册   on http success" + jsonResult.toString());
                goRegistThirdPartUser(context, name, openID, headImg, gender, authType);
            }

            @Override
            public void onFailer(String errorMsg) {
                HLog.i("checkOpenid-recv", "  on http onFailer" + errorMsg);
                goRegistThirdPartUser(context, name, openID, "", gender, authType);
            }

            @Override
            public void onCompleate() {

            }
        });
    }

    public static void uploade(Activity context, String name, String openID, int gender, File upLoadFile, AuthUser.AuthType authType) {
        System.out.println("checkOpenid-recvinputStream   upload open---- " + upLoadFile.length());

        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();

        // The MIME type comes from the file name, which for files from downloadFile ends in
        // ".jpeg".
        MediaType mediaType = MediaType.parse(HttpHelper.getMimeType(upLoadFile.getName()));
        String fileName = upLoadFile.getName();
        // The multipart form carries the image under the "file" part with its file name, plus a
        // fixed "die" field set to "u".
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, RequestBody.create(mediaType, upLoadFile))
                .addFormDataPart("die", "u").build();
        Request request = new Request.Builder()
                .url(HttpHelper.UPLOAD_URL_V2)
                .post(body)
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                System.out.println("checkOpenid-recv上传失败");
                goRegistThirdPartUser(context, name, openID, "", gender, authType);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = new String(response.body().string().getBytes("UTF-8"));
                System.out.println("checkOpenid-recvupload - response   - >  " + json);
                FileUploadBean uploadBean = null;
                // A malformed JSON body is caught and leaves uploadBean null, which takes the
                // fallback branch below.
                try {
                    uploadBean = new Gson().fromJson(json, FileUploadBean.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
                // Only code 1 counts as a successful upload; the returned path is then passed to
                // sendRegist as headImg.
                if (uploadBean != null && uploadBean.getCode() == 1) {
                    String path = uploadBean.getPath();
                    System.out.println("checkOpenid-recv  path   - >  " + json);
                    System.out.println("checkOpenid-recv  upload - response   - >  " + json);
                    sendRegist(context,path, name, openID, gender, authType);
                } else {
                    System.out.println("checkOpenid-recvupload - response   - >  " + json);
                    goRegistThirdPartUser(context, name, openID, "", gender, authType);
                }
            }
        });
    }
}
