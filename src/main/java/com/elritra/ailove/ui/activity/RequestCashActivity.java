/*
 * Lets the user withdraw wallet balance to an external account after confirming with a pay
 * password. onCreate starts two independent background requests. The wallet detail fills the
 * balance label and opens first-time password setup if none exists; the cash info sets the minimum
 * amount and may lock the platform-name field. All three input fields feed checkInput, which
 * enables submit only when every field is non-empty, and the amount field is also held to two
 * decimals. Submitting opens a password dialog whose callback scales the amount to hundredths and
 * sends it, unless it falls below the minimum.
 */
package com.elritra.ailove.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ThreadUtils;
import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.dialog.LoadingDialog;
import com.elritra.ailove.dialog.PayPasswordDialog;
import com.elritra.ailove.moe.network.ClientService;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.network.client.feature.CommandFeature;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.utils.Constant;
import com.elritra.ailove.utils.MoeInputUtil;
import com.elritra.ailove.utils.ToastUtil;
import com.moe.pddaren.R;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

public class RequestCashActivity extends BaseActivity implements TextWatcher {

    private TextView mTvTotalMoney;
    private EditText mEditPlatformName;
    private EditText mEditPlatformAccount;
    private EditText mEditMoney;
    private Button mBtnGetCash;
    private PayPasswordDialog dialog;
    /**
     * Minimum withdrawal, in the same hundredths unit as the scaled amount in sendGetCash. It is
     * null until getCashInfo succeeds, and while it is null sendGetCash refetches instead of
     * sending.
     */
    private Double moneyLimit;
    /**
     * Wallet balance as reported by the wallet detail; it is 0 until that request returns, so
     * "withdraw all" tapped before then fills in a formatted zero.
     */
    private long balance;
    /**
     * Title from the cash info; when non-empty it is written into the platform-name field, which
     * then becomes read-only.
     */
    private String titleName;
    private TextView mTvBtnGetAllCash;

    public static void open(Context ctx) {
        Intent intent = new Intent(ctx, RequestCashActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitleWithNoMoreBtn();
        setTitleText("申请提现");

        mTvTotalMoney = findViewById(R.id.tv_rest_money);
        mBtnGetCash = findViewById(R.id.btn_send_get_cash);
        mTvBtnGetAllCash = findViewById(R.id.tv_get_all_cash);
        mEditPlatformName = findViewById(R.id.edit_platform_name);
        mEditPlatformAccount = findViewById(R.id.edit_platform_account);
        mEditMoney = findViewById(R.id.edit_money_get_cash);




        // The two requests run in parallel and their callbacks may arrive in either order; each
        // one writes separate fields.
        checkPayPassWord();

        getCashInfo();

        RxView.clicks(mBtnGetCash)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(o -> {

                    // account holds the platform-name field and pn holds the platform-account
                    // field. showPwDialog takes them as (pn, account, money) and passes them on in
                    // that order.
                    String account = mEditPlatformName.getText().toString().trim();
                    String pn = mEditPlatformAccount.getText().toString().trim();
                    String money = mEditMoney.getText().toString().trim();
                    showPwDialog(pn, account, money);

                });

        // Fills the amount field with the whole balance.
        RxView.clicks(mTvBtnGetAllCash)
                .throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // Commas are stripped from the formatted balance so the text still parses with
                    // Double.valueOf in sendGetCash.
                    String money = MoeInputUtil.formatMoney(balance, false).replace(",", "");
                    mEditMoney.setText(money);
                });


        // Both text fields share the activity's own afterTextChanged, which calls checkInput.
        mEditPlatformName.addTextChangedListener(this);
        mEditPlatformAccount.addTextChangedListener(this);

        mEditMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cuts anything past two decimals. For "12.345", length 6 minus 1 minus the dot
                // index 2 gives 3, which is above 2, so the text becomes "12.34". setText
                // re-enters this watcher with the trimmed text.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        mEditMoney.setText(s);
                        mEditMoney.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0.", with the cursor placed after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    mEditMoney.setText(s);
                    mEditMoney.setSelection(2);
                }
                // A leading zero followed by anything other than a dot collapses to "0": typing
                // "05" leaves "0", while "0.5" is kept.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        mEditMoney.setText(s.subSequence(0, 1));
                        mEditMoney.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, including the corrected ones above, so the button tracks
                // the final text.
                checkInput();
            }
        });


    }

    private void setData() {
        mTvTotalMoney.setText("余额 ￥" + MoeInputUtil.formatMoney(balance, false) + " ,");
    }


    /**
     * Unlike the red packet screen, this check also loads the balance. A null or false response
     * leaves the label and balance untouched and shows nothing.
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
                if (result != null && result.getBooleanParam("result")) {
                    balance = result.getLongParam("balance");
                    setData();
                    if (!result.getBooleanParam("hasPayPassword")) {
                        // Opens password setup as soon as the page learns no pay password is set,
                        // using the wallet target type.
                        FirstTimePayPasswordActivity.open(RequestCashActivity.this, FirstTimePayPasswordActivity.TARGET_TYPE_WALLET);
                    }
                }
            }
        });
    }

    //获取申请提现的信息
    private void getCashInfo() {
        // A non-cancelable loading dialog covers the screen until the cash info returns; both
        // onSuccess and onFail dismiss it.
        LoadingDialog.Builder builder = new LoadingDialog.Builder(this)
                .setMessage("")
                .setCancelable(false);
        builder.setShowMessage(true);
        LoadingDialog mLoadingDialog = builder.create();
        mLoadingDialog.show();

        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Command>() {
            @Override
            public Command doInBackground() throws Throwable {
                CommandFeature feature = ClientService.getCashInfo();
                if (feature.hasResponse()) {
                    return feature.getResponse();
                }
                return null;
            }

            @Override
            public void onSuccess(Command result) {
                mLoadingDialog.dismiss();
                if (result != null && result.getBooleanParam("result")) {
                    String moneyLimit = result.getStringParam("minMoney");
                    String title = result.getStringParam("title");
                    // minMoney arrives as a string and is kept as a Double in hundredths; this
                    // matches sendGetCash, which compares it with the scaled amount and divides it
                    // by 100 for display.
                    RequestCashActivity.this.moneyLimit = Double.valueOf(moneyLimit);
                    RequestCashActivity.this.titleName = title;

                    if (!TextUtils.isEmpty(titleName)) {
                        mEditPlatformName.setText(titleName);
                        // Removing the key listener and long-click stops typing and pasting into
                        // the prefilled field while keeping its text.
                        mEditPlatformName.setKeyListener(null);
                        mEditPlatformName.setLongClickable(false);
                    }
                }
            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                mLoadingDialog.dismiss();
            }
        });
    }

    /**
     * The password callback forwards the three inputs unchanged, plus the entered password, to
     * sendGetCash.
     */
    private void showPwDialog(String pn, String account, String money) {
        String m = money;
        dialog = new PayPasswordDialog(this, "提现", String.valueOf(m));
        dialog.setListener((password) ->
                sendGetCash(pn, account, m, password)
        );
        dialog.show();
    }

    /**
     * Worked example: "12.34" gives 12.34, BigDecimal times 100 gives 1234.00, so real is 1234.0.
     * BigDecimal.valueOf uses the double's shortest decimal form, which avoids the binary rounding
     * of multiplying the double directly.
     */
    private void sendGetCash(String pn, String account, String money, String pw) {
        //需要乘以100
        double ame = Double.valueOf(money);
        BigDecimal amBig = BigDecimal.valueOf(ame);
        amBig = amBig.multiply(new BigDecimal("100"));
        double real = amBig.doubleValue();

        // When the minimum never loaded, nothing is sent; the cash info is fetched again and the
        // user has to submit once more.
        if (moneyLimit == null) {
            getCashInfo();
            return;
        }
        if (real < moneyLimit) {
            // With a minimum of 1000 hundredths, an amount of 5.00 (real 500.0) is rejected and
            // the toast shows 10.0.
            ToastUtil.showErrorToast("最小提现额度为 " + moneyLimit / 100d);
            return;
        }

        showLoadingDialog(this);

        ThreadUtils.executeByCached(new ThreadUtils.SimpleTask<Command>() {
            @Override
            public Command doInBackground() throws Throwable {
                // The amount goes out as String.valueOf(real), for example "1234.0", with a fresh
                // trade id made for each submit.
                CommandFeature cf = ClientService.getCash(pn,
                        MConstant.makeTradeId(),
                        account,
                        String.valueOf(real),
                        pw);
                if (cf.hasResponse()) {
                    return cf.getResponse();
                } else {
                    return null;
                }
            }

            @Override
            public void onSuccess(Command result) {
                // Each of the three branches dismisses the loading dialog. Success shows a toast
                // and finishes the page; a false result shows the server's "msg".
                if (result != null) {
                    if (result.getBooleanParam("result")) {
                        dismissDialog();
                        ToastUtil.showSuccessAndFinishPage(RequestCashActivity.this, "申请已提交");
                    } else {
                        String msg = result.getStringParam("msg");
                        dismissDialog();
                        ToastUtil.showErrorToast(msg);
                    }
                } else {
                    dismissDialog();
                    ToastUtil.showErrorToast("请求失败,请稍后重试");
                }
            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                dismissDialog();
                ToastUtil.showErrorToast("请求失败,请稍后重试");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_request_cash;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        checkInput();
    }

    /**
     * Only checks that the fields are non-empty; the amount's value and the minimum are checked
     * later, at submit.
     */
    private void checkInput() {
        String account = mEditPlatformName.getText().toString().trim();
        String pn = mEditPlatformAccount.getText().toString().trim();
        String money = mEditMoney.getText().toString().trim();
        if (!TextUtils.isEmpty(account)
                && !TextUtils.isEmpty(pn)
                && !TextUtils.isEmpty(money)
        ) {
            mBtnGetCash.setEnabled(true);
        } else {
            mBtnGetCash.setEnabled(false);
        }
    }
}
