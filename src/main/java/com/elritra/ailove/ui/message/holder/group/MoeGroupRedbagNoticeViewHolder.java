/*
 * Renders a group-chat notice that someone claimed a red packet, and lets the user tap it to see
 * the packet's details. bindData builds the notice sentence from two ids: the message's sender id
 * and the "from" field of the message's JSON content. Names are resolved through the group member
 * store for the group id given to the constructor, and bindData also wires a throttled click on
 * the "红包" label. A click runs requestRedBagDetail, which shows a loading dialog and opens the
 * packet by its "redId" on a cached background thread. Back on the main thread, it either opens
 * RedBagDetailActivity or shows an error toast, and on success marks the stored message as read.
 */
package com.elritra.ailove.ui.message.holder.group;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ThreadUtils;
import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MGroupMemberService;
import com.elritra.ailove.db.service.MMessageService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.bean.UserInfoBean;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.ui.activity.BaseActivity;
import com.elritra.ailove.ui.activity.RedBagDetailActivity;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/***********
 * Package:com.elritra.ailove.ui.message.holder.group
 * 消息ViewHolder：(群聊)红包领取结果公告
 *
 */

public class MoeGroupRedbagNoticeViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.tv_msg_item_note_common)
    TextView tvMsgItemNoteCommon;
    @BindView(R.id.tv_msg_item_red_mark)
    TextView tvMsgItemRedMark;
    @BindView(R.id.ll_msg_item_container)
    LinearLayout llMsgItemContainer;

    /**
     * Group id used only to look up member names for the notice text.
     */
    private String gid;

    public MoeGroupRedbagNoticeViewHolder(@NonNull View itemView, String gid) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        this.gid = gid;
    }

    public void bindData(MMessage data) {
        String fromId = data.getFromId();
        // Keeps this initial value when the content cannot be parsed or has no "from" key, because
        // the exception below is only printed.
        String pickerId = "";
        try {
            JSONObject jsonObject = new JSONObject(data.getContent());
            pickerId = jsonObject.getString("from");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringBuilder sb = new StringBuilder();
        // The sentence is built in two halves: who claimed it, and whose packet it was. The
        // claimer is "你" when the sender is the current user and the sender's name otherwise.
        // Example: the sender is the current user and "from" is another member named A, which
        // gives "你领取了A 的" followed by "红包".
        if (fromId.equals(UserInfoBean.getId())) {
            sb.append("你领取了");
            if (pickerId.equals(UserInfoBean.getId())) {
                sb.append("自己");
            } else {
                // Falls back to "用户" followed by the raw id when this member is not in the local
                // store for the group.
                MGroupMember pick = MGroupMemberService.getInstance().find(gid, pickerId);
                if (null != pick) {
                    sb.append(pick.getName());
                } else {
                    sb.append("用户" + pickerId);
                }
            }
        } else {
            sb.append(data.getMextFromName() + "领取了");
            if (pickerId.equals(UserInfoBean.getId())) {
                sb.append("你");
            } else {
                MGroupMember pick = MGroupMemberService.getInstance().find(gid, pickerId);
                if (null != pick) {
                    sb.append(pick.getName());
                } else {
                    sb.append("用户" + pickerId);
                }
            }
        }

        // The trailing " 的" and the separate "红包" view split the sentence, so only the second view
        // gets the click handler below.
        tvMsgItemNoteCommon.setText(sb.toString() + " 的");
        tvMsgItemRedMark.setText("红包");

        // throttleFirst passes the first click and drops any others within Constant.CLICK_DELAY
        // milliseconds, so a double tap does not start two requests. A new subscription is made on
        // every bind.
        RxView.clicks(tvMsgItemRedMark)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(unit -> requestRedBagDetail(data));
    }

    private void requestRedBagDetail(MMessage message) {
        // Requires the item view's context to be a BaseActivity; any other context fails this cast
        // with ClassCastException.
        BaseActivity activity = (BaseActivity) itemView.getContext();
        activity.showLoadingDialog(activity);

        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Command>() {
            @Override
            public Command doInBackground() throws Throwable {
                // The packet id comes from the same JSON content as "from". A missing "redId"
                // throws here and ends in onFail with the JSON error message.
                JSONObject jsonObject = new JSONObject(message.getContent());
                String redId = jsonObject.getString("redId");
                CommandFeature feature = ClientService.openSimpleRedBag(redId);
                // A missing response and a "result" of false both return null, which onSuccess
                // reports as an error toast.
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
            public void onSuccess(Command res) {
                // Dismissed before the null check so the dialog closes on both outcomes.
                activity.dismissDialog();
                if (null == res) {
                    ToastUtil.showErrorToast("红包详情获取出错");
                    return;
                }
                // The whole response is handed to the detail screen as JSON.
                RedBagDetailActivity.open(itemView.getContext(), res.toJSON());

                // Re-reads the message by mid and saves it with hasRead 1; nothing is updated if
                // the row is no longer found, and this holder's views are left unchanged.
                MMessage source = MMessageService.getInstance().find(message.getMid());
                if (null != source) {
                    source.setHasRead(1);
                    MMessageService.getInstance().save(source);
                }
            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                // The loading dialog is dismissed on this path too.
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
