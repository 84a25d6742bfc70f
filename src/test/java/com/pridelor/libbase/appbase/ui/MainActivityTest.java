/*
 * Starts the main activity and checks that it shows two tabs and that the tab layout is activated.
 * Back is handled in two steps. The first press shows the rating dialog and keeps the activity
 * open, and the second press finishes it.
 */
package com.pridelor.libbase.appbase.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.material.tabs.TabLayout;
import com.pridelor.libbase.BaseApplication;
import com.pridelor.libbase.appbase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MainActivityTest {

    @Test
    public void showsTabsAndOffersRatingOnFirstBack() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper lets posted setup, such as tab creation, complete before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertTrue(tabs.isActivated());

        // The first back press opens EvaluateDialogFragment and does not close the screen.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("EvaluateDialogFragment"));
        assertFalse(activity.isFinishing());
        // With the rating already offered, this press finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
