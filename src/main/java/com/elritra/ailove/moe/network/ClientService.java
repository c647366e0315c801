/*
 * Builds protocol commands through CommandWrapper and sends them over the shared client from
 * ClientManager, with every public request method funnelling into write. write tags the command
 * with a packID, registers a CommandFeature, picks the connect or authenticated send path and, for
 * positive timeouts, blocks the caller until the feature completes or the timeout runs out. The
 * feature is handed back so callers can read the outcome; methods passing ASYNC_TIME_OUT return
 * without waiting. A static queue and a background thread batch sync requests: addSyncTask
 * enqueues and startSync launches the loop that sends at most one sync command per tick.
 */
package com.elritra.ailove.moe.network;

import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;

import com.elritra.ailove.moe.network.client.ClientManager;
import com.elritra.ailove.moe.network.client.NettyClient;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.client.feature.CommandFeatureManager;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.utils.CommandWrapper;
import com.elritra.ailove.moe.network.v1.AuthUser;
import com.elritra.ailove.moe.network.v1.ImClient;
import com.elritra.ailove.utils.HLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ClientService {
    /**
     * Pending sync requests, where each element only marks one request and its value is never
     * read; synchronized because addSyncTask can be called from any thread while the sync thread
     * drains the list.
     */
    private static volatile List<Boolean> syncQueue = Collections.synchronizedList(new ArrayList<Boolean>());
    /**
     * One Thread instance for the whole process, started by startSync; a Java thread can be
     * started only once, so the loop never runs twice.
     */
    private static Thread syncThread = new Thread() {
        @Override
        public void run() {
            while (true) {
                try {
                    // Polls every 100 ms, so requests arriving within one interval are merged by
                    // the collapse step below.
                    Thread.sleep(100);
                    // collapse pending sync requests into a single one
                    if (syncQueue.size() > 1) {
                        // Example: three addSyncTask calls in one interval leave three entries,
                        // which become one, so only one sync command is sent.
                        syncQueue.clear();
                        syncQueue.add(true);
                    }
                    if (syncQueue.size() > 0) {
                        // The entry is removed before writing, so a request added during the long
                        // wait below triggers a further sync on a later tick.
                        syncQueue.remove(0);
                        ImClient.log("TCP-SYNC", "发起一个Sync请求");
                        // Uses the long timeout, so the loop can stay blocked here for up to
                        // TIME_OUT_LONG before it polls again; write runs on this thread, not the
                        // main one.
                        ClientService.write(CommandWrapper.syncCommand(), TIME_OUT_LONG, 2);
                    }
                } catch (Exception e) {
                    // Catching everything, including interruption of the sleep, keeps the loop
                    // alive after any failure; the failed request is not put back in the queue.
                    e.printStackTrace();
                }
            }
        }
    };
    public static final String TAG = "TCP-thread";
    /**
     * Any positive value makes write block for up to this long; 6000 is the default for request
     * and reply calls.
     */
    public final static int TIME_OUT = 6000;
    /**
     * A value not above zero makes write return right after sending, so -1 is used for
     * fire-and-forget messages.
     */
    public final static int ASYNC_TIME_OUT = -1;
    /**
     * Longer wait used for sync, listing all groups and the exp add and remove calls.
     */
    public final static int TIME_OUT_LONG = 15000;

    public static CommandFeature authWxUser(String code) {
        Command cmd = CommandWrapper.authWxUserCommand(code);
        // sendType 1 sends through writeWithConnect, as auth does; the other request methods pass
        // 2 and go through writeWithAuth.
        return write(cmd, TIME_OUT, 1);
    }

    public static CommandFeature updateUserInfo(String avatar, int sex, String nick, String headImg, String signature) {
        Command cmd = CommandWrapper.userUpdateProfileCommand(avatar, sex, nick, headImg, signature);
        HLog.i("send", cmd.toString());
        return write(cmd, TIME_OUT, 2);
    }

    public static CommandFeature getFriendListV2(int page, int size, int timeOut) {
        Command cmd = CommandWrapper.friendListCommandV2(page, size);
        HLog.i("send", cmd.toString());
        return write(cmd, timeOut, 2);
    }

    public static CommandFeature addFriend(String friend) {
        Command cmd = CommandWrapper.friendAddCommand(friend);
        HLog.i("send", cmd.toString());
        return write(cmd, TIME_OUT, 2);
    }

    public static CommandFeature allowAddFriend(String friend) {
        Command cmd = CommandWrapper.friendAllowAddCommand(friend);
        HLog.i("send", cmd.toString());
        return write(cmd, TIME_OUT, 2);
    }

    public static CommandFeature friendDelete(String friend) {
        Command cmd = CommandWrapper.friendDeleteCommand(friend);
        HLog.i("send", cmd.toString());
        return write(cmd, TIME_OUT, 2);
    }

    public static void sendPersonalStringMsg(String from, String to, String content) {
        Command command = CommandWrapper.textMsg(from, to, content);
        HLog.i("send", command.toString());
        write(command, ASYNC_TIME_OUT, 2);
    }

    public static void sendPersonalImgMsg(String from, String to, String url) {
        Command command = CommandWrapper.imgMsg(from, to, url);
        HLog.i("send", command.toString());
        write(command, ASYNC_TIME_OUT, 2);
    }

    public static void sendPersonalVoiceMsg(String from, String to, String url) {
        Command command = CommandWrapper.voiceMsg(from, to, url);
        HLog.i("send", command.toString());
        write(command, ASYNC_TIME_OUT, 2);
    }

    public static void sendGroupVoiceMsg(String from, String groupId, String url) {
        Command command = CommandWrapper.voiceGroupMsg(from, groupId, url);
        HLog.i("send", command.toString());
        write(command, ASYNC_TIME_OUT, 2);
    }

    public static void sendMsgAsync(String from, String to, String action, String content, int len) {
        Command command = CommandWrapper.sendMsg(from, to, action, content, len);
        HLog.i("send", command.toString());
        write(command, ASYNC_TIME_OUT, 2);
    }

    public static CommandFeature sendMsgV2(String from, String to, String action, String content, int len) {
        Command command = CommandWrapper.sendMsg(from, to, action, content, len);
        HLog.i("send", command.toString());
        CommandFeature feature = write(command, TIME_OUT, 2);
        // Calls isNeedSleep with TIME_OUT on the feature before returning it; the otherwise
        // identical sendMsgSync skips this call.
        feature.isNeedSleep(TIME_OUT);
        return feature;
    }

    public static CommandFeature sendMsgSync(String from, String to, String action, String content, int len) {
        Command command = CommandWrapper.sendMsg(from, to, action, content, len);
        HLog.i("send", command.toString());
        return write(command, TIME_OUT, 2);
    }

    public static void syncFin(Map extra) {
        Command command = CommandWrapper.finCommand(extra);
        HLog.i("send", command.toString());
        write(command, ASYNC_TIME_OUT, 2);
    }

    public static CommandFeature creatGroupWithName(String groupName) {
        Command command = CommandWrapper.groupCreateCommand(groupName);
        HLog.i("send", command.toString());
        return write(command, TIME_OUT, 2);
    }

    public static CommandFeature creatGroup() {
        Command command = CommandWrapper.groupCreateCommand();
        HLog.i("send", command.toString());
        return write(command, TIME_OUT, 2);
    }

    public static CommandFeature updatePassword(String password) {
        Command command = CommandWrapper.userUpdatePasswordProfileCommand(password);
        // Only the action is logged, so the password argument does not appear in the log line;
        // setPayPassword, updatePayPassword, requestTrasnMoney and both red bag send methods do
        // the same.
        HLog.i("send", command.getAction());
        return write(command, TIME_OUT, 2);
    }

    public static CommandFeature sendGroupImgMsg(String from, String to, String url) {
        Command command = CommandWrapper.imgGroupMsg(from, to, url);
        HLog.i("send", command.toString());
        // Returns a feature although ASYNC_TIME_OUT means write does not wait, so the feature may
        // not be complete when the caller gets it.
        return write(command, ASYNC_TIME_OUT, 2);
    }

    public static CommandFeature sendGroupStringMsg(String from, String to, String content) {
        Command command = CommandWrapper.textGroupMsg(from, to, content);
        HLog.i("send", command.toString());
        return write(command, ASYNC_TIME_OUT, 2);
    }

    public static CommandFeature groupAddMember(String groupId, List<String> uids) {
        Command command = CommandWrapper.groupAddMemberCommand(groupId, uids);
        HLog.i("send", command.toString());
        return write(command, TIME_OUT, 2);
    }

    public static CommandFeature groupRemoveMember(String groupId, List<String> uids) {
        Command command = CommandWrapper.groupRemoveMemberCommand(groupId, uids);
        HLog.i("send", command.toString());
        return write(command, TIME_OUT, 2);
    }

    public static CommandFeature getGroupMembersProfileV2(String groupId, int page, int size, int timeOut) {
        Command command = CommandWrapper.groupMembersProfileV2(groupId, page, size);
        HLog.i("send", command.toString());
        return write(command, timeOut, 2);
    }

    public static CommandFeature getGroupProfileV2(String groupId, int timeOut) {
        Command command = CommandWrapper.groupProfileV2Command(groupId);
        HLog.i("send", command.toString());
        return write(command, timeOut, 2);
    }

    public static CommandFeature groupMemberBanned(String groupId, String uid, int time) {
        Command command = CommandWrapper.groupMemberBanned(groupId, uid, time);
        HLog.i("send", command.toString());
        return write(command, TIME_OUT, 2);
    }

    public static CommandFeature groupMemberGrade(String groupId, String uid, int grade) {
        Command command = CommandWrapper.groupMemberGrade(groupId, uid, grade);
        HLog.i("send", command.toString());
        return write(command, TIME_OUT, 2);
    }

    public static CommandFeature groupUpdateProfile(String groupId, String name, Integer joinType, Integer maxSize, String board, Boolean visitor) {
        Command command = CommandWrapper.groupUpdateProfileCommand(groupId, name, joinType, maxSize, board, visitor);
        HLog.i("send", command.toString());
        return write(command, TIME_OUT, 2);
    }

    public static CommandFeature friendUpdate(String uid, Integer type, String remarkName) {
        Command command = CommandWrapper.friendUpdateCommand(uid, type, remarkName);
        HLog.i("send", command.toString());
        return write(command, TIME_OUT, 2);
    }

    public static CommandFeature groupMemberMute(String groupId, int overTime) {
        Command command = CommandWrapper.groupMemberMuteCommand(groupId, overTime);
        HLog.i("send", command.toString());
        return write(command, TIME_OUT, 2);
    }

    public static CommandFeature groupMemberRemarkname(String groupId, String name) {
        Command command = CommandWrapper.groupMemberRemarknameCommand(groupId, name);
        HLog.i("send", command.toString());
        return write(command, TIME_OUT, 2);
    }

    public static CommandFeature groupDelete(String groupId) {
        Command command = CommandWrapper.groupDeleteCommand(groupId);
        HLog.i("send", command.toString());
        return write(command, TIME_OUT, 2);
    }

    public static CommandFeature groupQuit(String groupId) {
        Command command = CommandWrapper.groupQuitCommand(groupId);
        HLog.i("send", command.toString());
        return write(command, TIME_OUT, 2);
    }

    public static void getDefaultFriendGroup() {
        Command cmd = CommandWrapper.getDefaultFriendGroupCommand();
        HLog.i("send", cmd.toString());
        // Waits up to TIME_OUT for the reply but drops the feature, so the caller gets the delay
        // and no result.
        write(cmd, TIME_OUT, 2);
    }

    public static CommandFeature getAllGroup() {
        Command command = CommandWrapper.groupGetGroupsCommandV2();
        HLog.i("send", command.toString());
        return write(command, TIME_OUT_LONG, 2);
    }

    public static CommandFeature addExp(String shareCode) {
        Command cmd = CommandWrapper.addExp(shareCode);
        HLog.i("send", cmd.toString());
        return write(cmd, TIME_OUT_LONG, 2);
    }

    public static CommandFeature removeExp(int id) {
        Command cmd = CommandWrapper.removeExp(id);
        HLog.i("send", cmd.toString());
        return write(cmd, TIME_OUT_LONG, 2);
    }

    public static CommandFeature getExpList(int page, int size) {
        Command cmd = CommandWrapper.expList(page, size);
        HLog.i("send", cmd.toString());
        return write(cmd, TIME_OUT, 2);
    }

    public static CommandFeature getWalletDetail() {
        Command cmd = CommandWrapper.getWalletDetail();
        HLog.i("send", cmd.toString());
        return write(cmd, TIME_OUT, 2);

    }

    public static CommandFeature setPayPassword(String passwrod) {
        Command cmd = CommandWrapper.setPayPassword(passwrod);
        HLog.i("send", cmd.getAction());
        return write(cmd, TIME_OUT, 2);

    }

    public static CommandFeature updatePayPassword(String oldPasswrod, String newPassword) {
        Command cmd = CommandWrapper.updatePayPassword(oldPasswrod, newPassword);
        HLog.i("send", cmd.getAction());
        return write(cmd, TIME_OUT, 2);

    }

    public static CommandFeature orderBookList(int page, int size) {
        Command cmd = CommandWrapper.orderBookList(page, size);
        HLog.i("send", cmd.toString());
        return write(cmd, TIME_OUT, 2);

    }

    public static CommandFeature getCash(String cash, String cashNo, String openBank, String bankUserName, String bankNo) {
        Command cmd = CommandWrapper.getCash(cash, cashNo, openBank, bankUserName, bankNo);
        HLog.i("send", cmd.toString());
        return write(cmd, TIME_OUT, 2);

    }

    public static CommandFeature requestTrasnMoney(String cny, String memo, String toName, String toUid, String pwd) {
        Command cmd = CommandWrapper.requestTrasnMoney(cny, memo, toName, toUid, pwd);
        HLog.i("send", cmd.getAction());
        return write(cmd, TIME_OUT, 2);

    }

    public static CommandFeature sendSimpleRedBag(String cny, String memo, String toName, String toUid, String pwd) {
        Command cmd = CommandWrapper.sendSimpleRedBag(cny, memo, toName, toUid, pwd);
        HLog.i("send", cmd.getAction());
        return write(cmd, TIME_OUT, 2);

    }

    public static CommandFeature openSimpleRedBag(String orderId) {
        Command cmd = CommandWrapper.openRedBag(orderId);
        HLog.i("send", cmd.toString());
        return write(cmd, TIME_OUT, 2);

    }

    public static CommandFeature sendGroupRedBag(String cny, String memo, String toName, String toUid, int count, String pwd, String groupId) {
        Command cmd = CommandWrapper.sendGroupRedBag(cny, memo, toName, toUid, count, pwd, groupId);
        HLog.i("send", cmd.getAction());
        return write(cmd, TIME_OUT, 2);

    }

    public static CommandFeature openGroupRedBag(String groupId, String orderId) {
        Command cmd = CommandWrapper.openGroupRedBag(groupId, orderId);
        HLog.i("send", cmd.toString());
        return write(cmd, TIME_OUT, 2);

    }

    public static CommandFeature getCashInfo() {
        Command cmd = CommandWrapper.cashInfo();
        HLog.i("send", cmd.toString());
        return write(cmd, TIME_OUT, 2);

    }

    public static void addSyncTask() {
        // Only enqueues; nothing is sent unless startSync has started the loop, and calls made
        // before the next tick collapse into one sync.
        syncQueue.add(true);
    }

    public static void startSync() {
        ImClient.log("TCP-SYNC", "启动sync任务");
        try {
            // A second call throws IllegalThreadStateException, which is caught and printed,
            // leaving the single running loop untouched.
            syncThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static CommandFeature auth(@NonNull AuthUser aUser) {
        CommandFeature feature;
        // Account users are authenticated with account and password, others with their open id
        // through the same command authWxUser builds; both use sendType 1.
        if (aUser.isAccount())
            feature = write(CommandWrapper.authCommand(aUser.getAccount(), aUser.getPassword()), TIME_OUT, 1);
        else {
            feature = write(CommandWrapper.authWxUserCommand(aUser.getOpenId()), TIME_OUT, 1);
        }
        return feature;
    }

    public static CommandFeature getUserInfo() {
        Command command = CommandWrapper.userInfoCommand();
        HLog.i("send", command.toString());
        // Returns at once without waiting, unlike getUserProfile, so the caller must not expect a
        // completed feature.
        return write(command, ASYNC_TIME_OUT, 2);
    }

    public static CommandFeature getUserProfile(String uid) {
        Command command = CommandWrapper.getUserProfileCommand(uid);
        HLog.i("send", command.toString());
        return write(command, TIME_OUT, 2);

    }

    public static CommandFeature joinGroupProfile(String groupId) {
        Command command = CommandWrapper.joinGroup(groupId);
        HLog.i("send", command.toString());
        return write(command, TIME_OUT, 2);
    }


    /**
     * sendType 1 writes on the raw connection, anything else requires an authenticated client.
     * A positive timeout blocks until the response arrives or the timeout elapses.
     */
    public static CommandFeature write(Command command, long timeout, int sendType) {
        // Index 1 of the stack is the direct caller, so the warning names the wrapper method, such
        // as addFriend, or run when called from the sync thread.
        String methodName = new Throwable().getStackTrace()[1].getMethodName();
        Thread curThread = Thread.currentThread();
        Thread mainThread = Looper.getMainLooper().getThread();
        // Only logs a warning; the call still proceeds and can block the main thread for the whole
        // timeout.
        if (curThread == mainThread) {
            Log.i(TAG, methodName + "警告！警告！！！在主线程");
        }
        // A packID already set by the caller is kept; otherwise a fresh id made of and- followed
        // by a random UUID is set, so every sent command carries one.
        if (command.getStringParam("packID") == null) {
            command.setParam("packID", ("and-" + UUID.randomUUID().toString()));
        }
        CommandFeature feature = new CommandFeature(command);
        // A command is sent only when the client is in AUTH state or its action is exactly auth,
        // which lets login go out before authentication; getAction must not return null here.
        if (ClientManager.getClient().getState() == NettyClient.ClientState.AUTH || command.getAction().equals("auth")) {
            // The feature is registered before the write is issued, so it is already in the
            // manager by the time a reply to it can arrive.
            CommandFeatureManager.addCommandFeature(feature);
            // sendType 1 uses writeWithConnect and every other value uses writeWithAuth; the
            // callers here pass only 1 or 2.
            if (sendType == 1) {
                ClientManager.getClient().writeWithConnect(command.toJSON());
            } else {
                ClientManager.getClient().writeWithAuth(command.toJSON());
            }
            // Timeouts of zero or below, such as ASYNC_TIME_OUT, skip the wait and return the
            // feature as soon as the write call returns.
            if (timeout > 0) {
                feature.join(timeout);
            }
        } else {
            // The command is not sent, not registered and not waited for; the caller receives the
            // feature with this flag set instead of a response.
            feature.setNeedSleep(true);
        }
        return feature;
    }

    public static void getHomePage() {
        // Sends a bare mainPage command without logging it and discards the feature after the
        // wait.
        write(new Command("mainPage"), TIME_OUT, 2);
    }

    /**
     * Like most request methods, logs the whole command and waits up to TIME_OUT before returning
     * the feature.
     */
    public static CommandFeature postFriendCircle(List<String> imgPath, String content) {
        Command cmd = CommandWrapper.postFriendCircle(imgPath, content);
        HLog.i("send", cmd.toString());
        return write(cmd, TIME_OUT, 2);
    }

    public static CommandFeature getFriendCircle(int lastId, String keyword) {
        Command cmd = CommandWrapper.getFriendCircle(lastId, keyword);
        HLog.i("send", cmd.toString());
        return write(cmd, TIME_OUT, 2);
    }

    public static CommandFeature deleteFeed(int id) {
        Command cmd = CommandWrapper.feedDelete(id);
        HLog.i("send", cmd.toString());
        return write(cmd, TIME_OUT, 2);
    }

    public static CommandFeature likeFeed(int feedID) {
        Command cmd = CommandWrapper.likeFeed(feedID);
        HLog.i("send", cmd.toString());
        return write(cmd, TIME_OUT, 2);
    }

    public static CommandFeature unLikeFeed(int feedID) {
        Command cmd = CommandWrapper.unLikeFeed(feedID);
        HLog.i("send", cmd.toString());
        return write(cmd, TIME_OUT, 2);
    }

    public static CommandFeature sayComments(int feedID, String content) {
        Command cmd = CommandWrapper.sayComments(feedID, content);
        HLog.i("send", cmd.toString());
        return write(cmd, TIME_OUT, 2);
    }
}
