/*
 * Shows the about screen, started through open, using the base activity's title bar without its
 * more button and titled with the about prefix plus the app name.
 */
package com.elritra.ailove.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mm.video.R;

public class AboutUsActivity extends BaseActivity {

    public static void open(Context context) {
        context.startActivity(new Intent(context, AboutUsActivity.class));
    }

    @Override
    protected int getLayoutId() {
        // The layout comes from com.moe.pddaren.R, while the app-name string on the title comes
        // from the imported com.mm.video.R.
        return com.moe.pddaren.R.layout.activity_about_us;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleWithNoMoreBtn();
        setTitleText("关于" + getResources().getString(R.string.app_name));
    }

    /**
     * Only defers to the base class, so the title's more action behaves as in BaseActivity.
     */
    @Override
    protected void moreClick(View v) {
        super.moreClick(v);
    }
}
