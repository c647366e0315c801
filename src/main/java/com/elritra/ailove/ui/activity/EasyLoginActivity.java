/*
 * Hosts the login and register fragments in one container and switches between them with two tab
 * views whose clicks are throttled. Only one fragment is shown at a time. On first creation both
 * fragments are created, tagged "login" and "regist" and added, with register hidden. The tab
 * handlers always look the fragments up by tag. Each time the soft keyboard appears its height is
 * saved to shared preferences. Permissions are requested again on every resume until granted, and
 * activity results are passed to the login fragment.
 */
package com.elritra.ailove.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;

import com.jakewharton.rxbinding3.view.RxView;
import com.elritra.ailove.MOEApplication;
import com.elritra.ailove.moe.network.MConstant;
import com.elritra.ailove.moe.widget.listener.SoftKeyBoardListener;
import com.elritra.ailove.ui.fragment.BaseFragment;
import com.elritra.ailove.ui.fragment.easylogin.LoginFragment;
import com.elritra.ailove.ui.fragment.easylogin.RegistFragment;
import com.elritra.ailove.utils.Constant;
import com.moe.pddaren.R;

import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.EasyPermissions;

public class EasyLoginActivity extends BaseActivity {
    private LinearLayout mLlLoginTab;
    private LinearLayout mLlRegistTab;
    private LoginFragment loginFragment;
    private RegistFragment registFragment;

    public static void open(Context context) {
        context.startActivity(new Intent(context, EasyLoginActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_easy_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        mLlLoginTab = findViewById(R.id.ll_login_tab);
        mLlRegistTab = findViewById(R.id.ll_regist_tab);
        // After a restore the fragments are already added and are reached through the "login" and
        // "regist" tags.
        if (savedInstanceState == null) {
            loginFragment = BaseFragment.newInstance(LoginFragment.class);
            registFragment = BaseFragment.newInstance(RegistFragment.class);
        } else {
            loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentByTag("login");
            registFragment = (RegistFragment) getSupportFragmentManager().findFragmentByTag("regist");
        }
        // This transaction is committed even when it is empty after a restore. commitNow runs it
        // synchronously, so both fragments are attached before any tab click can look them up.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (savedInstanceState == null) {
            ft.add(R.id.fl_login_content, loginFragment, "login");
            ft.add(R.id.fl_login_content, registFragment, "regist");
            // Hiding register and showing login makes login the visible tab on first launch.
            ft.hide(registFragment);
            ft.show(loginFragment);
        }

        ft.commitNow();

        // throttleFirst passes the first click and drops any further clicks within CLICK_DELAY
        // milliseconds, so fast repeated taps start only one transaction.
        RxView.clicks(mLlLoginTab).throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS).subscribe(unit -> {
            selectLogin();
        });
        RxView.clicks(mLlRegistTab).throttleFirst(Constant.CLICK_DELAY, TimeUnit.MILLISECONDS).subscribe(unit -> {
            selectRegist();
        });

        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                System.out.println("input pannel SoftKeyBoardListener----- show" + height);
                // The height is overwritten each time the keyboard appears, so the
                // "EmotionKeyboard" preferences hold the most recent value under
                // soft_input_height; apply writes it in the background.
                SharedPreferences sp = MOEApplication.application.getSharedPreferences("EmotionKeyboard",
                        MODE_PRIVATE);
                sp.edit().putInt("soft_input_height", height).apply();
            }

            @Override
            public void keyBoardHide(int height) {
                System.out.println("input pannel SoftKeyBoardListener----- hide" + height);
            }
        });
    }

    /**
     * Both fragments are looked up by tag rather than through the fields, which also works on an
     * instance restored from saved state.
     */
    private void selectRegist() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        Fragment loginFragment = getSupportFragmentManager().findFragmentByTag("login");
        Fragment registFragment = getSupportFragmentManager().findFragmentByTag("regist");

        // If register is already visible the method returns without starting a transaction, so
        // repeated taps on the active tab do nothing.
        if(registFragment.isVisible()) {
            return;
        }
        ft.hide(loginFragment);

        ft.show(registFragment);
        ft.commitNow();
    }

    private void selectLogin() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        Fragment loginFragment = getSupportFragmentManager().findFragmentByTag("login");
        Fragment registFragment = getSupportFragmentManager().findFragmentByTag("regist");

        // This mirrors selectRegist: it returns early when login is already visible and otherwise
        // hides register and shows login in one synchronous commit.
        if(loginFragment.isVisible()) {
            return;
        }
        ft.hide(registFragment);

        ft.show(loginFragment);
        ft.commitNow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check runs on every resume, so if the user denies permissions they are asked again
        // each time they come back to this screen; request code 101 identifies the request.
        if (!EasyPermissions.hasPermissions(this, MConstant.permissions))
            EasyPermissions.requestPermissions(this, "请允许应用获取权限", 101, MConstant.permissions);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Results go to the login fragment field before super, and that field comes from the tag
        // lookup after a restore.
        loginFragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
