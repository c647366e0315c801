/*
 * Checks that the app starts as a phone starts it: Robolectric's Application must be the
 * manifest's MOEApplication, and the launcher intent must name LaunchActivity. That activity is
 * then built from the intent and set up, and the visible texts of its window must include the app
 * name. collectTexts walks the view tree depth first to gather those texts.
 */
package com.elritra.ailove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.elritra.ailove.ui.activity.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The app starts as a phone starts it: the manifest's Application, then its launcher activity and its splash. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsTheSplash() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof MOEApplication);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());

        // setup() runs the activity through create, start and resume, so its splash views are laid
        // out before their texts are read.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        // On failure, the message lists every text that was found.
        assertTrue(texts.toString(), texts.contains(context.getString(com.moe.pddaren.R.string.app_name)));
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is hidden, so hidden text cannot make the
        // test pass.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
