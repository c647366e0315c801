/*
 * A singleton over MoeMRoomDao handles chat-list rooms keyed by rid; ModelParser.buildRoom reads
 * rooms through find. Writes are synchronized on the instance and post M_ROOM_LIST_UPDATE when
 * post is true; deleteAll always posts.
 */
package com.elritra.ailove.db.service;

import android.util.Log;

import com.elritra.ailove.db.dao.MoeMRoomDao;
import com.elritra.ailove.db.model.MRoom;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;

import java.util.List;

public class MRoomService {


    private static MRoomService service = new MRoomService();

    private MoeMRoomDao mRoomDao = new MoeMRoomDao();

    public static MRoomService getInstance() {
        return service;
    }

    public synchronized void save(MRoom mRoom, boolean post) {
        // The stored room's id is copied over first, so saving a room built for an existing rid
        // updates that row.
        MRoom dbRoom = find(mRoom.getRid());
        if (dbRoom != null) {
            mRoom.setId(dbRoom.getId());
        }
        mRoomDao.save(mRoom);
        postUI(post);
    }

    public synchronized void saveOrUpdate(MRoom mRoom, boolean post) {
        // Skips the id lookup and leaves matching to the DAO's saveOrUpdate.
        mRoomDao.saveOrUpdate(mRoom);
        postUI(post);
    }

    public MRoom find(String rid) {
        Log.i("SHOW_FRIEND", "MRoom find fid: " + rid);
        return mRoomDao.find(rid);
    }

    public synchronized void delete(String rid, boolean post) {
        mRoomDao.delete(rid);
        postUI(post);
    }

    public synchronized void deleteIn(List<String> rids, boolean post) {
        mRoomDao.deleteIn(rids);
        postUI(post);
    }

    /**
     * Keeps only the listed rooms and removes all others, the opposite of deleteIn.
     */
    public synchronized void deleteNotIn(List<String> rids, boolean post) {
        mRoomDao.deleteNotIn(rids);
        postUI(post);
    }

    public synchronized void deleteAll() {
        mRoomDao.deleteAll();
     postUI(true);
    }

    public List<MRoom> findAll() {
        return mRoomDao.findAll();
    }


    private void postUI(boolean post) {
        if (!post) return;
        LiveDataBus.get()
                .with(ELiveDataBusKey.M_ROOM_LIST_UPDATE.name())
                .postValue("");
    }

}
