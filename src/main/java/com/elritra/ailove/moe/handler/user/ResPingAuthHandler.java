/*
 * Accepts the ping-auth response without reading it and returns true.
 */
package com.elritra.ailove.moe.handler.user;

import com.elritra.ailove.moe.handler.BaseHandler;
import com.elritra.ailove.moe.network.utils.Command;

public class ResPingAuthHandler extends BaseHandler {
    @Override
    public boolean process(Command command) {

        return true;
    }
}
