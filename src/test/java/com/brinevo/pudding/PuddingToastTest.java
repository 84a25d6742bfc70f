/*
 * Checks that showSuccess adds a Choco banner carrying the message to the activity's decor view
 * and adds the light status bar flag while it shows. After three seconds of main-looper time, the
 * banner is gone and only the earlier flag remains.
 */
package com.brinevo.pudding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PuddingToastTest {

    /**
     * Looks only at direct children of the decor view and returns the first Choco found by type,
     * or null when none is attached.
     */
    private static Choco banner(ViewGroup decor) {
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof Choco) {
                return (Choco) decor.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void toastShowsAtTopThenRestoresStatusBar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // A known starting flag lets the test see the light status bar flag added on top of it and
        // later removed without losing it.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        PuddingToast.INSTANCE.showSuccess(activity, "Saved");
        Choco choco = banner(decor);
        assertNotNull(choco);
        assertEquals("Saved", ((TextView) choco.getChildAt(1)).getText().toString());
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, decor.getSystemUiVisibility());
        // Advances the main looper's clock by three seconds, which runs the delayed removal.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(banner(decor));
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, decor.getSystemUiVisibility());
    }
}
