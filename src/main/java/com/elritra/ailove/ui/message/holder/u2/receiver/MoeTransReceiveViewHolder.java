/*
 * Shows an incoming money transfer in a chat list row. The row has the sender's name and avatar,
 * and the amount read from the message's JSON content with the unit 元 appended. Tapping the avatar
 * opens the sender's profile. Tapping the transfer card opens a detail screen with fixed
 * received-status texts, the same formatted amount, the note from the content, and the message
 * time formatted to the minute.
 */
package com.elritra.ailove.ui.message.holder.u2.receiver;

import android.app.Activity;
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
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.utils.JsonUtils;
import com.elritra.ailove.moe.network.utils.MapUtils;
import com.elritra.ailove.ui.activity.TransDetailActivity;
import com.elritra.ailove.ui.friend.activity.FriendDetailActivity;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.ImageLoad;
import com.elritra.ailove.utils.MoeInputUtil;
import com.moe.pddaren.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MoeTransReceiveViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.iv_msg_item_receiver_avatar)
    ImageView ivMsgItemReceiverAvatar;
    @BindView(R.id.tv_msg_item_receiver_nickname)
    TextView tvMsgItemReceiverNickname;
    @BindView(R.id.iv_me_trans_icon)
    ImageView ivMeTransIcon;
    @BindView(R.id.tv_msg_item_receiver_trans_note)
    TextView tvMsgItemReceiverTransNote;
    @BindView(R.id.tv_msg_item_receiver_trans_money)
    TextView tvMsgItemReceiverTransMoney;
    @BindView(R.id.rl_msg_item_receiver_trans_content)
    RelativeLayout rlMsgItemReceiverTransContent;
    @BindView(R.id.rl_msg_item_receiver_container)
    RelativeLayout rlMsgItemReceiverContainer;

    /**
     * Context used for loading the avatar.
     */
    public Activity activity;
    public MoeTransReceiveViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        ButterKnife.bind(this,itemView);
        this.activity = activity;
    }

    public void bindData(MMessage message){

        String mextFromAvatar = message.getMextFromAvatar();
        String mextFromName = message.getMextFromName();
        tvMsgItemReceiverNickname.setText(mextFromName);

        String url = MConstant.getUserHeadUrl(mextFromAvatar);
        // The avatar URL is cached as a tag under R.id.glideid, so rebinding a row with the same
        // sender does not reload it; url must be non-null.
        if (!url.equals(ivMsgItemReceiverAvatar.getTag(R.id.glideid))) {
            ivMsgItemReceiverAvatar.setTag(R.id.glideid,url);
            ImageLoad.loadRoundCornerAvatar(activity, url, ivMsgItemReceiverAvatar);
        }

        //获取消息数据
        Map<String, Object> map = JsonUtils.toMap(message.getContent());
        // The content is parsed as a JSON map: "money" is read as an int and "note" as a string,
        // and the note is used only in the detail screen opened on tap.
        int money = MapUtils.getIntValue(map, "money");
        String note = MapUtils.getString(map, "note");

        // The int is widened to Long for formatMoney, with false as the second argument, and the
        // tap handler below formats it the same way so both screens agree.
        tvMsgItemReceiverTransMoney.setText(MoeInputUtil.formatMoney(Long.valueOf(money), false) + "元");

        RxView.clicks(ivMsgItemReceiverAvatar)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(ignored -> {
                    FriendDetailActivity.open(itemView.getContext(),message.getFromId());
                });

        // The whole transfer card is the click target, throttled by Constant.CLICK_DELAY
        // milliseconds.
        RxView.clicks(rlMsgItemReceiverTransContent)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(ignored ->{
                    // message.getTime() is read as epoch milliseconds and formatted with the
                    // default locale and time zone as year-month-day and 24-hour hours:minutes.
                    String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(message.getTime()));
                    // The status and wallet texts are fixed; only the amount, note and time come
                    // from this message.
                    TransDetailActivity.open(itemView.getContext(),"已收款",
                            MoeInputUtil.formatMoney(Long.valueOf(money), false),"已存入我的钱包中",note,"转账时间："+time);
                });
    }
}
