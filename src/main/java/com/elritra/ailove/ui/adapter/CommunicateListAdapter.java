package com.elritra.ailove.ui.adapter;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ThreadUtils;
import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MGroup;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.model.MRoom;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MGroupService;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.db.service.MRoomService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.widget.listener.OnMultiClickListener;
import com.elritra.ailove.moe.widget.view.BottomListDialog;
import com.elritra.ailove.moe.www.utils.GroupTransfrom;
import com.elritra.ailove.provider.AtNoticeProvider;
import com.elritra.ailove.provider.MessageSendProvider;
import com.elritra.ailove.ui.activity.GroupChatActivity;
import com.elritra.ailove.ui.activity.PersonalChatActivity;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.ui.fragment.home.model.RoomModel;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.ImageLoad;
import com.elritra.ailove.utils.MoeInputUtil;
import com.elritra.ailove.utils.MoeTimeUtils;
import com.moe.pddaren.R;

import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 私聊与群聊会话列表adapter
 */
public class CommunicateListAdapter extends RecyclerView.Adapter {
    private List<RoomModel> list;
    private Fragment fragment;

    public CommunicateListAdapter(Fragment fragment, List<RoomModel> list) {
        this.fragment = fragment;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SessionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_session_normal_communicate_list, null));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RoomModel model = list.get(position);
        ((SessionHolder) holder).setData(model, position);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class SessionHolder extends RecyclerView.ViewHolder {
        private BottomListDialog dialog;
        private RelativeLayout mRlRoot;
        private ImageView mIvSessionImg;
        private TextView mTvSessionAlia;
        private TextView mTvSesstionLastTime;
        private TextView mTvSessionPreContent;
        private TextView mTvCount;
        private final View mViewLine;
        private View mTvMentionTxt;
        private TextView mTvDelRoom;

        public SessionHolder(@NonNull View view) {
            super(view);
            mRlRoot = view.findViewById(R.id.rl_room_root);
            mIvSessionImg = view.findViewById(R.id.iv_session_img_item);
            mTvSessionAlia = view.findViewById(R.id.tv_session_alia_item);
            mTvSesstionLastTime = view.findViewById(R.id.tv_session_last_time);
            mTvSessionPreContent = view.findViewById(R.id.tv_session_preview_content);
            mTvCount = view.findViewById(R.id.tv_new_count);
            mViewLine = view.findViewById(R.id.v_line_room);
            mTvMentionTxt = view.findViewById(R.id.tv_mention_txt);
            mTvDelRoom=view.findViewById(R.id.tv_del_room);
        }

        private void setData(RoomModel model, int position) {
            MRoom room = model.getRoom();
            String showText = MoeInputUtil.getShowText(room.getContent());
            MMessage message = MMessageService.getInstance().findLastNotRevert(room.getRid());
            if (message != null) {
                showText = MoeInputUtil.getShowText(MessageSendProvider.getShowText(message));
            }
            if (room.getType() == MoeRoomDao.ROOM_TYPE_GROUP) {
                String groupHeadUrl = MConstant.getGroupHeadUrlById(room.getRid());
                if (!groupHeadUrl.equals(mIvSessionImg.getTag(R.id.glideid))) {
                    mIvSessionImg.setTag(R.id.glideid, groupHeadUrl);
                    ImageLoad.loadGroupAvatar(fragment, groupHeadUrl, mIvSessionImg);
                }
                mTvMentionTxt.setVisibility(AtNoticeProvider.isAt(room.getRid()) ? View.VISIBLE : View.GONE);
                ThreadUtils.executeByCached(new ThreadUtils.Task<MGroup>() {
                    @Override
                    public MGroup doInBackground() throws Throwable {
                        MGroup group = MGroupService.getInstance().find(room.getRid());
                        if (group != null) {
                            return group;
                        }
                        CommandFeature feature = ClientService.getGroupProfileV2(room.getRid(), 15 * 1000);
                        if (feature.hasResponse()) {
                            MGroup newGroup = GroupTransfrom.parse(feature.getResponse());
                            MGroupService.getInstance().save(newGroup, false);
                            return newGroup;
                        }
                        throw new Throwable("get Group time out");
                    }

                    @Override
                    public void onSuccess(MGroup result) {
                        if (result != null) {
                            mTvSessionAlia.setText(result.getName());
                        }
                    }

                    @Override
                    public void onFail(Throwable t) {
                        mTvSessionAlia.setText(room.getRid());
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            } else {
                String newHeadUrl = "";
                MFriend friend = MFriendService.getInstance().find(room.getRid());
                if (friend != null) {
                    newHeadUrl = MConstant.getUserHeadUrl(friend.getAvatar());
                    mTvSessionAlia.setText(friend.getAlias() == null ? friend.getNickname() : friend.getAlias());
                } else {
                    mTvSessionAlia.setText(room.getRid());
                }
                if (!newHeadUrl.equals(mIvSessionImg.getTag(R.id.glideid))) {
                    mIvSessionImg.setTag(R.id.glideid, newHeadUrl);
                    ImageLoad.loadRoundCornerAvatar(fragment,newHeadUrl, mIvSessionImg);
                }
                mTvMentionTxt.setVisibility(View.GONE);
            }
            mTvSessionPreContent.setText(showText);
            if (room.getMakeTop()) {
                mRlRoot.setBackground(itemView.getContext().getResources().getDrawable(R.drawable.item_selector_top_grey));
            }else {
                mRlRoot.setBackground(itemView.getContext().getResources().getDrawable(R.drawable.item_selector));
            }
            int count = room.getUnread();
            if (room.getMakeMute() == 1) {
                if (Build.VERSION.SDK_INT >= 21) {
                    Drawable drawable = MOEApplication.application.getDrawable(R.drawable.icon_mute);
                    mTvSesstionLastTime.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    mTvSesstionLastTime.setCompoundDrawablePadding(5);
                }
            } else {
                mTvSesstionLastTime.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            mTvCount.setVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);
            String countStr = count >= 99 ? "…" : count + "";
            mTvCount.setText(countStr);
            long time = room.getTime();
            Date date = new Date(time);
            mTvSesstionLastTime.setText(MoeTimeUtils.getDateTime(date));
            mRlRoot.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View view) {
                    AtNoticeProvider.cancel(room.getRid());
                    room.setUnread(0);
                    if (room.getType() == MoeRoomDao.ROOM_TYPE_GROUP) {
                        GroupChatActivity.open(itemView.getContext(), room.getRid());
                    } else {
                        PersonalChatActivity.open(itemView.getContext(), room.getRid(), room.getType());
                    }
                }
            });
            RxView.clicks(mTvDelRoom)
                            .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                            .subscribe(unit -> {
                                MMessageService.getInstance().deleteMessageListById(room.getRid());
                                MRoomService.getInstance().delete(room.getRid(), true);
                            });

            if (list.size() - 1 == position) {
                mViewLine.setVisibility(View.GONE);
            } else {
                mViewLine.setVisibility(View.VISIBLE);
            }
        }
    }
}
