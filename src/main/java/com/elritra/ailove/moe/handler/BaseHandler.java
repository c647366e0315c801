/*
 * Routes handle to the subclass's process, and gives subclasses isOK, which reads a reply
 * command's boolean result parameter.
 */
package com.elritra.ailove.moe.handler;

import com.elritra.ailove.moe.network.utils.Command;

public abstract class BaseHandler implements IHandler {

    @Override
    public boolean handle(Command command) {
        return process(command);
    }

    public abstract boolean process(Command command);

    public boolean isOK(Command command) {
        return command.getBooleanParam("result");
    }

}
