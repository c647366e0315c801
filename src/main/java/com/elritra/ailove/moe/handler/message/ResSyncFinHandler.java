/*
 * Accepts the sync-finished command and reports it handled without doing any other work.
 */
package com.elritra.ailove.moe.handler.message;

import com.elritra.ailove.moe.handler.BaseHandler;
import com.elritra.ailove.moe.network.utils.Command;

public class ResSyncFinHandler extends BaseHandler {

    @Override
    public boolean process(Command command) {

        return true;
    }
}
