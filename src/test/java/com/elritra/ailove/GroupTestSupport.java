/*
 * Shared steps of the group tests, on top of ChatTestSupport: a peer makes a group and adds
 * members with the app's own CommandWrapper, so the app learns of it as it does on a phone (the
 * server's 101 message), and a peer talks in a group.
 */
package com.elritra.ailove;

import com.elritra.ailove.bean.IDGenerate;
import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.utils.CommandWrapper;

import java.util.Arrays;

public class GroupTestSupport {

    /** A group the peer makes and adds the users to (its 101 taken); when the app is one of them, waits until it knows all members. */
    public static String peerGroup(TestServer.Peer owner, String name, String... members) throws InterruptedException {
        String gid = ok(owner.request(CommandWrapper.groupCreateCommand(name))).getStringParam("groupid");
        ok(owner.request(CommandWrapper.groupAddMemberCommand(gid, Arrays.asList(members))));
        ChatTestSupport.receive(owner); // the peer's own 101
        if (Arrays.asList(members).contains(ChatTestSupport.appId)) {
            ChatTestSupport.waitUntil("members of " + name,
                    () -> MGroupMemberService.getInstance().findAll(gid).size() == members.length + 1);
        }
        return gid;
    }

    /** A group message of the type from the peer. */
    public static void say(TestServer.Peer from, String gid, int msgType, String content) {
        ok(from.request(CommandWrapper.sendMsg("gmsg", content, IDGenerate.create(), gid, msgType)));
    }

    public static Command ok(Command reply) {
        if (reply == null || !reply.getBooleanParam("result")) throw new AssertionError("refused: " + reply);
        return reply;
    }
}
