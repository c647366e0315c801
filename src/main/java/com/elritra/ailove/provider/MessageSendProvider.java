/*
 * Creates outgoing chat messages, stores them locally, shows them in the open room and hands them
 * to one background thread that sends them over the client connection in order. Text goes straight
 * to the queue. Image, audio and video are first stored with their local path and uploaded over
 * HTTP, and they are queued only once the upload returns a URL, which replaces the content. The
 * send thread retries the queue head until it gets a response, the stored copy has state 2, or the
 * attempt limit passes; in the last case it marks the message failed with state 4. start must run
 * to reload pending messages and launch the thread.
 */
package com.elritra.ailove.provider;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.FileUtils;
import com.google.gson.Gson;
import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.bean.IDGenerate;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.model.MRoom;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.db.service.MRoomService;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.moe.handler.message.msg.CheckMsgRunnable;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.HttpHelper;
import com.elritra.ailove.moe.network.bean.FileUploadBean;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.ListUtils;
import com.elritra.ailove.moe.network.v1.ImClient;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.utils.ThreadUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import top.zibin.luban.Luban;

/**
 * 消息发送类，负责各种消息的发送
 */
public class MessageSendProvider {

    /**
     * FIFO shared across threads: any caller appends through addSendQueue, and only the send
     * thread reads and removes index 0, so messages go out one at a time in the order they were
     * queued.
     */
    private static volatile List<MMessage> sendQueue = Collections.synchronizedList(new ArrayList<MMessage>());
    /**
     * Created when the class loads but runs only once start calls Thread.start.
     */
    private static Thread sendThread = new Thread(new Runnable() {
        // max caps the attempts for one message and retry counts the attempts for the current
        // head; only this worker's thread touches them.
        int max = 30;
        int retry = 0;

        @Override
        public void run() {
            // Loops forever; an exception from one pass is printed and the next pass starts, so
            // one bad message does not end the thread.
            while (true) {
                try {
                    process();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private void process() {
            // An empty queue sleeps 200 ms per pass instead of spinning; a non-empty queue is
            // retried with no pause between passes.
            if (sendQueue.size() == 0) {
                ThreadUtils.sleep(200);
                return;
            }
            System.out.println("开始处理消息...");
            // Peeks rather than removes, so the message stays at the head across retries until
            // reset takes it out.
            MMessage message = sendQueue.get(0);
            String mid = message.getMid();

            MMessage find2 = MMessageService.getInstance().find(mid);
            // If the stored copy already has state 2, the message leaves the queue without another
            // send.
            if (find2 != null && find2.getState() == 2) {
                reset();
                return;
            }

            // retry starts at 0 and is checked before it is incremented, so a message gets 31 send
            // attempts and the 32nd pass marks it failed.
            if (retry > max) {
                reset();
                onFaile(mid);
                return;
            }
            retry++;

            // Protocol type 1 goes out as "msg" and any other type as "gmsg"; for example, a group
            // message with type 2 uses "gmsg". The mid travels along as the message ID.
            CommandFeature feature = ClientService.sendMsgV2(message.getType() == 1 ? "msg" : "gmsg", message.getContent(), mid, message.getToId(), message.getMsgType());
            // Any response counts as done and removes the head; without one the head stays and the
            // next pass tries again.
            if (feature.hasResponse()) {
                reset();
                return;
            }

        }

        // Must run whenever the head leaves the queue, so the next message starts at retry 0
        // instead of inheriting the previous count.
        private void reset() {
            sendQueue.remove(0);
            retry = 0;
        }

        /**
         * 消息发送失败
         */
        private void onFaile(String mid) {
            // Re-reads the stored copy so that a message which reached state 2 in the meantime is
            // not overwritten with the failed state.
            MMessage message = MMessageService.getInstance().find(mid);
            if (message != null && message.getState() != 2) {
                //设置本地消息失败
                Log.i("SEND_MSG", "消息发送彻底失败，设置失败状态 sendMessage; " + message);
                message.setState(4);
                MMessageService.getInstance().save(message);
                //通知界面
                if (TextUtils.equals(MoeRoomDao.getCurrentRoomID(), message.getToId())) {
                    Log.i("SEND_MSG", "消息发送彻底失败，通知界面 sendMessage; " + message);
                    // Posted as a sticky one-element list, the same shape the send methods post,
                    // so the open room can redraw the message as failed.
                    EventBus.getDefault().postSticky(ListUtils.toList(message));
                }
            }
        }
    });


    /**
     * 开始发送消息
     */
    public static void addSendQueue(MMessage message) {
        ImClient.log("TCP-MSG-SEND", message.toString());
        // Appended at the tail; the worker sends in this order. Both new messages and messages
        // reloaded by start come through here.
        sendQueue.add(message);
        // Marked failed (state 4) if no confirmation has come 15 seconds after it was made.
        CheckMsgRunnable.addMessage(message);
    }

    public static void start() {
        // Messages the service still reports as sending are queued before the worker begins, so
        // they go out ahead of any new ones.
        List<MMessage> sendingList = MMessageService.getInstance().loadSendingList();
        for (MMessage message : sendingList) {
            addSendQueue(message);
            System.out.println("加载发送中消息: " + message);
        }
        // Thread.start throws IllegalThreadStateException if the worker was already started; the
        // catch absorbs it, so a repeat call only queues the reloaded messages again.
        try {
            sendThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送图片文件
     */
    public static void sendImageMessageAsync(int roomType, String roomID, File file) {
        // Runs upload and send on Blankj's cached thread pool. The returned value is unused, and
        // an exception thrown inside reaches onFail, which does nothing, so the caller never hears
        // of it.
        com.blankj.utilcode.util.ThreadUtils.executeByCached(new com.blankj.utilcode.util.ThreadUtils.Task<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                sendImageMessage(roomType, roomID, file);
                return null;
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {

            }

            @Override
            public void onSuccess(Boolean result) {

            }
        });
    }

    /**
     * 发送语音文件
     */
    public static void sendAudioMessageAsync(int roomType, String roomID, File file) {
        // Same wrapper as for images; only the audio path runs inside.
        com.blankj.utilcode.util.ThreadUtils.executeByCached(new com.blankj.utilcode.util.ThreadUtils.Task<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                sendAudioMessage(roomType, roomID, file);
                return null;
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {

            }

            @Override
            public void onSuccess(Boolean result) {

            }
        });
    }


    /**
     * 发送视频文件
     */
    public static void sendVideoMessageAsync(int roomType, String roomID, File file) {
        // Same wrapper again, here for video.
        com.blankj.utilcode.util.ThreadUtils.executeByCached(new com.blankj.utilcode.util.ThreadUtils.Task<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {
                sendVideoMessage(roomType, roomID, file);
                return null;
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(Throwable t) {

            }

            @Override
            public void onSuccess(Boolean result) {

            }
        });
    }

    private static void sendVideoMessage(int roomType, String roomID, File file) {
        // A missing file stops here, before anything is stored or shown.
        if (!file.exists()) {
            return;
        }
        MUser loginUser = MUserService.getInstance().find();
        // ROOM_TYPE_PERSONAL maps to protocol type 1; any other room type maps to 2.
        int chatType = roomType == MoeRoomDao.ROOM_TYPE_PERSONAL ? 1 : 0;
        String mid = IDGenerate.create();
        MMessage message = new MMessage();
        message.setState(1);  //数据库的标识
        message.setFromId(UserInfoBean.getId());
        message.setMid(mid);
        message.setToId(roomID);
        message.setIndexKey(roomID);
        // Content first holds the local path, so the open room can show the video before the
        // upload; the server URL replaces it later.
        message.setContent(file.getAbsolutePath());
        message.setType(chatType == 0 ? 2 : 1); //消息协议类型:群 2，人 1
        message.setMsgType(4);
        message.setTime(System.currentTimeMillis());
        message.setMextFromAvatar(loginUser.getAvatar());
        message.setMextFromName(loginUser.getNickname());

        MMessageService.getInstance().save(message);
        if (MoeRoomDao.getCurrentRoomID().equals(roomID)) {
            //通知界面
            EventBus.getDefault().postSticky(ListUtils.toList(message));
        }

        // Uploads under dir "v"; a null or empty result means the upload failed.
        String url = sendFile2Server(file, "v");
        if (TextUtils.isEmpty(url)) {
            // Marked state 4 and posted again, so the bubble already shown switches to failed.
            message.setState(4);
            MMessageService.getInstance().save(message);
            if (MoeRoomDao.getCurrentRoomID().equals(roomID)) {
                //通知界面
                EventBus.getDefault().postSticky(ListUtils.toList(message));
            }
            return;
        }
        // Stored again with the URL so the saved copy matches what the worker sends.
        message.setContent(url);
        MMessageService.getInstance().save(message);
        // Queued only after a successful upload, so the worker sends the URL, not a local path.
        addSendQueue(message);
        //保存到会话
        saveRoomDatas(roomID, roomType, message);
    }

    private static void sendImageMessage(int roomType, String roomID, File file) {
        if (!file.exists()) {
            return;
        }

        MUser loginUser = MUserService.getInstance().find();
        int chatType = roomType == MoeRoomDao.ROOM_TYPE_PERSONAL ? 1 : 0;
        String mid = IDGenerate.create();
        MMessage message = new MMessage();
        message.setState(1);  //数据库的标识
        message.setFromId(UserInfoBean.getId());
        message.setMid(mid);
        message.setToId(roomID);
        message.setIndexKey(roomID);
        message.setContent(file.getAbsolutePath());
        message.setType(chatType == 0 ? 2 : 1); //消息协议类型:群 2，人 1
        message.setMsgType(2);
        message.setTime(System.currentTimeMillis());
        message.setMextFromAvatar(loginUser.getAvatar());
        message.setMextFromName(loginUser.getNickname());

        MMessageService.getInstance().save(message);
        if (MoeRoomDao.getCurrentRoomID().equals(roomID)) {
            //通知界面
            EventBus.getDefault().postSticky(ListUtils.toList(message));
        }

        try {
            File compressImage = file;
            // GIFs are uploaded unchanged. Other images go through Luban, which leaves files under
            // 200 KB as they are and returns one output file for the one input.
            if (!file.getAbsolutePath().toLowerCase().endsWith("gif")) {
                List<File> compresslist = Luban.with(MOEApplication.application)
                        .ignoreBy(200)
                        .load(file)
                        .get();
                compressImage = compresslist.get(0);
            }

            // Images upload under dir "c", the same folder as audio.
            String url = sendFile2Server(compressImage, "c");

            if (TextUtils.isEmpty(url)) {
                message.setState(4);
                MMessageService.getInstance().save(message);
                if (MoeRoomDao.getCurrentRoomID().equals(roomID)) {
                    //通知界面
                    EventBus.getDefault().postSticky(ListUtils.toList(message));
                }
                return;
            }

            // inJustDecodeBounds reads only the width and height, without building a bitmap. For
            // example, an 800x600 compressed image turns ".../a.jpg" into ".../a.jpg?800,600". If
            // decoding fails, both values are -1.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(compressImage.getAbsolutePath(), options);
            url = url + "?" + options.outWidth + "," + options.outHeight;
            message.setContent(url);
            MMessageService.getInstance().save(message);
            addSendQueue(message);
            //保存到会话
            saveRoomDatas(roomID, roomType, message);
        } catch (IOException e) {
            // Luban's get can throw IOException; the message is then marked failed the same way as
            // after a failed upload.
            e.printStackTrace();
            message.setState(4);
            MMessageService.getInstance().save(message);
            if (MoeRoomDao.getCurrentRoomID().equals(roomID)) {
                //通知界面
                EventBus.getDefault().postSticky(ListUtils.toList(message));
            }
        }
    }

    private static void sendAudioMessage(int roomType, String roomID, File file) {
        // Unlike image and video, there is no file existence check before the message is built and
        // stored.
        MUser loginUser = MUserService.getInstance().find();
        int chatType = roomType == MoeRoomDao.ROOM_TYPE_PERSONAL ? 1 : 0;
        String mid = IDGenerate.create();
        MMessage message = new MMessage();
        message.setState(1);  //数据库的标识
        message.setFromId(UserInfoBean.getId());
        message.setMid(mid);
        message.setToId(roomID);
        message.setIndexKey(roomID);
        message.setContent(file.getAbsolutePath());
        message.setType(chatType == 0 ? 2 : 1); //消息协议类型:群 2，人 1
        message.setMsgType(3);
        message.setTime(System.currentTimeMillis());
        message.setMextFromAvatar(loginUser.getAvatar());
        message.setMextFromName(loginUser.getNickname());

        MMessageService.getInstance().save(message);
        if (MoeRoomDao.getCurrentRoomID().equals(roomID)) {
            //通知界面
            EventBus.getDefault().postSticky(ListUtils.toList(message));
        }
        // Audio uploads under dir "c".
        String url = sendFile2Server(file, "c");
        if (TextUtils.isEmpty(url)) {
            //设置发送失败
            message.setState(4);
            MMessageService.getInstance().save(message);
            if (MoeRoomDao.getCurrentRoomID().equals(roomID)) {
                //通知界面
                EventBus.getDefault().postSticky(ListUtils.toList(message));
            }
            return;
        }
        // Renames the local file to the last segment of the URL path; for example, ".../c/abc.amr"
        // gives "abc.amr", so the local copy carries the uploaded file's name.
        String[] temp = url.split("/");
        FileUtils.rename(file, temp[temp.length - 1]);
        message.setContent(url);
        MMessageService.getInstance().save(message);
        addSendQueue(message);
        //保存到会话
        saveRoomDatas(roomID, roomType, message);
    }

    /**
     * 保存到房间
     */
    private static void saveRoomDatas(String roomID, int type, MMessage message) {
        // Builds a fresh room record instead of loading the stored one: unread 0, current time and
        // the label from getShowText are the only fields passed to saveOrUpdate.
        MRoom room = new MRoom();
        room.setRid(roomID);
        room.setType(type);
        room.setContent(getShowText(message));
        room.setTime(System.currentTimeMillis());
        room.setUnread(0);
        MRoomService.getInstance().saveOrUpdate(room, true);
    }

    private static String sendFile2Server(File imageFile, String dir) {
        try {
            // A new client for each upload, with 10 s connect and write timeouts; the read timeout
            // stays at OkHttp's default.
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .build();


            // Multipart form: the file goes under "file" with a MIME type chosen from its name,
            // and the target folder goes under "dir".
            MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", imageFile.getName(), RequestBody.create(MediaType.parse(HttpHelper.getMimeType(imageFile.getName())), imageFile))
                    .addFormDataPart("dir", dir)
                    .build();
            Request request = new Request.Builder()
                    .url(HttpHelper.UPLOAD_URL_V2)
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            // Only a successful HTTP status with JSON code 1 yields the path. Any other code, a
            // failed status or an IOException returns null, which callers treat as a failed
            // upload.
            if (response.isSuccessful()) {
                ResponseBody responseBody = response.body();
                String resp = responseBody.string();
                byte[] bytes = resp.getBytes("UTF-8");
                resp = new String(bytes);
                FileUploadBean uploadFile = new Gson().fromJson(resp, FileUploadBean.class);
                return uploadFile.getCode() == 1 ? uploadFile.getPath() : null;
            }
            response.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 发送消息
     */
    public static void sendMessage(final String roomID, int roomType, final String content, int messageType) {
        // Null or empty content returns at once: nothing is stored, shown or queued.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        Log.i("SEND_MSG", "sendMessage; roomID: " + roomID + ", roomType: "
                + roomType + ", content: " + content + ", messageType: " + messageType);
        MUser loginUser = MUserService.getInstance().find();
        int chatType = roomType == MoeRoomDao.ROOM_TYPE_PERSONAL ? 1 : 0;
        String mid = IDGenerate.create();
        MMessage message = new MMessage();
        message.setState(1);  //数据库的标识
        message.setFromId(UserInfoBean.getId());
        message.setMid(mid);
        message.setToId(roomID);
        message.setIndexKey(roomID);
        message.setContent(content);
        message.setType(chatType == 0 ? 2 : 1); //消息协议类型:群 2，人 1
        message.setMsgType(messageType);
        message.setTime(System.currentTimeMillis());
        message.setMextFromAvatar(loginUser.getAvatar());
        message.setMextFromName(loginUser.getNickname());

        Log.i("SEND_MSG", "开始入库  sendMessage; roomID: "
                + roomID + ", roomType: " + roomType + ", content: " + content + ", messageType: " + messageType);
        // Stored before the UI post and before queueing, so the copy exists when the worker looks
        // up its state.
        MMessageService.getInstance().save(message);
        Log.i("SEND_MSG", "开始通知界面刷新  sendMessage; roomID: "
                + roomID + ", roomType: " + roomType + ", content: " + content + ", messageType: " + messageType);
        if (MoeRoomDao.getCurrentRoomID().equals(roomID)) {
            //通知界面
            EventBus.getDefault().postSticky(ListUtils.toList(message));
        }
        addSendQueue(message);
        // The room summary is updated on a background thread. An existing room is loaded so its
        // unread count survives, a missing one is created, and unread is reset to 0 only when this
        // room is the one open.
        ThreadUtils.execute(() -> {
            Log.i("SEND_MSG", "异步构建Room sendMessage; roomID: "
                    + roomID + ", roomType: " + roomType + ", content: " + content + ", messageType: " + messageType);
            MRoom room = MRoomService.getInstance().find(roomID);
            if (room == null) {
                room = new MRoom();
                room.setRid(roomID);
                room.setType(roomType);
            }
            if (TextUtils.equals(MoeRoomDao.getCurrentRoomID(), roomID)) {
                room.setUnread(0);
            }
            room.setContent(getShowText(message));
            room.setTime(System.currentTimeMillis());
            MRoomService.getInstance().save(room, true);
        });

    }

    /**
     * 解析用于显示的消息
     */
    public static String getShowText(MMessage message) {
        // Types without a mapping show their content as it is; media and payment types map to
        // fixed labels, e.g. msgType 163 gives "[红包消息]".
        String showText = message.getContent();
        int msgType = message.getMsgType();

        //图片消息
        if (msgType == 2) {
            showText = "[图片消息]";
        }
        //语音消息
        if (msgType == 3) {
            showText = "[语音消息]";
        }
        //视频消息
        if (msgType == 4) {
            showText = "[视频消息]";
        }
        //转账消息
        if (msgType == 161) {
            showText = "[转账]";
        }
        //红包消息
        if (msgType == 164 || msgType == 165 || msgType == 162 || msgType == 163) {
            showText = "[红包消息]";
        }
        return showText;
    }


}
