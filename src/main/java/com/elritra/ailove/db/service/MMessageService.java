/*
 * A singleton passes chat-message calls straight to MoeMMessageDao: saving, lookups by message id
 * or room id, deletes, and the lists of sending and image messages. Only save is synchronized. No
 * method here posts a UI event, so callers that change messages must refresh rooms or screens
 * themselves.
 */
package com.elritra.ailove.db.service;

import android.util.Log;

import com.elritra.ailove.db.dao.MoeMMessageDao;
import com.elritra.ailove.db.model.MMessage;

import java.util.List;

public class MMessageService {

    private static MMessageService service = new MMessageService();

    private MoeMMessageDao mMessageDao = new MoeMMessageDao();

    public static MMessageService getInstance() {
        return service;
    }

    public synchronized void save(MMessage mMessage) {
        mMessageDao.save(mMessage);
    }

    public MMessage find(String mid) {
        return mMessageDao.find(mid);
    }

    /**
     * The second argument goes unchanged to the DAO's findList along with the room id.
     */
    public List<MMessage> findList(String rid, int unread) {
        return mMessageDao.findList(rid, unread);
    }

    public MMessage findLast(String rid) {
        return mMessageDao.findLast(rid);
    }

    /**
     * Delegates to the DAO's findNotRevert with the room id.
     */
    public MMessage findLastNotRevert(String roomID) {
        return mMessageDao.findNotRevert(roomID);
    }

    public void deleteMessageListById(String fid) {
        Log.i("msg-dao", "   -deleteMessageListById  fid" + fid);
        mMessageDao.deleteMessageListById(fid);
    }

    public void deleteAll() {
        Log.i("msg-dao", "   -deleteAll  ");
        mMessageDao.deleteAll();
    }

    /**
     * Removes messages in group gid whose ids are in deleteIds, through the DAO's member-id
     * delete.
     */
    public void deleteGroupMessageById(String gid, List<String> deleteIds) {
        Log.i("msg-dao", "   -deleteGroupMessageById  mid" + deleteIds);
        mMessageDao.deleteMessageListByMemberId(gid, deleteIds);
    }

    public void deleteMessageById(String mid) {
        mMessageDao.deleteMessageByMId(mid);
    }

    public List<MMessage> loadSendingList() {
        return mMessageDao.loadSendingList();
    }

    public List<MMessage> getImageListFromMessage(String roomId) {
        return mMessageDao.getImageListFromMessage(roomId);
    }

}
