/*
 * Base for the app's screens. It applies the saved language when the context is attached and again
 * before creation. It writes each lifecycle step to ResultPageManager and reports screen views on
 * start. On resume it loads one native banner into ad_layout, except in MainActivity, when ads are
 * disabled or when the user is subscribed. Pause, resume and destroy are passed on to the banner
 * controller.
 */
package sports.physical.fitness;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.obrobex.baseadlib.ads.AdRequestList;

import com.obrobex.baseadlib.ads.AdError2;
import com.obrobex.baseadlib.ads.listener.NativeAdListener;
import com.obrobex.baseadlib.video.BannerAdController;
import com.obrobex.firebase_analytics.ActionTracker;

import java.lang.reflect.Field;

import sports.physical.fitness.data.AppState;
import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.utils.AdJsonConfig;
import sports.physical.fitness.utils.EventLogger2;
import sports.physical.fitness.utils.LocaleUtils;
import sports.physical.fitness.utils.PurchaseHelper;
import sports.physical.fitness.utils.ResultPageManager;

public class BaseActivity extends AppCompatActivity {
  /**
   * Subclasses can set this to false before onResume so that no ad is loaded.
   */
  protected boolean adEnabled = true;
  protected LinearLayout adContainer;
  protected BannerAdController adManager;
  /**
   * Counts failures in a row and goes back to 0 after any success.
   */
  private int adFailCount = 0;

  // Sets Activity.mCalled so that a failed super.onResume() is not reported as a missing super call.
  private void markCalled() {
    try {
      Field field = Activity.class.getDeclaredField("mCalled");
      field.setAccessible(true);
      field.setBoolean(this, true);
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }
  }

  protected String getActivityName() {
    return getClass().getSimpleName();
  }

  /**
   * Returns early when ads are disabled, when the layout has no ad_layout, when the user is
   * subscribed, or when a controller already exists, so resuming does not start a second load.
   */
  public void loadAds() {
    if (!this.adEnabled) {
      return;
    }
    this.adContainer = (LinearLayout) findViewById(R.id.ad_layout);
    if (this.adContainer == null) {
      return;
    }
    if (!PurchaseHelper.isSubscriptionEnabled(this)) {
      if (this.adManager == null) {
        AdRequestList adRequestList = new AdRequestList(new NativeAdListener() {
          @Override
          public void onAdLoaded(Context context, View view) {
            if (view != null) {
              BaseActivity.this.adContainer.removeAllViews();
              BaseActivity.this.adContainer.addView(view);
            }
            BaseActivity.this.adFailCount = 0;
          }

          @Override
          public void onAdFailed(Context context, AdError2 error) {
            BaseActivity.this.adFailCount++;
            // Fail, fail clears the container, destroys the controller and resets the count. Fail,
            // success, fail leaves the count at 1.
            if (BaseActivity.this.adFailCount >= 2) {
              BaseActivity.this.adContainer.removeAllViews();
              if (BaseActivity.this.adManager != null) {
                BaseActivity.this.adManager.destroy(BaseActivity.this);
              }
              BaseActivity.this.adFailCount = 0;
            }
          }
        });
        this.adManager = new BannerAdController();
        // The request list is filled from the ad config before load is called.
        AdJsonConfig.addNativeBannerAds(this, adRequestList);
        this.adManager.load(this, adRequestList, AppFlags.isRated);
      }
    }
  }

  public boolean isAlive() {
    return !isDestroyed() && !isFinishing();
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    // Wraps the base context in the language stored under "langage_index". The value is -1 when
    // unset.
    super.attachBaseContext(LocaleUtils.wrapContext(newBase, PrefsCache.getIntValue(newBase, "langage_index", -1)));
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    int flag = newConfig.orientation;
    int hardKeyboardHidden = newConfig.hardKeyboardHidden;
    super.onConfigurationChanged(newConfig);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Applies the saved language to both the application and this activity before super.onCreate
    // inflates anything.
    LocaleUtils.getLocale(getApplicationContext(), PrefsCache.getIntValue(this, "langage_index", -1));
    LocaleUtils.getLocale(this, PrefsCache.getIntValue(this, "langage_index", -1));
    super.onCreate(savedInstanceState);
    System.currentTimeMillis();
    try {
      // Records this screen's class name in AppState.lastMessage; any failure is printed.
      AppState.getInstance().lastMessage = getClass().getSimpleName();
    } catch (Exception e) {
      e.printStackTrace();
    }
    ResultPageManager.getInstance().log(getActivityName() + " onCreate");
  }

  @Override
  protected void onDestroy() {
    BannerAdController controller = this.adManager;
    if (controller != null) {
      // Destroyed before super.onDestroy and then set to null, so later calls skip the controller.
      controller.destroy(this);
      this.adManager = null;
    }
    super.onDestroy();
    ResultPageManager.getInstance().log(getActivityName() + " onDestroy");
  }

  @Override
  protected void onPause() {
    super.onPause();
    BannerAdController controller = this.adManager;
    if (controller != null) {
      controller.pause();
    }
    ResultPageManager.getInstance().log(getActivityName() + " onPause");
  }

  @Override
  protected void onResume() {
    // MainActivity is skipped here and does not get its ad from this call.
    if (!(this instanceof MainActivity)) {
      loadAds();
    }
    BannerAdController controller = this.adManager;
    if (controller != null) {
      controller.resume();
    }
    try {
      super.onResume();
    } catch (Exception e) {
      // If super.onResume throws, the call is marked as made, the error is printed, and the resume
      // is still logged.
      markCalled();
      e.printStackTrace();
    }
    ResultPageManager.getInstance().log(getActivityName() + " onResume");
  }

  @Override
  protected void onStart() {
    super.onStart();
    try {
      // Any Exception or Error from screen tracking is printed and does not stop onStart.
      EventLogger2.logScreenEvent(this, getActivityName());
      ActionTracker.trackPageView(this, getActivityName());
    } catch (Exception e) {
      e.printStackTrace();
    } catch (Error error) {
      error.printStackTrace();
    }
  }
}
