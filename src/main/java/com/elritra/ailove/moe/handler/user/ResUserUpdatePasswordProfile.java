/*
 * Handles the password-update response by ignoring its content and returning false.
 */
package com.elritra.ailove.moe.handler.user;

import com.elritra.ailove.moe.handler.BaseHandler;
import com.elritra.ailove.moe.network.utils.Command;

public class ResUserUpdatePasswordProfile extends BaseHandler {
    @Override
    public boolean process(Command command) {
        return false;
    }
}
