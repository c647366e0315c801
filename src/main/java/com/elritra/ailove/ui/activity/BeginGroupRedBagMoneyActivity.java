/*
 * Screen for sending a red packet to the group named by the toid extra, either as normal bags
 * where the amount is per bag or as lucky bags where it is the total. On start it shows the
 * group's member count from the local database, selects lucky mode through setType, and checks in
 * the background whether a payment password exists, opening FirstTimePayPasswordActivity when it
 * does not. Edits to the money and count fields flow through the TextWatcher methods, which trim
 * the money text, enable the send button and refresh the total label. Send opens
 * PayPasswordDialog, whose entered password triggers sendRedBag, a background request carrying the
 * amount scaled to cents.
 */
package com.elritra.ailove.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.elritra.ailove.db.model.MGroupMember;
import com.elritra.ailove.db.service.MGroupMemberService;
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
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BeginGroupRedBagMoneyActivity extends BaseActivity implements TextWatcher {

    /**
     * Values sent as redType to sendGroupRedBag; with TRADE_TYPE_NORMAL the money field is per
     * bag, with TRADE_TYPE_PIN_SHOU_QI it is the total.
     */
    public static final int TRADE_TYPE_NORMAL = 1;
    public static final int TRADE_TYPE_PIN_SHOU_QI = 2;
    private Button mBtnSend;
    private EditText mEditNote;
    private EditText mEditMoney;
    private EditText mEditBagCount;
    private TextView mTvCurrentType;
    private TextView mTvChangeType;
    private TextView mTvMoneyTotal;
    private TextView mTvRedTypeText;
    private TextView mTvGroupMemberCount;

    /**
     * Starts at 0, which matches neither constant, so the first setType call in onCreate selects
     * TRADE_TYPE_PIN_SHOU_QI.
     */
    private int redType;

    /**
     * Group id from the launch intent, used for the member lookup and the send request.
     */
    private String toid;
    private TextView mTvBtnNormalBag;
    private TextView mTvBtnLuckyBag;
    private PayPasswordDialog dialog;

    public static void open(Context context, String toid) {
        Intent intent = new Intent(context, BeginGroupRedBagMoneyActivity.class);
        intent.putExtra("toid", toid);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toid = getIntent().getStringExtra("toid");

        initTitleWithNoMoreBtn();
        setTitleText("发红包");


        mTvBtnNormalBag = findViewById(R.id.tv_normal_bag);
        mTvBtnLuckyBag = findViewById(R.id.tv_lucky_bag);
        mEditNote = findViewById(R.id.edit_notic_red_bag);
        mEditMoney = findViewById(R.id.edit_money_red_bag);
        mEditBagCount = findViewById(R.id.edit_count_red_bag);
        mTvCurrentType = findViewById(R.id.tv_current_red_bag_type);
        mTvChangeType = findViewById(R.id.tv_change_red_bag_type);
        mTvMoneyTotal = findViewById(R.id.tv_money_total_count);
        mTvRedTypeText = findViewById(R.id.tv_money_group_text);
        mBtnSend = findViewById(R.id.btn_send_group_red_bag);
        mTvGroupMemberCount = findViewById(R.id.tv_group_member_count);

        // The member count comes from locally stored members, not from a server request.
        List<MGroupMember> members = MGroupMemberService.getInstance().findAll(toid);
        int memberCount = members.size();
        mTvGroupMemberCount.setText(getResources().getString(R.string.text_member_count, memberCount));

        UIKits.disableEidtTextLongClick(mEditNote);
        UIKits.disableEidtTextLongClick(mEditBagCount);
        UIKits.disableEidtTextLongClick(mEditMoney);

        // Runs before the text watchers are attached at the end of onCreate, so clearing the
        // fields here triggers no total recalculation.
        setType();

        checkPayPassWord();

        final BeginGroupRedBagMoneyActivity self = this;
        // 关闭键盘
        RxView.clicks(findViewById(R.id.ll_red_bag_root)).throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(self.mBtnSend.getWindowToken(), 0);
                });

        // The change link always toggles; each tab toggles only when its type is not already
        // selected.
        RxView.clicks(mTvChangeType).throttleFirst(200, TimeUnit.MILLISECONDS).subscribe(o -> self.setType());
        RxView.clicks(mTvBtnNormalBag).throttleFirst(200, TimeUnit.MILLISECONDS).subscribe(o -> {
            if (self.redType != TRADE_TYPE_NORMAL) self.setType();
        });
        RxView.clicks(mTvBtnLuckyBag).throttleFirst(200, TimeUnit.MILLISECONDS).subscribe(o -> {
            if (self.redType != TRADE_TYPE_PIN_SHOU_QI) self.setType();
        });
        // For normal bags the dialog shows the computed total from mTvMoneyTotal, for lucky bags
        // the typed amount; sendRedBag always receives the raw money field.
        RxView.clicks(mBtnSend).throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS).subscribe(o -> {
            String note = mEditNote.getText().toString().trim();
            if (TextUtils.isEmpty(note)) {
                note = "恭喜发财，大吉大利";
            }
            String mBagCount = mEditBagCount.getText().toString();
            String money = mEditMoney.getText().toString();
            self.showPassworDialog(self.redType == BeginGroupRedBagMoneyActivity.TRADE_TYPE_NORMAL ? self.mTvMoneyTotal.getText().toString() : money,
                    money, mBagCount, note);
        });
        mEditMoney.addTextChangedListener(this);
        mEditBagCount.addTextChangedListener(this);
    }

    /**
     * Fetches the wallet detail off the main thread behind the loading dialog. A null Command,
     * meaning no response, shows an error and closes the screen; a successful result whose
     * hasPayPassword is false sends the user to set a payment password first.
     */
    private void checkPayPassWord() {
        ThreadUtils.SimpleTask<Command> task = new ThreadUtils.SimpleTask<Command>() {
            @Override
            public Command doInBackground() throws Throwable {
                CommandFeature feature = ClientService.getWalletDetail();
                if (feature.hasResponse()) {
                    return feature.getResponse();
                }
                return null;
            }

            @Override
            public void onSuccess(Command command) {
                dismissDialog();
                if (command != null) {
                    if (command.getBooleanParam("result")) {
                        boolean hasPayPwd = command.getBooleanParam("hasPayPassword");
                        if (!hasPayPwd) {
                            FirstTimePayPasswordActivity.open(BeginGroupRedBagMoneyActivity.this, FirstTimePayPasswordActivity.TARGET_TYPE_GROUP_RED_BAG);
                        }
                    }
                } else {
                    ToastUtil.showErrorToast("网络请求失败");
                    finish();
                }

            }
        };
        showLoadingDialog(this);
        ThreadUtils.executeByCached(task);
    }

    /**
     * Toggles redType between the two constants, updating the hint texts and swapping which tab is
     * highlighted. All three fields are cleared afterwards so an amount typed in one mode, where
     * it means a single bag, is never reused in the other, where it means the total.
     */
    private void setType() {
        if (redType == TRADE_TYPE_PIN_SHOU_QI) { // 改为普通红包
            mTvCurrentType.setText("当前为普通红包，改为");
            mTvChangeType.setText("拼手气红包");
            mTvRedTypeText.setText("单个金额");
            redType = TRADE_TYPE_NORMAL;
            mTvBtnNormalBag.setBackgroundResource(R.drawable.bg_round_corner_light_red);
            mTvBtnNormalBag.setTextColor(getResources().getColor(R.color.color_yellow));
            mTvBtnLuckyBag.setBackgroundColor(Color.TRANSPARENT);
            mTvBtnLuckyBag.setTextColor(getResources().getColor(R.color.color_white_FFFFFF));
        } else {
            mTvCurrentType.setText("当前为拼手气红包，改为");
            mTvChangeType.setText("普通红包");
            mTvRedTypeText.setText("总金额");
            redType = TRADE_TYPE_PIN_SHOU_QI;
            mTvBtnLuckyBag.setTextColor(getResources().getColor(R.color.color_yellow));
            mTvBtnLuckyBag.setBackgroundResource(R.drawable.bg_round_corner_light_red);
            mTvBtnNormalBag.setBackgroundColor(Color.TRANSPARENT);
            mTvBtnNormalBag.setTextColor(getResources().getColor(R.color.color_white_FFFFFF));
        }
        mEditMoney.setText("");
        mEditBagCount.setText("");
        mEditNote.setText("");
    }


    /**
     * Builds a new dialog on each send; the password it reports is passed on together with the
     * form values captured at click time.
     */
    private void showPassworDialog(String money, String singleMoney, String count, String note) {
        dialog = new PayPasswordDialog(BeginGroupRedBagMoneyActivity.this,
                "红包", money);
        dialog.setListener(pay_password -> sendRedBag(singleMoney, count, note, pay_password));
        dialog.show();
    }


    private void sendRedBag(String singleMoney, String count, String note, String pay_password) {
        // Scales the typed amount by 100 through BigDecimal, so "1.5" becomes 150.0 and is sent as
        // the string "150.0".
        Double money = BigDecimal.valueOf(Double.valueOf(singleMoney)).multiply(new BigDecimal("100")).doubleValue();
        showLoadingDialog(BeginGroupRedBagMoneyActivity.this);
        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Command>() {
            @Override
            public Command doInBackground() throws Throwable {
                // A new trade id from MConstant.makeTradeId is generated for each request.
                CommandFeature feature = ClientService.sendGroupRedBag(toid, MConstant.makeTradeId(), String.valueOf(money), count, redType, note, pay_password);

                if (feature.hasResponse()) {
                    return feature.getResponse();
                }
                return null;
            }

            @Override
            public void onSuccess(Command command) {
                dismissDialog();
                // A null Command, meaning no response, only closes the loading dialog and shows no
                // message.
                if (null != command) {
                    if (command.getBooleanParam("result")) {
                        ToastUtil.showSuccessAndFinishPage(BeginGroupRedBagMoneyActivity.this, "红包发送成功");
                    } else {
                        System.out.println("发红包请求失败");
                        ToastUtil.showErrorToast(command.getStringParam("msg"));
                    }
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Keeps at most two digits after the dot: for "12.345" the dot is at index 2 and 6 - 1 - 2
        // = 3 > 2, so the text is cut to index 2 + 3 = 5 characters, giving "12.34".
        if (s.toString().contains(".") && s.length() - 1 - s.toString().indexOf(".") > 2) {
            s = s.toString().subSequence(0, s.toString()
                    .indexOf(".") + 3);
            mEditMoney.setText(s);
            mEditMoney.setSelection(s.length());
        }
        // A lone "." becomes "0." with the cursor placed after the dot.
        if (s.toString().trim().substring(0).equals(".")) {
            s = "0" + s;
            mEditMoney.setText(s);
            mEditMoney.setSelection(2);
        }

        // A leading zero may only be followed by a dot: "05" is cut back to "0".
        if (s.toString().startsWith("0")
                && s.toString().trim().length() > 1
                && !s.toString().substring(1, 2).equals(".")) {
            EditText target = s == mEditBagCount.getText() ? mEditBagCount : mEditMoney;
            target.setText(s.subSequence(0, 1));
            target.setSelection(1);
            return;
        }
    }

    /**
     * Runs for both watched fields and always recomputes from both current field values, not from
     * s.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String money = mEditMoney.getText().toString();
        String count = mEditBagCount.getText().toString();
        if (TextUtils.isEmpty(money) || TextUtils.isEmpty(count)) {
            mBtnSend.setEnabled(false);
        } else {
            // Zero in either field, such as "0.00" or "0", keeps send disabled.
            if (Double.valueOf(money) == 0 || Long.valueOf(count) == 0) {
                mBtnSend.setEnabled(false);
            } else {
                mBtnSend.setEnabled(true);
            }
        }
        if (TextUtils.isEmpty(money)) {
            mTvMoneyTotal.setText("0.00");
        } else {
            if (TextUtils.isEmpty(count)) {
                count = "1";
            } else {
                // A single "0" count is treated as 1 only for the total label; send is already
                // disabled above.
                if (count.length() == 1 && Long.valueOf(count) == 0) {
                    count = "1";
                }
            }
            try {


                // 2 is TRADE_TYPE_PIN_SHOU_QI: the label shows the typed total, and fewer cents
                // than bags disables send, e.g. 0.05 for 10 bags gives 5 < 10.
                if (redType == 2) {
                    long finalMoney = BigDecimal.valueOf(Double.valueOf(money)).multiply(new BigDecimal("100")).longValue();
                    Integer iCount = Integer.valueOf(count);
                    String shouQiMoney = MoeInputUtil.formatMoney(finalMoney, false);
                    mTvMoneyTotal.setText(shouQiMoney);
                    if (finalMoney < iCount) {
                        mBtnSend.setEnabled(false);
                    }
                } else {
                    // Normal bags show the per-bag amount multiplied by the count.
                    String normalMoney = getTotalMoney(money, count);
                    mTvMoneyTotal.setText(normalMoney);

                }


            } catch (NumberFormatException e) {
                ToastUtil.showErrorToast("请输入有效额度");
                mBtnSend.setEnabled(false);
            }
        }
    }

    /**
     * Scales the per-bag amount to cents and multiplies by the count, e.g. "1.5" and "3" give
     * 150.0 * 3 = 450 passed to formatMoney; empty or zero input yields "0.00".
     */
    private String getTotalMoney(String money, String count) {
        if (TextUtils.isEmpty(money) || TextUtils.isEmpty(count)
                ) {
            return "0.00";
        }
        Double dMoney = BigDecimal.valueOf(Double.valueOf(money)).multiply(new BigDecimal("100")).doubleValue();
        Integer iCount = Integer.valueOf(count);
        if (dMoney == 0 || iCount == 0) {
            return "0.00";
        }
        // The long cast drops any fraction of a cent left in the product.
        return MoeInputUtil.formatMoney((long) (dMoney * iCount), false);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A non-OK result for request code 1014 shows an error toast and finishes the screen;
        // other codes and an OK result leave it open.
        if (requestCode == Constant.RequestKey.R_KEY_SET_PAY_PW) {
            if (resultCode != Activity.RESULT_OK) {
                ToastUtil.showErrorToast("请设置支付密码");
                finish();
            }
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_begin_group_red_bag_money;
    }
}
