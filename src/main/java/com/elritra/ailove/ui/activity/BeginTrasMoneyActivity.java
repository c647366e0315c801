/*
 * Lets the user transfer money to the friend of the current chat room after entering a pay
 * password. onCreate looks up the friend by the current room id and closes the page if none is
 * found. Otherwise it shows the friend's avatar and name, checks in the background whether a pay
 * password exists, and wires the send button and the amount watcher. The watcher trims typed
 * amounts and enables the button for positive values. Sending runs through the password dialog and
 * a background server call addressed to the current room id.
 */
package com.elritra.ailove.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ThreadUtils;
import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.db.model.MFriend;
import com.elritra.ailove.db.service.MFriendService;
import com.elritra.ailove.dialog.PayPasswordDialog;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.ui.dao.MoeRoomDao;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.ImageLoad;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

public class BeginTrasMoneyActivity extends BaseActivity implements TextWatcher {
    /**
     * Friend of the current room, looked up once in onCreate and used for the header and the
     * dialog title.
     */
    private MFriend friend;
    private EditText mEditMoney;
    private EditText mEditNote;
    private Button mBtnTransOk;
    private PayPasswordDialog dialog;

    /**
     * No extras are passed; the recipient comes from MoeRoomDao.getCurrentRoomID() at creation
     * time.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, BeginTrasMoneyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tras_money;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitleWithNoMoreBtn();
        setTitleText("转账");
        friend = MFriendService.getInstance().find(MoeRoomDao.getCurrentRoomID());
        // The early return leaves the views unbound and no listeners set; showErrorAndFinishPage
        // is expected to close the page.
        if (friend == null) {
            ToastUtil.showErrorAndFinishPage(this, "对方并不是您的好友");
            return;
        }
        ImageView friendAvatar = findViewById(R.id.iv_friend_avatar);
        TextView userName = findViewById(R.id.tv_user_name);
        mEditMoney = findViewById(R.id.edit_tras_money);
        mEditNote = findViewById(R.id.edit_trans_note);
        mBtnTransOk = findViewById(R.id.btn_send_trans);


        // Avatar URL and display name both come from the looked-up friend record through MConstant
        // helpers.
        ImageLoad.loadRoundCornerAvatar(this, MConstant.getUserHeadUrl(friend.getAvatar()), friendAvatar);
        userName.setText(MConstant.getShowName(friend));

        checkPayPassWord();

        // Repeat taps within Constant.CLICK_DELAY milliseconds are dropped; a blank note is passed
        // on as an empty string.
        RxView.clicks(mBtnTransOk)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    String money = mEditMoney.getText().toString().trim();
                    String note = mEditNote.getText().toString().trim();
                    showPwDialog(money, note);
                });
        mEditMoney.addTextChangedListener(this);
    }


    /**
     * A missing response shows a network error and closes the page; a successful reply without a
     * pay password opens first-time setup for the transfer target.
     */
    private void checkPayPassWord() {
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Command>() {

            @Override
            public Command doInBackground() throws Throwable {
                final CommandFeature walletDetail = ClientService.getWalletDetail();
                if (walletDetail.hasResponse()) {
                    return walletDetail.getResponse();
                }
                return null;
            }

            @Override
            public void onSuccess(Command command) {
                if (command != null) {
                    boolean result = command.getBooleanParam("result");
                    if (result) {
                        boolean hasPayPassword = command.getBooleanParam("hasPayPassword");
                        if (!hasPayPassword) {
                            FirstTimePayPasswordActivity.open(BeginTrasMoneyActivity.this
                                    , FirstTimePayPasswordActivity.TARGET_TYPE_TRANS_RED_BAG);
                        }
                    }
                } else {
                    ToastUtil.showErrorToast("网络请求失败");
                    finish();
                }
            }
        });
    }


    private void showPwDialog(String money, String note) {
        // The title joins a fixed label and the friend's nickname; the listener captures money and
        // note from this tap.
        dialog = new PayPasswordDialog(this, "转账给-" + friend.getNickname(), String.valueOf(money));
        dialog.setListener(password -> sendTrans(money, note, password));
        dialog.show();
    }

    private void sendTrans(String money, String note, String password) {
        // Yuan to cents: "0.5" gives 50.0, which is sent as the string "50.0".
        double moneyFormat = BigDecimal.valueOf(Double.valueOf(money)).multiply(new BigDecimal("100")).doubleValue();
        showLoadingDialog(this);
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Command>() {
            @Override
            public Command doInBackground() throws Throwable {
                String trade = MConstant.makeTradeId();
                // The recipient is the current room id, read again here on the background thread.
                final CommandFeature commandFeature = ClientService.requestTrasnMoney(MoeRoomDao.getCurrentRoomID()
                        , trade, String.valueOf(moneyFormat), note, password);
                if (commandFeature.hasResponse()) {
                    return commandFeature.getResponse();
                }
                return null;
            }

            @Override
            public void onSuccess(Command result) {
                dismissDialog();
                // A null response shows a generic retry message, a false "result" shows the
                // server's "msg", and success shows a toast and finishes the page.
                if (result != null) {
                    boolean isSuccess = result.getBooleanParam("result");
                    if (isSuccess) {
                        ToastUtil.showSuccessAndFinishPage(BeginTrasMoneyActivity.this, "转账成功");
                    } else {
                        ToastUtil.showErrorToast(result.getStringParam("msg"));
                    }
                } else {
                    ToastUtil.showErrorToast("请求失败,请稍后重试");
                }
            }
        });
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Same three rewrites on each change: "3.456" becomes "3.45", "." becomes "0.", and "07"
        // becomes "0"; each setText re-enters this watcher with the new text.
        System.out.println("money text : " + s);
        //处理输入的小数位数不得大于两位
        if (s.toString().contains(".")) {
            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                s = s.toString().subSequence(0,
                        s.toString().indexOf(".") + 3);
                mEditMoney.setText(s);
                mEditMoney.setSelection(s.length());
            }
        }
        if (s.toString().trim().substring(0).equals(".")) {
            //不允许输入.开头
            s = "0" + s;
            mEditMoney.setText(s);
            mEditMoney.setSelection(2);
        }

        if (s.toString().startsWith("0")
                && s.toString().trim().length() > 1) {
            if (!s.toString().substring(1, 2).equals(".")) {
                //0开头的必须是小数点类型
                mEditMoney.setText(s.subSequence(0, 1));
                mEditMoney.setSelection(1);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Only a non-blank amount greater than zero enables sending.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Uses the Editable passed in, trimmed, so "0.00" or "." leave the button disabled.
        if (!isPositiveAmount(s.toString().trim())) {
            mBtnTransOk.setEnabled(false);
        } else {
            mBtnTransOk.setEnabled(true);
        }
    }

    /**
     * BigDecimal parsing decides validity: empty or non-numeric text throws and gives false,
     * "0.00" has signum 0 and gives false, "0.01" gives true.
     */
    private static boolean isPositiveAmount(String text) {
        try {
            return new BigDecimal(text).signum() > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result from the pay-password setup request code closes the page after a
        // reminder.
        if (requestCode == Constant.RequestKey.R_KEY_SET_PAY_PW) {
            if (resultCode != RESULT_OK) {
                ToastUtil.showErrorToast("请设置支付密码");
                finish();
            }
        }
    }
}
