/*
 * Builds a minimal BaseMainActivity subclass to check the base screen's lifecycle. Its setup hooks
 * run in a fixed order under the locale chosen in LanguageManager. The event names it declares are
 * registered with the EventManager singleton on create and removed on destroy. Back presses pop
 * the fragment stack until one entry is left and then finish the screen.
 */
package com.zaldadex.workout.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zaldadex.workout.base.event.EventManager;
import com.zaldadex.workout.commonutils.locale.LanguageManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    /**
     * Records each setup hook in the order the base class calls it.
     */
    public static class MainScreen extends BaseMainActivity {
        final List<String> steps = new ArrayList<>();

        @Override
        protected void onCreate(Bundle bundle) {
            // The theme is set before super.onCreate, because a theme applied after views are
            // inflated does not reach them.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(bundle);
        }

        @Override
        public int getLayoutId() {
            // A platform layout is used, so the screen needs no app resources of its own.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void initToolbar() {
            steps.add("toolbar");
        }

        @Override
        public void initView() {
            steps.add("view");
        }

        @Override
        public void initData() {
            steps.add("data");
        }

        @Override
        public String[] getEventNames() {
            return new String[]{"plan_changed"};
        }
    }

    /**
     * Reads the private listenersByEvent map of the singleton by reflection and returns the list
     * for "plan_changed", or null if that key is absent.
     */
    private static List<?> observers() throws Exception {
        Field field = EventManager.class.getDeclaredField("listenersByEvent");
        field.setAccessible(true);
        return (List<?>) ((Map<?, ?>) field.get(EventManager.companion.getInstance())).get("plan_changed");
    }

    @Test
    public void mainScreenSetsUpInLanguageAndPopsFragmentsOnBack() throws Exception {
        // The locale is set before the screen is built, so the base class applies it when it
        // creates its context.
        LanguageManager.setLocale(Locale.FRENCH);
        ActivityController<MainScreen> controller = Robolectric.buildActivity(MainScreen.class).setup();
        MainScreen screen = controller.get();
        assertEquals(List.of("toolbar", "view", "data"), screen.steps);
        assertEquals(Locale.FRENCH, screen.getResources().getConfiguration().getLocales().get(0));
        // Creating the screen registers it exactly once.
        assertEquals(1, observers().size());
        FragmentManager fragments = screen.getSupportFragmentManager();
        // Pushes two fragments onto the back stack, each committed at once, so the count is exact.
        for (int i = 0; i < 2; i++) {
            fragments.beginTransaction().add(android.R.id.content, new Fragment()).addToBackStack(null).commit();
            fragments.executePendingTransactions();
        }
        // Worked case: with two entries, back pops one and leaves one, and the screen stays open.
        screen.onBackPressed();
        fragments.executePendingTransactions();
        assertEquals(1, fragments.getBackStackEntryCount());
        assertFalse(screen.isFinishing());
        // With one entry left, back finishes the screen instead of popping.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        controller.destroy();
        // Destroying the screen unregisters it, which leaves an empty list behind rather than a
        // missing key.
        assertTrue(observers().isEmpty());
    }
}
