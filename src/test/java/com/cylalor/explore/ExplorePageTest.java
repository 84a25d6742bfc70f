/*
 * Renders the explore page from the shipped asset config and checks its item count, the ad slot,
 * text lookup and a card click, plus one card type built without a name. initFromAssets resets
 * ExploreManager and waits for it to hold a config. showPage builds the page's RecyclerView, waits
 * for the adapter to fill, then measures and lays it out. texts walks the view tree to collect
 * TextViews with an exact text. ExploreConfigTest and SearchTest reuse HOST and these helpers, so
 * a change here affects those classes too.
 */
package com.cylalor.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylalor.explore.action.EmptyExploreListener;
import com.cylalor.explore.base.WorkoutData;
import com.cylalor.explore.card.ContainerItem;
import com.cylalor.explore.config.ModuleConfig;
import com.cylalor.explore.module.BigCardBottomModule;
import com.zaldadex.workout.commonutils.locale.LanguageManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExplorePageTest {
    /**
     * Minimal host: contexts are used unwrapped, debug is reported on, and logged events are
     * dropped.
     */
    static final ExploreManager.Host HOST = new ExploreManager.Host() {
        public Context wrapContext(Context context) { return context; }
        public boolean isDebug() { return true; }
        public void logEvent(String key, String value) { }
    };

    static void initFromAssets() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the shipped strings are English; other tests may leave an app language set
        LanguageManager.setEnabled(false);
        // Clearing the config first lets the loop detect the one init produces; it polls up to 500
        // times at 10 ms, so about five seconds, and returns even if none arrived.
        ExploreManager.setConfig(null);
        ExploreManager.init(app, "explore_default", HOST);
        for (int i = 0; i < 500 && ExploreManager.getConfig() == null; i++) Thread.sleep(10);
    }

    /** Waits for the worker thread and runs the main looper until the page holds its modules. */
    static RecyclerView showPage(Activity activity, ModuleConfig.Builder builder) throws Exception {
        // The adapter fills in the background; the loop sleeps and idles the main looper until it
        // holds more than the 2 items that header and footer alone give, or about three seconds
        // pass.
        RecyclerView rv = ExploreManager.createView(builder.build()).getRecyclerView();
        activity.setContentView(rv);
        for (int i = 0; i < 300 && rv.getAdapter().getItemCount() <= 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // An exact 1080 by 100000 pixel size lets the RecyclerView lay out every item at once, so
        // texts can reach views far down the list.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 100000);
        return rv;
    }

    static List<TextView> texts(View v, String text, List<TextView> out) {
        // Depth-first: checks v itself, then each child, appending matches to out and returning it
        // so a call can pass in its own list.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) out.add((TextView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), text, out);
        return out;
    }

    @Test
    public void pageIsBuiltFromTheAssetConfigAndACardOpensItsWorkout() throws Exception {
        initFromAssets();
        assertEquals(1, ExploreManager.getConfig().getPosition());

        final List<WorkoutData> opened = new ArrayList<>();
        EmptyExploreListener listener = new EmptyExploreListener() {
            @Override
            public void onGroupClicked(WorkoutData workoutData) {
                opened.add(workoutData);
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The AppCompat theme is set before showPage, so the page's views are created under it.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        final List<ViewGroup> adSlots = new ArrayList<>();
        RecyclerView rv = showPage(activity, new ModuleConfig.Builder(activity).setListener(listener)
                .setViewBinding(4, new ContainerItem(root -> adSlots.add(root))));
        // 12 module types in the config (the ad card given its container), plus header and footer
        assertEquals(14, rv.getAdapter().getItemCount());
        assertEquals(1, adSlots.size());

        List<TextView> starts = texts(rv, "Start here", new ArrayList<TextView>());
        assertEquals(1, starts.size());
        List<TextView> cards = texts(rv, "Full body burn", new ArrayList<TextView>());
        assertTrue(cards.size() > 0);
        ((View) cards.get(0).getParent()).performClick();
        assertEquals(1, opened.size());
        assertEquals(101, opened.get(0).getId());
        assertEquals(600, opened.get(0).getTimes()); // seconds
    }

    @Test
    public void bigCardWithoutANameIsStillBuilt() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BigCardBottomModule.BigCardBottomModuleVo vo = new BigCardBottomModule.BigCardBottomModuleVo();
        // init returns true for module 10 even though its data has no name field; the two trailing
        // arguments are passed as null.
        assertTrue(vo.init(1, new JSONObject("{\"module\":10,\"data\":{\"coverimage\":{\"datatype\":1,\"datavalue\":\"cover.png\"}}}"), null, null));
        BigCardBottomModule module = new BigCardBottomModule(activity);
        module.initData(vo);
        assertNotNull(module.onCreateView(new android.widget.FrameLayout(activity)));
    }
}
