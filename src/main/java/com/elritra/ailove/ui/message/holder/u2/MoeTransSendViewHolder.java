/*
 * Renders an outgoing money-transfer chat item. bindData draws the current user's avatar and the
 * send status, looks up the recipient by the message's toId, and parses the JSON content into a
 * map to get the amount and the note. A throttled click on the content area opens
 * TransDetailActivity with the amount, note and formatted send time, but only when the recipient
 * was found as a friend.
 */
package com.elritra.ailove.ui.message.holder.u2;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.utils.JsonUtils;
import com.elritra.ailove.moe.network.utils.MapUtils;
import com.elritra.ailove.moe.widget.view.IOSStyleLoadingView;
import com.elritra.ailove.ui.activity.TransDetailActivity;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.ImageLoad;
import com.elritra.ailove.utils.MoeInputUtil;
import com.moe.pddaren.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MoeTransSendViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.iv_msg_item_send_avatar)
    ImageView ivMsgItemSendAvatar;
    @BindView(R.id.iv_msg_item_send_error)
    ImageView ivMsgItemSendError;
    @BindView(R.id.pb_msg_item_send_loading)
    IOSStyleLoadingView pbMsgItemSendLoading;
    @BindView(R.id.fl_msg_item_send_status)
    FrameLayout flMsgItemSendStatus;
    @BindView(R.id.ll_msg_item_send_container)
    LinearLayout llMsgItemSendContainer;
    @BindView(R.id.iv_me_trans_icon)
    ImageView ivMeTransIcon;
    @BindView(R.id.tv_msg_item_receiver_trans_note)
    TextView tvMsgItemSendTransNote;
    @BindView(R.id.tv_msg_item_receiver_trans_money)
    TextView tvMsgItemSendTransMoney;
    @BindView(R.id.rl_msg_item_receiver_trans_content)
    RelativeLayout rlMsgItemSendTransContent;

    /**
     * Context handed to ImageLoad for the avatar.
     */
    private Activity activity;

    public MoeTransSendViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.activity = activity;
    }

    public void bindData(final MMessage message) {

        MUser user = MUserService.getInstance().find();
        if (user != null) {
            String userHeadUrl = MConstant.getUserHeadUrl(user.getAvatar());
            // Caching the URL in the tag skips the reload when a recycled holder already shows
            // this avatar.
            if (!userHeadUrl.equals(ivMsgItemSendAvatar.getTag(R.id.glideid))) {
                ivMsgItemSendAvatar.setTag(R.id.glideid, userHeadUrl);
                ImageLoad.loadRoundCornerAvatar(activity, userHeadUrl, ivMsgItemSendAvatar);
            }
        }

        // State 4 shows the error icon and state 1 shows the spinner; any other state hides both.
        ivMsgItemSendError.setVisibility(message.getState() == 4 ? View.VISIBLE : View.GONE);
        pbMsgItemSendLoading.setVisibility(message.getState() == 1 ? View.VISIBLE : View.GONE);

        // The label names the recipient only when they are a known friend; otherwise it is
        // cleared.
        MFriend friend = MFriendService.getInstance().find(message.getToId());
        if (friend != null) {
            tvMsgItemSendTransNote.setText("转账给" + friend.getNickname());
        } else {
            tvMsgItemSendTransNote.setText("");
        }

        // The content is JSON; "money" is read as an int and "note" as a string, and the click
        // handler below captures both.
        Map<String, Object> map = JsonUtils.toMap(message.getContent());
        int intValue = MapUtils.getIntValue(map, "money");
        final String note = MapUtils.getString(map, "note");
        // The int is widened to Long for formatMoney and given the 元 suffix for the list item; the
        // detail screen gets the same formatted number without the suffix.
        tvMsgItemSendTransMoney.setText(MoeInputUtil.formatMoney(Long.valueOf(intValue), false) + "元");

        RxView.clicks(rlMsgItemSendTransContent)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe((o) -> {
                    // With no friend record the click does nothing, which matches the blank label
                    // set above.
                    if (friend != null) {
                        // message.getTime() is treated as epoch milliseconds. The pattern keeps
                        // minutes but drops seconds and uses the device's default time zone.
                        String transTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(message.getTime()));
                        // The title is the friend's nickname.
                        TransDetailActivity.open(itemView.getContext(),
                                friend.getNickname() + "已收款", MoeInputUtil.formatMoney(Long.valueOf(intValue), false),
                                "已存入对方钱包中", note, "转账时间：" + transTime);
                    }
                });
    }
}
