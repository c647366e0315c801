/*
 * Renders a text message the current user sent in a group chat: the avatar, send-state indicators
 * and the display form of the content. bindData redraws all of these on every bind. A throttled
 * long press posts a "pop_up" event carrying this item's view type and adapter position, and
 * whoever observes that channel shows the popup.
 */
package com.elritra.ailove.ui.message.holder.group;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.livebus.LiveDataBus;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.widget.view.IOSStyleLoadingView;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.ImageLoad;
import com.elritra.ailove.utils.MoeInputUtil;
import com.moe.pddaren.R;

import java.util.concurrent.TimeUnit;

/***********
 * Package:com.elritra.ailove.ui.message.holder.group
 * 消息ViewHolder：(群聊)我发送的文本消息
 *
 */

public class MoeGroupTextSendViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.iv_msg_item_send_error)
    ImageView ivMsgItemSendError;
    @BindView(R.id.pb_msg_item_send_loading)
    IOSStyleLoadingView pbMsgItemSendLoading;
    @BindView(R.id.tv_msg_item_send_content)
    public TextView tvMsgItemSendContent;
    @BindView(R.id.iv_msg_item_send_avatar)
    ImageView ivMsgItemSendAvatar;
    @BindView(R.id.fl_msg_item_send_status)
    FrameLayout flMsgItemSendStatus;
    @BindView(R.id.ll_msg_item_send_container)
    LinearLayout llMsgItemSendContainer;

    /**
     * Used only as the context for loading the avatar.
     */
    private Activity activity;

    public MoeGroupTextSendViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        this.activity = activity;
    }

    public void bindData(MMessage data) {
        //每次都需要重新设置数据
        MUser mUser = MUserService.getInstance().find();
        if (null != mUser) {
            String avatar = MConstant.getUserHeadUrl(mUser.getAvatar());
            // The URL tag lets a recycled holder with the same avatar skip the reload; a new URL
            // is tagged and loaded.
            if (!avatar.equals(ivMsgItemSendAvatar.getTag(R.id.glideid))) {
                ivMsgItemSendAvatar.setTag(R.id.glideid, avatar);
                ImageLoad.loadRoundCornerAvatar(activity, avatar, ivMsgItemSendAvatar);
            }
        }


        // 状态 4：发送失败，1：发送中
        ivMsgItemSendError.setVisibility(data.getState() == 4 ? View.VISIBLE : View.GONE);
        // States other than 4 and 1 hide both indicators.
        pbMsgItemSendLoading.setVisibility(data.getState() == 1 ? View.VISIBLE : View.GONE);

        // The raw content goes through MoeInputUtil.getShowText before it is displayed.
        String text = MoeInputUtil.getShowText(data.getContent());
        tvMsgItemSendContent.setText(text);

        RxView.longClicks(tvMsgItemSendContent)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    // Type and position are read at the moment of the long press rather than at
                    // bind time, so they match the holder's current place. The position can be
                    // RecyclerView.NO_POSITION (-1) if the item is being removed. postValue hands
                    // the event to the main thread, and if several values are posted before
                    // delivery, LiveData keeps only the latest.
                    LiveDataBus.get().with("pop_up").postValue(new Command()
                            .setParam("type", getItemViewType())
                            .setParam("index", getAdapterPosition()));
                });
    }

}
