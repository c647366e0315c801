/*
 * Builds request objects for a named-command protocol. Every static factory creates a Command with
 * a fixed command name, fills its parameter entries from the arguments, and returns it without
 * sending anything. Only the two auth factories read shared state: the public static
 * clientVersion, plus, in authCommand, a stored ccid value from the default MMKV store. The
 * message factories all go through sendMsg, which turns a Message model into the parameter map.
 * Several factories add a parameter only when its argument is non-null or non-empty, so an omitted
 * key is distinct from a key sent with an empty value.
 */
package com.elritra.ailove.moe.network.utils;

import android.text.TextUtils;

import com.blankj.utilcode.util.RegexUtils;
import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.moe.network.model.Message;
import com.moe.pddaren.R;
import com.tencent.mmkv.MMKV;

import java.util.List;
import java.util.Map;

public class CommandWrapper {
    /**
     * Sent as the clientVersion parameter by both auth factories. It is public and not final, so
     * any assignment changes every auth command built afterwards.
     */
    public static int clientVersion = 2;

    /**
     * Builds a password login that carries four parameters: the identifier, pwd, ccid and
     * clientVersion.
     */
    public static Command authCommand(String id, String pwd) {
        String key = "id";
        // The key depends on the format of id. A string that RegexUtils.isMobileExact accepts as a
        // mobile number goes under "phone"; any other string goes under "id".
        if (RegexUtils.isMobileExact(id)) key = "phone";
        MMKV kv = MMKV.defaultMMKV();
        Command command = new Command("auth");
        command.setParam(key, id);
        command.setParam("pwd", pwd);
        // Falls back to "000000" when the default MMKV store holds no ccid, so this key is present
        // on every password login.
        command.setParam("ccid", kv.decodeString("ccid","000000"));
        command.setParam("clientVersion", clientVersion);
        return command;
    }

    /**
     * Uses the same "auth" command name as authCommand. The two differ only in their keys: openid
     * here, versus id or phone, pwd and ccid there.
     */
    public static Command authWxUserCommand(String id){
        Command command = new Command("auth");
        command.setParam("openid", id);
        command.setParam("clientVersion", clientVersion);
        return command;
    }

    /**
     * Uses the same code and msg keys as errCommand. Only the command name, suc or err, separates
     * the two; here the seq argument is what fills code.
     */
    public static Command sucCommand(int seq, String msg) {
        Command command = new Command("suc");
        command.setParam("code", seq);
        command.setParam("msg", msg);
        return command;
    }

    public static Command errCommand(int errno, String err) {
        Command command = new Command("err");
        command.setParam("code", errno);
        command.setParam("msg", err);
        return command;
    }

    /**
     * Carries an action name and a boolean result under the "res" command name.
     */
    public static Command resCommand(String name, boolean result){
        Command command = new Command("res");
        command.setParam("action", name);
        command.setParam("result", result);
        return command;
    }

    /**
     * A bare "psh" command with no parameters.
     */
    public static Command pshCommand() {
        Command command = new Command("psh");
        return command;
    }

    /**
     * Fills a "msg" command directly from four values, without the Message model that sendMsg
     * uses.
     */
    public static Command msgCommand(String from, String to, String body, int time){
        Command command = new Command("msg");
        command.setParam("type", time);
        command.setParam("to", to);
        command.setParam("from", from);
        command.setParam("body", body);
        return command;
    }

    public static Command getUserProfileCommand(String userId) {
        Command command = new Command("userProfile");
        command.setParam("id", userId);
        return command;
    }

    /**
     * Sends the group id under "gid", whereas most group commands here use "groupid".
     */
    public static Command joinGroup(String groupId) {
        Command command = new Command("groupQRCodeAdd");
        command.setParam("gid", groupId);
        return command;
    }

    /**
     * Sends only the fields that are set. Strings count when TextUtils.isEmpty is false, meaning
     * non-null and non-empty; mute counts when it is non-zero. For example ("Ann", 0, null, "",
     * "hi") yields only nickname and sign, and a mute of 0 can never be sent.
     */
    public static Command userUpdateProfileCommand(String nickname, int mute, String headImg, String feedImg, String sign) {
        Command command = new Command("userUpdateProfile");
        if (!TextUtils.isEmpty(nickname)) command.setParam("nickname", nickname);
        if (mute != 0) command.setParam("mute", mute);
        if (!TextUtils.isEmpty(feedImg)) command.setParam("feedimg", feedImg);
        if (!TextUtils.isEmpty(headImg)) command.setParam("headimg", headImg);
        if (!TextUtils.isEmpty(sign)) command.setParam("sign", sign);
        return command;
    }

    /**
     * The password is placed in the command exactly as given.
     */
    public static Command userUpdatePasswordProfileCommand(String password) {
        Command command = new Command("userUpdatePasswordProfile");
        command.setParam("password", password);
        return command;
    }

    /**
     * Uses a fixed remote id and, unlike friendAddCommand, sets no body.
     */
    public static Command testFriendAddCommand() {
        Command command = new Command("friendAdd");
        command.setParam("remote", "1036536");
        return command;
    }

    /**
     * Uses a fixed remote id, in the same shape as friendAllowAddCommand.
     */
    public static Command testFriendAllowAddCommand() {
        Command command = new Command("friendAllowAdd");
        command.setParam("remote", "1094199");
        return command;
    }

    public static Command friendDeleteCommand(String remote) {
        Command command = new Command("friendDelete");
        command.setParam("remote", remote);
        return command;
    }

    /**
     * The paged form of the friend list: offset and limit are sent as given, while
     * friendListCommand sends no parameters.
     */
    public static Command friendListCommandV2(int offset, int limit) {
        Command command = new Command("friendListV2");
        command.setParam("offset", offset);
        command.setParam("limit", limit);
        return command;
    }

    public static Command friendListCommand() {
        Command command = new Command("friendList");
        return command;
    }

    /**
     * Requires MOEApplication.application to be set before the call, because the default name is
     * read from its string resources.
     */
    public static Command groupCreateCommand() {
        return groupCreateCommand(MOEApplication.application.getResources().getString(R.string.default_group_name));
    }

    public static Command groupCreateCommand(String name) {
        Command command = new Command("groupCreate");
        command.setParam("name", name);
        return command;
    }

    /**
     * The V2 and plain group profile commands send the same single groupid key and differ only in
     * command name.
     */
    public static Command groupProfileV2Command(String groupId) {
        Command command = new Command("groupProfileV2");
        command.setParam("groupid", groupId);
        return command;
    }

    public static Command groupProfileCommand(String groupId) {
        Command command = new Command("groupProfile");
        command.setParam("groupid", groupId);
        return command;
    }

    /**
     * Produces the same command and keys as the (int, String, int) overload below. Only the
     * parameter order differs, so callers pick an overload by argument types.
     */
    public static Command groupMembersProfileV2(String groupId, int offset, int limit) {
        Command command = new Command("groupMembersProfileV2");
        command.setParam("groupid", groupId);
        command.setParam("offset", offset);
        command.setParam("limit", limit);
        return command;
    }

    /**
     * The boxed parameters let null mean "leave this setting out", while groupid is always sent.
     * bannedHere goes under the "banned" key.
     */
    public static Command groupUpdateProfileCommand(String groupId, String name, Integer bannedHere, Integer bannedAddFriend, String announcement, Boolean top) {
        Command command = new Command("groupUpdateProfile");
        command.setParam("groupid", groupId);
        if (name != null) command.setParam("name", name);
        if (bannedHere != null) command.setParam("banned", bannedHere);
        if (bannedAddFriend != null) command.setParam("bannedAddFriend", bannedAddFriend);
        if (announcement != null) command.setParam("announcement", announcement);
        // Maps the Boolean to an int: true sends 1, false sends -1, and null omits the key.
        if (top != null) command.setParam("top", top ? 1 : -1);
        return command;
    }

    /**
     * The members are sent as the given list of user ids under "members", the same key that
     * groupRemoveMemberCommand uses.
     */
    public static Command groupAddMemberCommand(String groupId, List<String> userId) {
        Command command = new Command("groupAddMember");
        command.setParam("groupid", groupId);
        command.setParam("members", userId);
        return command;
    }

    public static Command groupRemoveMemberCommand(String groupId, List<String> userId) {
        Command command = new Command("groupRemoveMember");
        command.setParam("groupid", groupId);
        command.setParam("members", userId);
        return command;
    }

    public static Command groupMemberMuteCommand(String groupId, int mute) {
        Command command = new Command("groupMemberMute");
        command.setParam("groupid", groupId);
        command.setParam("mute", mute);
        return command;
    }

    /**
     * The identityName argument is sent under the "group_remarkname" key.
     */
    public static Command groupMemberRemarknameCommand(String groupId, String identityName) {
        Command command = new Command("groupMemberRemarkname");
        command.setParam("groupid", groupId);
        command.setParam("group_remarkname", identityName);
        return command;
    }

    public static Command groupDeleteCommand(String groupId) {
        Command command = new Command("groupDelete");
        command.setParam("groupid", groupId);
        return command;
    }

    public static Command groupQuitCommand(String groupId) {
        Command command = new Command("groupQuit");
        command.setParam("groupid", groupId);
        return command;
    }

    public static Command getDefaultFriendGroupCommand() {
        Command command = new Command("getDefaultFriendGroup");
        return command;
    }

    public static Command groupGetGroupsCommandV2() {
        Command command = new Command("groupGetGroupsV2");
        return command;
    }

    public static Command groupGetGroupsCommand() {
        Command command = new Command("groupGetGroups");
        return command;
    }

    /**
     * Same command as the (String, int, int) overload above, with offset first and the group id
     * second.
     */
    public static Command groupMembersProfileV2( int offset, String gid, int limit) {
        Command command = new Command("groupMembersProfileV2");
        command.setParam("offset", offset);
        command.setParam("groupid", gid);
        command.setParam("limit", limit);
        return command;
    }

    public static Command syncCommand() {
        return new Command("sync");
    }

    /**
     * Passes the raw map of lvs entries through as one parameter value.
     */
    public static Command finCommand(Map lvs) {
        Command command = new Command("fin");
        command.setParam("lvs", lvs);
        return command;
    }

    public static Command pingCommand() {
        return new Command("ping");
    }

    public static Command friendAddCommand(String userId) {
        // Supplies a fixed default request text as the body when the caller gives none.
        return friendAddCommand(userId, "请求添加好友");
    }

    /**
     * Sends the target user under "remote" and the request text under "body".
     */
    public static Command friendAddCommand(String userId, String msg) {
        Command command = new Command("friendAdd");
        command.setParam("remote", userId);
        command.setParam("body", msg);
        return command;
    }

    public static Command friendAllowAddCommand(String userId)
    {
        Command command = new Command("friendAllowAdd");
        command.setParam("remote", userId);
        return command;
    }

    /**
     * Null arguments are left out. An empty remark is still sent, under the "remarkname" key.
     */
    public static Command friendUpdateCommand(String userId, Integer mute, String remark) {
        Command command = new Command("friendUpdate");
        command.setParam("remote",userId);
        if (mute!=null) command.setParam("mute", mute);
        if (remark!=null) command.setParam("remarkname", remark);
        return command;
    }

    /**
     * Plain text to a single target, built via sendMsg with "msg" and type 1.
     */
    public static Command textMsg( String msgBody, String localMsgId, String targetId) {
        return sendMsg("msg", msgBody, localMsgId, targetId, 1);
    }

    public static Command voiceMsg(String msgBody, String localMsgId, String targetId) {
        return sendMsg("msg", msgBody, localMsgId, targetId, 3);
    }

    public static Command voiceGroupMsg(String msgBody, String localMsgId, String targetId) {
        return sendMsg("gmsg", msgBody, localMsgId, targetId, 3);
    }

    /**
     * Builds the parameter map by serialising a Message model with JsonUtils.toJSON and parsing it
     * back with toMap. As a result, the keys and value types follow the model's JSON form rather
     * than literals written here. The wrappers pass "msg" or "gmsg" as the name, and msgType 1
     * (textMsg, textGroupMsg), 2 (imgMsg, imgGroupMsg) or 3 (voiceMsg, voiceGroupMsg).
     */
    public static Command sendMsg(String name, String msgBody, String localMsgId, String targetId, int msgType) {
        Command command = new Command(name);
        Message message = new Message();
        message.setContent(msgBody);
        message.setMsgid(localMsgId);
        message.setToid(targetId);
        message.setMsgtype(msgType);
        command.setParams(JsonUtils.toMap(JsonUtils.toJSON(message)));
        return command;
    }

    /**
     * Group counterpart of textMsg: it uses "gmsg" with type 1.
     */
    public static Command textGroupMsg( String msgBody, String localMsgId, String targetId) {
        return sendMsg("gmsg", msgBody, localMsgId, targetId, 1);
    }



    public static Command imgMsg(String msgBody, String localMsgId, String targetId) {
        return sendMsg("msg", msgBody, localMsgId, targetId, 2);
    }

    public static Command imgGroupMsg(String msgBody, String localMsgId, String targetId) {
        return sendMsg("gmsg", msgBody, localMsgId, targetId, 2);
    }

    /**
     * Requires imgs to be non-null, because isEmpty is called on it. An empty list omits the imgs
     * key entirely; the body is always set.
     */
    public static Command postFriendCircle(List<String> imgs, String contont) {
        Command command = new Command("feedCreate");
        if (!imgs.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (String img : imgs) {
                builder.append(img);
                builder.append(",");
            }
            // Joins the entries with commas, then cuts the trailing comma. For example ["a.jpg",
            // "b.jpg"] gives "a.jpg,b.jpg," and then "a.jpg,b.jpg". This is why the empty case is
            // skipped above.
            command.setParam("imgs", builder.toString().substring(0, builder.length() - 1));
        }
        command.setParam("body", contont);
        return command;
    }

    public static Command getFriendCircle(int offset, String userId) {
        Command command = new Command("feedlist");
        command.setParam("offset", offset);
        // A null, empty or "0" userId sends no remote key, so only the offset is sent.
        if (!TextUtils.isEmpty(userId)&&!userId.equals("0"))
            command.setParam("remote", userId);
        return command;
    }

    /**
     * The feed id is sent as an int under "feedid", alongside the comment text in "body".
     */
    public static Command sayComments(int feedId, String msg) {
        Command command = new Command("commentCreate");
        command.setParam("feedid", feedId);
        command.setParam("body", msg);
        return command;
    }

    public static Command feedDelete(int feedId) {
        Command command = new Command("feedDelete");
        command.setParam("feedid", feedId);
        return command;
    }

    public static Command likeFeed(int feedId) {
        Command command = new Command("feedlikeCreate");
        command.setParam("feedid", feedId);
        return command;
    }

    public static Command unLikeFeed(int feedId) {
        Command command = new Command("feedlikeDelete");
        command.setParam("feedid", feedId);
        return command;
    }

    public static Command userInfoCommand() {
        Command command = new Command("userInfo");
        return command;
    }

    /**
     * The bain argument is sent under the "banned" key, together with the group and the target
     * member.
     */
    public static Command groupMemberBanned(String groupId, String userId, int bain) {
        Command command = new Command("groupMemberBanned");
        command.setParam("groupid", groupId);
        command.setParam("remote", userId);
        command.setParam("banned", bain);
        return command;
    }

    /**
     * Sends the target member under "remote" and the new grade as an int.
     */
    public static Command groupMemberGrade(String groupId, String userId, int grade) {
        Command command = new Command("groupMemberGrade");
        command.setParam("groupid", groupId);
        command.setParam("remote", userId);
        command.setParam("grade", grade);
        return command;
    }

    public static Command addExp(String path) {
        Command command = new Command("addExp");
        command.setParam("imgpath", path);
        return command;
    }

    /**
     * Removal is by numeric expid, whereas addExp takes an image path.
     */
    public static Command removeExp(int expId) {
        Command command = new Command("removeExp");
        command.setParam("expid", expId);
        return command;
    }

    /**
     * Offset and limit are sent unchanged, with no bounds checking here.
     */
    public static Command expList(int offset, int limit) {
        Command command = new Command("expList");
        command.setParam("offset", offset);
        command.setParam("limit", limit);
        return command;
    }

    public static Command getWalletDetail() {
        Command command = new Command("walletGet");
        return command;
    }

    /**
     * The first pay password is sent as given under payPassword.
     */
    public static Command setPayPassword(String payPwd) {
        Command command = new Command("walletSetPayPassword");
        command.setParam("payPassword", payPwd);
        return command;
    }

    /**
     * Sends the old password alongside the new one, which goes under the same payPassword key that
     * setPayPassword uses.
     */
    public static Command updatePayPassword(String oldPayPwd, String newPayPassword) {
        Command command = new Command("walletUpdatePayPassword");
        command.setParam("oldPayPassword", oldPayPwd);
        command.setParam("payPassword", newPayPassword);
        return command;
    }

    public static Command orderBookList(int offset, int limit) {
        Command command = new Command("orderBookList");
        command.setParam("offset", offset);
        command.setParam("limit", limit);
        return command;
    }

    /**
     * The amount is passed as a String and sent as text, unchanged. The tradeId and payPassword
     * travel in the same command.
     */
    public static Command getCash(String account, String tradeId, String title, String money, String payPassword) {
        Command command = new Command("walletCashWithdrawal");
        command.setParam("tradeid", tradeId);
        command.setParam("money", money);
        command.setParam("account", account);
        command.setParam("title", title);
        command.setParam("payPassword", payPassword);
        return command;
    }

    /**
     * Sends the same five keys as sendSimpleRedBag; only the command name, walletTransfer or
     * bagSend, tells them apart.
     */
    public static Command requestTrasnMoney(String toId, String tradeId, String money, String note, String payPassword) {
        Command command = new Command("walletTransfer");
        command.setParam("tradeid", tradeId);
        command.setParam("toid", toId);
        command.setParam("money", money);
        command.setParam("note", note);
        command.setParam("payPassword", payPassword);
        return command;
    }

    public static Command sendSimpleRedBag(String toId, String tradeId, String money, String note, String payPassword) {
        Command command = new Command("bagSend");
        command.setParam("tradeid", tradeId);
        command.setParam("toid", toId);
        command.setParam("money", money);
        command.setParam("note", note);
        command.setParam("payPassword", payPassword);
        return command;
    }

    public static Command openRedBag(String redId) {
        Command command = new Command("bagRecv");
        command.setParam("redId", redId);
        return command;
    }

    /**
     * The int type is sent under "redType", and count is passed through as a String.
     */
    public static Command sendGroupRedBag(String toId, String tradeId, String money, String count, int type, String note, String payPassword) {
        Command command = new Command("bagSendGroup");
        command.setParam("toid", toId);
        command.setParam("tradeid", tradeId);
        command.setParam("redType", type);
        command.setParam("money", money);
        command.setParam("count", count);
        command.setParam("note", note);
        command.setParam("payPassword", payPassword);
        return command;
    }

    /**
     * Uses "gid" for the group, like joinGroup, together with the red bag id under "redId".
     */
    public static Command openGroupRedBag(String groupId, String redId) {
        Command command = new Command("bagRecvGroup");
        command.setParam("gid", groupId);
        command.setParam("redId", redId);
        return command;
    }

    public static Command cashInfo() {
        return new Command("walletCashInfo");
    }
}
