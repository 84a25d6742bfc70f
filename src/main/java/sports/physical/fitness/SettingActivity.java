/*
 * Hosts the settings screen. The toolbar comes from ToolbarActivity, and the content is a
 * SettingFragment placed in the container under the tag "SettingFragment". While alive, the
 * activity registers itself in ActivityFinisher. It forwards activity results to TtsSettings and
 * reapplies the saved locale whenever it pauses.
 */
package sports.physical.fitness;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.zj.lib.tts.TtsSettings;

import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.frag.SettingFragment;
import sports.physical.fitness.utils.ActivityFinisher;
import sports.physical.fitness.utils.FragmentUtils;
import sports.physical.fitness.utils.LocaleUtils;
import sports.physical.fitness.utils.StatusBarUtils;

public class SettingActivity extends ToolbarActivity {


    private void exitActivity() {
        finish();
    }

    @Override
    protected void setupToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.mine_item_setting));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TtsSettings.get(this)
            .handleActivityResult(SettingActivity.this, requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared again in onDestroy so the shared holder does not keep a destroyed page.
        ActivityFinisher.getInstance().settingActivity = this;

        // Setup fragment
        SettingFragment frag = null;
        Fragment f = getSupportFragmentManager().findFragmentByTag("SettingFragment");
        // After recreation the fragment manager has already restored the tagged fragment, so that
        // instance is reused instead of adding a second one; a fresh start or a missing tag builds
        // a new instance.
        if (savedInstanceState == null || f == null) {
            frag = SettingFragment.newInstance();
        } else {
            frag = (SettingFragment) f;
        }
        View statusBarView = findViewById(R.id.status_bar_view);
        if (statusBarView != null) {

            // Posted to the view's queue, so the status-bar styling runs after onCreate returns
            // rather than during it.
            statusBarView.post(new Runnable() {
                @Override
                public void run() {
                    ImmersionBar.with(SettingActivity.this).statusBarDarkFont(true).init();
                    ImmersionBar.setStatusBarView(SettingActivity.this, new View[]{statusBarView});
                    StatusBarUtils.setStatusBarColor(SettingActivity.this, getResources().getColor(R.color.white), true);
                    StatusBarUtils.setLightStatusBar(true, SettingActivity.this);
                }
            });
        }

        FragmentUtils.replaceFragment(getSupportFragmentManager(), com.pridelor.common.R.id.container, frag, "SettingFragment");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected String getActivityName() {
        return "设置界面";
    }

    @Override
    public void onDestroy() {
        ActivityFinisher.getInstance().settingActivity = null;
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                exitActivity();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key ends the page through exitActivity, as the up arrow does.
            case KeyEvent.KEYCODE_BACK:
                exitActivity();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        // adContainer is inherited; its child views are removed each time the page resumes.
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
        // -1 is read when no language has been saved.
        int lastLangageIndex = PrefsCache.getIntValue(this, "langage_index", -1);
        LocaleUtils.getLocale(this, lastLangageIndex);
    }
}
