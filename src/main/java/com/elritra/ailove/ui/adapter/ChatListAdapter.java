/*
 * Backs a chat RecyclerView with an in-memory list of MMessage objects kept newest-first.
 * Synthetic time-separator rows (msgType -10) are mixed in, and a view holder is chosen for each
 * row by message type and by who sent it. Older history pages are appended at the tail through
 * addTop, and new messages are pushed onto index 0 through addBottem. Lookup methods find a row by
 * mid, change its state or reload it, and notify only that row. A "pop_up" LiveDataBus event opens
 * a bottom menu whose recall and add-to-favourites actions run network calls on ThreadUtils worker
 * threads, update local storage, then refresh the row or post an event.
 */
package com.elritra.ailove.ui.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ThreadUtils;
import com.elritra.ailove.db.model.MExp;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MExpService;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.db.transform.ExpTransfrom;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.media.audio.AudioDialogPlugin;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.widget.view.BottomListDialog;
import com.elritra.ailove.ui.activity.BaseActivity;
import com.elritra.ailove.ui.activity.SelectFriendActivity;
import com.elritra.ailove.ui.activity.SelectGroupActivity;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.ui.message.holder.u2.MoeAudioSendViewHolder;
import com.elritra.ailove.ui.message.holder.u2.MoeImageSendViewHolder;
import com.elritra.ailove.ui.message.holder.u2.MoeRedbagNoticeViewHolder;
import com.elritra.ailove.ui.message.holder.u2.MoeRedbagSendViewHolder;
import com.elritra.ailove.ui.message.holder.u2.MoeSystemViewHolder;
import com.elritra.ailove.ui.message.holder.u2.MoeTextSendViewHolder;
import com.elritra.ailove.ui.message.holder.u2.MoeTransSendViewHolder;
import com.elritra.ailove.ui.message.holder.u2.MoeVideoSendViewHolder;
import com.elritra.ailove.ui.message.holder.u2.receiver.MoeAudioReceiveViewHolder;
import com.elritra.ailove.ui.message.holder.u2.receiver.MoeImageReceiverViewHolder;
import com.elritra.ailove.ui.message.holder.u2.receiver.MoeRedbagReceiveViewHolder;
import com.elritra.ailove.ui.message.holder.u2.receiver.MoeTextReceiverViewHolder;
import com.elritra.ailove.ui.message.holder.u2.receiver.MoeTransReceiveViewHolder;
import com.elritra.ailove.ui.message.holder.u2.receiver.MoeVideoReceiveViewHolder;
import com.elritra.ailove.utils.AnimatorHelper;
import com.elritra.ailove.utils.DateUtils;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Messages with the newest at index 0 and the oldest at the end, separator rows included; the
     * constructor wraps it with Collections.synchronizedList, and setList replaces it wholesale.
     */
    private List<MMessage> list;
    /**
     * Room id handed to the image holders when binding; resetRedBagState has a parameter of the
     * same name that hides this field.
     */
    private String rid;
    private Activity activity;
    /**
     * Current user, read once in the constructor; its avatar and nickname are copied onto recall
     * commands.
     */
    private MUser user;

    public List<MMessage> getList() {
        return list;
    }

    /**
     * Swaps the backing list without notifying the RecyclerView, so callers must refresh the view
     * themselves; the raw List type means every element must be an MMessage for binding to work.
     */
    public void setList(List list) {
        this.list = list;
    }

    /**
     * Appends an older page at the tail. The page is reversed in place, so the caller's list
     * changes. It is walked in that order, with a separator inserted before each message more than
     * three minutes after the one before it, then reversed back. Example: walk order 10:00, 10:02,
     * 10:06 builds [sep, 10:00, 10:02, sep, 10:06] and stores [10:06, sep, 10:02, 10:00, sep].
     */
    public synchronized void addTop(List<MMessage> data) {
        Collections.reverse(data);
        // Starting at -1 gives the first message of every page a separator, since a real
        // millisecond timestamp is far more than three minutes past it.
        long lastTime = -1;
        ArrayList<MMessage> listr = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            MMessage e = data.get(i);
            long time = e.getTime();
            if (time - lastTime > 3 * 60 * 1000) {
                // State 2 and msgType -10 send this row to MoeSystemViewHolder through
                // getItemViewType; its time is not set here.
                MMessage m = new MMessage();
                m.setState(2);
                m.setMsgType(-10);
                // When DateUtils.isNow accepts the time, only hours and minutes are shown;
                // otherwise DateUtils' default format is used.
                if (DateUtils.isNow(new Date(time)))
                    m.setContent(DateUtils.format("HH:mm", time));
                else
                    m.setContent(DateUtils.format(time));
                listr.add(m);
            }
            String fid = e.getFromId();
            // A sender found among friends gets the name from MConstant.getName; unknown senders
            // keep whatever name the message already carries.
            MFriend friendServiceFind = MFriendService.getInstance().find(fid);
            if (friendServiceFind != null) {
                e.setMextFromName(MConstant.getName(friendServiceFind));
            }
            listr.add(e);
            lastTime = time;
        }
        Collections.reverse(listr);
        list.addAll(listr);
            // A full refresh is used because rows go in after the existing ones rather than at a
            // single known range.
            notifyDataSetChanged();


    }

    /**
     * Inserts one new message at index 0. A message already in the list (by equals) is ignored. A
     * separator showing the current HH:mm goes in first when the list is empty or the newest item
     * is over three minutes old. The message then goes in at 0, leaving the separator at index 1,
     * just older than it.
     */
    public synchronized void addBottem(MMessage data) {
        if (list.contains(data))
            return;
        // The size before inserting lets the notify call cover one row or two, depending on
        // whether a separator was added.
        int size = list.size();
        if (list.size() > 0) {
            long time = list.get(0).getTime();
            // The gap is measured from the current clock, not from the new message's own time.
            if (System.currentTimeMillis() - time > 3 * 60 * 1000) {
                MMessage m = new MMessage();
                m.setState(2);
                m.setMsgType(-10);
                m.setContent(DateUtils.format("HH:mm", System.currentTimeMillis()));
                list.add(0, m);
            }
        } else {
            MMessage m = new MMessage();
            m.setState(2);
            m.setMsgType(-10);
            m.setContent(DateUtils.format("HH:mm", System.currentTimeMillis()));
            list.add(0, m);

        }
            String fid = data.getFromId();
            MFriend friendServiceFind = MFriendService.getInstance().find(fid);
            if (friendServiceFind != null) {
                data.setMextFromName(MConstant.getName(friendServiceFind));
            }
            list.add(0, data);
            notifyItemRangeInserted(0, list.size() - size);

    }

    /**
     * Scans from the oldest end toward index 0 and sets state 4 on the first row whose mid
     * matches, refreshes that row and returns it; returns null when nothing matches.
     */
    public MMessage resetMMessageFailerByMsgId(String msgId) {
        Log.i("voice", "  msg id  - > " + msgId);

        for (int i = list.size() - 1; i >= 0; i--) {
            MMessage mMessage = list.get(i);
            if (TextUtils.equals(mMessage.getMid(), msgId)) {
                mMessage.setState(4);
                list.set(i, mMessage);
                notifyItemChanged(i);
                return mMessage;
            }

        }
        return null;
    }

    /**
     * Same search as the method above but sets state 2 and returns nothing; with no match the list
     * is left untouched.
     */
    public void resetMMessageSuccessByMsgId(String msgId) {
        Log.i("voice", "  msg id  - > " + msgId);

        for (int i = list.size() - 1; i >= 0; i--) {
            MMessage mMessage = list.get(i);
            if (TextUtils.equals(mMessage.getMid(), msgId)) {
                mMessage.setState(2);
                list.set(i, mMessage);
                notifyItemChanged(i);
                return;
            }

        }
    }

    /**
     * Sets hasRead to 1 on the first type-162 message whose content equals the given id and
     * refreshes that row; the room id field plays no part.
     */
    public void resetRedBagState(String rid) {
        System.out.println(" resetRedBagState  - > " + rid);

        for (int i = 0; i < list.size(); i++) {
            MMessage mMessage = list.get(i);
            if (mMessage.getMsgType() == 162) {

                if (TextUtils.equals(rid, mMessage.getContent())) {
                    mMessage.setHasRead(1);
                    notifyItemChanged(i);
                    return;
                }

            }
        }
    }


    /**
     * The activity must be a BaseActivity because it is the LifecycleOwner for the "pop_up"
     * observer. The event's "type" and "index" int params reach popUpSelectMenu, with index taken
     * as a position in this list.
     */
    public ChatListAdapter(Activity a, String rid) {
        this.rid = rid;
        this.activity = a;
        // Adapter-level synchronized on addTop and addBottem guards the compound steps; the
        // wrapper guards single calls.
        this.list = Collections.synchronizedList(new LinkedList<>());
        user = MUserService.getInstance().find();
        LiveDataBus.get().with("pop_up", Command.class).observe((BaseActivity) a,
                c -> popUpSelectMenu(c.getIntParam("type"), c.getIntParam("index")));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Own-message types are 1–4, 161, 162 and 164; received ones are those plus RECEIVE_CODE
        // (101–104, 261, 262, 264); -10 is the separator. Types 164 and 264 share the notice
        // layout and holder.
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_text_send, parent, false);
            return new MoeTextSendViewHolder(itemView, activity);
        } else if (viewType == 2) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_img_send, parent, false);
            return new MoeImageSendViewHolder(itemView, activity);
        } else if (viewType == 3) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_audio_send, parent, false);
            return new MoeAudioSendViewHolder(itemView, activity);
        } else if (viewType == 4) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_video_send, parent, false);
            return new MoeVideoSendViewHolder(itemView, activity);

        } else if (viewType == 161) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_trans_send, parent, false);
            return new MoeTransSendViewHolder(itemView, activity);
        } else if (viewType == 162) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_redbag_send, parent, false);
            return new MoeRedbagSendViewHolder(itemView, activity);
        } else if (viewType == 164) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_redbag_notice, parent, false);
            return new MoeRedbagNoticeViewHolder(itemView);
        } else if (viewType == 101) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_text_received, parent, false);
            return new MoeTextReceiverViewHolder(itemView, activity);

        } else if (viewType == 102) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_image_received, parent, false);
            return new MoeImageReceiverViewHolder(itemView, activity);
        } else if (viewType == 103) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_audio_received, parent, false);
            return new MoeAudioReceiveViewHolder(itemView, activity);

        } else if (viewType == 104) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_video_received, parent, false);
            return new MoeVideoReceiveViewHolder(itemView, activity);

        } else if (viewType == 261) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_trans_received, parent, false);
            return new MoeTransReceiveViewHolder(itemView, activity);

        } else if (viewType == 262) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_redbag_received, parent, false);
            return new MoeRedbagReceiveViewHolder(itemView, activity);

        } else if (viewType == 264) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_redbag_notice, parent, false);
            return new MoeRedbagNoticeViewHolder(itemView);

        } else if (viewType == -10) {

            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item_system, parent, false);
            return new MoeSystemViewHolder(itemView);

        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // The holder's type equals getItemViewType for this position, so each cast matches the
        // holder built in onCreateViewHolder.
        int viewType = holder.getItemViewType();
        MMessage message = list.get(position);
        if (viewType == -10) {
            ((MoeSystemViewHolder) holder).bindData(message);
        } else if (viewType == 1) {
            ((MoeTextSendViewHolder) holder).bindData(message);
        } else if (viewType == 2) {
            ((MoeImageSendViewHolder) holder).bindData(message, rid);
        } else if (viewType == 3) {
            MoeAudioSendViewHolder holder1 = (MoeAudioSendViewHolder) holder;
            holder1.bindData(message);
            // The listener is set again on every bind because holders are recycled; it captures
            // this bind's message and position.
            holder1.llMsgItemSendContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plays the audio named by the message content and runs the wave animation on
                    // the holder's icon.
                    AudioDialogPlugin.playAudio(message.getContent());
                    AnimatorHelper.startAnimator(holder1.ivMsgItemSendAudioAni, new AnimatorHelper.OnAnimationListener() {
                        @Override
                        public void onStop() {
                            // When the animation stops, the row at the position captured at bind
                            // time is notified as changed so it is bound again.
                            notifyItemChanged(position);
                        }
                    });
                }
            });
        } else if (viewType == 4) {
            ((MoeVideoSendViewHolder) holder).bindData(message);
        } else if (viewType == 161) {
            ((MoeTransSendViewHolder) holder).bindData(message);
        } else if (viewType == 162) {
            ((MoeRedbagSendViewHolder) holder).bindData(message);
        } else if (viewType == 164) {
            ((MoeRedbagNoticeViewHolder) holder).bindData(message);
        } else if (viewType == 101) {
            ((MoeTextReceiverViewHolder) holder).bindData(message);
        } else if (viewType == 102) {
            ((MoeImageReceiverViewHolder) holder).bindData(message, rid);
        } else if (viewType == 103) {

            // Same click behaviour as sent audio, using the received holder's content and
            // animation views.
            MoeAudioReceiveViewHolder holder1 = (MoeAudioReceiveViewHolder) holder;
            holder1.bindData(message);
            holder1.llMsgItemReceiverAudioContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AudioDialogPlugin.playAudio(message.getContent());
                    AnimatorHelper.startAnimator(holder1.ivMsgItemReceiverAudioAni, new AnimatorHelper.OnAnimationListener() {
                        @Override
                        public void onStop() {
                            notifyItemChanged(position);
                        }
                    });
                }
            });
        } else if (viewType == 104) {
            ((MoeVideoReceiveViewHolder) holder).bindData(message);
        } else if (viewType == 261) {
            ((MoeTransReceiveViewHolder) holder).bindData(message);
        } else if (viewType == 262) {
            ((MoeRedbagReceiveViewHolder) holder).bindData(message);
        } else if (viewType == 264) {
            ((MoeRedbagNoticeViewHolder) holder).bindData(message);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (list.isEmpty())
            return 0;
        MMessage mMessage = list.get(position);
        // Separators and type-7 messages keep their raw type whoever sent them. Any other message
        // keeps its type when fromId equals UserInfoBean.getId() and is shifted by RECEIVE_CODE
        // otherwise. Example: an image (2) from a friend becomes 102.
        if (mMessage.getMsgType() == -10) {
            return mMessage.getMsgType();
        } else if (mMessage.getMsgType() == 7) {
            return mMessage.getMsgType();
        } else {

            if (mMessage.getFromId().equals(UserInfoBean.getId())) {
                return mMessage.getMsgType();
            } else {
                return mMessage.getMsgType() + RECEIVE_CODE;
            }
        }

    }

    /**
     * Offset from own to received view types; the received branches in onCreateViewHolder and
     * onBindViewHolder are written as these sums, so changing it means changing them too.
     */
    public static final int RECEIVE_CODE = 100;

    @Override
    public int getItemCount() {
        return list.size();
    }

    //重置录音时长
    public void resetVoiceMMessageDuration(String msgId) {
        Log.i("voice", "resetVoiceMMessageDuration  msg id  - > " + msgId);

        // Notifies every row with the mid, with no early exit and no data change, so each matching
        // holder binds its message again.
        for (int i = list.size() - 1; i >= 0; i--) {
            MMessage mMessage = list.get(i);
            if (TextUtils.equals(mMessage.getMid(), msgId)) {
                notifyItemChanged(i);
            }

        }
    }

    /**
     * Replaces the first in-memory row with this mid by the copy now in MMessageService and
     * refreshes it; it is used after the recall task has rewritten the stored message. The inner
     * check repeats the outer one.
     */
    public void pullBackMsg(String msgId) {
        Log.i("呵呵，", " pullBackMsg in ? = " + msgId);

        for (int i = 0; i < list.size(); i++) {
            MMessage mMessage = list.get(i);
            Log.i("呵呵，", mMessage.getMid() + " ? = " + msgId);
            if (TextUtils.equals(mMessage.getMid(), msgId)) {
                MMessage mMessage1 = list.get(i);
                if (TextUtils.equals(mMessage1.getMid(), msgId)) {
                    Log.i("呵呵，", MMessageService.getInstance().find(msgId) + " ? = " + msgId);

                    // After a successful recall the stored copy is type -10, so the row is redrawn
                    // by the system holder.
                    MMessage mMessage4 = MMessageService.getInstance().find(msgId);
                    list.set(i, mMessage4);
                    notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    /**
     * Recalls a message. It builds a type-7 command whose content is the target's mid and whose
     * type is the target's original msgType, with a fresh "and-"-prefixed mid, addressed to the
     * current room. This object never enters the list.
     */
    public void pullBackMsg(String msgId, int msgType) {

        MMessage message = new MMessage();
        message.setState(1);
        message.setFromId(UserInfoBean.getId());
        message.setMid("and-" + UUID.randomUUID().toString());
        message.setToId(MoeRoomDao.getCurrentRoomID());
        message.setIndexKey(MoeRoomDao.getCurrentRoomID());
        message.setContent(msgId);
        message.setType(msgType);
        message.setMsgType(7);
        message.setTime(System.currentTimeMillis());
        message.setMextFromAvatar(user.getAvatar());
        message.setMextFromName(user.getNickname());

        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Boolean>() {
            @Override
            public Boolean doInBackground() throws Throwable {

                // Sends synchronously on the worker thread; only content, mid, room id and type 7
                // go to the server.
                CommandFeature commandFeature = ClientService.sendMsgSync("msg", message.getContent(), message.getMid(), MoeRoomDao.getCurrentRoomID(), 7);
                if (commandFeature.hasResponse()) {
                    boolean result = commandFeature.getResponse().getBooleanParam("result");
                    // Only when the server answers with result true is the stored original turned
                    // into a -10 system row with the recall notice text and saved, before the UI
                    // reload.
                    if (result) {
                        MMessage mMessage = MMessageService.getInstance().find(msgId);
                        if (mMessage != null) {
                            mMessage.setMsgType(-10);
                            mMessage.setContent("你 撤回了一条消息");
                            MMessageService.getInstance().save(mMessage);

                        }
                    }


                }
                // The return value is not used: onSuccess reloads the row either way, so a refused
                // recall just redraws the unchanged stored message.
                return false;
            }

            @Override
            public void onSuccess(Boolean result) {
                // ThreadUtils delivers onSuccess on the main thread, where the list and notify
                // calls are touched.
                pullBackMsg(msgId);
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }
        });


    }

    /**
     * Builds the menu labels for the row at index. Recall is offered only for the user's own
     * messages under two minutes old. Example: own text sent 90 s ago gives recall, copy, forward
     * to friend, forward to group; at 150 s recall is dropped.
     */
    private void popUpSelectMenu(int type, int index) {
        MMessage e = this.list.get(index);
        long time = e.getTime();
        boolean isAlter = false;
        if (new Date().getTime() - time < 2 * 60 * 1000
                && e.getFromId().equals(UserInfoBean.getId())) {
            isAlter = true;
        }
        // This local list hides the message-list field for the rest of the method.
        ArrayList<String> list = new ArrayList<>();
        // type is the view type sent with the event; received audio and video (103, 104) and every
        // unlisted type fall to the forward-only default.
        switch (type) {
            case 1:
                if (isAlter)
                    list.add("撤回消息");
                list.add("复制消息");
                list.add("转发好友");
                list.add("转发给群");
                break;
            case 101:
                list.add("复制消息");
                list.add("转发好友");
                list.add("转发给群");
                break;
            case 2:
            // Own and received images both get add-to-favourites; for 102 isAlter is always false,
            // because the sender is never the current user.
            case 102:
                list.add("添加收藏");

                if (isAlter)
                    list.add("撤回消息");
                list.add("转发好友");
                list.add("转发给群");
                break;
            case 3:
            case 4:


                if (isAlter)
                    list.add("撤回消息");
                list.add("转发好友");
                list.add("转发给群");
                break;
            default:
                list.add("转发好友");
                list.add("转发给群");
                break;
        }
        initPopMenu(e, list);

    }

    /**
     * Shows the labels in a BottomListDialog and acts on the clicked label's text, so each label
     * must match the strings in popUpSelectMenu exactly.
     */
    private void initPopMenu(MMessage e, ArrayList<String> list) {
        BottomListDialog bottomListDialog = new BottomListDialog(activity);
        bottomListDialog.setList(list);
        bottomListDialog.setOnClickBottomListListener(new BottomListDialog.OnClickBottomListListener() {
            @Override
            public void onClickItem(String s, int postion) {
                if (TextUtils.equals(s, "撤回消息")) {
                    pullBackMsg(e.getMid(), e.getMsgType());
                } else if (TextUtils.equals(s, "复制消息")) {
                    clipboard(e.getContent());
                } else if (TextUtils.equals(s, "转发好友")) {
                    // Forwarding passes only content and msgType; the selection activity is given
                    // no other message fields.
                    SelectFriendActivity.open(activity, e.getContent(), e.getMsgType());
                } else if (TextUtils.equals(s, "转发给群")) {
                    SelectGroupActivity.open(activity, e.getContent(), e.getMsgType());
                } else if (TextUtils.equals(s, "添加收藏")) {
                    ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Boolean>() {
                        @Override
                        public Boolean doInBackground() throws Throwable {
                            // A favourite with the same content path already stored throws, so
                            // SimpleTask calls onFail, which shows the throwable's message as a
                            // toast.
                            MExp mExp = MExpService.getInstance().findFromPath(e.getContent());
                            if (mExp != null) {
                                throw new Throwable("表情已存在");
                            }
                            CommandFeature commandFeature = ClientService
                                    .addExp(e
                                            .getContent());
                            if (commandFeature.hasResponse()) {
                                Command response = commandFeature.getResponse();
                                boolean result = response.getBooleanParam("result");
                                if (result) {
                                    // The server's "exp" map is turned into an MExp and saved
                                    // locally before success is reported.
                                    MExp transfrom = ExpTransfrom.parse(response.getParam(
                                            "exp", Map.class));
                                    MExpService.getInstance().saveOrUpdate(transfrom);
                                    return true;
                                }

                            }
                            return false;
                        }

                        @Override
                        public void onSuccess(Boolean result) {
                            if (result) {
                                // Posts "exp_add" so observers elsewhere can reload their
                                // favourites.
                                LiveDataBus.get().with("exp_add").postValue("");
                                ToastUtil.showSuccessToast("表情添加成功");
                            } else {

                                ToastUtil.showErrorToast("表情添加失败");
                            }

                        }

                        @Override
                        public void onFail(Throwable t) {
                            super.onFail(t);
                            ToastUtil.showErrorToast(t.getMessage());
                        }

                        @Override
                        public void onCancel() {
                            super.onCancel();
                        }
                    });

                }
            }

            @Override
            public void onClickBottom() {
                // The dialog's bottom button only dismisses it.
                bottomListDialog.disMiss();
            }
        });
        bottomListDialog.show();
    }

    /**
     * Copies the content as plain text with a null label; the clip is set even for empty content,
     * but the toast appears only when there is text.
     */
    private void clipboard(String content) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE); //获取剪贴板管理器：
        ClipData clip = ClipData.newPlainText(null, content);
        clipboard.setPrimaryClip(clip);
        if (!TextUtils.isEmpty(content))
            ToastUtil.showSuccessToast("文本已复制");
    }


}
