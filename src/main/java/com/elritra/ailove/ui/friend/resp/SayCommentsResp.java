/*
 * Server reply to "commentCreate" (a new comment), read with Gson from the whole reply command. Any reply counts
 * as success, so no field of it is read.
 */
package com.elritra.ailove.ui.friend.resp;

import com.elritra.ailove.moe.network.bean.BaseResponseBean;

public class SayCommentsResp extends BaseResponseBean {
}
