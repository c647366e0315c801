/*
 * Single-letter string constants for upload types, shared through an interface.
 */
package com.elritra.ailove.moe.network;

public interface FileUpLoadType {
    String TypeUserHead = "u";//用户头像
    String TypeChatImg = "c";//聊天上传图片
    String TypeChatAudio = "c";//聊天上传音频
    String TypeGif = "g";
    String TypeFile = "f";
    String TypeVideo = "v";
    String TypeFriendCircleImage  = "x";

}
