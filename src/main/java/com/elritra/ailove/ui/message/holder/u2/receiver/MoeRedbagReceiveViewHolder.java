/*
 * Shows an incoming red bag message in a chat list row: the sender's name and avatar, and an
 * opened or unopened red bag image chosen by the message's read flag. Tapping the avatar opens the
 * sender's profile. Tapping the red bag shows a loading dialog and sends the open request on a
 * cached background thread. Back on the main thread, it either shows an error toast, or opens the
 * detail screen, saves the stored message as read and switches the image to the opened one.
 * ButterKnife fills the view fields in the constructor, so they are set before bindData reads
 * them.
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

import com.blankj.utilcode.util.ThreadUtils;
import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.ui.activity.BaseActivity;
import com.elritra.ailove.ui.activity.RedBagPersonalDetailActivity;
import com.elritra.ailove.ui.friend.activity.FriendDetailActivity;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.ImageLoad;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;

import java.util.concurrent.TimeUnit;

public class MoeRedbagReceiveViewHolder extends RecyclerView.ViewHolder{

    @BindView(R.id.iv_msg_item_receiver_avatar)
    ImageView ivMsgItemReceiverAvatar;

    @BindView(R.id.tv_msg_item_receiver_nickname)
    TextView tvMsgItemReceiverNickname;

    @BindView(R.id.iv_msg_item_receiver_redbag)
    ImageView ivMsgItemReceiverRedbag;

    @BindView(R.id.rl_msg_item_receiver_container)
    RelativeLayout rlMsgItemReceiverContainer;

    /**
     * Context used only for loading the avatar; the red bag request takes its activity from
     * itemView.getContext() instead.
     */
    private Activity activity;

    public MoeRedbagReceiveViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        // Fills the @BindView fields from itemView; any later access to them depends on this
        // running first.
        ButterKnife.bind(this,itemView);
        this.activity = activity;
    }

    public void bindData(MMessage message){

        String mextFromAvatar = message.getMextFromAvatar();
        String mextFromName = message.getMextFromName();
        tvMsgItemReceiverNickname.setText(mextFromName);

        String url = MConstant.getUserHeadUrl(mextFromAvatar);
        // The URL is kept as a tag under R.id.glideid, so a recycled row that already shows this
        // sender's avatar skips a reload; url must be non-null here because equals is called on
        // it.
        if (!url.equals(ivMsgItemReceiverAvatar.getTag(R.id.glideid))) {
            ivMsgItemReceiverAvatar.setTag(R.id.glideid,url);
            ImageLoad.loadRoundCornerAvatar(activity, url, ivMsgItemReceiverAvatar);
        }

        // Only the value 1 counts as read; 0 or any other value shows the unopened image.
        if (message.getHasRead() == 1) {//已经查看过
            ivMsgItemReceiverRedbag.setImageResource(R.drawable.bg_red_bag_already);
        } else {
            ivMsgItemReceiverRedbag.setImageResource(R.drawable.bg_red_bag);
        }

        // throttleFirst passes the first click and drops the rest within Constant.CLICK_DELAY
        // milliseconds, so a quick double tap opens one profile screen.
        RxView.clicks(ivMsgItemReceiverAvatar)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(ignored -> {
                    FriendDetailActivity.open(itemView.getContext(),message.getFromId());
                });

        RxView.clicks(ivMsgItemReceiverRedbag)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(ignored -> {
                    requestRedBagDetail(message);
                });

    }

    /**
     * 请求红包详情,领取红包
     */
    private void requestRedBagDetail(MMessage message) {

        // The cast requires the row to sit inside a BaseActivity, or a ClassCastException is
        // thrown before any dialog shows; this local hides the activity field, and the callbacks
        // below use it to close the dialog.
        BaseActivity activity = (BaseActivity) itemView.getContext();
        activity.showLoadingDialog(activity);

        // doInBackground runs on a cached pool thread, and ThreadUtils delivers onSuccess or
        // onFail on the main thread, where the views and dialog may be touched.
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Command>() {
            @Override
            public Command doInBackground() throws Throwable {

                // The message content is the argument to the open request; a missing response or a
                // false "result" both make the task return null, so they reach onSuccess rather
                // than onFail.
                CommandFeature feature = ClientService.openSimpleRedBag(message.getContent());
                if (feature.hasResponse()) {
                    Command resp = feature.getResponse();
                    if(resp.getBooleanParam("result")){
                        return resp;
                    }

                }
                return null;
            }

            @Override
            public void onSuccess(Command command) {

                // The dialog is closed before the null check, so it closes on both the error toast
                // path and the success path.
                activity.dismissDialog();

                if (command == null) {
                    ToastUtil.showErrorToast("红包详情获取出错");
                    return;
                }

                // The detail screen receives the whole response serialized to JSON.
                RedBagPersonalDetailActivity.open(itemView.getContext(), command.toJSON());

                //更新消息状态
                MMessage exist = MMessageService.getInstance().find(message.getMid());
                // The row is read again from the database by mid and saved with the flag set, so
                // the opened state lasts across rebinds; if no stored row is found, the detail
                // screen still opens but the image stays unopened.
                if (exist != null) {
                    exist.setHasRead(1);
                    MMessageService.getInstance().save(exist);

                    //更新界面红包状态
                    ivMsgItemReceiverRedbag.setImageResource(R.drawable.bg_red_bag_already);
                }
            }

            @Override
            public void onFail(Throwable t) {
                // The loading dialog is dismissed on this path as well.
                activity.dismissDialog();
                // Exceptions thrown inside doInBackground land here, and the toast shows the
                // throwable's message.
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
