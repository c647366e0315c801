/*
 * Binds one incoming image message row: the sender's name and avatar, plus the picture itself.
 * View tags remember the last avatar URL and message id loaded into each image view, so rebinding
 * a recycled row with the same data skips the reload. Tapping the avatar opens the sender's detail
 * screen. Tapping the picture opens the image page, using the rid given by the caller and the
 * message's id. A long press on the picture posts a pop-up request on the event bus.
 */
package com.elritra.ailove.ui.message.holder.u2.receiver;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.ui.friend.activity.FriendDetailActivity;
import com.elritra.ailove.ui.v1.DuckMessageImagePageActivity;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.ImageLoad;
import com.moe.pddaren.R;

import java.util.concurrent.TimeUnit;

public class MoeImageReceiverViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.iv_msg_item_receiver_avatar)
    ImageView ivMsgItemReceiverAvatar;
    @BindView(R.id.tv_msg_item_receiver_nickname)
    TextView tvMsgItemReceiverNickname;
    @BindView(R.id.iv_msg_item_receiver_content)
    ImageView ivMsgItemReceiverContent;
    @BindView(R.id.rl_msg_item_receiver_container)
    RelativeLayout rlMsgItemReceiverContainer;

    /**
     * Used only as the context for image loading; screens are started from the item view's
     * context.
     */
    public Activity activity;

    public MoeImageReceiverViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        // Fills the annotated view fields, which bindData reads.
        ButterKnife.bind(this, itemView);
        this.activity = activity;
    }

    /**
     * rid-用于大图预览
     * @param message
     * @param rid
     */
    public void bindData(MMessage message, String rid) {
        //------------------------------------------消息的来源人信息------------------------------------------
        String fromPhoto = message.getMextFromAvatar();
        String fromName = message.getMextFromName();
        //显示用户名和头像
        tvMsgItemReceiverNickname.setText(fromName);
        // The sender's avatar reference is mapped to a URL and compared with the one stored under
        // glideid.
        String avatarUrl = MConstant.getUserHeadUrl(fromPhoto);
        if (!avatarUrl.equals(ivMsgItemReceiverAvatar.getTag(R.id.glideid))) {
            ivMsgItemReceiverAvatar.setTag(R.id.glideid, avatarUrl);
            //加载用户头像
            ImageLoad.loadRoundCornerAvatar(activity, avatarUrl, ivMsgItemReceiverAvatar);
        }

        //------------------------------------------图片消息内容------------------------------------------
        if (!message.getMid().equals(ivMsgItemReceiverContent.getTag(R.id.messageId))) {
            // Tagged by getMid(), which must be non-null because equals is called on it above.
            ivMsgItemReceiverContent.setTag(R.id.messageId, message.getMid());
            // The raw message content goes straight to the loader.
            ImageLoad.loadChatImageAuto(activity,
                    message.getContent(),
                    ivMsgItemReceiverContent);
        }
        //------------------------------------------点击事件------------------------------------------
        //采用rxbind-check-click
        RxView.clicks(ivMsgItemReceiverAvatar)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(x -> {
                    // Opens the detail screen for the message's sender id.
                    FriendDetailActivity.open(itemView.getContext(), message.getFromId());
                });
        //采用rxbinding-check-click
        RxView.clicks(ivMsgItemReceiverContent)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(x -> {
                    //直接跳转到图片浏览界面
                    Intent intent = new Intent(itemView.getContext(),
                            DuckMessageImagePageActivity.class);
                    // rid comes unchanged from the caller; msgId uses getId(), not the getMid()
                    // value used for the tag above.
                    intent.putExtra("rid", rid);
                    intent.putExtra("msgId", message.getId());
                    itemView.getContext().startActivity(intent);
                });
        //长按事件 通知进行弹窗
        RxView.longClicks(ivMsgItemReceiverContent)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(x -> {
                    // Sends the view type and the adapter position read at press time to pop_up
                    // listeners.
                    LiveDataBus.get().with("pop_up").postValue(
                            new Command()
                                    .setParam("type", getItemViewType())
                                    .setParam("index", getAdapterPosition())
                    );
                });
    }

}
