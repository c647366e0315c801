/*
 * Shows the complaints-and-suggestions page from its layout under a titled bar; moreClick has an
 * empty body, so a more-button click does nothing here.
 */
package com.elritra.ailove.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.moe.pddaren.R;

public class FeedBackActivity extends BaseActivity {

    public static void open(Context context) {
        // Uses a plain startActivity, so no result comes back to the caller.
        context.startActivity(new Intent(context,FeedBackActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitleWithNoMoreBtn();
        setTitleText("投诉建议");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void moreClick(View view) {

    }
}
