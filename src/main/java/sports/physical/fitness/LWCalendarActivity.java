package sports.physical.fitness;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import sports.physical.fitness.frag.ReportFragment;
import sports.physical.fitness.utils.EventLogger2;
import sports.physical.fitness.utils.FragmentUtils;

/**
 * Shows the report screen inside a single ReportFragment.
 */
public class LWCalendarActivity extends ToolbarActivity {

    private void goBack() {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lw_activity_calendar;
    }

    @Override
    public void setupToolbar() {
        getSupportActionBar().setTitle(getString(R.string.report));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String tag = "ReportFragment";
        // After recreation, the fragment kept under this tag is reused so its state carries over.
        // Otherwise a new one is made.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);

        if (savedInstanceState != null && fragment != null) {
            fragment = (ReportFragment) fragment;
        } else {
            fragment = ReportFragment.newInstance();
        }
        // Uses the same tag so the next recreation finds this fragment.
        FragmentUtils.replaceFragment(getSupportFragmentManager(), com.pridelor.common.R.id.container, fragment, tag);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Logged as a hardware back. The key still goes on to the default handling after finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventLogger2.logEventWithParams(this,"LWCalendarActivity","点击返回","硬件返回");
            goBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home button is logged apart from the hardware back.
        if (id == android.R.id.home) {
            EventLogger2.logEventWithParams(this,"LWCalendarActivity","点击返回","左上角");
            goBack();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

}
