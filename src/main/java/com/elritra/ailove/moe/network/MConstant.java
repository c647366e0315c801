/*
 * Holds the constants shared by the chat client: server endpoints, the action names and result
 * codes of the TCP protocol, message type and status codes, group grades and the runtime
 * permissions to request. The static helpers are stateless. Most of them turn a server-relative
 * path into a full URL by putting FILE_HOST in front of it; one also derives a thumbnail name.
 * Others pick a friend's display name, map an audio path into the local cache, read one video
 * frame, and build QR payloads and trade ids from the user id stored in UserInfoBean.
 */
package com.elritra.ailove.moe.network;

import android.Manifest;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.utils.FileManager;

import java.util.HashMap;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;

public class MConstant {

    public static final String API_HOST = "http://im-server.example:5010/api";
    public static final String TCP_HOST = "im-server.example";
    /**
     * TCP_HOST and TCP_PORT are the defaults that NettyClient's public constructor connects to.
     */
    public static final int TCP_PORT = 5003;
    /**
     * FILE_HOST ends with "/", so the URL helpers below expect paths without a leading slash; a
     * leading slash would produce a double slash.
     */
    public static final String FILE_HOST = "http://im-server.example:5011/";

    public final static String PARAM_RESPONSE = "response";
    /**
     * NettyClient builds its frame delimiter from these bytes, so every message on the socket is
     * one line ended by CR LF.
     */
    public static final String DELIMITER = "\r\n";

    /**
     * The action strings name the kind of a command on the wire; "err" replies carry the fields
     * read by ErrorBean.
     */
    public static final String ACTION_ERR = "err";// 通用错误
    public static final String ACTION_PSH = "psh";// 回传
    //    用户
    public static final String ACTION_AUTH = "auth";// 授权
    public static final String ACTION_USER_PROFILE = "userProfile";// 用户个人信息
    public static final String ACTION_USER_INFO = "userInfo";// 获取用户个人信息

    public static final String ACTION_USER_UP_DATE_PROFILE = "userUpdateProfile";// 修改用户信息
    public static final String ACTION_USER_UPDATE_PASSWORD_PROFILE = "userUpdatePasswordProfile";// 修改密码
    public static final String ACTION_FRIEND_ADD = "friendAdd";
    public static final String ACTION_FRIEND_ALLOW_ADD = "friendAllowAdd";// 允许被添加
    public static final String ACTION_FRIEND_DELETE = "friendDelete";// 删除好友
    public static final String ACTION_FRIEND_LIST = "friendList";// 好友列表

    //    消息
    public static final String ACTION_MSG = "msg";
    public static final String ACTION_G_MSG = "gmsg";
    public static final String ACTION_SYNC = "sync";//  同步消息
    // 响应
    public static final String ACTION_RES = "res";
    public static final String ACTION_SUC = "suc";

    public static final String ACTION_REGISTER = "register";// 注册
    public static final String ACTION_FRIEND_LIST_V2 = "friendListV2";// 好友列表

    // 用户
    public static final int CODE_100 = 100;// 登陆成功
    public static final int CODE_401 = 401;//未认证
    public static final int CODE_402 = 402;// 授权登错帐号


    /**
     * The message type values are not contiguous: 5 (red package) is declared separately below,
     * and group events start at 101.
     */
    public final static int TYPE_TEXT = 1;// 文本
    public final static int TYPE_IMAGE = 2;// 图片
    public final static int TYPE_AUDIO = 3;// 音频
    public final static int TYPE_MAP = 4;// 地图
    public final static int TYPE_EVENT = 6;// 事件
    public final static int TYPE_ADD_FRIEND = 11;// 添加朋友请求
    public final static int TYPE_ACCRPT_ADD_FRIEND = 12;// 添加朋友同意请求
    public final static int TYPE_PULL_BACK = 7;//撤回消息
    public final static int TYPE_GROUP_NEW_MEMBER_JOIN = 101;// 新成员加入
    public final static int TYPE_GROUP_REMOVE_MEMBER = 102;// 成员退出
    public final static int TYPE_GROUP_ADD_ADMIN = 111;// 新增管理员
    public final static int TYPE_GROUP_REMOVE_ADMIN = 112;// 移除管理员
    public final static int TYPE_GROUP_PROFILE = 120;// 群资料
    /*消息类型*/

    public final static int TYPE_RED_PACKAGE = 5;// 红包

    /**
     * Nested group of int codes: chat item kinds split by sender (ME or OTHER) and media, followed
     * by status codes.
     */
    public static class MSG {
        // MSG TYPE
        public final static int MSG_SYS = 0;
        public final static int MSG_OTHER = 1;
        public final static int MSG_ME = 2;
        public final static int MSG_ME_VOICE = 3;
        public final static int MSG_OTHER_VOICE = 4;
        public final static int MSG_OTHER_IMG = 5;
        public static final int MSG_ME_IMG = 6;
        public static final int MSG_PULL_BACK = 7;
        public static final int MSG_ME_VIDEO = 8;
        public static final int MSG_OTHER_VIDEO = 9;
        public static final int MSG_NEW_FRIEND = 11;
        public static final int MSG_RECV_TRANS = 12;// 收到转帐
        public static final int MSG_SEND_TRANS = 13;// 发送转帐
        public static final int MSG_RECV_RED_BAG = 14;// 收到红包
        public static final int MSG_SEND_RED_BAG = 15;// 发送红包
        public static final int MSG_NOTICE_RED = 16;// 任务参与提醒


        // MSG STATUS
        public final static int MSG_STATUS_SENDING = 100;// 正在发送
        public final static int MSG_STATUS_SEND_COMLETE = 101;// 发送完成
        public final static int MSG_STATUS_SEND_ERROR = 102;//发送异常
        public final static int MSG_STATUS_PULL_BACK = 103;// 被撤回
        public final static int MSG_STATUS_ADD_FRIEND_WAITING = 103;// 添加好友请求等待
        public final static int MSG_STATUS_ADD_FRIEND_REFUSE = 102;// 添加好友拒绝
        public final static int MSG_STATUS_ADD_FRIEND_ALREADY = 104;// 已成为好友


    }

    public static final int GROUP_GRADE_MEMBER = 0;
    // 普通成员
    public static final int GROUP_GRADE_OWNER = 1;
    // 群主

    public static final String[] permissions = {Manifest.permission.INTERNET,//网络权限
            Manifest.permission.CAMERA,//相机权限
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO};//录音权限
    /**
     * For example, groupId "42" gives FILE_HOST + "group/42.jpg"; the id is inserted without
     * escaping.
     */
    public static String getGroupHeadUrlById(String groupId) {
        return MConstant.FILE_HOST + "group/" + groupId + ".jpg";
    }

    public static String getUserHeadUrl(String url) {
        return MConstant.FILE_HOST + url;
    }

    public static String getUserFeedUrl(String url) {
        return MConstant.FILE_HOST + url;
    }

    /**
     * Builds the small-image URL by appending "_s." and the extension after the full file name.
     * For example, "a/b.png" gives FILE_HOST + "a/b.png_s.png", and "a/b.png?x=1" gives FILE_HOST
     * + "a/b.png_s.png?x=1". A name with no dot repeats the whole path as the extension: "abc"
     * becomes "abc_s.abc".
     */
    public static String getLittleImgUrl(String url) {
        if (url.contains("?")) {
            String u = url.substring(0, url.indexOf("?"));
            // Only the part before "?" is split, so dots in the query string cannot be taken as
            // the extension.
            String[] str = u.split("\\.");
            return MConstant.FILE_HOST + u + "_s" + "." + str[str.length - 1] + url.substring(url.indexOf("?"));
        } else {
            String[] str = url.split("\\.");
            return MConstant.FILE_HOST + url + "_s" + "." + str[str.length - 1];

        }
    }

    public static String getImgUrl(String url) {
        return MConstant.FILE_HOST + url;

    }

    /**
     * 个人二维码
     */
    public static String getUserQrCode() {
        // The payload is the prefix followed by the id currently stored in UserInfoBean, which
        // NettyClient writes after a successful auth.
        return "user@" + UserInfoBean.getId();
    }

    /**
     * 群二维码
     */
    public static String getGroupQrCode(String groupId) {
        return "group@" + groupId;
    }

    /**
     * Single-letter category codes for stored files.
     */
    public static class FileType {
        public static final String USER_HEAD = "u";//用户头像
        public static final String CHAT_IMAGE = "c";
        public static final String FILE = "f";// 文件
        public static final String GIF = "g";// 动图
        public static final String VIDEO = "v";// 视频
    }

    /**
     * Keeps only the last path segment and places it in the audio cache directory. For example,
     * "voice/2/abc.amr" becomes cacheDir + "/abc.amr". A path with no "/" is used whole.
     */
    public static String getAudioLocalPath(String path) {
        String name = path;
        if (StringUtils.contains(path, "/")) {
            String[] str = path.split("/");
            name = str[str.length - 1];

        }
        return FileManager.getAudioCacheDirs() + "/" + name;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so an empty alias falls back to the
     * nickname, which is returned as is.
     */
    public final static String getName(MFriend friend) {
        String alias = friend.getAlias();
        String nickname = friend.getNickname();
        if (!TextUtils.isEmpty(alias)) {
            return alias;
        } else {

            return nickname;
        }

    }

    /**
     * With alias "Ann" and nickname "annie" the result is "Ann (annie)"; without an alias it is
     * the bare nickname.
     */
    public final static String getShowName(MFriend friend) {
        String name = "";
        String alias = friend.getAlias();
        String nickname = friend.getNickname();
        if (!TextUtils.isEmpty(alias)) {
            name += alias + " (" + nickname + ")";
        } else {
            name = nickname;
        }
        return name;

    }

    public final static String getVideoUrl(String videoPath) {
        return FILE_HOST + videoPath;
    }

    /**
     * 获取视频缩略图
     *
     * @param url     视频文件的路径
     * @return Bitmap 视频图片
     */
    public static Bitmap getNetVideoBitmap(String url) {
        // Stays null if setDataSource or the frame grab throws IllegalArgumentException; other
        // exceptions still propagate, after the retriever is released.
        Bitmap bitmap = null;

        // The retriever holds native resources, so the finally block releases it on every path.
        // The empty map means no request headers are sent for a network source.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {

            //根据文件路径获取缩略图
            retriever.setDataSource(url, new HashMap());

            //获得第一帧图片

            bitmap = retriever.getFrameAtTime();


        } catch (IllegalArgumentException e) {

            e.printStackTrace();

        } finally {

            // release can declare IOException on newer API levels; it is caught here so cleanup
            // cannot replace the returned bitmap with an exception.
            try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }

        }

        return bitmap;
    }
    public static String makeTradeId(){
        // Uniqueness comes from the random UUID; the "|" and the stored user id are appended, as
        // in "<uuid>|123".
        return UUID.randomUUID().toString()+"|"+ UserInfoBean.getId();
    }
}
