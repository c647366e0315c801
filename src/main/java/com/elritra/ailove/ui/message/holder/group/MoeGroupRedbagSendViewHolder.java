/*
 * Renders a red packet the current user sent in a group chat: the user's avatar, a send-state
 * indicator, and an opened or unopened packet image. bindData redraws all of these from the
 * message on every bind and wires a throttled click on the packet image. A click runs
 * requestRedBagDetail, which shows a loading dialog and asks the server to open the packet for
 * this group using the message content. On the main thread it then either opens
 * RedBagDetailActivity or shows an error toast. After a successful open, the stored message is
 * marked read and the packet image switches to the opened picture.
 */
package com.elritra.ailove.ui.message.holder.group;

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

/***********
 * Package:com.elritra.ailove.ui.message.holder.group
 * 消息ViewHolder：(群聊)我发的红包
 *
 */

public class MoeGroupRedbagSendViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.pb_msg_item_send_loading)
    IOSStyleLoadingView pbMsgItemSendLoading;
    @BindView(R.id.iv_msg_item_send_error)
    ImageView ivMsgItemSendError;
    @BindView(R.id.fl_msg_item_send_status)
    FrameLayout flMsgItemSendStatus;
    @BindView(R.id.iv_msg_item_send_redbag)
    public ImageView ivMsgItemSendRedbag;
    @BindView(R.id.iv_msg_item_send_avatar)
    ImageView ivMsgItemSendAvatar;
    @BindView(R.id.ll_msg_item_send_container)
    LinearLayout llMsgItemSendContainer;

    /**
     * Context for loading the avatar image; requestRedBagDetail uses the item view's context
     * instead.
     */
    private Activity activity;

    /**
     * Group id sent together with the message content when opening the packet.
     */
    private String gid;

    public MoeGroupRedbagSendViewHolder(@NonNull View itemView, Activity activity, String gid) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        this.activity = activity;
        this.gid = gid;
    }

    public void bindData(MMessage data) {
        //每次都需要重新设置数据
        MUser mUser = MUserService.getInstance().find();
        if (null != mUser) {
            String avatar = MConstant.getUserHeadUrl(mUser.getAvatar());
            // The URL is kept as a tag on the view, so rebinding a recycled holder with the same
            // URL skips reloading the image; a different URL replaces the tag and loads again.
            if (!avatar.equals(ivMsgItemSendAvatar.getTag(R.id.glideid))) {
                ivMsgItemSendAvatar.setTag(R.id.glideid, avatar);
                ImageLoad.loadRoundCornerAvatar(activity, avatar, ivMsgItemSendAvatar);
            }
        }

        // 状态 4：发送失败，1：发送中
        ivMsgItemSendError.setVisibility(data.getState() == 4 ? View.VISIBLE : View.GONE);
        // Any state other than 4 and 1 hides both indicators.
        pbMsgItemSendLoading.setVisibility(data.getState() == 1 ? View.VISIBLE : View.GONE);

        // hasRead 1 picks the opened picture; every other value shows the unopened one, which also
        // resets an image left over from a recycled holder.
        if (data.getHasRead() == 1) {
            ivMsgItemSendRedbag.setImageResource(R.drawable.bg_red_bag_already);
        } else {
            ivMsgItemSendRedbag.setImageResource(R.drawable.bg_red_bag);
        }

        // Only the first click in each Constant.CLICK_DELAY millisecond window goes through.
        RxView.clicks(ivMsgItemSendRedbag)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(unit -> requestRedBagDetail(data));
    }

    private void requestRedBagDetail(MMessage message) {
        // This local shadows the activity field, so the dialog and detail screen use the item
        // view's context, which must be a BaseActivity.
        BaseActivity activity = (BaseActivity) itemView.getContext();
        activity.showLoadingDialog(activity);

        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Command>() {
            @Override
            public Command doInBackground() throws Throwable {
                // The message content is sent unparsed, together with the group id.
                CommandFeature feature = ClientService.openGroupRedBag(gid, message.getContent());
                if (feature.hasResponse()) {
                    Command openRedRet = feature.getResponse();
                    boolean result = openRedRet.getBooleanParam("result");
                    if (result) {
                        return openRedRet;
                    }
                }
                return null;
            }

            @Override
            public void onSuccess(Command open) {
                // Closed before the null check so the dialog goes away on both outcomes.
                activity.dismissDialog();
                if (null == open) {
                    ToastUtil.showErrorToast("红包详情获取出错");
                    return;
                }

                RedBagDetailActivity.open(activity, open.toJSON());

                // 将数据库中的消息标记为已领取
                MMessage source = MMessageService.getInstance().find(message.getMid());
                // The image switches only when the stored row is found and saved.
                if (null != source) {
                    source.setHasRead(1);
                    MMessageService.getInstance().save(source);
                    ivMsgItemSendRedbag.setImageResource(R.drawable.bg_red_bag_already);
                }
            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                // The loading dialog is dismissed on failure.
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
