/*
 * Collects an amount and an optional note for a red packet to the user id passed as the "toid"
 * extra, and sends it once the user enters a pay password. On creation it asks the server in the
 * background whether a pay password exists. If not, it opens the first-time setup screen; if the
 * request gets no response, it closes itself. The money field's watcher rewrites the typed text as
 * it changes, then enables the send button and updates the shown total. Sending goes from the
 * throttled button through the password dialog to a background server call that reports back with
 * a toast.
 */
package com.elritra.ailove.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ThreadUtils;
import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.dialog.PayPasswordDialog;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.widget.UIKits;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.MoeInputUtil;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

public class BeginPersonalRedBagMoneyActivity extends BaseActivity implements TextWatcher {
    /**
     * Recipient id, read once from the launch intent and sent unchanged with each red packet.
     */
    private String toid;
    private EditText mEditNote;
    private EditText mEditMoney;
    private Button mBtnSend;
    private TextView mTvShowMoney;
    /**
     * Latest password dialog; each tap on send builds a new one and replaces this reference.
     */
    private PayPasswordDialog dialog;

    /**
     * Callers must pass the recipient id here, because onCreate reads it only from the "toid"
     * extra.
     */
    public static void open(Context context, String toid) {
        Intent intent = new Intent(context, BeginPersonalRedBagMoneyActivity.class);
        intent.putExtra("toid", toid);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_begin_personal_red_bag_money;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toid = getIntent().getStringExtra("toid");
        initTitleWithNoMoreBtn();
        setTitleText("发红包");
        mEditNote = findViewById(R.id.edit_notic_red_bag);
        mEditMoney = findViewById(R.id.edit_money_red_bag);
        mBtnSend = findViewById(R.id.btn_send_personal_red_bag);
        mTvShowMoney = findViewById(R.id.tv_show_money);
        UIKits.disableEidtTextLongClick(mEditNote);
        UIKits.disableEidtTextLongClick(mEditMoney);

        // Started before the listeners are wired, so the user can type while the check is pending;
        // its callback can still close the page or open the setup screen.
        checkPayPassWord();


        // Tapping anywhere on the root layout hides the soft keyboard, using the send button's
        // window token; throttleFirst drops repeat taps within Constant.CLICK_DELAY milliseconds.
        RxView.clicks(findViewById(R.id.ll_red_bag_root))
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    InputMethodManager imm = (InputMethodManager)
                            BeginPersonalRedBagMoneyActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mBtnSend.getWindowToken(), 0);
                });


        RxView.clicks(mBtnSend)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    String note = mEditNote.getText().toString().trim();
                    // A blank or all-space note falls back to the default greeting, so the server
                    // always gets some text.
                    String content = TextUtils.isEmpty(note) ? "恭喜发财，大吉大利" : note;
                    // The raw, untrimmed amount text is passed on; it is converted to cents only
                    // after a password is entered.
                    showPassworDialog(mEditMoney.getText().toString(), content);
                });

        mEditMoney.addTextChangedListener(this);
    }

    /**
     * Runs the wallet-detail request in doInBackground and acts in onSuccess. A null command (no
     * response) shows a network error and closes the page. A false "result" flag does nothing. A
     * true flag without a pay password opens the first-time setup screen for the personal red
     * packet target.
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
                            FirstTimePayPasswordActivity.open(BeginPersonalRedBagMoneyActivity.this
                                    , FirstTimePayPasswordActivity.TARGET_TYPE_PERSONAL_RED_BAG);
                        }
                    }
                } else {
                    ToastUtil.showErrorToast("网络请求失败");
                    finish();
                }
            }
        });
    }

    private void showPassworDialog(String money, String note) {
        // The amount appears in the dialog as typed; the listener captures money and note from
        // this tap, so later edits to the fields do not change what is sent.
        dialog = new PayPasswordDialog(this, "红包", String.valueOf(money));
        dialog.setListener(password -> sendRedBag(money, note, password));
        dialog.show();
    }

    private void sendRedBag(String money, String note, String password) {
        // Converts yuan text to cents through BigDecimal, e.g. "12.34" becomes 1234.0, which
        // String.valueOf later sends as "1234.0".
        double moneyFormat = BigDecimal.valueOf(Double.valueOf(money)).multiply(new BigDecimal("100")).doubleValue();
        System.out.println("money sendPersonalBag : " + moneyFormat);

        // The loading dialog stays up until onSuccess calls dismissDialog.
        showLoadingDialog(this);

        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Command>() {


            @Override
            public Command doInBackground() throws Throwable {
                // A fresh trade id is made for every send attempt, inside the background task.
                String tid = MConstant.makeTradeId();
                final CommandFeature commandFeature = ClientService.sendSimpleRedBag(toid, tid, String.valueOf(moneyFormat), note, password);
                if (commandFeature.hasResponse()) {
                    return commandFeature.getResponse();
                }
                return null;
            }

            @Override
            public void onSuccess(Command result) {
                dismissDialog();
                // A null result only closes the loading dialog and shows nothing; success shows a
                // toast and finishes the page; a false flag shows the server's "msg" text.
                if (result != null) {
                    boolean isSuccess = result.getBooleanParam("result");
                    if (isSuccess) {
                        ToastUtil.showSuccessAndFinishPage(BeginPersonalRedBagMoneyActivity.this, "红包发送成功");
                    } else {
                        ToastUtil.showErrorToast(result.getStringParam("msg"));
                    }
                }

            }

        });

    }


    /**
     * Rewrites the text in three passes. More than two decimals are cut: "12.345" has its point at
     * index 2 and 6-1-2=3 digits after it, so it becomes "12.34". A lone "." becomes "0." with the
     * cursor after it. A leading 0 not followed by "." is cut back to "0", so "05" becomes "0".
     * Each setText makes the watcher run again on the new text.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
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
     * The button is enabled only for a non-zero cent amount. A value under one cent, such as
     * "0.00", disables it and shows "0.00".
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Reads the field itself, trimmed; empty text disables sending and resets the shown total.
        String money = mEditMoney.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            mBtnSend.setEnabled(false);
            mTvShowMoney.setText("0.00");
        } else {
            try {
                // longValue truncates to whole cents, e.g. "12.34" gives 1234, which is passed to
                // formatMoney for display.
                double moneyFormat = BigDecimal.valueOf(Double.valueOf(money)).multiply(new BigDecimal("100")).longValue();
                if (moneyFormat != 0) {
                    String formatMoney = MoeInputUtil.formatMoney((long) moneyFormat, false);
                    mTvShowMoney.setText(formatMoney);
                    mBtnSend.setEnabled(true);
                } else {
                    mBtnSend.setEnabled(false);
                    mTvShowMoney.setText("0.00");
                }
            } catch (NumberFormatException e) {
                // Text that Double cannot parse is only logged; the button and the shown total
                // keep their previous state.
                System.out.println("钱数转换 异常 不要超过8位正数");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result for the pay-password request code shows a reminder and closes the page,
        // so the send flow is not left open without that setup.
        if (requestCode == Constant.RequestKey.R_KEY_SET_PAY_PW) {
            if (resultCode != RESULT_OK) {
                ToastUtil.showErrorToast("请设置支付密码");
                finish();
            }
        }
    }

}
