/*
 * Opens the moments screen through its static start method and counts the rows in its list. A bare
 * Activity serves as the caller. The intent it records is then used to build MomentActivity, so
 * the screen gets the same extras that start() put in.
 */
package com.elritra.ailove.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.moe.pddaren.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The old moments screen, reached only by its own start: its fragment shows the head row and 20 rows. */
@RunWith(RobolectricTestRunner.class)
public class MomentActivityTest {

    @Test
    public void opensByItsOwnStartWithTheFragmentsRows() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // start() only records the intent on the caller's shadow; the next line builds the
        // activity from it.
        MomentActivity.start(caller);
        MomentActivity moments = Robolectric.buildActivity(MomentActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        RecyclerView list = moments.findViewById(R.id.lv_discover_list);
        // 21 is the head row plus the 20 content rows.
        assertEquals(21, list.getAdapter().getItemCount());
    }
}
