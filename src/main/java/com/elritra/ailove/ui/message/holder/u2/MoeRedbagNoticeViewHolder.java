/*
 * Shows a notice row saying who opened whose red packet; tapping the mark fetches that packet's
 * details and opens them. bindData parses the message content as JSON, reads the packet owner's id
 * from "from", and builds the sentence according to whether the opener (fromId) and the owner are
 * the local user, a known friend, or unknown. requestRedBagDetail reads "redId" from the same
 * content and asks ClientService, on a pool thread, to open the packet. On a positive "result" it
 * opens RedBagDetailActivity and marks the stored message as read. The row's Context must be a
 * BaseActivity, because the loading dialog is shown through it.
 */
package com.elritra.ailove.ui.message.holder.u2;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ThreadUtils;
import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.model.MMessage;
import com.elritra.ailove.db.service.MFriendService;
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

public class MoeRedbagNoticeViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.tv_msg_item_note_common)
    TextView tvMsgItemNoteCommon;
    @BindView(R.id.tv_msg_item_red_mark)
    TextView tvMsgItemRedMark;
    @BindView(R.id.ll_msg_item_container)
    LinearLayout llMsgItemContainer;

    public MoeRedbagNoticeViewHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bindData(MMessage mMessage) {
        String fromId = mMessage.getFromId();
        // Stays empty if the content is not JSON or lacks "from"; the comparisons below then use
        // an empty id.
        String redId = "";
        try {
            String content = mMessage.getContent();
            JSONObject jsonObject = new JSONObject(content);
            redId = jsonObject.getString("from");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringBuilder tx = new StringBuilder();
        // The first branch covers the local user as the opener and uses first-person wording;
        // otherwise the opener's name comes from getMextFromName.
        if (fromId.equals(UserInfoBean.getId())) {
            tx.append("你领取了");
            if (redId.equals(UserInfoBean.getId())) {
                tx.append("自己");
            } else {
                MFriend friend = MFriendService.getInstance().find(redId);
                if (friend != null) {
                    // A friend's alias is shown when set, otherwise the nickname.
                    tx.append(friend.getAlias() == null ? friend.getNickname() : friend.getAlias());
                } else {
                    // An owner who is not in the friend store is shown by raw id after a fixed
                    // label.
                    tx.append("用户：" + redId);
                }
            }
        } else {
            tx.append(mMessage.getMextFromName() + "领取了");
            if (redId.equals(UserInfoBean.getId())) {
                tx.append("你");
            } else {
                MFriend owner = MFriendService.getInstance().find(redId);
                // Same name choice as the first branch: alias, then nickname, then the raw id when
                // no friend is found.
                tx.append(owner == null ? "用户：" + redId
                        : (owner.getAlias() == null ? owner.getNickname() : owner.getAlias()));
            }

        }
        tx.append(" 的");
        tvMsgItemNoteCommon.setText(tx.toString());
        tvMsgItemRedMark.setText("红包");
        // Each tap past the throttle window starts a new detail request.
        RxView.clicks(tvMsgItemRedMark).throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(unit -> requestRedBagDetail(mMessage));
    }

    private void requestRedBagDetail(MMessage mMessage) {
        String content = mMessage.getContent();
        // The cast requires the row to be inflated with a BaseActivity context, otherwise a
        // ClassCastException is thrown on tap.
        BaseActivity activity = (BaseActivity) itemView.getContext();
        activity.showLoadingDialog(activity);
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Command>() {
            @Override
            public Command doInBackground() throws Throwable {
                JSONObject jsonObject = new JSONObject(content);
                String redId = jsonObject.getString("redId");
                CommandFeature feature = ClientService.openSimpleRedBag(redId);
                // Null is returned both when no response arrived and when "result" is false;
                // onSuccess turns either case into the same error toast.
                if (feature.hasResponse()) {
                    Command command = feature.getResponse();
                    if (command.getBooleanParam("result")) {
                        return command;
                    }
                }
                return null;
            }

            @Override
            public void onSuccess(Command result) {
                activity.dismissDialog();
                if (result == null) {
                    ToastUtil.showErrorToast("红包详情获取出错");
                    return;
                }
                // The detail screen receives the whole response serialized as JSON.
                RedBagDetailActivity.open(itemView.getContext(), result.toJSON());
                // The message is reloaded by mid and saved with hasRead set to 1, so the flag is
                // written to storage rather than only to the bound instance.
                MMessage find = MMessageService.getInstance().find(mMessage.getMid());
                if (find != null) {
                    find.setHasRead(1);
                    MMessageService.getInstance().save(find);
                }
            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                // Exceptions from doInBackground, such as bad JSON or a missing "redId", land
                // here; the dialog is dismissed and the exception's message is shown.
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
