/*
 * Routes each parsed message to the handler registered for its msgType, using a static table
 * filled once at class load. Each handler is a single shared instance, so any per-handler state is
 * shared across all messages of that type. Types with no entry are ignored, and execute returns
 * false for them.
 */
package com.elritra.ailove.moe.handler.message.msg;

import com.elritra.ailove.db.model.MMessage;

import java.util.HashMap;
import java.util.Map;

public class MsgHandlerManager {


    /**
     * Filled only in the static block; execute only reads it.
     */
    private static Map<Integer, IMsgHandler> handlers = new HashMap<>();

    // keyed by message push type
    static {
        handlers.put(1, new TextMessageHandler());
        handlers.put(2, new ImageMessageHandler());
        handlers.put(3, new AudioMessageHandler());
        handlers.put(4, new VideoMessageHandler());
        handlers.put(7, new PullbackMessageHandler());

        handlers.put(11, new AddFriendMessageHandler());
        handlers.put(12, new AllowAddFriendMessageHandler());
        handlers.put(150, new ClearMessageHandler());

        handlers.put(14, new RemoveGroupMemberSelfMessageHandler());
        handlers.put(101, new AddGroupMemberMessageHandler());
        handlers.put(102, new RemoveGroupMemberMessageHandler());
        handlers.put(111, new AddGroupAdminMessageHandler());
        handlers.put(112, new RemoveGroupAdminMessageHandler());
        handlers.put(120, new UpdateGroupProfileMessageHandler());

        handlers.put(161, new PayTrasferMessageHandler());
        handlers.put(162, new PayPersonalRedBegMessageHandler());
        handlers.put(163, new PayGroupRedBegMessageHandler());
        handlers.put(164, new PayRecvPersonalRedBagMessageHandler());
        handlers.put(165, new PayRecvGroupRedBagMessageHandler());
    }

    public static boolean execute(MMessage mMessage) {
        // The int msgType is boxed for the lookup. For example, 101 finds the group-member
        // handler, while the -10 local notices have no entry.
        IMsgHandler handler = handlers.get(mMessage.getMsgType());
        if (handler != null) {
            return handler.handle(mMessage);
        }

        return false;
    }
}
