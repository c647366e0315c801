/*
 * Renders a received red-packet message in a group chat and opens the packet's details when it is
 * tapped. bindData fills in the sender's nickname and avatar, picks the opened or unopened packet
 * image from the message's read flag, and attaches throttled click handlers. A tap on the avatar
 * opens the sender's profile, and a tap on the packet calls requestRedBagDetail. That method shows
 * a loading dialog and asks the server, on a background thread, to open the packet in the group
 * given at construction. On success it opens the detail screen and marks the stored message read;
 * otherwise it shows an error toast, and it dismisses the dialog in every case.
 */
package com.elritra.ailove.ui.message.holder.group.receiver;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ThreadUtils;
import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.ui.activity.BaseActivity;
import com.elritra.ailove.ui.activity.RedBagDetailActivity;
import com.elritra.ailove.ui.friend.activity.FriendDetailActivity;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.ImageLoad;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;

import java.util.concurrent.TimeUnit;

public class MoeGroupRedbagReceiveViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.rl_msg_item_receiver_container)
    RelativeLayout rlMsgItemReceiverContainer;
    @BindView(R.id.iv_msg_item_receiver_avatar)
    public ImageView ivMsgItemReceiverAvatar;
    @BindView(R.id.tv_msg_item_receiver_nickname)
    TextView tvMsgItemReceiverNickname;
    @BindView(R.id.iv_msg_item_receiver_redbag)
    public ImageView ivMsgItemReceiverRedbag;

    /**
     * The activity is the context for avatar image loading.
     */
    private Activity activity;
    /**
     * The group id sent with every open-packet request this holder makes.
     */
    private String gid;

    public MoeGroupRedbagReceiveViewHolder(@NonNull View itemView, Activity activity, String gid) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.activity = activity;
        this.gid = gid;
    }

    public void bindData(MMessage data) {
        String avatar = data.getMextFromAvatar();
        String nickname = data.getMextFromName();
        tvMsgItemReceiverNickname.setText(nickname);
        avatar = MConstant.getUserHeadUrl(avatar);
        // The R.id.glideid tag remembers the URL last loaded into this recycled view. The image is
        // reloaded only when the URL differs, so rebinding a row from the same sender skips the
        // load. An untagged view never equals the URL and always loads.
        if (!avatar.equals(ivMsgItemReceiverAvatar.getTag(R.id.glideid))){
            ivMsgItemReceiverAvatar.setTag(R.id.glideid, avatar);
            ImageLoad.loadRoundCornerAvatar(activity, avatar, ivMsgItemReceiverAvatar);
        }

        //红包状态
        if (data.getHasRead() == 1){//已领取
            // A read flag of exactly 1 shows the opened image, and any other value shows the
            // unopened one. Both branches set an image, so a recycled view never keeps a previous
            // row's packet state.
            ivMsgItemReceiverRedbag.setImageResource(R.drawable.bg_red_bag_already);
        }else {//未领取
            ivMsgItemReceiverRedbag.setImageResource(R.drawable.bg_red_bag);
        }

        //添加点击事件
        MoeGroupRedbagReceiveViewHolder holder = this;
        // throttleFirst passes only the first click in each Constant.CLICK_DELAY millisecond
        // window, so a quick double tap opens one screen, not two.
        RxView.clicks(ivMsgItemReceiverAvatar)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(v -> FriendDetailActivity.open(holder.itemView.getContext(), data.getFromId()));
        RxView.clicks(ivMsgItemReceiverRedbag)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(v -> {
                    //请求红包详情
                    holder.requestRedBagDetail(data);
                });
    }

    private void requestRedBagDetail(MMessage data){
        // The item view's context must be a BaseActivity, or this cast throws before the dialog is
        // shown.
        BaseActivity a = (BaseActivity) itemView.getContext();
        a.showLoadingDialog(a);
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Command>() {
            @Override
            public Command doInBackground() throws Throwable {
                // Runs off the main thread. The response is returned only when one exists and its
                // "result" parameter is true. No response, or a false result, gives null, which
                // onSuccess treats as a failure.
                CommandFeature feature = ClientService.openGroupRedBag(gid, data.getContent());
                if (feature.hasResponse()){
                    Command resp = feature.getResponse();
                    boolean result = resp.getBooleanParam("result");
                    if (result){
                        return resp;
                    }
                }
                return null;
            }

            @Override
            public void onSuccess(Command result) {
                // The dialog is dismissed before the null check, so it closes on both the error
                // path and the success path.
                a.dismissDialog();
                if (result == null){
                    ToastUtil.showErrorToast("红包详情获取出错");
                    return;
                }
                // The whole response, as JSON, is handed to the detail screen.
                RedBagDetailActivity.open(itemView.getContext(), result.toJSON());
                // The stored copy is looked up again by mid and marked read. If no stored row
                // exists, nothing is saved and the image stays unopened, even though the detail
                // screen has opened.
                MMessage read = MMessageService.getInstance().find(data.getMid());
                if (read != null){
                    read.setHasRead(1);
                    MMessageService.getInstance().save(read);
                    ivMsgItemReceiverRedbag.setImageResource(R.drawable.bg_red_bag_already);
                }
            }

            @Override
            public void onFail(Throwable t) {
                // Reached when doInBackground throws, for example from the network call. The toast
                // shows the exception's message.
                super.onFail(t);
                a.dismissDialog();
                ToastUtil.showErrorToast(t.getMessage());
            }

            @Override
            public void onCancel() {
                // Cancellation only closes the dialog, with no toast and no change to the message.
                super.onCancel();
                a.dismissDialog();
            }
        });
    }
}
