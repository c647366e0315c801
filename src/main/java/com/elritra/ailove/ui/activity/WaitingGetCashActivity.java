/*
 * Shows a static layout with the standard title bar and its title text, and no other logic.
 */
package com.elritra.ailove.ui.activity;

import android.os.Bundle;

import com.moe.pddaren.R;

public class WaitingGetCashActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleWithNoMoreBtn();
        setTitleText("提现");

    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_waiting_get_cash;
    }
}
