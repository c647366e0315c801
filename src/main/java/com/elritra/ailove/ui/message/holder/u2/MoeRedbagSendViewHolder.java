/*
 * Renders an outgoing red-bag chat item and opens its detail when tapped. bindData draws the
 * current user's avatar, the send status and an opened or unopened bag image, then attaches a
 * throttled click that calls requestRedBagDetail. That method shows a loading dialog and calls
 * ClientService.openSimpleRedBag on a background thread with the message content. On a positive
 * reply it opens RedBagDetailActivity, marks the stored message as read and swaps the image.
 */
package com.elritra.ailove.ui.message.holder.u2;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ThreadUtils;
import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.model.MUser;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.db.service.MUserService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.widget.view.IOSStyleLoadingView;
import com.elritra.ailove.ui.activity.BaseActivity;
import com.elritra.ailove.ui.activity.RedBagDetailActivity;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.ImageLoad;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;

import java.util.concurrent.TimeUnit;

public class MoeRedbagSendViewHolder extends RecyclerView.ViewHolder {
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
    @BindView(R.id.iv_msg_item_send_redbag)
    ImageView ivMsgItemSendRedbag;

    /**
     * Context handed to ImageLoad for the avatar; requestRedBagDetail uses the item view's context
     * instead.
     */
    private Activity activity;

    public MoeRedbagSendViewHolder(@NonNull View itemView , Activity activity) {
        super(itemView);
        ButterKnife.bind(this , itemView);
        this.activity = activity;
    }

    public void bindData(final MMessage message) {
        MUser user = MUserService.getInstance().find();
        if (user != null){
            String userHeadUrl = MConstant.getUserHeadUrl(user.getAvatar());
            // The URL is cached in the view tag so that a recycled holder showing the same user
            // skips reloading it. When no user is stored, the avatar keeps whatever image it had.
            if (!userHeadUrl.equals(ivMsgItemSendAvatar.getTag(R.id.glideid))){
                ivMsgItemSendAvatar.setTag(R.id.glideid, userHeadUrl);
                ImageLoad.loadRoundCornerAvatar(activity, userHeadUrl, ivMsgItemSendAvatar);
            }
        }

        // State 4 shows the error icon and state 1 shows the spinner; any other state hides both,
        // so at most one is visible.
        ivMsgItemSendError.setVisibility(message.getState() == 4 ? View.VISIBLE : View.GONE);
        pbMsgItemSendLoading.setVisibility(message.getState() == 1 ? View.VISIBLE : View.GONE);
        // A hasRead of 1 selects the opened-bag image; any other value, including 0, shows the
        // unopened one.
        if (message.getHasRead() == 1){
            ivMsgItemSendRedbag.setImageResource(R.drawable.bg_red_bag_already);
        } else {
            ivMsgItemSendRedbag.setImageResource(R.drawable.bg_red_bag);
        }

        // throttleFirst passes the first click and drops the rest within Constant.CLICK_DELAY
        // milliseconds, so a double tap sends one request.
        RxView.clicks(ivMsgItemSendRedbag)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe((o) -> {
                    requestRedBagDetail(message);
                });
    }

    private void requestRedBagDetail(final MMessage message) {

        // The item view's context must be a BaseActivity; otherwise this cast throws before any
        // dialog is shown.
        final BaseActivity activity = (BaseActivity) itemView.getContext();
        activity.showLoadingDialog(activity);
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Command>() {
            @Override
            public Command doInBackground() throws Throwable {
                // Runs on a cached pool thread. A missing response and a reply whose result flag
                // is false both yield null, which onSuccess treats as failure.
                CommandFeature feature = ClientService.openSimpleRedBag(message.getContent());
                if (feature.hasResponse()){
                    Command response = feature.getResponse();
                    if (response.getBooleanParam("result")){
                        return response;
                    }
                }
                return null;
            }

            @Override
            public void onSuccess(Command redBagReply) {
                activity.dismissDialog();
                // null here comes from doInBackground's rejection path, not from an exception; a
                // thrown error goes to onFail instead.
                if (redBagReply == null){
                    ToastUtil.showErrorToast("红包详情获取出错");
                    return;
                }
                RedBagDetailActivity.open(itemView.getContext() , redBagReply.toJSON());
                // The message is reloaded by mid rather than saving the bound object. If it is no
                // longer stored, the detail still opens but nothing is marked read and the image
                // is left unchanged.
                MMessage savedMessage = MMessageService.getInstance().find(message.getMid());
                if (savedMessage != null){
                    savedMessage.setHasRead(1);
                    MMessageService.getInstance().save(savedMessage);
                    ivMsgItemSendRedbag.setImageResource(R.drawable.bg_red_bag_already);
                }

            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                // onFail dismisses the loading dialog opened above and shows the error text.
                activity.dismissDialog();
                ToastUtil.showErrorToast(t.getMessage());
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }
        });
    }
}
