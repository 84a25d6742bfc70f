/*
 * Handles taps on the base profile container's items by name. The settings item opens
 * SettingActivity, and the issues item opens the in-app browser on the problem page.
 */
package sports.physical.fitness.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.pridelor.libbase.appbase.ui.web.BrowserActivity;
import com.pridelor.libbase.scafflibbase.ui.view.MineContainerView;
import com.ixlavio.sport.quick.QuickUrls;

import sports.physical.fitness.R;
import sports.physical.fitness.SettingActivity;

/**
 * 我的页面内容视图
 */
public class WorkoutMineContainerView extends MineContainerView {

    public WorkoutMineContainerView(Context context) {
        super(context);
    }

    public WorkoutMineContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WorkoutMineContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void itemOnClick(String name) {
        Context context = getContext();
        if (context == null) return;
        // Items are matched by their displayed text from string resources, so the name passed in
        // must equal the localized resource text; any other name is ignored.
        if (context.getResources().getString(R.string.mine_item_setting).equals(name)) {
            context.startActivity(new Intent(context,SettingActivity.class));
        } else if (context.getResources().getString(R.string.mine_item_issues).equals(name)) {
            BrowserActivity.start(QuickUrls.PROBLEM_URL, context);
        }
    }
}
