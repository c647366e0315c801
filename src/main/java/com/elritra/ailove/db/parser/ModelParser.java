/*
 * Turns server payloads into local model objects and derives a chat-list room row from a message.
 * parse copies a Command's fields into an MFriend. parseMessage reads a map into an MMessage,
 * deciding its type and index key from the current user id in UserInfoBean. buildRoom loads the
 * stored MRoom through MRoomService (and, for type 2, the membership row through
 * MGroupMemberService), then updates unread count, time, mute and preview text. Nothing is saved
 * here; callers persist what is returned.
 */
package com.elritra.ailove.db.parser;

import android.text.TextUtils;

import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.model.MRoom;
import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.db.service.MRoomService;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.utils.JsonUtils;
import com.elritra.ailove.moe.network.utils.ListUtils;
import com.elritra.ailove.moe.network.utils.MapUtils;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class ModelParser {

    // message types that increase the room's unread counter
    private static List unreadAddType = ListUtils.toList(new Integer[]{1, 2, 3, 161, 163, 165, 164, 162});

    public static MFriend parse(Command command) {
        MFriend mFriend = new MFriend();
        mFriend.setFid(command.getStringParam("id"));
        mFriend.setNickname(command.getStringParam("nickname"));
        mFriend.setAvatar(command.getStringParam("headimg"));
        mFriend.setFirstLetter(command.getStringParam("first_py"));
        mFriend.setFeedimage(command.getStringParam("feedimg"));
        // Only a value of exactly 1 marks the contact as a friend; any other value gives false.
        mFriend.setIsFriend(command.getIntParam("friend") == 1);
        mFriend.setAlias(command.getStringParam("remarkname"));
        return mFriend;
    }


    public static MMessage parseMessage(String uid, Map<String, Object> data) {
        MMessage mMessage = new MMessage();
        mMessage.setMid(MapUtils.getString(data, "msgid", ""));
        mMessage.setContent(MapUtils.getString(data, "content", ""));
        // Type is 1 when the given uid equals the signed-in user's id and 2 otherwise; buildRoom
        // treats type 2 as a group message keyed by toid.
        mMessage.setType(UserInfoBean.getId().equals(uid) ? 1 : 2);
        mMessage.setMsgType(MapUtils.getIntValue(data, "msgtype"));
        mMessage.setFromId(MapUtils.getString(data, "fromid"));
        mMessage.setToId(MapUtils.getString(data, "toid"));

        // For type 1 the index key is the other party: with current user A, fromid A and toid B
        // give B, and fromid B and toid A also give B. For type 2 it is always toid.
        if (mMessage.getType() == 1) {
            if (TextUtils.equals(UserInfoBean.getId(), mMessage.getFromId())) {
                mMessage.setIndexKey(mMessage.getToId());
            } else {
                mMessage.setIndexKey(mMessage.getFromId());
            }
        } else {
            mMessage.setIndexKey(mMessage.getToId());
        }

        // Parsed messages are marked state 2, and their time is created_at as the server sent it.
        mMessage.setState(2);
        mMessage.setTime(MapUtils.getLong(data, "created_at"));
        String mext = MapUtils.getString(data, "mext");
        // mext holds a JSON string; name and head are read from it only when it is non-empty,
        // otherwise the sender name and avatar stay unset.
        if (StringUtils.isNotEmpty(mext)) {
            Map<String, Object> extMap = JsonUtils.toMap(mext);
            mMessage.setMextFromName(MapUtils.getString(extMap, "name"));
            mMessage.setMextFromAvatar(MapUtils.getString(extMap, "head"));
        }
        return mMessage;
    }

    /**
     * Reuses the stored room for the message's room id or makes a new MRoom, and returns it
     * unsaved with its fields updated.
     */
    public static MRoom buildRoom(MMessage message) {
        int makeMute = 0;
        boolean isSend = false;
        String roomId;
        // Type 2 rooms are keyed by toid and take mute from the current user's membership row;
        // with no row, makeMute stays 0.
        if (message.getType() == 2) {
            roomId = message.getToId();
            MGroupMember mGroupMember = MGroupMemberService.getInstance()
                    .find(message.getToId(), UserInfoBean.getId());
            if (mGroupMember != null) {
                makeMute = mGroupMember.getMute();
            }
        } else {
            // For other types the room id is the peer: toid when the current user sent the
            // message, fromid otherwise.
            if (message.getFromId().equals(UserInfoBean.getId())) {
                isSend = true;
                roomId = message.getToId();
            } else {
                roomId = message.getFromId();
            }
        }
        MRoom room = MRoomService.getInstance().find(roomId);
        if (room == null) {
            room = new MRoom();
        }

        int msgType = message.getMsgType();
        // Example: stored unread 3 and an image (msgType 2) from the peer gives 4; the same
        // message sent by the current user resets it to 0, so one's own messages clear the count.
        if (unreadAddType.contains(msgType)) {
            room.setUnread(room.getUnread() + 1);
            if (isSend) {
                room.setUnread(0);
            }
        }
        room.setRid(roomId);
        room.setType(message.getType());
        room.setTime(message.getTime());
        // A group room takes the member's mute; a friend's room keeps the one set in its settings.
        room.setMakeMute(message.getType() == 2 ? makeMute : room.getMakeMute());
        String content = message.getContent();
        // Type 1 keeps the raw content as the preview; the listed types get a bracketed Chinese
        // label (image, voice, video, red packet, red packet claimed, transfer), and any other
        // type falls through with its raw content.
        if (msgType != 1) {
            if (msgType == 2) {
                content = "[图片消息]";
            } else if (msgType == 3) {
                content = "[语音消息]";
            } else if (msgType == 4) {
                content = "[视频消息]";
            } else if (msgType == 163) {
                content = "[红包消息]";
            } else if (msgType == 162) {
                content = "[红包消息]";
            } else if (msgType == 164) {
                content = "[红包被领取]";
            } else if (msgType == 165) {
                content = "[红包被领取]";
            } else if (msgType == 161) {
                content = "[转账]";
            }
        }
        room.setContent(content);
        return room;
    }

}
