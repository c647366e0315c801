/*
 * Holds app-wide constants grouped into nested classes: string keys for passing values between
 * screens, integer request codes, and string keys for stored preferences. Every member is a
 * compile-time constant, so callers compare against these exact values, and changing a string or
 * number changes which stored or passed value is read.
 */
package com.elritra.ailove.utils;

/************************************
 * desc: 常量类
 */
public class Constant {

    public static final int CLICK_DELAY = 1000; // 1s内只执行一次;

    /**
     * Shifting zero by any amount still gives zero, so MASK has no effect on the request codes
     * below.
     */
    private static final int MASK   = 1;

    /**
     * Values are matched by exact string text, so renaming a value makes readers that use the old
     * text find nothing.
     */
    public static class IntentKey {
        public static final String I_KEY_USER = "user";
        public static final String I_KEY_ROOM_ID = "room_id";
        public static final String I_KEY_ROOM_TYPE = "room_type";
        public static final String I_KEY_MEDIA_TYPE = "media_type";
        public static final String I_KEY_U_NAME = "name";
        public static final String I_KEY_U_ID = "uid";
        public static final String I_KEY_WX_OPEN_ID = "openid";
        public static final String I_KEY_GROUP_NAME = "groupName";
        public static final String I_KEY_GROUP_ID = "group_id";
        public static final String I_KEY_GROUP_MEMBER_LIST = "groupMemberList";
        /**
         * Unlike its neighbours, this key's value is the same text as its own constant name.
         */
        public static final String I_KEY_GROUP_CHAT_HISTORY_RELOAD = "I_KEY_GROUP_CHAT_HISTORY_RELOAD";
        /**
         * The value text differs from the constant name, so code that reads it must use this
         * constant rather than retyping the name.
         */
        public static final String I_KEY_GROUP_ROOM_RE_START = "groupRoomReIn";
        public static final String I_KEY_SELECT_MEMBER = "selectMember";
        public static final String I_KEY_GROUP_ANNOUNCE = "announce";
        public static final String I_KEY_GROUP_IS_MASTER = "isMaster";
        public static final String I_KEY_GROUP_IMG = "image";
    }

    /**
     * Each code equals 1000 plus its offset, for example R_KEY_SCAN_CODE is 0 + 1010 = 1010; the
     * codes run without gaps from 1000 to 1015, so a new one taking 1016 keeps them all distinct.
     */
    public static class RequestKey {
        public static final int R_KEY_REGISTER = (0 << MASK)+1000;
        public static final int R_KEY_FORGET_PASSWORD = (0 << MASK)+1001;
        public static final int R_KEY_EDIT_PEOFILE = (0 << MASK)+1002;
        public static final int R_KEY_EDIT_UPDATE_NICK_NAME = (0 << MASK)+1003;
        public static final int R_KEY_EDIT_GROUP_NAME = (0 << MASK)+1004;
        public static final int R_KEY_EDIT_GROUP_ANNOUNCE = (0 << MASK)+1005;
        public static final int R_KEY_EDIT_MEMBER = (0 << MASK)+1006;
        public static final int R_KEY_EDIT_GROUP_ALIAS = (0 << MASK)+1007;
        public static final int R_KEY_EDIT_FRIEND_REMARK_NAME = (0 << MASK)+1008;
        public static final int R_KEY_EDIT_GROUP_REMARK_NAME = (0 << MASK)+1009;
        public static final int R_KEY_SCAN_CODE = (0 << MASK)+1010;
        public static final int R_KEY_SELECT_MEMBER_ID = (0 << MASK)+1011;
        public static final int R_KEY_SELECT_IMAGE = (0 << MASK)+1012;
        public static final int R_KEY_SELECT_VEDIO = (0 << MASK)+1013;
        public static final int R_KEY_SET_PAY_PW = (0 << MASK)+1014;
        public static final int R_KEY_RESET_PAY_PW = (0 << MASK)+1015;
    }

    /**
     * The SP_ and KEY_ groups use different texts for related ideas, for example "sp_sku_id" and
     * "sku_id", so a value stored under one is not found under the other.
     */
    public static class ShareKey {
        public static final String SP_KEY_DEBUG_ENVIROMENT_HOST_NAME = "debug_enviroment";
        public static final String SP_KEY_LAUNCHER = "launcher";
        public static final String SP_KEY_FIRST_LOGIN = "sp_key_first_login";
        public static final String SP_SKU_ID = "sp_sku_id";
        public static final String SP_RED_POINT = "red_point";


        public static final String HOST_NAME = "host_name";
        public static final String KEY_ISLAUNCHER = "island";
        public static final String KEY_IS_FIRST_DETAIL = "isFirst_detail";
        public static final String KEY_SKU_ID = "sku_id";
        public static final String KEY_RED_POINT = "point_red";
    }
}
