/*
 * Turns a friend-add reply into a bus event: a success event with an empty payload, or an error
 * event carrying the reply's msg text.
 */
package com.elritra.ailove.moe.handler.friend;

import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.handler.BaseHandler;
import com.elritra.ailove.moe.network.utils.Command;

public class ResFriendAddHandler extends BaseHandler {

    @Override
    public boolean process(Command command) {
        if (command.getBooleanParam("result")) {
            LiveDataBus.get().with(ELiveDataBusKey.SUCC_FRIEND_ADD.name()).postValue("");
        } else {
            LiveDataBus.get().with(ELiveDataBusKey.ERR_FRIEND_ADD.name()).postValue(command.getStringParam("msg"));
        }
        // Returns true whether the add succeeded or failed.
        return true;
    }


}
