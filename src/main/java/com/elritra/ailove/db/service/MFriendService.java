/*
 * A singleton in front of MoeMFriendDao logs writes and, when asked, tells the UI through
 * LiveDataBus that friend data changed. Saves and deletes by fid are synchronized on the instance;
 * lookups and saveAll are not. Observers get an empty-string payload and must reload from the
 * database themselves.
 */
package com.elritra.ailove.db.service;

import android.util.Log;

import com.elritra.ailove.db.dao.MoeMFriendDao;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;

import java.util.List;

public class MFriendService {

    private static MFriendService service = new MFriendService();

    private MoeMFriendDao mFriendDao = new MoeMFriendDao();

    public static MFriendService getInstance() {
        return service;
    }

    public synchronized void save(MFriend mFriend, boolean post) {
        Log.i("MOE_FRIEND", getClass().getName() + ", DAO save: " + mFriend);
        mFriendDao.saveOrUpdate(mFriend);
        postUI(post);
    }

    /**
     * Does the same DAO write as save, but with no log line and no UI event, for callers that post
     * later or not at all.
     */
    public synchronized void saveOrUpdadata(MFriend mFriend) {
        mFriendDao.saveOrUpdate(mFriend);
    }

    public MFriend find(String fid) {
        Log.i("SHOW_FRIEND", "MFriend find fid: " + fid);
        return mFriendDao.find(fid);
    }

    public synchronized void delete(String fid, boolean post) {
        Log.i("MOE_FRIEND", getClass().getName() + ", DAO delete: " + fid);
        mFriendDao.delete(fid);
        postUI(post);
    }

    public List<MFriend> findListByName(String name) {
        return mFriendDao.findListByName(name);
    }

    public List<MFriend> findAll() {
        return mFriendDao.findAll();
    }

    /**
     * Posts to two keys, one for a single friend and one for the list, so both kinds of screen
     * refresh.
     */
    private void postUI(boolean post) {
        if (!post) return;
        LiveDataBus.get()
                .with(ELiveDataBusKey.M_FRIEND_UPDATE.name())
                .postValue("");
        LiveDataBus.get()
                .with(ELiveDataBusKey.M_FRIEND_LIST_UPDATE.name())
                .postValue("");
    }

    /**
     * Batch write that always posts, unlike save and delete, which post only on request.
     */
    public void saveAll(List<MFriend> datas) {
        mFriendDao.saveAll(datas);
        postUI(true);
    }

    public List<MFriend> findLikeNameWord(String name) {
        return mFriendDao.findLikeNameWord(name);
    }
}
