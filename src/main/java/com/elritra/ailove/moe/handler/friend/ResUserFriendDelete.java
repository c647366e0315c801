/*
 * Handles friend-delete replies by returning false for every command without reading it.
 */
package com.elritra.ailove.moe.handler.friend;

import com.elritra.ailove.moe.handler.BaseHandler;
import com.elritra.ailove.moe.network.utils.Command;

public class ResUserFriendDelete extends BaseHandler {
    @Override
    public boolean process(Command command) {
        return false;
    }
}
