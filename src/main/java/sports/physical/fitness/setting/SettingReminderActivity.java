/*
 * Hosts the ReminderFragment in a toolbar page and tracks whether the page was opened from a
 * notification. When the intent carries "from_notification" set to true, the open is logged as an
 * event. Leaving by back or by the toolbar up arrow then starts MainActivity before finishing, so
 * the user lands on the main screen instead of leaving the app.
 */
package sports.physical.fitness.setting;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import sports.physical.fitness.MainActivity;
import sports.physical.fitness.R;
import sports.physical.fitness.ToolbarActivity;
import sports.physical.fitness.dialog.weightsetdialog.DensityUtils;
import sports.physical.fitness.frag.ReminderFragment;
import sports.physical.fitness.utils.EventLogger2;
import sports.physical.fitness.utils.FragmentUtils;

public class SettingReminderActivity extends ToolbarActivity {
    private FrameLayout container;
    /**
     * Read once from the launching intent in onCreate and checked on each exit path.
     */
    private boolean fromNotification = false;

    @Override
    protected void setupToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.remind_time_setting));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected String getActivityName() {
        return "运动提醒设置界面";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_remind_time_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromNotification = getIntent().getBooleanExtra("from_notification", false);
        if (fromNotification) {
            EventLogger2.logSimpleEvent(SettingReminderActivity.this, "提醒", "提醒点击数");
        }

        container = (FrameLayout) findViewById(com.pridelor.common.R.id.container);
        // Extra top margin for the container on Android 5.0 and 5.1
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) container.getLayoutParams();
            lp.setMargins(0, DensityUtils.dpToPx(this, 26.0F), 0, 0);
        }
        ReminderFragment fragment;
        Fragment existFragment = getSupportFragmentManager().findFragmentByTag("ReminderFragment");
        // A fresh fragment is made on first creation, and also after recreation if the tagged
        // fragment is gone; otherwise the restored instance is reused so its state survives.
        if (savedInstanceState == null || existFragment == null) {
            fragment = ReminderFragment.newInstance();
        } else {
            fragment = (ReminderFragment) existFragment;
        }
        // Uses the same tag as the lookup above, which is what lets a restored fragment be found
        // again.
        FragmentUtils.replaceFragment(getSupportFragmentManager(), com.pridelor.common.R.id.container, fragment, "ReminderFragment");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (fromNotification) {
                jumpToMainActivity();
            }
            finish();
            // Returning true stops the superclass from handling back a second time.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            if (fromNotification) {
                jumpToMainActivity();
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void jumpToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }
}
