/*
 * Backs a RecyclerView showing one group's chat. Rows are MMessage objects, mixed with
 * time-divider rows (msgType -10) that the adapter builds itself. addTop appends a batch at the
 * end of the list, and addBottem pushes one message in at index 0. getItemViewType maps each row
 * to a code: the msgType for the viewer's own rows, msgType plus 100 for other members' rows, or a
 * fixed value; onCreateViewHolder and onBindViewHolder pick the holder from that code. Long
 * presses open a bottom menu whose entries popUpSelectMenu or popUpUserMoreSetting choose from the
 * viewer's group grade, and initPopMenu runs each entry by label, sending server commands on
 * worker threads and posting toasts back through a main-thread handler.
 */
package com.elritra.ailove.ui.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.KeyboardUtils;
import com.elritra.ailove.db.model.MExp;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MExpService;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.db.transform.ExpTransfrom;
import com.elritra.ailove.livebus.ELiveDataBusKey;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.media.audio.AudioDialogPlugin;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.utils.ListUtils;
import com.elritra.ailove.moe.widget.view.BottomListDialog;
import com.elritra.ailove.ui.activity.SelectFriendActivity;
import com.elritra.ailove.ui.activity.SelectGroupActivity;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.ui.friend.activity.FriendDetailActivity;
import com.elritra.ailove.ui.message.holder.group.MoeGroupAudioSendViewHolder;
import com.elritra.ailove.ui.message.holder.group.MoeGroupImageSendViewHolder;
import com.elritra.ailove.ui.message.holder.group.MoeGroupRedbagNoticeViewHolder;
import com.elritra.ailove.ui.message.holder.group.MoeGroupRedbagSendViewHolder;
import com.elritra.ailove.ui.message.holder.group.MoeGroupSystemViewHolder;
import com.elritra.ailove.ui.message.holder.group.MoeGroupTextSendViewHolder;
import com.elritra.ailove.ui.message.holder.group.MoeGroupVideoSendViewHolder;
import com.elritra.ailove.ui.message.holder.group.receiver.MoeGroupAudioReceiveViewHolder;
import com.elritra.ailove.ui.message.holder.group.receiver.MoeGroupImageReceiverViewHolder;
import com.elritra.ailove.ui.message.holder.group.receiver.MoeGroupRedbagReceiveViewHolder;
import com.elritra.ailove.ui.message.holder.group.receiver.MoeGroupTextReceiverViewHolder;
import com.elritra.ailove.ui.message.holder.group.receiver.MoeGroupVideoReceiveViewHolder;
import com.elritra.ailove.utils.AnimatorHelper;
import com.elritra.ailove.utils.DateUtils;
import com.elritra.ailove.utils.MoeInputUtil;
import com.elritra.ailove.utils.ThreadUtils;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class GroupChatListAdapter extends RecyclerView.Adapter {

    /**
     * Offset added to msgType for rows from other members, so a received text (msgType 1) gets
     * view type 101 and a received redbag (163) gets 263; the branches in onCreateViewHolder and
     * onBindViewHolder depend on these sums.
     */
    public static final int RECEIVE_CODE = 100;
    /**
     * Used to inflate holders, host the bottom menu, reach the clipboard service and open other
     * screens.
     */
    Activity activity;
    /**
     * Group id passed to member lookups, to the redbag and image holders, and to every group
     * command this adapter sends.
     */
    String gid;
    /**
     * Rows in display order; each message given to addBottem lands at index 0, and the constructor
     * wraps the list with Collections.synchronizedList.
     */
    private List<MMessage> list;
    /**
     * The viewer's own membership in this group, looked up once in the constructor and read for
     * grade, name and avatar by the menu and recall code; nothing in this class refreshes it.
     */
    private MGroupMember meMember;
    /**
     * Set through setmGroup; openUserProfile returns without opening anything while it is null.
     */
    private MGroup mGroup;

    public List<MMessage> getList() {
        return list;
    }

    /**
     * Replaces the backing list outright, so later inserts by addTop and addBottem change the list
     * passed in rather than the synchronized list the constructor built.
     */
    public void setList(List list) {
        this.list = list;
    }

    /**
     * Reverses the batch in place, which changes the caller's list, then walks it and adds a
     * divider before each message that comes more than three minutes after the one before it. The
     * result is reversed back and appended to the end. Because time starts at -1, the first
     * message gets a divider for any real epoch time. Example: times T, T+60s and T+300s give
     * [tip, m1, m2, tip, m3], which is appended as [m3, tip, m2, m1, tip].
     */
    public synchronized void addTop(List<MMessage> list) {
        Collections.reverse(list);
        long time = -1;

        List<MMessage> mMessages = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            MMessage mMessage = list.get(i);
            System.out.println("addTop == >  msg id :" + mMessage.getMid() + " msg state : " + mMessage.getContent() + "  -- > " + mMessage.getState());
            long ts = mMessage.getTime();
            // Three minutes in milliseconds (180000); a smaller gap keeps consecutive messages
            // under one divider.
            if (ts - time > 3 * 60 * 1000) {
                // State 2 with msgType -10 makes a system row, which getItemViewType returns as
                // -10 and onCreateViewHolder gives a MoeGroupSystemViewHolder.
                MMessage tip = new MMessage();
                tip.setState(2);
                tip.setMsgType(-10);
                // When DateUtils.isNow accepts the time, the divider shows only hours and minutes;
                // otherwise it uses DateUtils' default format.
                if (DateUtils.isNow(new Date(ts))) {
                    tip.setContent(DateUtils.format("HH:mm", ts));
                } else {
                    tip.setContent(DateUtils.format(ts));
                }
                mMessages.add(tip);
            }
            time = ts;

            // Fills the display name from the local friend record when the sender is a friend;
            // otherwise whatever name the message already carries is kept.
            String uid = mMessage.getFromId();
            MFriend mFriend = MFriendService.getInstance().find(uid);
            if (mFriend != null) {
                mMessage.setMextFromName(MConstant.getName(mFriend));
            }
            mMessages.add(mMessage);
        }
        Collections.reverse(mMessages);
        // The batch goes after the existing rows, and the whole list is rebound because the
        // inserted range is not reported.
        this.list.addAll(mMessages);
        notifyDataSetChanged();
    }


    /**
     * Puts one message at index 0, first adding a divider when needed. A message the list already
     * contains, by equals, is ignored and nothing is notified.
     */
    public synchronized void addBottem(MMessage msg) {
        if (list.contains(msg)) {
            return;
        }
        System.out.println("addBottem ===> msg id :" + msg.getMid() + "  msg state : " + msg.getContent() + "  -- > " + msg.getState());
        int size = list.size();

        // The divider is chosen from the current row 0 and the clock, not from msg's own time. If
        // row 0 is more than three minutes old, a divider carrying row 0's time goes in first, so
        // once msg is inserted at index 0 the divider sits at index 1.
        if (list.size() > 0) {
            long time = list.get(0).getTime();
            if (System.currentTimeMillis() - time > 3 * 60 * 1000) {
                MMessage item = new MMessage();
                item.setState(2);
                item.setMsgType(-10);
                if (DateUtils.isNow(new Date(time))) {
                    item.setContent(DateUtils.format("HH:mm", time));
                } else {
                    item.setContent(DateUtils.format(time));
                }
                list.add(0, item);
            }
        } else {
            // An empty list always gets a leading divider with the current time.
            MMessage item = new MMessage();
            item.setState(2);
            item.setMsgType(-10);
            item.setContent(DateUtils.format("HH:mm", System.currentTimeMillis()));
            list.add(0, item);
        }
        String uid = msg.getFromId();
        MFriend mFriend = MFriendService.getInstance().find(uid);
        if (mFriend != null) {
            msg.setMextFromName(MConstant.getName(mFriend));
        }
        list.add(0, msg);
        // Reports one or two inserted rows at the front; list.size() - size counts the message
        // plus any divider added above.
        notifyItemRangeInserted(0, list.size() - size);
    }

    /**
     * Scans from the last index toward 0, marks the first match with state 4 and rebinds that row.
     * Returns the changed message, or null when no row has that id.
     */
    public MMessage resetMessageFailerByMsgId(String msgId) {
        Log.i("GroupChatListAdapter", "  msg id  - > " + msgId);
        for (int i = list.size() - 1; i >= 0; i--) {
            MMessage item = list.get(i);
            if (TextUtils.equals(item.getMid(), msgId)) {
                item.setState(4);
                list.set(i, item);
                notifyItemChanged(i);
                return item;
            }
        }
        return null;
    }

    /**
     * Finds the row the same way as resetMessageFailerByMsgId but leaves its state alone. It only
     * rebinds the row so the holder redraws from the object's current fields.
     */
    public MMessage resetSuccessByMsgId(String msgId) {
        Log.i("GroupChatListAdapter", "  msg id  - > " + msgId);
        for (int i = list.size() - 1; i >= 0; i--) {
            MMessage item = list.get(i);
            if (TextUtils.equals(item.getMid(), msgId)) {
                System.out.println("resetSuccessByMsgId  === > msg id :" + item.getMid() + " msg state : " + item.getContent() + "  -- > " + item.getState());
                notifyItemChanged(i);
                return item;
            }
        }
        return null;
    }

    /**
     * Starts with an empty synchronized LinkedList and loads the viewer's membership for gid; the
     * menu and recall paths call meMember's getters directly, so it must be non-null by then.
     */
    public GroupChatListAdapter(Activity activity, String gid) {
        this.activity = activity;
        this.gid = gid;
        list = Collections.synchronizedList(new LinkedList<>());
        meMember = MGroupMemberService.getInstance().find(gid, UserInfoBean.getId());
    }

    public void setmGroup(MGroup mGroup) {
        this.mGroup = mGroup;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Codes 1 to 4 and 163 are the viewer's own rows, 101 to 104 and 263 rows from others, 165
        // a redbag notice and -10 a system or divider row; the redbag holders also get gid.
        if (viewType == 1) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.message_item_text_send, viewGroup, false);
            return new MoeGroupTextSendViewHolder(view, activity);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.message_item_img_send, viewGroup, false);
            return new MoeGroupImageSendViewHolder(view, activity);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.message_item_audio_send, viewGroup, false);
            return new MoeGroupAudioSendViewHolder(view, activity);
        } else if (viewType == 4) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.message_item_video_send, viewGroup, false);
            return new MoeGroupVideoSendViewHolder(view, activity);
        } else if (viewType == 163) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.message_item_redbag_send, viewGroup, false);
            return new MoeGroupRedbagSendViewHolder(view, activity, gid);
        } else if (viewType == 165) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.message_item_redbag_notice, viewGroup, false);
            return new MoeGroupRedbagNoticeViewHolder(view, gid);
        } else if (viewType == 101) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.message_item_text_received, viewGroup, false);
            return new MoeGroupTextReceiverViewHolder(view, activity);
        } else if (viewType == 102) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.message_item_image_received, viewGroup, false);
            return new MoeGroupImageReceiverViewHolder(view, activity);
        } else if (viewType == 103) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.message_item_audio_received, viewGroup, false);
            return new MoeGroupAudioReceiveViewHolder(view, activity);
        } else if (viewType == 104) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.message_item_video_received, viewGroup, false);
            return new MoeGroupVideoReceiveViewHolder(view, activity);
        } else if (viewType == 263) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.message_item_redbag_received, viewGroup, false);
            return new MoeGroupRedbagReceiveViewHolder(view, activity, gid);
        } else if (viewType == -10) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.message_item_system, viewGroup, false);
            return new MoeGroupSystemViewHolder(view);
        }
        // Any other code, such as 7 or 0 from getItemViewType, gets no holder from this method.
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        // Branches on the holder's type, which getItemViewType derived from this same row. Each
        // branch binds the message and sets listeners again, which replaces any listeners left on
        // a recycled holder.
        final int viewType = viewHolder.getItemViewType();
        final MMessage message = list.get(position);
        // System
        if (viewType == -10) {
            ((MoeGroupSystemViewHolder) viewHolder).bindData(message);
        }
        // send
        else if (viewType == 1) {
            final MoeGroupTextSendViewHolder holder = (MoeGroupTextSendViewHolder) viewHolder;
            holder.bindData(message);
            // Stores the bound position as a string tag on the text view, writing it only when it
            // differs from the current tag.
            if (!String.valueOf(position).equals(holder.tvMsgItemSendContent.getTag())) {
                holder.tvMsgItemSendContent.setTag(String.valueOf(position));
            }
            // Long-press handlers read getAdapterPosition when pressed, because rows inserted at
            // index 0 shift positions after binding. Returning false leaves the press unconsumed,
            // so Android can still deliver a click on release.
            holder.tvMsgItemSendContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    popUpSelectMenu(viewType, holder.getAdapterPosition());
                    return false;
                }
            });
        } else if (viewType == 2) {
            final MoeGroupImageSendViewHolder holder = (MoeGroupImageSendViewHolder) viewHolder;
            holder.bindData(message, gid);
            holder.ivMsgItemSendContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    popUpSelectMenu(viewType, holder.getAdapterPosition());
                    return false;
                }
            });
        } else if (viewType == 3) {
            final MoeGroupAudioSendViewHolder holder = (MoeGroupAudioSendViewHolder) viewHolder;
            holder.bindData(message);
            holder.llMsgItemSendContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    popUpSelectMenu(viewType, holder.getAdapterPosition());
                    return false;
                }
            });
            // Passes the message content to AudioDialogPlugin.playAudio and animates the audio
            // icon; when the animation stops, the row is rebound at its current position so the
            // icon resets.
            holder.llMsgItemSendContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AudioDialogPlugin.playAudio(message.getContent());
                    AnimatorHelper.startAnimator(holder.ivMsgItemSendAudioAni, new AnimatorHelper.OnAnimationListener() {
                        @Override
                        public void onStop() {
                            notifyItemChanged(holder.getAdapterPosition());
                        }
                    });
                }
            });
        } else if (viewType == 4) {
            final MoeGroupVideoSendViewHolder holder = (MoeGroupVideoSendViewHolder) viewHolder;
            holder.bindData(message);
            holder.ivMsgItemSendVideoPreview.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    popUpSelectMenu(viewType, holder.getAdapterPosition());
                    return false;
                }
            });
        } else if (viewType == 163) {
            final MoeGroupRedbagSendViewHolder holder = (MoeGroupRedbagSendViewHolder) viewHolder;
            holder.bindData(message);
            holder.ivMsgItemSendRedbag.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    popUpSelectMenu(viewType, holder.getAdapterPosition());
                    return false;
                }
            });
        } else if (viewType == 165) {
            // Notice rows get no listeners.
            final MoeGroupRedbagNoticeViewHolder holder = (MoeGroupRedbagNoticeViewHolder) viewHolder;
            holder.bindData(message);
        }
        // received
        else if (viewType == 101) {
            final MoeGroupTextReceiverViewHolder holder = (MoeGroupTextReceiverViewHolder) viewHolder;
            holder.bindData(message);
            holder.tvMsgItemReceiverContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    popUpSelectMenu(viewType, holder.getAdapterPosition());
                    return false;
                }
            });
            // An avatar tap opens the sender's profile, subject to the checks in openUserProfile;
            // the sender id comes from the message captured at bind time.
            holder.ivMsgItemReceiverAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserProfile(message.getFromId());
                }
            });
            // An avatar long-press opens the member menu rather than the message menu.
            holder.ivMsgItemReceiverAvatar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    popUpUserMoreSetting(holder.getAdapterPosition());
                    return false;
                }
            });

        } else if (viewType == 102) {
            final MoeGroupImageReceiverViewHolder holder = (MoeGroupImageReceiverViewHolder) viewHolder;
            holder.bindData(message, gid);
            holder.ivMsgItemReceiverAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserProfile(message.getFromId());
                }
            });
            holder.ivMsgItemReceiverAvatar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    popUpUserMoreSetting(holder.getAdapterPosition());
                    return false;
                }
            });
            holder.ivMsgItemReceiverContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    popUpSelectMenu(viewType, holder.getAdapterPosition());
                    return false;
                }
            });

        } else if (viewType == 103) {
            final MoeGroupAudioReceiveViewHolder holder = (MoeGroupAudioReceiveViewHolder) viewHolder;
            holder.bindData(message);
            holder.ivMsgItemReceiverAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserProfile(message.getFromId());
                }
            });
            holder.llMsgItemReceiverAudioContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    popUpSelectMenu(viewType, holder.getAdapterPosition());
                    return false;
                }
            });
            holder.ivMsgItemReceiverAvatar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    popUpUserMoreSetting(holder.getAdapterPosition());
                    return false;
                }
            });
            holder.llMsgItemReceiverAudioContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AudioDialogPlugin.playAudio(message.getContent());
                    AnimatorHelper.startAnimator(holder.ivMsgItemReceiverAudioAni, new AnimatorHelper.OnAnimationListener() {
                        @Override
                        public void onStop() {
                            notifyItemChanged(holder.getAdapterPosition());
                        }
                    });
                }
            });
        } else if (viewType == 104) {
            final MoeGroupVideoReceiveViewHolder holder = (MoeGroupVideoReceiveViewHolder) viewHolder;
            holder.bindData(message);

            holder.ivMsgItemReceiverAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserProfile(message.getFromId());
                }
            });
            holder.ivMsgItemReceiverVideoPreview.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    popUpSelectMenu(viewType, holder.getAdapterPosition());
                    return false;
                }
            });
            holder.ivMsgItemReceiverAvatar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    popUpUserMoreSetting(holder.getAdapterPosition());
                    return false;
                }
            });

        } else if (viewType == 263) {
            final MoeGroupRedbagReceiveViewHolder holder = (MoeGroupRedbagReceiveViewHolder) viewHolder;
            holder.bindData(message);

            holder.ivMsgItemReceiverAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUserProfile(message.getFromId());
                }
            });
            holder.ivMsgItemReceiverRedbag.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    popUpSelectMenu(viewType, holder.getAdapterPosition());
                    return false;
                }
            });
            holder.ivMsgItemReceiverAvatar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    popUpUserMoreSetting(holder.getAdapterPosition());
                    return false;
                }
            });

        }
    }

    /**
     * Builds the member menu for the row's sender: the mention entry always, plus management
     * entries only when MoeRoomDao reports a group room. A viewer with grade 1 can also set or
     * clear admin. The local list hides the field of the same name inside this method.
     */
    private void popUpUserMoreSetting(int position) {
        MMessage msg = list.get(position);
        int roomType = MoeRoomDao.getCurrentRoomType();

        ArrayList<String> list = new ArrayList<>();
        list.add("@他");
        if (roomType == MoeRoomDao.ROOM_TYPE_GROUP) {
            MGroupMember groupMember = MGroupMemberService.getInstance().find(gid, msg.getFromId());
            int meGrade = meMember.getGrade();
            if (meGrade == 1) {
                list.add("设置管理");
                list.add("取消管理");
            }
            // The owner or an admin (any grade above 0) may mute, unmute or remove a member, but
            // never the owner, nor a sender who is no member now.
            if (meGrade > 0 && groupMember != null && groupMember.getGrade() != 1) {
                list.add("禁言用户");
                list.add("取消禁言");
                list.add("踢出用户");
            }

        }
        initPopMenu(msg, list);
    }

    /**
     * Shows a bottom list dialog for the message and handles each tap by matching the tapped label
     * against the exact strings added in popUpSelectMenu and popUpUserMoreSetting, so a label
     * edited in one place must be edited in the others. The main-looper handler lets worker
     * threads post toasts.
     */
    private void initPopMenu(MMessage message, ArrayList<String> list) {
        KeyboardUtils.hideSoftInput(activity);
        BottomListDialog bottomListDialog = new BottomListDialog(activity);
        Handler handler = new Handler(Looper.getMainLooper());
        bottomListDialog.setList(list);
        bottomListDialog.setOnClickBottomListListener(new BottomListDialog.OnClickBottomListListener() {
            @Override
            public void onClickItem(String ite, int position) {
                if (TextUtils.equals(ite, "撤回消息")) {
                    pullBackMsg(message.getMid(), message.getMsgType());
                } else if (TextUtils.equals(ite, "复制消息")) {
                    clipboard(MoeInputUtil.getShowText(message.getContent()));
                } else if (TextUtils.equals(ite, "设置管理")) { // 设置群成员
                    // Runs the grade change off the main thread; grade 2 makes the sender an
                    // admin, and the next branch sends 0 to clear it. Success needs a response
                    // whose boolean result param is true; no response or false shows the failure
                    // toast.
                    ThreadUtils.execute(() -> {
                        CommandFeature feature = ClientService.groupMemberGrade(gid, message.getFromId(), 2);
                        if (feature.hasResponse() && feature.getResponse().getBooleanParam("result")) {
                            handler.post(() -> ToastUtil.showSuccessToast("设置成功"));
                        } else {
                            handler.post(() -> ToastUtil.showErrorToast("操作失败"));
                        }
                    });
                } else if (TextUtils.equals(ite, "取消管理")) { // 设置群成员
                    ThreadUtils.execute(() -> {
                        CommandFeature feature = ClientService.groupMemberGrade(gid, message.getFromId(), 0);
                        if (feature.hasResponse() && feature.getResponse().getBooleanParam("result")) {
                            handler.post(() -> ToastUtil.showSuccessToast("取消成功"));
                        } else {
                            handler.post(() -> ToastUtil.showErrorToast("操作失败"));
                        }
                    });
                } else if (TextUtils.equals(ite, "禁言用户")) { // 设置群成员
                    // Ban flag 1 mutes the sender and the next branch sends 0 to lift it; results
                    // are judged the same way as the grade commands.
                    ThreadUtils.execute(() -> {
                        CommandFeature feature = ClientService.groupMemberBanned(gid, message.getFromId(), 1);
                        if (feature.hasResponse() && feature.getResponse().getBooleanParam("result")) {
                            handler.post(() -> ToastUtil.showSuccessToast("禁言成功"));
                        } else {
                            handler.post(() -> ToastUtil.showErrorToast("操作失败"));
                        }
                    });
                } else if (TextUtils.equals(ite, "取消禁言")) { // 设置群成员
                    ThreadUtils.execute(() -> {
                        CommandFeature feature = ClientService.groupMemberBanned(gid, message.getFromId(), 0);
                        if (feature.hasResponse() && feature.getResponse().getBooleanParam("result")) {
                            handler.post(() -> ToastUtil.showSuccessToast("取消成功"));
                        } else {
                            handler.post(() -> ToastUtil.showErrorToast("操作失败"));
                        }
                    });
                } else if (TextUtils.equals(ite, "@他")) { // 发送mention
                    // Posts the sender's id and display name under the mention bus key for
                    // whichever observer listens on it.
                    LiveDataBus.get().with(ELiveDataBusKey.ADD_METION.name()).postValue(new Command()
                            .setParam("uid", message.getFromId())
                            .setParam("name", message.getMextFromName())
                    );
                } else if (TextUtils.equals(ite, "踢出用户")) { // 踢出用户
                    ThreadUtils.execute(() -> {
                        // The removal command takes a list, which here holds only the sender's id.
                        CommandFeature feature = ClientService.groupRemoveMember(gid, ListUtils.toList(new String[]{message.getFromId()}));
                        if (feature.hasResponse() && feature.getResponse().getBooleanParam("result")) {
                            handler.post(() -> ToastUtil.showSuccessToast("踢出成功"));
                        } else {
                            handler.post(() -> ToastUtil.showErrorToast("操作失败"));
                        }
                    });
                } else if (TextUtils.equals(ite, "转发好友")) {
                    // Forwarding hands only the content and msgType to the picker screen.
                    SelectFriendActivity.open(activity, message.getContent(), message.getMsgType());
                } else if (TextUtils.equals(ite, "转发给群")) {
                    SelectGroupActivity.open(activity, message.getContent(), message.getMsgType());
                } else if (TextUtils.equals(ite, "添加收藏")) {
                    // Only image rows offer this entry. Their content is looked up as a path among
                    // the local saved expressions, and a hit throws, so onFail shows that message
                    // as a toast. Otherwise the server call must return result true; the returned
                    // exp map is then parsed and saved locally before onSuccess posts exp_add on
                    // the bus.
                    com.blankj.utilcode.util.ThreadUtils.executeByCached(new com.blankj.utilcode.util.ThreadUtils.SimpleTask<Boolean>() {
                        @Override
                        public Boolean doInBackground() throws Throwable {
                            if (MExpService.getInstance().findFromPath(message.getContent()) != null) {
                                throw new Throwable("表情已存在");
                            }
                            CommandFeature feature = ClientService.addExp(message.getContent());
                            if (feature.hasResponse()) {
                                Command response = feature.getResponse();
                                if (response.getBooleanParam("result")) {
                                    MExp parse = ExpTransfrom.parse(response.getParam("exp", Map.class));
                                    MExpService.getInstance().saveOrUpdate(parse);
                                    return true;
                                }
                            }
                            return false;
                        }

                        @Override
                        public void onSuccess(Boolean result) {
                            if (result) {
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
                // Only the bottom button dismisses the dialog here; the item handlers above do not
                // close it.
                bottomListDialog.disMiss();
            }
        });
        bottomListDialog.show();
    }

    /**
     * Looks up the viewer's membership again instead of using meMember. The grade test passes for
     * any grade of 0 or above, so the profile stays closed only for a missing record, a negative
     * grade, an unset mGroup, or a group with bannedAddFriend set.
     */
    private void openUserProfile(String fromId) {
        MGroupMember groupMember = MGroupMemberService.getInstance().find(gid, UserInfoBean.getId());
        if (groupMember == null) {
            return;
        }
        if (groupMember.getGrade() > 0 || groupMember.getGrade() == 0) {
            if (mGroup == null) {
                return;
            }
            if (mGroup.getBannedAddFriend()) {
                return;
            }
            FriendDetailActivity.open(activity, fromId);
        }
    }

    /**
     * Example: an image (msgType 2) sent by the viewer maps to 2, and the same image from another
     * member maps to 102. Types -10, 7 and 165 keep their value whoever sent them. The empty-list
     * check returns 0 before list.get is reached.
     */
    @Override
    public int getItemViewType(int position) {
        if (list.isEmpty()) {
            return 0;
        }
        MMessage msg = list.get(position);
        if (msg.getMsgType() == -10) {
            return -10;
        } else if (msg.getMsgType() == 7) { // 收到撤回消息
            return 7;
        } else if (msg.getMsgType() == 165) {
            return 165;
        }
        if (msg.getFromId().equals(UserInfoBean.getId())) {
            return msg.getMsgType();
        }
        return msg.getMsgType() + RECEIVE_CODE;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Rebinds every row with this id, not just the first, so each matching holder redraws its
     * voice duration.
     */
    public void resetVoiceMessageDuration(String mid) {
        for (int i = list.size() - 1; i >= 0; i--) {
            MMessage item = list.get(i);
            if (TextUtils.equals(item.getMid(), mid)) {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Runs on the main thread after a successful recall. It swaps the first row with this id for
     * the record now stored in MMessageService, which the other overload has rewritten as a -10
     * row, so the rebind moves the row to the system holder.
     */
    public void pullBackMsg(String mid) {
        for (int i = 0; i < list.size(); i++) {
            MMessage item = list.get(i);
            if (TextUtils.equals(item.getMid(), mid)) {
                item = MMessageService.getInstance().find(mid);
                list.set(i, item);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Builds a type-7 message whose content is the target's mid and whose own mid is "and-" plus a
     * random UUID, then sends it on a worker thread. On success the stored original is rewritten
     * as a -10 system row with fixed text and refreshed on the main thread. m itself is never
     * added to the list or saved here; a failed or empty response changes nothing and shows no
     * toast.
     */
    public void pullBackMsg(final String mid, int type) {
        final MMessage m = new MMessage();
        m.setState(1);
        m.setFromId(UserInfoBean.getId());
        m.setMid("and-" + UUID.randomUUID().toString());
        m.setToId(MoeRoomDao.getCurrentRoomID());
        m.setIndexKey(MoeRoomDao.getCurrentRoomID());
        m.setContent(mid);
        // Carries the recalled message's msgType, as passed in by initPopMenu.
        m.setType(type);
        m.setMsgType(7);
        m.setTime(System.currentTimeMillis());
        m.setMextFromAvatar(meMember.getAvatar());
        m.setMextFromName(meMember.getName());

        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Sends on the gmsg channel with the target mid as content and type 7, addressed
                // to MoeRoomDao's current room id rather than gid.
                CommandFeature feature = ClientService.sendMsgSync("gmsg", m.getContent(), m.getMid(), MoeRoomDao.getCurrentRoomID(), 7);
                if (feature.hasResponse() && feature.getResponse().getBooleanParam("result")) {
                    // When the original is not in local storage, the row is left unchanged.
                    MMessage item = MMessageService.getInstance().find(mid);
                    if (item != null) {
                        item.setMsgType(-10);
                        item.setContent("你 撤回了一条消息");
                        MMessageService.getInstance().save(item);
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                pullBackMsg(mid);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Copies outText as plain text with no label; an empty string is still copied, just without
     * the toast.
     */
    final void clipboard(String outText) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, outText);
        clipboard.setPrimaryClip(clip);
        if (!TextUtils.isEmpty(outText)) {
            ToastUtil.showSuccessToast("文本已复制");
        }
    }


    /**
     * Builds the per-message menu, and shows nothing when the sender has no local member record.
     * Recall is offered to grade 1 for any row, to grade 2 only when the sender has grade 0, and
     * to anyone for their own message under 120 seconds old. Example: a grade-0 viewer's own text
     * sent 90 seconds ago offers recall, copy and both forwards; at 150 seconds only copy and the
     * forwards remain.
     */
    private void popUpSelectMenu(int viewType, int position) {
        MMessage message = list.get(position);
        Long time = Long.valueOf(message.getTime());

        MGroupMember toMember = MGroupMemberService.getInstance().find(gid, message.getFromId());
        if (toMember == null) {
            return;
        }
        boolean isGroupOwner = meMember.getGrade() == 1;
        boolean isGroupAdmin = meMember.getGrade() == 2;
        boolean isMe = message.getFromId().equals(UserInfoBean.getId())
                && new Date().getTime() - time < 1000 * 120;

        boolean canPullback = isGroupOwner
                || (isGroupAdmin && toMember.getGrade() == 0)
                || isMe;


        ArrayList<String> list = new ArrayList<>();

        // Text rows add copy, image rows add saving as an expression, and audio and video rows
        // only forward; any other type, such as the redbag rows, never offers recall.
        switch (viewType) {
            case 1:
            case 101:
                if (canPullback) {
                    list.add("撤回消息");
                }
                list.add("复制消息");
                list.add("转发好友");
                list.add("转发给群");
                initPopMenu(message, list);
                return;

            case 2:
            case 102:
                if (canPullback) {
                    list.add("撤回消息");
                }
                list.add("添加收藏");
                list.add("转发好友");
                list.add("转发给群");
                initPopMenu(message, list);
                return;

            case 3:
            case 103:
                if (canPullback) {
                    list.add("撤回消息");
                }
                list.add("转发好友");
                list.add("转发给群");
                initPopMenu(message, list);
                return;

            case 4:
            case 104:
                if (canPullback) {
                    list.add("撤回消息");
                }
                list.add("转发好友");
                list.add("转发给群");
                initPopMenu(message, list);
                return;
            default:
                list.add("转发好友");
                list.add("转发给群");
                initPopMenu(message, list);
                return;
        }
    }
}
