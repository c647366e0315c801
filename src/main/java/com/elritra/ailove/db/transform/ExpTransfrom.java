/*
 * Builds an MExp from a raw map, taking the eid from "id" and the path from "p", and tags it with
 * the current login user's id.
 */
package com.elritra.ailove.db.transform;

import com.elritra.ailove.db.model.MExp;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.utils.MapUtils;

import java.util.Map;

public class ExpTransfrom {

    public static MExp parse(Map<String, Object> exp) {
        MExp mExp = new MExp();
        mExp.setEid(MapUtils.getIntValue(exp, "id"));
        mExp.setPath(MapUtils.getString(exp, "p"));
        mExp.setLoginUserId(UserInfoBean.getId());
        return mExp;
    }
}
