/*
 * Handles the local pull-back action by returning false for every command without reading it.
 */
package com.elritra.ailove.moe.handler.local;

import com.elritra.ailove.moe.handler.BaseHandler;
import com.elritra.ailove.moe.network.utils.Command;

public class LocalPullBackMsgHandler extends BaseHandler {

    @Override
    public boolean process(Command command) {
        return false;
    }
}
