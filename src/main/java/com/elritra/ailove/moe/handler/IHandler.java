/*
 * Contract for command handlers: take one command and return a boolean outcome.
 */
package com.elritra.ailove.moe.handler;

import com.elritra.ailove.moe.network.utils.Command;

public interface IHandler {

    boolean handle(Command command);

}
