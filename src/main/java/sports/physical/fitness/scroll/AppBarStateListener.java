/*
 * Turns the app bar's vertical offset into expanded, collapsed or idle and calls onStateChanged
 * only when that state changes, so subclasses get transitions rather than every offset.
 */
package sports.physical.fitness.scroll;

import com.google.android.material.appbar.AppBarLayout;

/**
 * @Description 上滑时的监听器
 */

public abstract class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Starts IDLE, so a first offset that is only partly scrolled triggers no callback.
     */
    private AppBarState state = AppBarState.IDLE;

    /**
     * Being final, this method leaves subclasses only onStateChanged to implement.
     */
    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        // Offsets are zero or negative; with a scroll range of 300, offset 0 is expanded, -300
        // collapsed and -150 idle.
        if (verticalOffset == 0) {
            // 如果偏移量为0，则完全展开
            if (state != AppBarState.EXPANDED) {
                onStateChanged(appBarLayout, AppBarState.EXPANDED, verticalOffset);
            }
            state = AppBarState.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            // 如果绝对偏移量达到滚动范围，则完全折叠
            if (state != AppBarState.COLLAPSED) {
                onStateChanged(appBarLayout, AppBarState.COLLAPSED, verticalOffset);
            }
            state = AppBarState.COLLAPSED;
        } else {
            // 否则空闲
            if (state != AppBarState.IDLE) {
                onStateChanged(appBarLayout, AppBarState.IDLE, verticalOffset);
            }
            state = AppBarState.IDLE;
        }
    }

    public abstract void onStateChanged(AppBarLayout appBarLayout, AppBarState state, int verticalOffset);

    public enum AppBarState {
        // 展开的
        EXPANDED,
        // 折叠的
        COLLAPSED,
        // 空闲
        IDLE
    }
}
