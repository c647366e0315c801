/*
 * A singleton holds the signed-in user's single MUser record, with an in-memory copy so repeated
 * find calls skip the DAO. save clears that copy before writing, so the next find reloads from the
 * database, and then posts M_ME_UPDATE.
 */
package com.elritra.ailove.db.service;

import com.elritra.ailove.db.dao.MoeMUserDao;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;

/**
 * 存放一些简单且纯粹的业务逻辑代码
 */
public class MUserService {

    private static MUserService service = new MUserService();

    private MoeMUserDao mUserDao = new MoeMUserDao();

    private volatile MUser mUserCache = null;

    public static MUserService getInstance() {
        return service;
    }

    public synchronized void save(MUser mUser) {
        MUser mUserFind = find();
        if (mUserFind != null) {
            mUser.setId(mUserFind.getId());
        }
        // Clearing before the write means a find after save never returns the earlier object.
        mUserCache = null;
        mUserDao.save(mUser);
        postUi();
    }

    /**
     * 使用volatile类型给部分类字段缓存
     */
    public synchronized MUser find() {
        MUser cached = mUserCache;
        if (cached != null) {
            return cached;
        }
        // A null result is stored as null, so the DAO is queried again on each call until a user
        // exists.
        cached = mUserDao.find();
        mUserCache = cached;
        return cached;
    }

    public void postUi() {
        LiveDataBus.get()
                .with(ELiveDataBusKey.M_ME_UPDATE.name())
                .postValue("");
    }


}
