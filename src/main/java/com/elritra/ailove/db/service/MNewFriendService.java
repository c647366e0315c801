/*
 * A singleton over MoeMNewFriendDao handles incoming friend requests, keyed by the sender's id. A
 * save overwrites the stored request from the same sender, and a change can post both a list
 * update and an unread-badge update.
 */
package com.elritra.ailove.db.service;

import com.elritra.ailove.db.dao.MoeMNewFriendDao;
import com.elritra.ailove.db.model.MNewFriend;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;

import java.util.List;

public class MNewFriendService {


    private static MNewFriendService service = new MNewFriendService();

    private MoeMNewFriendDao mNewFriendDao = new MoeMNewFriendDao();

    public static MNewFriendService getInstance() {
        return service;
    }

    public synchronized void save(MNewFriend mNewFriend, boolean post) {
        String id = mNewFriend.getFromId();
        // Reusing the stored row's id makes a repeated request from one fromId replace the earlier
        // entry.
        MNewFriend dbFriend = mNewFriendDao.find(id);
        if (dbFriend != null) {
            mNewFriend.setId(dbFriend.getId());
        }
        mNewFriendDao.save(mNewFriend);
        postUI(post);
    }

    public void deletById(String id, boolean post) {
        mNewFriendDao.deletById(id);
        postUI(post);
    }

    public List<MNewFriend> find() {
        // Lists at most 100 requests.
        return mNewFriendDao.findAll(100);
    }

    public long findUnreadCount() {
        return mNewFriendDao.findCount(1);
    }


    private void postUI(boolean post) {
        if (!post) return;
        LiveDataBus.get()
                .with(ELiveDataBusKey.M_NEW_FRIEND_UPDATE.name())
                .postValue("");
        // Every posted list update also refreshes the badge; postNewFriendUnreadUI can be called
        // alone when only the count changed.
        postNewFriendUnreadUI();
    }

    public void postNewFriendUnreadUI() {
        LiveDataBus.get()
                .with(ELiveDataBusKey.M_FRIEND_ADD_UPDATE.name())
                .postValue("");
    }

}
