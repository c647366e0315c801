/*
 * A process-wide singleton wraps MoeMExpDao. Every method is synchronized on that one instance, so
 * loads, lookups by path, deletes and saves run one at a time, and none of them posts a UI event.
 */
package com.elritra.ailove.db.service;

import com.elritra.ailove.db.dao.MoeMExpDao;
import com.elritra.ailove.db.model.MExp;
import com.elritra.ailove.moe.network.bean.UserInfoBean;

import java.util.List;

public class MExpService {

    private static MExpService service = new MExpService();

    private MoeMExpDao mExpDao = new MoeMExpDao();

    public static MExpService getInstance() {
        return service;
    }

    /**
     * Returns whatever the DAO's loadALl yields, without filtering.
     */
    public synchronized List<MExp> loadExps() {
        return mExpDao.loadALl();
    }

    public synchronized void delete(int id) {
        mExpDao.delete(id);
    }

    public synchronized MExp findFromPath(String path) {
        return mExpDao.findFromPath(path);
    }

    public synchronized void saveOrUpdate(MExp mExp) {
        UserInfoBean.getId();
        mExpDao.saveOrUpdate(mExp);
    }

    public synchronized void saveOrUpdate(List<MExp> mExps) {
        mExpDao.saveOrUpdates(mExps);
    }
}
