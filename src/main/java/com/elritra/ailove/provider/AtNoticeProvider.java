/*
 * Stores @-mention flags per message ID in an MMKV store named from AT_NOTICE_KEY plus the
 * logged-in user's ID, so each user keeps separate flags; at and cancel write true or false, and
 * isAt reads them.
 */
package com.elritra.ailove.provider;

import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.tencent.mmkv.MMKV;

/**
 * @提醒标记，按登录用户分别存储
 *
 */
public class AtNoticeProvider {

    public static final String AT_NOTICE_KEY = "at_notice_key";

    /**
     * 标记@提醒
     */
    public static void at(String mid) {
        MMKV.mmkvWithID(AT_NOTICE_KEY + UserInfoBean.getId())
                .putBoolean(mid, true);
    }

    public static void cancel(String mid) {
        MMKV.mmkvWithID(AT_NOTICE_KEY + UserInfoBean.getId())
                .putBoolean(mid, false);
    }

    public static boolean isAt(String mid) {
        // A message that was never marked reads as false, the same as a cancelled one.
        return MMKV.mmkvWithID(AT_NOTICE_KEY + UserInfoBean.getId())
                .getBoolean(mid, false);
    }


}
