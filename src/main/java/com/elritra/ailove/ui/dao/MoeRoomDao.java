/*
 * Records in static fields which chat room is currently open and its type, personal (1) or group
 * (2), for any code to query.
 */
package com.elritra.ailove.ui.dao;

import android.text.TextUtils;

import com.elritra.ailove.bean.AtMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * 当前所在聊天界面的房间ID
 */
public class MoeRoomDao {
    public static int ROOM_TYPE_PERSONAL = 1;
    public static int ROOM_TYPE_GROUP = 2;
    /**
     * 0 means no room is open; volatile makes writes from one thread visible to readers on others
     * without locking.
     */
    private static volatile int currentRoomType;
    private static volatile String currentRoomID;

    public static synchronized String getCurrentRoomID() {
        return currentRoomID;
    }

    /**
     * An empty ID, set on leaving a chat, also clears the sticky AtMessage event and the room type.
     */
    public static synchronized void setCurrentRoomID(String roomID) {
        // Clearing the sticky AtMessage event on leave keeps an @-mention from being delivered to
        // the next chat opened.
        if (TextUtils.isEmpty(roomID)){
            EventBus.getDefault().removeStickyEvent(AtMessage.class);
        }
        currentRoomID = roomID;
        if (TextUtils.isEmpty(roomID)) {
            currentRoomType = 0;
        }
    }

    public static int getCurrentRoomType() {
        return currentRoomType;
    }

    public static void setCurrentRoomType(int roomType) {
        currentRoomType = roomType;
    }

}
