/*
 * Hosts a WebViewFragment inside a titled screen that has no extra title button, and is started by
 * open with no extras.
 */
package com.elritra.ailove.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.elritra.ailove.ui.fragment.BaseFragment;
import com.elritra.ailove.ui.fragment.WebViewFragment;
import com.moe.pddaren.R;

public class WebViewActivity extends BaseActivity {

    public static void open(Context context) {
        Intent intent = new Intent(context, WebViewActivity.class);

        context.startActivity(intent);

    }

    @Override
    protected int getLayoutId() {

        return R.layout.activity_web_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is set up first, and the fragment then goes into rl_web_view_root, which must
        // exist in activity_web_view.
        initTitleWithNoMoreBtn();

        WebViewFragment shopFragment = BaseFragment.
                newInstance(WebViewFragment.class);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.rl_web_view_root, shopFragment);
        // commitNow attaches the fragment before onCreate returns, so it is in place once the
        // activity starts. A transaction committed this way cannot be added to the back stack.
        transaction.commitNow();


    }
}
