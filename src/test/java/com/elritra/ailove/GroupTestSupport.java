/*
 * Shared steps of the group tests, on top of ChatTestSupport: a peer makes a group and adds
 * members with the app's own CommandWrapper, so the app learns of it as it does on a phone (the
 * server's 101 message), the app makes a group on its own screen, and a peer talks in a group.
 */
package com.elritra.ailove;

import android.content.Intent;
import android.widget.EditText;

import com.elritra.ailove.bean.IDGenerate;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.utils.CommandWrapper;
import com.elritra.ailove.moe.widget.listener.OnMultiClickListener;
import com.elritra.ailove.ui.activity.CreatGroupWithNameActivity;
import com.elritra.ailove.ui.activity.GroupChatActivity;
import com.moe.pddaren.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

public class GroupTestSupport {

    /**
     * ChatTestSupport.meetPeer, with the groups and members the app kept from earlier tests wiped
     * too: each test's server hands out the same group ids again.
     */
    public static void meet(TestServer server) throws Exception {
        ChatTestSupport.meetPeer(server);
        for (MGroup group : MGroupService.getInstance().findAll()) {
            MGroupMemberService.getInstance().deleteAll(group.getGid(), false);
            MGroupService.getInstance().delete(group.getGid(), false);
        }
    }

    /** A group the peer makes and adds the users to (its 101 taken); when the app is one of them, waits until it knows all members. */
    public static String peerGroup(TestServer.Peer owner, String name, String... members) throws InterruptedException {
        String gid = ok(owner.request(CommandWrapper.groupCreateCommand(name))).getStringParam("groupid");
        if (members.length == 0) return gid;
        ok(owner.request(CommandWrapper.groupAddMemberCommand(gid, Arrays.asList(members))));
        ChatTestSupport.receive(owner); // the peer's own 101
        if (Arrays.asList(members).contains(ChatTestSupport.appId)) {
            ChatTestSupport.waitUntil("members of " + name,
                    () -> MGroupMemberService.getInstance().findAll(gid).size() == members.length + 1);
        }
        return gid;
    }

    /**
     * A group the app makes on CreatGroupWithNameActivity (name typed, 建群 tapped), with the
     * users then added through the app's client; waits until the app knows them as members.
     */
    public static String appGroup(String name, String... members) throws ReflectiveOperationException {
        freshTaps();
        CreatGroupWithNameActivity create = Robolectric.buildActivity(CreatGroupWithNameActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreatGroupWithNameActivity.class)).setup().get();
        ((EditText) create.findViewById(R.id.edit_creat_group_name)).setText(name);
        create.titleMoreClick(create.findViewById(R.id.iv_title_more));
        String gid = ChatTestSupport.started(GroupChatActivity.class).getStringExtra("group_id");
        if (members.length > 0) {
            ok(ClientService.groupAddMember(gid, Arrays.asList(members)).getResponse());
            ChatTestSupport.waitUntil("members of " + name,
                    () -> MGroupMemberService.getInstance().findAll(gid).size() == members.length + 1);
        }
        return gid;
    }

    /**
     * The app's tap throttles (建群 and the confirm dialogs) keep the last tap's time in statics,
     * which outlive a test while Robolectric's clock starts anew with each: cleared as a new
     * process on a phone would have them.
     */
    public static void freshTaps() throws ReflectiveOperationException {
        for (Class<?> c : new Class<?>[]{CreatGroupWithNameActivity.class, OnMultiClickListener.class}) {
            Field f = c.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            f.setLong(null, 0);
        }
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
