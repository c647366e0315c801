/*
 * Dispatches commands to handlers registered in a static map keyed by action name, running them on
 * the caller's thread or on a fixed thread pool. Reply commands with action "res" are routed by
 * their inner action parameter under a "res-" prefixed key, so a reply and a plain command with
 * the same name reach different handlers.
 */
package com.elritra.ailove.moe.handler;

import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.utils.MLog;

import io.netty.util.internal.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HandlerExecutor {

    private static String ACTION_RES_PREFIX = "res";

    private static ExecutorService executorService = Executors.newFixedThreadPool(30);

    private static Map<String, IHandler> handlers = new HashMap<>();

    public static void addHandler(String action, IHandler handler) {
        handlers.put(action, handler);
    }

    public static void removeHandler(String action) {
        handlers.remove(action);
    }

    public static void addResHandler(String action, IHandler handler) {
        handlers.put(getResAction(action), handler);
    }

    public static void removeResHandler(String action) {
        handlers.remove(getResAction(action));
    }

    public static IHandler getHandler(String action) {
        return handlers.get(action);
    }

    public static boolean execute(Command command) {
        if (command == null) {
            MLog.e("command is null  -- > ");

            return false;
        }

        String action = command.getAction();
        // Example: action "res" with param action "msg" looks up "res-msg"; a missing inner action
        // becomes "res-null" by string concatenation and finds no handler.
        if ("res".equals(action)) {
            action = getResAction(command.getStringParam("action"));
        }

        if (StringUtil.isNullOrEmpty(action)) {
            MLog.e("action is null  -- > ");

            return false;
        }

        IHandler handler = getHandler(action);
        if (handler == null) {
            MLog.e("action not match  -- > " + action);

            return false;
        }

        try {
            return handler.handle(command);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // False covers a null command, no matching handler, and any Exception thrown by the
        // handler.
        return false;
    }

    public static void executeAsync(Command command) {
        // The handler's boolean result is dropped.
        executorService.execute(() -> execute(command));
    }

    private static String getResAction(String action) {
        return ACTION_RES_PREFIX + "-" + action;
    }

}
