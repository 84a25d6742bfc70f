/*
 * Abstract base for pages with a toolbar. onCreate inflates the subclass layout from getLayoutId
 * and styles the status bar for every page except MainActivity. When the layout has R.id.toolbar,
 * it installs the toolbar as the action bar with a black back arrow, then calls setupToolbar.
 * Subclasses therefore get setupToolbar only when a toolbar exists, and can use
 * getSupportActionBar inside it. The public helpers recolour the back and overflow icons and
 * switch the toolbar between white and transparent backgrounds.
 */
package sports.physical.fitness;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.pridelor.libbase.appbase.ad.ShowAdTagInterface;

import sports.physical.fitness.data.PrefsCache;
import sports.physical.fitness.dialog.weightsetdialog.DensityUtils;
import sports.physical.fitness.utils.StatusBarUtils;

public abstract class ToolbarActivity extends BaseActivity implements ShowAdTagInterface {

    protected abstract int getLayoutId();
    protected abstract void setupToolbar();

    public Toolbar toolbar;

    public void setKeepScreenOn() {
        // The preference defaults to true, so the screen stays on unless it was turned off.
        if (PrefsCache.getBooleanPref(this, "keep_screen_on", true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Clearing only this bit keeps the other window flags; flags holding keep-on plus
            // another bit lose just keep-on.
            params.flags = params.flags & ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            getWindow().setAttributes(params);
        }
    }

    protected void tintBackIconBlack() {
        if (toolbar != null) {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_back_black);
            drawable.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(drawable);
            // The overflow icon gets the same colour as the back arrow.
            tintOverflowIcon(toolbar, getResources().getColor(R.color.black));
        }
    }

    public void tintOverflowIcon(Toolbar toolbar, Integer color) {
        try {
            Drawable overflowIcon = toolbar.getOverflowIcon();
            // A toolbar without an overflow icon is left as it is.
            if (overflowIcon == null) {
                return;
            }
            PorterDuffColorFilter porterDuffColorFilter = null;
            if (null != color) {
                // A null colour leaves the filter null, which removes any earlier tint.
                porterDuffColorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
            }
            overflowIcon.setColorFilter(porterDuffColorFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void tintBackIconWhite() {
        if (toolbar != null) {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_back_black);
            drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(drawable);
            tintOverflowIcon(toolbar, getResources().getColor(R.color.white));
        }
    }

    /** Toolbar on a white background, for pages scrolled past their header. */
    public void showSolidToolbar() {
        if (toolbar != null) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    /** Toolbar over the page's header image. */
    public void showTransparentToolbar() {
        if (toolbar != null) {
            toolbar.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayoutId());

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (!(this instanceof MainActivity)) {
            // On API 21 and 22 only, the toolbar is pushed down by the status-bar height.
            if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) && toolbar != null) {
                toolbar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            }
            StatusBarUtils.applyStatusBarStyle(true, this, false);
        }

        if (toolbar != null) {
            // Sets a 12dp content inset at the start when a navigation icon is shown.
            toolbar.setContentInsetStartWithNavigation(DensityUtils.dpToPx(this, 12.0F));
            // Setup action bar
            setSupportActionBar(toolbar);
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_back_black);
            drawable.setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
            getSupportActionBar().setHomeAsUpIndicator(drawable);
            // Runs after setSupportActionBar, so subclasses find a non-null action bar here.
            setupToolbar();
        }

    }
}
