/*
 * Shows a received personal red packet, built from a JSON command passed in the launching intent,
 * and leads the user toward withdrawing cash. onCreate parses the command and fills the sender
 * avatar, title, note and amount, looking up the sender in the local friend store. It also wires a
 * throttled button that asks the wallet service whether a pay password exists. A background task
 * fetches the wallet detail, and the main-thread callback opens either the cash request screen or
 * the first-time pay password screen. onActivityResult handles the return from setting a password.
 */
package com.elritra.ailove.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ThreadUtils;
import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.utils.MapUtils;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.ImageLoad;
import com.elritra.ailove.utils.MoeInputUtil;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class RedBagPersonalDetailActivity extends BaseActivity {

    private ImageView avatar;
    private TextView title;
    private TextView note;
    private TextView money;

    /**
     * The JSON travels as the "redBagJson" extra, which onCreate reads back with the same key.
     */
    public static void open(Context ctx, String json) {
        Intent intent = new Intent(ctx, RedBagPersonalDetailActivity.class);
        intent.putExtra("redBagJson", json);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The command is parsed before the views are looked up, but it is only used once they
        // exist.
        Command c = Command.parse(getIntent().getStringExtra("redBagJson"));

        avatar = findViewById(R.id.iv_red_bag_owner_avator);
        title = findViewById(R.id.tv_red_bag_name_text);
        note = findViewById(R.id.tv_red_bag_note);
        money = findViewById(R.id.tv_money);

        // parseModel must run after the four findViewById calls, because it writes into those
        // fields.
        parseModel(c);

        // throttleFirst drops repeat taps within Constant.CLICK_DELAY milliseconds, so a burst of
        // clicks starts only one wallet check.
        RxView.clicks(findViewById(R.id.tv_open_trans))
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(o -> checkPayPassWord());

    }

    /**
     * Runs the wallet-detail request on a cached pool thread and routes on two boolean flags in
     * the main-thread onSuccess. A null result means no response came and shows a network-failure
     * toast. A response whose "result" is false does nothing.
     */
    private void checkPayPassWord() {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Command>() {
            @Override
            public Command doInBackground() throws Throwable {
                CommandFeature feature = ClientService.getWalletDetail();
                if (feature.hasResponse()) {
                    return feature.getResponse();
                }
                return null;
            }

            @Override
            public void onSuccess(Command result) {
                if (result != null) {
                    if (result.getBooleanParam("result")) {
                        if (result.getBooleanParam("hasPayPassword")) {
                            RequestCashActivity.open(RedBagPersonalDetailActivity.this);
                        } else {
                            // The target type tells the password screen that it was opened from
                            // receiving a personal red packet.
                            FirstTimePayPasswordActivity.open(RedBagPersonalDetailActivity.this, FirstTimePayPasswordActivity.TARGET_TYPE_PERSONAL_BAG_RECV);
                        }
                    }
                } else {
                    ToastUtil.showErrorToast("网络请求失败");
                }
            }
        });
    }

    /**
     * Reads the "redSend" map from the command; the sender id, the amount ("money" as a Long) and
     * the remark all come from it. Title and avatar URL stay empty strings when MFriendService has
     * no friend with that id, so an unknown sender shows no name.
     */
    private void parseModel(Command command) {
        Map map = command.getParam("redSend", Map.class);
        String senderId = MapUtils.getString(map, "fromid");
        Long jbs = MapUtils.getLong(map, "money");
        String note = MapUtils.getString(map, "remark");

        String avatarUrl = "";
        String tt = "";
        MFriend friend = MFriendService.getInstance().find(senderId);
        if (friend != null) {
            avatarUrl = MConstant.getUserHeadUrl(friend.getAvatar());
            tt = friend.getNickname() + "的红包";
        }

        this.note.setText(note);
        money.setText(MoeInputUtil.formatMoney(jbs, false));
        title.setText(tt);
        ImageLoad.loadRoundCornerAvatar(this, avatarUrl, avatar);

    }

    /**
     * Only the set-pay-password request code is handled. A non-OK result shows a toast and reopens
     * the password screen, so the user loops back until a password is set. RESULT_OK goes on to
     * the cash request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constant.RequestKey.R_KEY_SET_PAY_PW) {
            if (resultCode != RESULT_OK) {
                ToastUtil.showErrorToast("请设置支付密码");
                FirstTimePayPasswordActivity.open(this, FirstTimePayPasswordActivity.TARGET_TYPE_PERSONAL_BAG_RECV);
            } else {
                RequestCashActivity.open(this);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_red_bag_recv_detail;
    }
}
