/*
 * Implements a FrameLayout in which the user picks a male or female figure and then a set of body
 * areas. Touch events fill downX and deltaX; updateDrag moves, scales and fades both figures live
 * through dragMale and dragFemale, and onTouchRelease snaps to the centre, male or female pose and
 * sets status. The geometry (maxOffset, the X anchors, labelBaseY) is valid only after
 * layoutContainers has sized the containers and measureLayout has run, which also sets initialized
 * and applies a status requested earlier. playSwitchAnimation slides the chosen figure aside and
 * reveals the area buttons while enabled is false, and exitWithStatus hides them again. Chosen
 * areas are stored as slot numbers in selectedAreas, and the click handlers and mapSlot share one
 * slot numbering.
 */
package sports.physical.fitness.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IndexedValue;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.TypeIntrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

import sports.physical.fitness.R;
import sports.physical.fitness.dialog.weightsetdialog.DensityUtils;

/**
 * 性别与训练部位选择控件。
 * <p>
 * 1) 左右拖动或点击人体图片，在男体/女体之间切换。
 * 2) 切换完成后逐个展示部位按钮（全身、手臂、胸/腹、腹/臀、腿），支持多选；女体模式下包含臀部。
 */
public final class GenderSelectView extends FrameLayout {
    /**
     * Built by ScopeProvider the first time getScope is called, and cancelled in
     * onDetachedFromWindow.
     */
    private final Lazy scopeDelegate = LazyKt.lazy(ScopeProvider.INSTANCE);

    /** 普通动画时长 */
    private final long animDuration = 300L;

    /** 展示部位按钮前人体图片移动的动画时长 */
    private long longAnimDuration = 600L;

    /** 未按下时 downX 的标记值 */
    private final float noTouch = -1000000.0f;

    /** 未选中一侧人体图片的最小缩放比例，用于“推远”效果 */
    private final float minScale = 0.7f;

    /** 是否允许拖拽切换；展示部位按钮期间为 false */
    private boolean enabled = true;

    /** 按钮进出场动画使用的 Handler */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    /** 当前主状态：0=初始、1=男体、2=女体 */
    private int status;

    /** 上一次展示按钮时的主状态，用于判断是否需要清空已选部位 */
    private int lastStatus;

    /** 已选部位编号集合 */
    private List<Integer> selectedAreas = new ArrayList();

    /** 部位按钮列表 */
    private final Lazy buttonListDelegate = LazyKt.lazy(new ButtonListProvider(this));

    /** 按钮右侧的对号 ImageView 列表 */
    private final Lazy checkIvListDelegate = LazyKt.lazy(new CheckIvListProvider(this));

    /** 男体模式下的连线 */
    private final Lazy maleLineListDelegate = LazyKt.lazy(new MaleLineListProvider(this));

    /** 女体模式下的连线 */
    private final Lazy femaleLineListDelegate = LazyKt.lazy(new FemaleLineListProvider(this));

    /** 所有点与线，用于批量初始化可见性 */
    private final Lazy pointAndLineListDelegate = LazyKt.lazy(new PointAndLineListProvider(this));

    /** 拖拽判定阈值（px），低于此不算有效拖动 */
    private final Lazy minMoveDisDelegate = LazyKt.lazy(new MinMoveDisProvider(this));

    /** 抬手后延时任务使用的 Handler */
    private final Handler delayHandler = new Handler(Looper.getMainLooper());

    /** 按下时的坐标 */
    private float downX;
    /**
     * downY feeds only the movement-threshold test. Only the horizontal distance drives the
     * figures.
     */
    private float downY;

    /** 对外回调 */
    private OnStatusChangeListener listener;

    /** 已通过 setSelectedArea 设定已选区域，下次展示按钮时不清空 */
    private boolean pendingSelection;

    /** 布局完成前请求的主状态，完成后再应用 */
    private int pendingStatus;

    /** 布局测量是否已完成 */
    private boolean initialized;

    /** Counts container layout requests; only the latest layout listener stays registered. */
    private int layoutGeneration;

    /** 当前触摸坐标 */
    private float touchX;
    /**
     * Updated on each ACTION_MOVE, and deltaX is recomputed from touchX minus downX each time.
     * deltaX is not cleared on ACTION_DOWN.
     */
    private float touchY;

    /** 本次拖动的水平距离 */
    private float deltaX;

    /** 本次触摸是否已移动超过阈值 */
    private boolean moved;

    /** 人体图片宽度 */
    private int maleWidth;

    /** 人体图片边距 */
    private float margin;

    /** 两张人体图片之间的剩余空间 */
    private float spacing;

    /** 选中一侧时人体图片的水平位移，也是拖动时允许的最大偏移 */
    private float maxOffset;

    /** 在男体与女体之间切换的拖动距离，等于 maxOffset*2f */
    private float swipeThreshold;

    private float initialMargin;

    /** 女体图片在两种姿态下的 X 位置 */
    private float femaleCenterX;
    /**
     * With no drag, dragMale puts the female figure at femaleEndX; at full offset it puts it at
     * femaleCenterX. animateToMale uses femaleCenterX - femaleEndX as the female figure's
     * translation.
     */
    private float femaleEndX;

    /** 男体图片在两种姿态下的 X 位置 */
    private float maleStartX;
    /**
     * With no drag, the male figure sits at maleStartX (dragMale adds the offset to it).
     * dragFemale blends it toward maleEndX, and animateToFemale translates it by maleEndX -
     * maleStartX.
     */
    private float maleEndX;

    /** 未选中一侧标签的横向对齐偏移 */
    private float labelOffset;

    /** 标签 Y 轴基准位置 */
    private float labelBaseY;

    /** 抬手后的短暂动画阶段，用于屏蔽输入 */
    private boolean animating;

    /** 是否处于按钮进场动画阶段 */
    private boolean enterAnimating;

    /** 是否处于按钮退场动画阶段 */
    private boolean exiting;

    /**
     * Maps a view id, boxed as an Integer, to the View that findViewById returned. It is created
     * on first use by findCachedViewById.
     */
    private HashMap viewCache;

    /**
     * Both constructors call setupViews, so the layout is inflated and every button has a listener
     * before the constructor returns.
     */
    public GenderSelectView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        setupViews();
    }

    public GenderSelectView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

        setupViews();
    }

    /**
     * 初始化按钮布局与点击回调：
     * - 全身与其他部位互斥；其他部位可多选；点击时维护已选集合与按钮视觉。
     */
    private final void setupViews() {
        // Inflation must come before updateLabels and getBtnList: the lazy view lists are built
        // only once, so building them before the children exist would leave null entries in them
        // for good.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_gender_select, this);
        // status is still 0 here, so the labels start with the non-male wording (abs and butt).
        updateLabels();

        // withIndex gives each listener its list position, which is also the index of its check
        // icon and the index passed to resetButtonAt and selectButtonAt.
        Iterator<IndexedValue<TextView>> buttons = CollectionsKt.withIndex(getBtnList()).iterator();

        while(buttons.hasNext()) {
            IndexedValue<TextView> indexedButton = buttons.next();
            final int index = indexedButton.getIndex();
            final TextView button = indexedButton.getValue();
            button.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    // Full body is recognised by view id, and its slot is always 0 whatever the
                    // status.
                    if (button.getId() == R.id.tv_full_body) {
                        // Selecting full body makes it exclusive: the other slots are cleared
                        // first. Example: {1, 4} becomes {0}. Deselecting removes only slot 0.
                        if (selectedAreas.contains(0)) {
                            selectedAreas.remove(Integer.valueOf(0));
                        } else {
                            selectedAreas.clear();
                            selectedAreas.add(0);
                        }

                        // The on/off decision is read from the check icon's visibility, not from
                        // selectedAreas, so the two must be toggled together.
                        ImageView fullBodyCheck = CollectionsKt.getOrNull(getBtnCheckIvList(), 0);
                        if (fullBodyCheck != null && fullBodyCheck.getVisibility() == View.VISIBLE) {
                            resetButtonAt(0);
                        } else {
                            // Turning full body on resets every button and icon before lighting
                            // index 0, to keep the visuals in step with the cleared set.
                            resetButtons();
                            selectButtonAt(0);
                        }
                    } else {
                        // Any other area first turns full body off, in its visuals and in
                        // selectedAreas, because full body excludes the rest.
                        resetButtonAt(0);
                        // The cast to Object picks List.remove(Object), so this removes the value
                        // 0, not the element at position 0.
                        selectedAreas.remove((Object) 0);
                        int slot;
                        // The slot depends on status as well as on the button. Status 1 uses the
                        // male numbering; any other status, including 0, uses the female
                        // numbering, matching mapSlot. Example: the chest-or-abs button is slot 2
                        // when male and slot 3 otherwise.
                        switch(button.getId()) {
                            case R.id.tv_abs_or_butt:
                                slot = status == 1 ? 3 : 5;
                                break;
                            case R.id.tv_arm:
                                slot = 1;
                                break;
                            case R.id.tv_chest_or_abs:
                                slot = status == 1 ? 2 : 3;
                                break;
                            // Only tv_leg reaches the default, and leg is slot 4 in both
                            // numberings.
                            default:
                                slot = 4;
                        }

                        // Clicking again toggles the slot, so the set never holds the same slot
                        // twice.
                        if (selectedAreas.contains(slot)) {
                            selectedAreas.remove(Integer.valueOf(slot));
                        } else {
                            selectedAreas.add(slot);
                        }

                        // The visual toggle is again read from the icon at the same index, so the
                        // icon and selectedAreas must change together.
                        ImageView checkIv = CollectionsKt.getOrNull(getBtnCheckIvList(), index);
                        if (checkIv != null && checkIv.getVisibility() == View.VISIBLE) {
                            resetButtonAt(index);
                        } else {
                            selectButtonAt(index);
                        }
                    }

                }
            });
        }

    }

    /** 某行是否被选中 */
    private final boolean isAreaSelected(int index, int type) {
        // Converts the button index to a slot with the numbering for the given status, so the same
        // button can be selected under one gender and not under the other. Example: index 3 checks
        // slot 3 when type is 1 and slot 5 otherwise.
        int slot = this.mapSlot(index, type);
        return this.selectedAreas.contains(Integer.valueOf(slot));
    }

    /** 触摸坐标是否落在指定控件屏幕范围内 */
    private final boolean isTouchInside(View view, MotionEvent event) {
        // A null event counts as outside.
        if (event == null) {
            return false;
        } else {
            // Compares raw screen coordinates with the view's on-screen origin plus its measured
            // size; all four edges count as inside. The measured size ignores scaleX and scaleY,
            // so a shrunken figure keeps its full-size hit box.
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int buttonX = location[0];
            int buttonY = location[1];
            int right = buttonX + view.getMeasuredWidth();
            int bottom = buttonY + view.getMeasuredHeight();

            float touchX = event.getRawX();
            float touchY = event.getRawY();

            return touchY >= (float)buttonY && touchY <= (float)bottom && touchX >= (float)buttonX && touchX <= (float)right;
        }
    }

    /**
     * 抬手后根据拖拽/点击结果决策切换方向：
     * - 比较 deltaX 与 swipeThreshold，或直接按中心偏移判定左/右；
     * - 调用动画方法并触发回调。
     */
    private final void onTouchRelease() {
        // Cancels the running figure animations and any pending delayHandler task, including an
        // earlier 80 ms unlock, before a fresh unlock is posted below.
        this.cancelAnimations();
        // For 80 ms after release, onTouchEvent drops every event, so a quick new touch cannot
        // start a drag during the snap.
        this.animating = true;
        // Resetting downX to the sentinel makes later MOVE and UP events ignored until the next
        // ACTION_DOWN.
        this.downX = this.noTouch;
        this.delayHandler.postDelayed(new Runnable() {
            public void run() {
                animating = false;
            }
        }, 80L);
        // The threshold depends on the status. From 0, a drag past half of maxOffset commits. From
        // 1 or 2, a drag past half of swipeThreshold switches, and that equals maxOffset. Example
        // with maxOffset 350: from 0, +200 goes to male; from male, −300 snaps back and −400 goes
        // to female.
        switch(this.status) {
            case 0:
                // A positive deltaX is a drag toward the male side, the same direction in which
                // updateDrag calls dragMale. A deltaX of exactly 0 matches no branch, so nothing
                // is animated.
                if (this.deltaX > 0.0F && Math.abs(this.deltaX) <= this.maxOffset / (float)2) {
                    this.animateToCenter();
                    this.status = 0;
                } else if (this.deltaX > 0.0F && Math.abs(this.deltaX) > this.maxOffset / (float)2) {
                    this.animateToMale();
                    this.status = 1;
                    // Only the commits made from status 0 call the listener in this method.
                    OnStatusChangeListener maleListener = this.listener;
                    if (maleListener != null) {
                        maleListener.onStatusChanged(1);
                    }

                    this.updateLabels();
                } else if (this.deltaX < 0.0F && Math.abs(this.deltaX) <= this.maxOffset / (float)2) {
                    // A small leftward drag ends in resetToDefault, which animates to the same
                    // pose as animateToCenter.
                    this.resetToDefault();
                    this.status = 0;
                } else if (this.deltaX < 0.0F && Math.abs(this.deltaX) > this.maxOffset / (float)2) {
                    this.animateToFemale();
                    this.status = 2;
                    OnStatusChangeListener femaleListener = this.listener;
                    if (femaleListener != null) {
                        femaleListener.onStatusChanged(2);
                    }

                    this.updateLabels();
                }
                break;
            case 1:
                // Switches made from status 1 or 2 update status and labels but do not notify the
                // listener.
                if (Math.abs(this.deltaX) > this.swipeThreshold / (float)2 && this.deltaX < 0.0F) {
                    this.animateToFemale();
                    this.status = 2;
                    this.updateLabels();
                } else if (Math.abs(this.deltaX) <= this.swipeThreshold / (float)2) {
                    this.animateToMale();
                    this.status = 1;
                    this.updateLabels();
                }
                break;
            case 2:
                if (Math.abs(this.deltaX) > this.swipeThreshold / (float)2 && this.deltaX > 0.0F) {
                    this.animateToMale();
                    this.status = 1;
                    this.updateLabels();
                } else if (Math.abs(this.deltaX) <= this.swipeThreshold / (float)2) {
                    this.animateToFemale();
                    this.status = 2;
                    this.updateLabels();
                }
        }

    }

    /** 布局就绪后再应用 pendingStatus，并允许后续 UI 操作 */
    private final void onStatusSettled() {
        // initialized is set before the pending status is applied. Otherwise selectMale or
        // selectFemale would see it false and store the pending status again instead of animating.
        this.initialized = true;

        // pendingStatus is cleared once applied, so a later settle, one per onSizeChanged, does not
        // apply it again or notify the listener again.
        int pending = this.pendingStatus;
        this.pendingStatus = 0;
        switch(pending) {
            case 1:
                this.selectMale();
                break;
            case 2:
                this.selectFemale();
        }

    }

    /** 复位到初始居中姿态（用于手指抬起且判定无效） */
    private final void resetToDefault() {
        ((ImageView)this.findCachedViewById(R.id.view_female)).animate().translationX(0.0F).scaleX(1.0F).scaleY(1.0F).alpha(1.0F).setDuration(this.animDuration).start();
        ((ImageView)this.findCachedViewById(R.id.view_male)).animate().translationX(0.0F).scaleX(1.0F).scaleY(1.0F).alpha(1.0F).setDuration(this.animDuration).start();
        ((ImageView)this.findCachedViewById(R.id.view_male_select)).animate().alpha(0.0F).setDuration(this.animDuration).start();
        ((ImageView)this.findCachedViewById(R.id.view_female_select)).animate().alpha(0.0F).setDuration(this.animDuration).start();
        ((TextView)this.findCachedViewById(R.id.tv_male)).animate().alpha(1.0F).scaleX(1.0F).scaleY(1.0F).translationX(0.0F).translationY(0.0F).setDuration(this.animDuration).start();
        ((TextView)this.findCachedViewById(R.id.tv_female)).animate().alpha(1.0F).scaleX(1.0F).scaleY(1.0F).translationX(0.0F).translationY(0.0F).setDuration(this.animDuration).start();
    }

    /** 从任意状态平滑回到中心 */
    private final void animateToCenter() {
        ((ImageView)this.findCachedViewById(R.id.view_male)).animate().translationX(0.0F).scaleX(1.0F).scaleY(1.0F).alpha(1.0F).setDuration(this.animDuration).start();
        ((ImageView)this.findCachedViewById(R.id.view_female)).animate().translationX(0.0F).scaleX(1.0F).scaleY(1.0F).alpha(1.0F).setDuration(this.animDuration).start();
        ((ImageView)this.findCachedViewById(R.id.view_male_select)).animate().alpha(0.0F).setDuration(this.animDuration).start();
        ((ImageView)this.findCachedViewById(R.id.view_female_select)).animate().alpha(0.0F).setDuration(this.animDuration).start();
        ((TextView)this.findCachedViewById(R.id.tv_male)).animate().alpha(1.0F).scaleX(1.0F).scaleY(1.0F).translationX(0.0F).translationY(0.0F).setDuration(this.animDuration).start();
        ((TextView)this.findCachedViewById(R.id.tv_female)).animate().alpha(1.0F).scaleX(1.0F).scaleY(1.0F).translationX(0.0F).translationY(0.0F).setDuration(this.animDuration).start();
    }

    /** 切换到女体：女体移至中央并高亮，男体缩小变淡 */
    private final void animateToFemale() {
        ((ImageView)this.findCachedViewById(R.id.view_female)).animate().translationX(-this.maxOffset).scaleX(1.0F).scaleY(1.0F).alpha(1.0F).setDuration(this.animDuration).start();
        ((ImageView)this.findCachedViewById(R.id.view_male)).animate().translationX(this.maleEndX - this.maleStartX).scaleX(this.minScale).scaleY(this.minScale).alpha(0.5F).setDuration(this.animDuration).start();
        ((ImageView)this.findCachedViewById(R.id.view_female_select)).animate().alpha(1.0F).setDuration(this.animDuration).start();
        ((ImageView)this.findCachedViewById(R.id.view_male_select)).animate().alpha(0.0F).setDuration(this.animDuration).start();
        ((TextView)this.findCachedViewById(R.id.tv_female)).animate().alpha(1.0F).scaleX(1.0F).scaleY(1.0F).translationX(-this.maxOffset).translationY(0.0F).setDuration(this.animDuration).start();
        // The male label moves left by femaleCenterX plus half the female figure width, minus half
        // the female label width and labelOffset. It rises by the height the minScale shrink takes
        // off half a figure. Example: height 1000 with minScale 0.7 gives labelY −150.
        float distance = this.femaleCenterX + (float)((ImageView)this.findCachedViewById(R.id.view_female)).getWidth() / (float)2 - (float)((TextView)this.findCachedViewById(R.id.tv_female)).getWidth() / (float)2 - this.labelOffset;
        float labelX = -distance;
        distance = -((float)(1 - this.minScale) * (float)((ImageView)this.findCachedViewById(R.id.view_female)).getHeight()) / (float)2;
        float labelY = distance;
        ((TextView)this.findCachedViewById(R.id.tv_male)).animate().alpha(0.0F).scaleX(this.minScale).scaleY(this.minScale).translationX(labelX).translationY(labelY).setDuration(this.animDuration).start();
    }

    /** 切换到男体：男体移至中央并高亮，女体缩小变淡 */
    private final void animateToMale() {
        ((ImageView)this.findCachedViewById(R.id.view_male)).animate().translationX(this.maxOffset).scaleX(1.0F).scaleY(1.0F).alpha(1.0F).setDuration(this.animDuration).start();
        ((ImageView)this.findCachedViewById(R.id.view_female)).animate().translationX(this.femaleCenterX - this.femaleEndX).scaleX(this.minScale).scaleY(this.minScale).alpha(0.5F).setDuration(this.animDuration).start();
        ((ImageView)this.findCachedViewById(R.id.view_male_select)).animate().alpha(1.0F).setDuration(this.animDuration).start();
        ((ImageView)this.findCachedViewById(R.id.view_female_select)).animate().alpha(0.0F).setDuration(this.animDuration).start();
        ((TextView)this.findCachedViewById(R.id.tv_male)).animate().alpha(1.0F).scaleX(1.0F).scaleY(1.0F).translationX(this.maxOffset).translationY(0.0F).setDuration(this.animDuration).start();
        // This mirrors animateToFemale: the same distance is used with a positive sign to push the
        // female label right.
        float distance = this.femaleCenterX + (float)((ImageView)this.findCachedViewById(R.id.view_female)).getWidth() / (float)2 - (float)((TextView)this.findCachedViewById(R.id.tv_female)).getWidth() / (float)2 - this.labelOffset;
        float labelX = distance;
        distance = -((float)(1 - this.minScale) * (float)((ImageView)this.findCachedViewById(R.id.view_female)).getHeight()) / (float)2;
        float labelY = distance;
        ((TextView)this.findCachedViewById(R.id.tv_female)).animate().alpha(0.0F).scaleX(this.minScale).scaleY(this.minScale).translationX(labelX).translationY(labelY).setDuration(this.animDuration).start();
    }

    /** 手指拖拽到女体方向时实时更新两侧位置与标签 */
    private final void dragFemale(float deltaX) {
        // The offset is always a negative X shift, whatever the sign passed in. The female figure
        // moves left from femaleEndX by it, while the male figure moves from maleStartX toward
        // maleEndX by the fraction |offset|/maxOffset.
        float offset = -Math.abs(deltaX);
        float femaleX = this.femaleEndX + offset;
        ImageView imageView = (ImageView)this.findCachedViewById(R.id.view_female);
        imageView.setX(femaleX);
        float maleX = this.maleStartX + (this.maleEndX - this.maleStartX) * (Math.abs(offset) / this.maxOffset);
        imageView = (ImageView)this.findCachedViewById(R.id.view_male);
        imageView.setX(maleX);
        // scale falls linearly from 1 with no drag to minScale at maxOffset, and is also used as
        // the male alpha. Example: offset 175 of 350 gives 0.7 + 0.5 × 0.3 = 0.85.
        float scale = this.minScale + (1.0F - Math.abs(offset) / this.maxOffset) * (1.0F - this.minScale);
        imageView = (ImageView)this.findCachedViewById(R.id.view_male);
        imageView.setScaleX(scale);
        imageView = (ImageView)this.findCachedViewById(R.id.view_male);
        imageView.setScaleY(scale);
        imageView = (ImageView)this.findCachedViewById(R.id.view_male);
        imageView.setAlpha(scale);
        // factor runs from 0 to 1 for every call updateDrag makes, since it never passes a
        // magnitude above maxOffset. The female highlight fades in by factor and the male label
        // fades out by it.
        float factor = Math.abs(offset) / this.maxOffset;
        imageView = (ImageView)this.findCachedViewById(R.id.view_male_select);
        imageView.setAlpha(0.0F);

        imageView = (ImageView)this.findCachedViewById(R.id.view_female_select);
        imageView.setAlpha(factor);

        // Each label is centred under its figure using the unscaled widths, so it follows the
        // figure's X position.
        float labelX = femaleX + (float)((ImageView)this.findCachedViewById(R.id.view_female)).getWidth() / (float)2 - (float)((TextView)this.findCachedViewById(R.id.tv_female)).getWidth() / (float)2;
        TextView label = (TextView)this.findCachedViewById(R.id.tv_female);
        label.setX(labelX);
        labelX = maleX + (float)((ImageView)this.findCachedViewById(R.id.view_male)).getWidth() / (float)2 - (float)((TextView)this.findCachedViewById(R.id.tv_male)).getWidth() / (float)2;
        label = (TextView)this.findCachedViewById(R.id.tv_male);
        label.setX(labelX);
        label = (TextView)this.findCachedViewById(R.id.tv_male);
        // labelBaseY is the label's untranslated Y. The lift is half the height lost to minScale,
        // times factor, so it reaches the same −150 that animateToFemale uses in the example
        // above.
        label.setY(this.labelBaseY - (float)((ImageView)this.findCachedViewById(R.id.view_male)).getHeight() * (1.0F - this.minScale) / 2.0F * factor);
        label = (TextView)this.findCachedViewById(R.id.tv_male);
        label.setAlpha(1.0F - factor);
        label = (TextView)this.findCachedViewById(R.id.tv_male);
        label.setScaleX(scale);
        label = (TextView)this.findCachedViewById(R.id.tv_male);
        label.setScaleY(scale);
    }

    /** 手指拖拽到男体方向时实时更新两侧位置与标签 */
    private final void dragMale(float deltaX) {
        // Mirrors dragFemale toward the male side. With the measureLayout sample geometry and
        // offset 175: maleX 175, femaleX 700 + (575 − 700) × 0.5 = 637.5, female scale and alpha
        // 0.85, male highlight alpha 0.5.
        float offset = Math.abs(deltaX);
        float maleX = this.maleStartX + offset;
        ImageView imageView = (ImageView)this.findCachedViewById(R.id.view_male);
        imageView.setX(maleX);
        float femaleX = this.femaleEndX + (this.femaleCenterX - this.femaleEndX) * (Math.abs(offset) / this.maxOffset);
        imageView = (ImageView)this.findCachedViewById(R.id.view_female);
        imageView.setX(femaleX);
        float scale = this.minScale + (1.0F - Math.abs(offset) / this.maxOffset) * (1.0F - this.minScale);
        imageView = (ImageView)this.findCachedViewById(R.id.view_female);
        imageView.setScaleX(scale);
        imageView = (ImageView)this.findCachedViewById(R.id.view_female);
        imageView.setScaleY(scale);
        imageView = (ImageView)this.findCachedViewById(R.id.view_female);
        imageView.setAlpha(scale);
        float factor = Math.abs(offset) / this.maxOffset;
        imageView = (ImageView)this.findCachedViewById(R.id.view_female_select);
        imageView.setAlpha(0.0F);
        imageView = (ImageView)this.findCachedViewById(R.id.view_male_select);
        imageView.setAlpha(factor);
        float labelX = maleX + (float)((ImageView)this.findCachedViewById(R.id.view_male)).getWidth() / (float)2 - (float)((TextView)this.findCachedViewById(R.id.tv_male)).getWidth() / (float)2;
        TextView label = (TextView)this.findCachedViewById(R.id.tv_male);
        label.setX(labelX);
        labelX = femaleX + (float)((ImageView)this.findCachedViewById(R.id.view_female)).getWidth() / (float)2 - (float)((TextView)this.findCachedViewById(R.id.tv_female)).getWidth() / (float)2;
        label = (TextView)this.findCachedViewById(R.id.tv_female);
        label.setX(labelX);
        label = (TextView)this.findCachedViewById(R.id.tv_female);
        label.setY(this.labelBaseY - (float)((ImageView)this.findCachedViewById(R.id.view_female)).getHeight() * (1.0F - this.minScale) / 2.0F * factor);
        label = (TextView)this.findCachedViewById(R.id.tv_female);
        label.setAlpha(1.0F - factor);
        label = (TextView)this.findCachedViewById(R.id.tv_female);
        label.setScaleX(scale);
        label = (TextView)this.findCachedViewById(R.id.tv_female);
        label.setScaleY(scale);
    }

    /**
     * Each getter reads its lazy delegate: the first call builds the value, and later calls return
     * the same instance.
     */
    private final List<ImageView> getBtnCheckIvList() {
        return (List)this.checkIvListDelegate.getValue();
    }

    private final List<TextView> getBtnList() {
        return (List)this.buttonListDelegate.getValue();
    }

    private final List<View> getFemaleLineList() {
        return (List)this.femaleLineListDelegate.getValue();
    }

    private final List<View> getMaleLineList() {
        return (List)this.maleLineListDelegate.getValue();
    }

    /**
     * The drag threshold in pixels, from MinMoveDisProvider; 6 dp is converted only once.
     */
    private final int getMinMoveDis() {
        return ((Number)this.minMoveDisDelegate.getValue()).intValue();
    }

    private final List<View> getPointAndLines() {
        return (List)this.pointAndLineListDelegate.getValue();
    }

    private final CoroutineScope getScope() {
        return (CoroutineScope)this.scopeDelegate.getValue();
    }

    /** 根据当前拖拽增量实时刷新两侧偏移、缩放和标签位置 */
    private final void updateDrag() {
        float distance;
        float limit;
        // From 0, drags within maxOffset move the figures live; beyond that the last position is
        // kept. From 1 or 2, only drags back toward the other side count, up to swipeThreshold.
        switch(this.status) {
            case 0:
                // Positive deltaX is passed on unchanged, so the male figure follows the finger
                // one to one until maxOffset.
                if (this.deltaX > (float)0 && Math.abs(this.deltaX) <= this.maxOffset) {
                    this.dragMale(this.deltaX);
                } else if (this.deltaX < (float)0 && Math.abs(this.deltaX) <= this.maxOffset) {
                    this.dragFemale(this.deltaX);
                }
                break;
            case 1:
                // From male, up to maxOffset the male figure retreats: dragMale(maxOffset −
                // |deltaX|) goes from full offset back to the centred pose. Past that, dragFemale
                // takes over with magnitude |deltaX| − maxOffset. Example with maxOffset 350 and
                // deltaX −500: dragFemale(−150).
                if (this.deltaX < (float)0 && Math.abs(this.deltaX) < this.swipeThreshold) {
                    if (Math.abs(this.deltaX) <= this.maxOffset) {
                        limit = this.maxOffset;
                        distance = Math.abs(this.deltaX);
                        this.dragMale(limit - distance);
                    } else {
                        limit = this.maxOffset;
                        distance = Math.abs(this.deltaX);
                        this.dragFemale(limit - distance);
                    }
                }
                break;
            case 2:
                // The mirror of the male case. Example with maxOffset 350: deltaX 200 gives
                // dragFemale(150), and deltaX 500 gives dragMale(150).
                if (this.deltaX > (float)0 && Math.abs(this.deltaX) < this.swipeThreshold) {
                    if (Math.abs(this.deltaX) <= this.maxOffset) {
                        limit = this.maxOffset;
                        distance = Math.abs(this.deltaX);
                        this.dragFemale(limit - distance);
                    } else {
                        limit = this.deltaX;
                        distance = this.maxOffset;
                        this.dragMale(limit - distance);
                    }
                }
        }

    }

    /** 按宽高比设置图片与按钮容器尺寸，布局完成后计算几何参数并应用待定状态 */
    private final void layoutContainers() {
        // Deferred with post, so the child layout params are changed after the current layout pass
        // rather than inside onSizeChanged.
        this.post(new Runnable() {
            public final void run() {
                int bottomMargin = (int)getContext().getResources().getDimension(R.dimen.dp_65);
                // scale is the width-to-height ratio the image container is sized to: 280 dp over
                // 300 dp plus the dp_65 dimension.
                float scale = (float) DensityUtils.dp2px(getContext(), 280.0F) / (float) (DensityUtils.dp2px(getContext(), 300.0F) + bottomMargin);
                int onWidth = getWidth();
                int onHeight = getHeight();
                final Ref.IntRef targetWidth = new Ref.IntRef();
                targetWidth.element = 0;
                final Ref.IntRef targetHeight = new Ref.IntRef();
                targetHeight.element = 0;
                // widthForAspect is the height the full width would need. If that is more than the
                // available height, height is the limit and width is derived from it. Example with
                // scale 0.7: a 700×800 view gives a 560×800 container and a 600-tall button
                // container, while 700×1200 gives 700×1000 and 750.
                float widthForAspect = (float) onWidth / scale;
                float heightCandidate = (float) onHeight;
                float newHeight;
                ViewGroup.LayoutParams imgParams;
                ConstraintLayout imgContainer;
                if (widthForAspect > heightCandidate) {
                    newHeight = heightCandidate * scale;
                    imgContainer = (ConstraintLayout)findCachedViewById(R.id.ly_img_container);
                    imgContainer = (ConstraintLayout)findCachedViewById(R.id.ly_img_container);
                    imgParams = imgContainer.getLayoutParams();
                    // The targets store the int-truncated sizes, which the layout listener later
                    // compares with what the container reports.
                    targetWidth.element = (int) newHeight;
                    targetHeight.element = onHeight;
                    imgParams.width = targetWidth.element;
                    imgParams.height = onHeight;
                    newHeight = (newHeight * 300.0F / (float) 280);
                    imgContainer.setLayoutParams(imgParams);
                } else {
                    imgContainer = (ConstraintLayout)findCachedViewById(R.id.ly_img_container);
                    imgContainer = (ConstraintLayout)findCachedViewById(R.id.ly_img_container);
                    imgParams = imgContainer.getLayoutParams();
                    targetWidth.element = onWidth;
                    targetHeight.element = (int) widthForAspect;
                    imgParams.width = targetWidth.element;
                    imgParams.height = (int) widthForAspect;
                    newHeight = ((float) onWidth * 300.0F / (float) 280);
                    imgContainer.setLayoutParams(imgParams);
                }

                ConstraintLayout btnContainer = (ConstraintLayout)findCachedViewById(R.id.ly_btn_container);
                ConstraintLayout container = (ConstraintLayout)findCachedViewById(R.id.ly_btn_container);
                ViewGroup.LayoutParams btnParams = container.getLayoutParams();
                // The button container height is the image width scaled by 300/280, in both
                // branches.
                btnParams.height = (int) newHeight;
                btnContainer.setLayoutParams(btnParams);
                container = (ConstraintLayout)findCachedViewById(R.id.ly_img_container);
                // Both containers become visible only once their new size has been set.
                container.setVisibility(View.VISIBLE);
                container = (ConstraintLayout)findCachedViewById(R.id.ly_btn_container);
                container.setVisibility(View.VISIBLE);
                ViewGroup btnContainerVis = (ConstraintLayout)findCachedViewById(R.id.ly_img_container);
                // Geometry is read only once the container reports exactly the int-truncated
                // target size. The listener removes itself on that match, or once a newer size
                // change has replaced it; until then measureLayout and onStatusSettled do not run.
                final int generation = ++layoutGeneration;
                btnContainerVis.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        if (generation != layoutGeneration) {
                            ((ConstraintLayout)findCachedViewById(R.id.ly_img_container)).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            return;
                        }
                        ConstraintLayout widthContainer = (ConstraintLayout)findCachedViewById(R.id.ly_img_container);
                        // Both width and height must match. Until they do, the listener stays
                        // registered and checks again on every later layout pass.
                        if (widthContainer.getWidth() == targetWidth.element) {
                            ConstraintLayout heightContainer = (ConstraintLayout)findCachedViewById(R.id.ly_img_container);
                            if (heightContainer.getHeight() == targetHeight.element) {
                                ConstraintLayout observedContainer = (ConstraintLayout)findCachedViewById(R.id.ly_img_container);
                                observedContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                // measureLayout must come first, because selectMale and
                                // selectFemale, called from onStatusSettled, animate with the
                                // maxOffset and X anchors it computes.
                                measureLayout();
                                onStatusSettled();
                            }
                        }

                    }
                });
            }
        });
    }

    /** 人体图片移开后延时展示部位按钮 */
    private final void scheduleExitAnimation() {
        // While enterAnimating is true, exitWithStatus refuses. showButtons starts after
        // longAnimDuration − 300 ms (300 ms with the default 600), so the buttons begin while the
        // figure is still moving.
        this.enterAnimating = true;
        this.uiHandler.postDelayed(new Runnable() {
            public final void run() {
                try {
                    showButtons();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, this.longAnimDuration - 300L);
    }

    /** 将按钮序号映射为部位编号：0 全身、1 手臂、2 胸、3 腹、4 腿、5 臀 */
    private final int mapSlot(int index, int type) {
        // A type of 1 uses the male numbering, in which index equals slot. Any other type, 0
        // included, uses the female numbering: index 2 is abs (3) and index 3 is butt (5). Any
        // index not matched falls through to 4, leg.
        if (type == 1) {
            if (index == 0) {
                return 0;
            } else if (index == 1) {
                return 1;
            } else {
                switch(index) {
                    case 2:
                        return 2;
                    case 3:
                        return 3;
                    default:
                        return 4;
                }
            }
        } else if (index == 0) {
            return 0;
        } else if (index == 1) {
            return 1;
        } else {
            switch(index) {
                case 2:
                    return 3;
                case 3:
                    return 5;
                default:
                    return 4;
            }
        }
    }

    /** 全部清空勾选，避免切换后残留选中效果 */
    private final void resetButtons() {
        Iterator button;
        // Hides every check icon and gives every button the unselected background. It does not
        // touch selectedAreas, so callers clear that themselves when needed.
        for(button = getBtnCheckIvList().iterator(); button.hasNext(); ((ImageView)button.next()).setVisibility(View.GONE)) {
        }

        button = getBtnList().iterator();

        while(button.hasNext()) {
            ((TextView)button.next()).setBackgroundResource(R.drawable.bg_btn_unselected);
        }

    }

    /** 单个按钮的复位处理 */
    private final void resetButtonAt(int index) {
        // getOrNull makes an out-of-range index do nothing.
        ImageView checkIv = CollectionsKt.getOrNull(this.getBtnCheckIvList(), index);
        if (checkIv != null) {
            checkIv.setVisibility(View.GONE);
        }

        TextView button = CollectionsKt.getOrNull(this.getBtnList(), index);
        if (button != null) {
            button.setBackgroundResource(R.drawable.bg_btn_unselected);
        }

    }

    /** 根据当前模式刷新“胸/腹/臀”等文字 */
    private final void updateLabels() {
        TextView label;
        // Only status 1 uses the chest/abs wording; 0 and 2 both use abs/butt, in line with the
        // slot choice in the click handler.
        if (this.status == 1) {
            label = (TextView)this.findCachedViewById(R.id.tv_chest_or_abs);
            label.setText(this.getContext().getString(R.string.chest));
            label = (TextView)this.findCachedViewById(R.id.tv_abs_or_butt);
            label.setText(this.getContext().getString(R.string.abs));
        } else {
            label = (TextView)this.findCachedViewById(R.id.tv_chest_or_abs);
            label.setText(this.getContext().getString(R.string.abs));
            label = (TextView)this.findCachedViewById(R.id.tv_abs_or_butt);
            label.setText(this.getContext().getString(R.string.butt));
        }

    }

    /** 尺寸变化后重新计算可拖动区域/位置 */
    private final void measureLayout() {
        try {
            // Reads real child sizes, so it must run after layout. layoutContainers only calls it
            // once the container reports its target size.
            ConstraintLayout imageContainer = ((ConstraintLayout)this.findCachedViewById(R.id.ly_img_container));
            int containerW = imageContainer.getWidth();
            ImageView male = (ImageView)this.findCachedViewById(R.id.view_male);
            int maleW = male.getWidth();
            this.maleWidth = maleW;
            // With container width 1000, figure width 300 and margin 0: spacing 400, maxOffset
            // 350, femaleCenterX 575, femaleEndX 700, maleStartX 0, maleEndX 125, swipeThreshold
            // 700.
            this.spacing = (float)(containerW - maleW * 2) - this.margin * (float)2;
            // containerW / 2 and maleW / 2 are integer divisions, so odd widths drop the half
            // pixel before margin is subtracted. Example: width 1001 still gives 500.
            this.maxOffset = (float)(containerW / 2 - (maleW / 2 + this.margin));
            this.initialMargin = this.margin;
            this.femaleCenterX = (float)containerW / (float)2 + (float)maleW / (float)2 + this.margin - (float)this.maleWidth / 4.0F;
            this.femaleEndX = this.spacing / (float)2 + (float)containerW / (float)2;
            this.maleStartX = this.margin;
            this.maleEndX = (float)containerW / (float)2 - (float)this.maleWidth / (float)2 - this.margin - (float)this.maleWidth + (float)this.maleWidth / 4.0F;
            this.swipeThreshold = this.maxOffset * (float)2;
            // Every point and line starts INVISIBLE here. showButtons later makes each line
            // VISIBLE at alpha 0 and fades it in.
            Iterator<View> pointsAndLines = this.getPointAndLines().iterator();

            while(pointsAndLines.hasNext()) {
                pointsAndLines.next().setVisibility(View.INVISIBLE);
            }

            TextView label = (TextView)this.findCachedViewById(R.id.tv_male);
            label.getWidth();
            label = (TextView)this.findCachedViewById(R.id.tv_female);
            // Example: width 1000 and a female label 100 wide give labelOffset 750 − 50 = 700.
            this.labelOffset = (float)containerW * 3.0F / (float)4 - (float)label.getWidth() / (float)2;
            label = (TextView)this.findCachedViewById(R.id.tv_male);
            // Subtracting translationY gives the layout Y even if the label is translated at this
            // moment, so drags lift it from a fixed base.
            this.labelBaseY = label.getY() - ((TextView)this.findCachedViewById(R.id.tv_male)).getTranslationY();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /** 将选中的人体图片移到一侧并隐藏另一侧，随后展示部位按钮 */
    public final void playSwitchAnimation() {
        // While the buttons are shown, enabled is false and the call does nothing.
        if (this.enabled) {
            int currentStatus = this.status;
            // The selection is cleared when the gender has changed since the buttons were last
            // shown, unless setSelectedArea supplied one. pendingSelection and lastStatus are
            // updated even if the scale check below returns early; with status 0 nothing is
            // animated.
            if (currentStatus != this.lastStatus && !this.pendingSelection) {
                this.selectedAreas.clear();
                this.resetButtons();
            }

            this.pendingSelection = false;
            this.lastStatus = this.status;
            ConstraintLayout imgContainer = (ConstraintLayout)this.findCachedViewById(R.id.ly_img_container);
            int width = imgContainer.getWidth();
            if (this.status == 2) {
                ImageView female = (ImageView)this.findCachedViewById(R.id.view_female);
                // Goes ahead only when the chosen figure is at scale exactly 1. While a drag or a
                // snap has it at any other scale, the call does nothing.
                if (female.getScaleX() != 1.0F) {
                    return;
                }

                // From here on, touches and further calls are ignored until exitWithStatus sets
                // enabled back to true.
                this.enabled = false;
                ((ImageView)this.findCachedViewById(R.id.view_male)).animate().alpha(0.0F).setDuration(this.longAnimDuration).start();
                ((ImageView)this.findCachedViewById(R.id.view_male_select)).animate().alpha(0.0F).setDuration(this.longAnimDuration).start();
                ((ImageView)this.findCachedViewById(R.id.view_female_select)).animate().alpha(0.0F).setDuration(this.longAnimDuration).start();
                ((ImageView)this.findCachedViewById(R.id.view_female)).animate().translationX(this.margin).setDuration(this.longAnimDuration).start();
                ((TextView)this.findCachedViewById(R.id.tv_female)).animate().translationX(this.margin).alpha(0.0F).setDuration(this.longAnimDuration).start();
                // The figure moves for longAnimDuration, and the buttons are scheduled to start
                // part-way through.
                this.scheduleExitAnimation();
            } else if (this.status == 1) {
                ImageView male = (ImageView)this.findCachedViewById(R.id.view_male);
                if (male.getScaleX() != 1.0F) {
                    return;
                }

                this.enabled = false;
                ((ImageView)this.findCachedViewById(R.id.view_female)).animate().alpha(0.0F).setDuration(this.longAnimDuration).start();
                ((ImageView)this.findCachedViewById(R.id.view_male_select)).animate().alpha(0.0F).setDuration(this.longAnimDuration).start();
                ((ImageView)this.findCachedViewById(R.id.view_female_select)).animate().alpha(0.0F).setDuration(this.longAnimDuration).start();
                ((ImageView)this.findCachedViewById(R.id.view_male)).animate().translationX((float)width - (float)this.maleWidth + (float)this.maleWidth * 0.12F).setDuration(this.longAnimDuration).start();
                ((TextView)this.findCachedViewById(R.id.tv_male)).animate().translationX((float)width - (float)this.maleWidth + (float)this.maleWidth * 0.12F).alpha(0.0F).setDuration(this.longAnimDuration).start();
                this.scheduleExitAnimation();
            }
        }

    }

    /** 对外暴露的已选区域列表 */
    public final List<Integer> getSelectedArea() {
        // Returns a new list made by toList, so callers cannot change selectedAreas through it.
        return kotlin.collections.CollectionsKt.toList(this.selectedAreas);
    }

    /** 暴露当前主状态（0/1/2） */
    public final int getStatus() {
        return this.status;
    }

    /** 视图 detach 时取消协程作用域并移除回调 */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // getScope builds the scope here if it was never used. The listener is dropped so that no
        // further callbacks go to the host.
        CoroutineScopeKt.cancel(this.getScope(), null);
        this.listener = null;
    }

    /** 尺寸改变时取消动画并重新布局容器 */
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each size change cancels the figure animations and starts a new layout generation, so
        // only the newest layout listener applies geometry and the pending status.
        this.cancelAnimations();
        this.layoutContainers();
    }

    /**
     * 触摸事件处理。
     * 说明：按下时记录坐标并重置 moved，动画期间或按钮展示期间忽略输入；拖动时根据偏移量实时更新两侧图片；抬起时若未移动且点在对应图像上则视作点击，并触发状态切换。
     */
    public boolean onTouchEvent(MotionEvent event) {
        // Ignored events still return true, so the gesture stays with this view even while the
        // buttons are shown or the release window is running.
        if (!this.enabled) {
            return true;
        } else if (this.animating) {
            return true;
        } else {
            Integer actionValue;
            if (event != null) {
                actionValue = event.getAction();
            } else {
                actionValue = null;
            }

            // A null event maps to -1 and matches no case. getAction is not masked, so a second
            // finger's pointer actions do not match.
            int action = actionValue != null ? actionValue : -1;
            // A null event becomes -1 and matches no case. getAction is not masked, so pointer
            // actions from a second finger are ignored.
            switch(action) {
                case MotionEvent.ACTION_DOWN:
                    // downX also marks a gesture as active: any value other than noTouch lets MOVE
                    // and UP through.
                    this.downX = event.getX();
                    this.downY = event.getY();
                    this.moved = false;
                    break;
                case MotionEvent.ACTION_UP:
                    // If the finger never passed the threshold, a tap on a figure becomes a full
                    // drag: +swipeThreshold on the male figure, −swipeThreshold on the female one.
                    // A tap on the figure already selected ends the gesture with no change. When
                    // both boxes contain the point, the female check runs last and wins.
                    if (this.downX != this.noTouch) {
                        if (!this.moved) {
                            ImageView maleView = (ImageView)this.findCachedViewById(R.id.view_male);
                            if (this.isTouchInside(maleView, event)) {
                                if (this.status == 1) {
                                    return true;
                                }

                                this.deltaX = this.swipeThreshold;
                            }

                            ImageView femaleView = (ImageView)this.findCachedViewById(R.id.view_female);
                            if (this.isTouchInside(femaleView, event)) {
                                if (this.status == 2) {
                                    return true;
                                }

                                this.deltaX = -this.swipeThreshold;
                            }
                        }

                        this.onTouchRelease();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (this.downX != this.noTouch) {
                        this.touchX = event.getX();
                        this.touchY = event.getY();
                        this.deltaX = this.touchX - this.downX;
                        float deltaY = this.touchY - this.downY;
                        // moved becomes true once either axis reaches the threshold, and stays
                        // true until the next ACTION_DOWN. updateDrag still runs on every move,
                        // even below the threshold.
                        if (Math.abs(this.deltaX) >= (float)this.getMinMoveDis() || Math.abs(deltaY) >= (float)this.getMinMoveDis()) {
                            moved = true;
                        }

                        this.updateDrag();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancel is handled like a release, with whatever deltaX the last move left.
                    if (this.downX != this.noTouch) {
                        this.onTouchRelease();
                    }
            }

            return true;
        }
    }

    /**
     * Only one listener is kept; a new call replaces the old one, and onDetachedFromWindow clears
     * it.
     */
    public final void setListener(OnStatusChangeListener listener) {
        this.listener = listener;
    }

    /** 设置需要回显的已选区域，展示按钮时据此显示勾选状态 */
    public final void setSelectedArea(List<Integer> checkedList) {
        // An empty list is ignored and the current selection stays. Otherwise the list becomes the
        // selection, and pendingSelection stops the next playSwitchAnimation from clearing it. The
        // click handlers later add to and remove from this list.
        if (!checkedList.isEmpty()) {
            this.selectedAreas = TypeIntrinsics.asMutableList(checkedList);
            this.pendingSelection = true;
        }
    }

    /**
     * 收起部位按钮（仅在按钮展示期间有效）：
     * - 依次隐藏按钮、连线与对号，随后切换到指定主状态并恢复拖拽；
     * - 正在动画中时返回 false。
     */
    public final boolean exitWithStatus(final int statusType) {
        // Returns false during an exit, in the 80 ms release window or during the button entrance.
        // Otherwise it returns true, but it only hides anything while the buttons are shown
        // (enabled false).
        if (!this.exiting && !this.animating && !this.enterAnimating) {
            final float offDistance = (float) DensityUtils.dp2px(getContext(), 30.0F);
            if (!enabled) {
                // exiting makes repeat calls return false until the final unlock runs.
                exiting = true;
                Iterator<IndexedValue<TextView>> buttons = CollectionsKt.withIndex(getBtnList()).iterator();

                while(buttons.hasNext()) {
                    IndexedValue<TextView> indexedButton = buttons.next();
                    final int index = indexedButton.getIndex();
                    final TextView button = indexedButton.getValue();
                    // Each button slides 30 dp left and fades out. As its animation starts, the
                    // line at the same index in the current gender's list goes with it; index 4
                    // has no line, and with status 0 no line is touched.
                    button.animate().translationX(-offDistance).alpha(0.0F).setDuration(animDuration).setListener(new AnimatorListenerAdapter() {
                        public void onAnimationStart(Animator animator) {
                            try {
                                switch(status) {
                                    case 1: {
                                        final View maleLine = CollectionsKt.getOrNull(getMaleLineList(), index);
                                        if (maleLine != null) {
                                            maleLine.animate().translationX(-offDistance).alpha(0.0F).setDuration(animDuration).setListener(new AnimatorListenerAdapter() {
                                                public void onAnimationEnd(Animator animator) {
                                                    try {
                                                        maleLine.animate().setListener(null);
                                                        // After the fade the line's translation is reset, so
                                                        // it sits at its layout position, hidden only by
                                                        // alpha, ready for showButtons.
                                                        maleLine.animate().translationX(0.0F).setDuration(0L).start();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }).start();
                                        }
                                        break;
                                    }
                                    case 2: {
                                        final View femaleLine = CollectionsKt.getOrNull(getFemaleLineList(), index);
                                        if (femaleLine != null) {
                                            femaleLine.animate().translationX(-offDistance).alpha(0.0F).setDuration(animDuration).setListener(new AnimatorListenerAdapter() {
                                                public void onAnimationEnd(Animator animator) {
                                                    try {
                                                        femaleLine.animate().setListener(null);
                                                        femaleLine.animate().translationX(0.0F).setDuration(0L).start();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }).start();
                                        }
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        public void onAnimationEnd(Animator animator) {
                            try {
                                // The button ends INVISIBLE, still translated left. showButtons
                                // resets its position with setX and animates the translation back
                                // to 0.
                                button.setVisibility(View.INVISIBLE);
                                button.animate().setListener(null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }).start();
                }

                Iterator<IndexedValue<ImageView>> checkIvs = CollectionsKt.withIndex(getBtnCheckIvList()).iterator();

                while(checkIvs.hasNext()) {
                    IndexedValue<ImageView> indexedCheckIv = checkIvs.next();
                    final int index = indexedCheckIv.getIndex();
                    final ImageView checkIv = indexedCheckIv.getValue();
                    // The check icons fade with an 80 ms stagger per index and get their
                    // translation reset afterwards, but they keep alpha 0. selectButtonAt and
                    // showButtons set alpha back to 1.
                    checkIv.animate().translationX(-offDistance).alpha(0.0F).setDuration(animDuration).setListener(new AnimatorListenerAdapter() {
                        public void onAnimationEnd(Animator animator) {
                            checkIv.animate().translationX(0.0F).setDuration(0L).start();
                            checkIv.animate().setListener(null);
                        }
                    }).setStartDelay((long)index * 80L).start();
                }

                // After two durations (600 ms), only the figures move: 1 animates toward male, 2
                // toward female, and any other value animates nothing. The status field and labels
                // are not changed here.
                this.uiHandler.postDelayed(new Runnable() {
                    public final void run() {
                        try {
                            switch(statusType) {
                                case 1:
                                    animateToMale();
                                    break;
                                case 2:
                                    animateToFemale();
                            }

                            uiHandler.postDelayed(new Runnable() {
                                public final void run() {
                                    try {
                                        // After one more duration (900 ms in all), dragging and
                                        // further exits are allowed again.
                                        enabled = true;
                                        exiting = false;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }, animDuration);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, animDuration * 2L);
            }

            return true;
        } else {
            return false;
        }
    }

    /** 对外调用：选择女体 */
    public final void selectFemale() {
        // status is set at once, so getStatus reports it even before layout. Before initialized,
        // the animation and the listener call wait in pendingStatus until onStatusSettled. After
        // it, the listener is called even when the status was already 2.
        this.status = 2;
        if (this.initialized) {
            this.animateToFemale();
            this.updateLabels();
            OnStatusChangeListener statusListener = this.listener;
            if (statusListener != null) {
                statusListener.onStatusChanged(this.status);
            }
        } else {
            this.pendingStatus = 2;
        }

    }

    /** 对外调用：选择男体 */
    public final void selectMale() {
        // Same pattern as selectFemale, with status 1 and the male pose.
        this.status = 1;
        if (this.initialized) {
            this.animateToMale();
            this.updateLabels();
            OnStatusChangeListener statusListener = this.listener;
            if (statusListener != null) {
                statusListener.onStatusChanged(this.status);
            }
        } else {
            this.pendingStatus = 1;
        }

    }

    /**
     * Cancels only the four figure images; label animations keep running. delayHandler holds only
     * the 80 ms unlock from onTouchRelease, while the button tasks on uiHandler stay queued.
     */
    private final void cancelAnimations() {
        ((ImageView)this.findCachedViewById(R.id.view_male)).animate().cancel();
        ((ImageView)this.findCachedViewById(R.id.view_female)).animate().cancel();
        ((ImageView)this.findCachedViewById(R.id.view_male_select)).animate().cancel();
        ((ImageView)this.findCachedViewById(R.id.view_female_select)).animate().cancel();
        this.delayHandler.removeCallbacksAndMessages(null);
    }

    /** 点亮勾选 & 标记按钮 */
    private final void selectButtonAt(int index) {
        ImageView checkIv = CollectionsKt.getOrNull(this.getBtnCheckIvList(), index);
        if (checkIv != null) {
            checkIv.setVisibility(View.VISIBLE);
            // Alpha is set as well as visibility, because exitWithStatus leaves the icons at alpha
            // 0.
            checkIv.setAlpha(1.0F);
        }

        TextView button = CollectionsKt.getOrNull(this.getBtnList(), index);
        if (button != null) {
            button.setBackgroundResource(R.drawable.bg_btn_selected);
        }
    }

    /** 逐个展示部位按钮、对应连线与已选部位的对号 */
    private final void showButtons() {
        // Each button starts 30 dp from its final place and slides in.
        final float offset = (float) DensityUtils.dp2px(getContext(), 30.0F);
        final List list;
        // The line list is chosen by status; status 0 gets an empty list, so no lines appear.
        switch(status) {
            case 1:
                list = getMaleLineList();
                break;
            case 2:
                list = getFemaleLineList();
                break;
            default:
                list = new ArrayList();
        }

        Iterator<IndexedValue<TextView>> buttons = CollectionsKt.withIndex(getBtnList()).iterator();

        while(buttons.hasNext()) {
            IndexedValue<TextView> indexedButton = buttons.next();
            final int index = indexedButton.getIndex();
            final TextView button = indexedButton.getValue();
            button.setAlpha(0.0F);
            // setX stores the start as a translation, so animating translationX to 0 ends at the
            // layout position.
            button.setX(-offset);
            // The text size is capped at 18 sp and at 40% of the button height. Example: a 100 px
            // tall button gets at most 40 px.
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(DensityUtils.sp2px(getContext(), 18.0F), button.getHeight() / 2.5F));
            button.setVisibility(View.VISIBLE);
            button.animate().alpha(1.0F).translationX(0.0F).setDuration(animDuration).setStartDelay((long)index * 80L).setListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animator) {
                    try {
                        button.animate().setListener(null);
                        // The line for button i is at i − 1: full body (index 0) has none, and arm
                        // (index 1) reveals the first line once its button has landed.
                        View line = (View)CollectionsKt.getOrNull(list, index - 1);
                        if (line != null) {
                            line.setAlpha(0.0F);
                            line.setVisibility(View.VISIBLE);
                            line.animate().alpha(1.0F).setDuration(animDuration).start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).start();
        }

        Iterator<IndexedValue<ImageView>> checkIvs = CollectionsKt.withIndex(getBtnCheckIvList()).iterator();

        while(checkIvs.hasNext()) {
            IndexedValue<ImageView> indexedCheckIv = checkIvs.next();
            final int index = indexedCheckIv.getIndex();
            final ImageView checkIv = indexedCheckIv.getValue();
            // Only icons whose slot is selected under the current status numbering are animated
            // in. Each starts at the full-body button width minus 30 dp and slides to its layout
            // position with the same 80 ms stagger as the buttons.
            if (this.isAreaSelected(index, this.status)) {
                checkIv.setAlpha(0.0F);
                TextView fullBody = (TextView)this.findCachedViewById(R.id.tv_full_body);
                float startX = -offset;
                int fullBodyWidth = fullBody.getWidth();
                float checkX = startX + (float) fullBodyWidth;
                checkIv.setX(checkX);
                checkIv.setVisibility(View.VISIBLE);
                checkIv.animate().alpha(1.0F).translationX(0.0F).setDuration(animDuration).setListener(new AnimatorListenerAdapter() {
                    public void onAnimationEnd(Animator animator) {
                        checkIv.animate().translationX(0.0F).setDuration(0L).setDuration(0L).start();
                        checkIv.animate().setListener(null);
                    }
                }).setStartDelay((long)index * 80L).start();
            }
        }

        // After 600 ms, exitWithStatus accepts calls again.
        this.uiHandler.postDelayed(new Runnable() {
            public final void run() {
                enterAnimating = false;
            }
        }, this.animDuration * 2L);
    }

    public View findCachedViewById(int id) {
        // The map is created on first lookup.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        // A failed lookup stores null, but because get then returns null again, the next call
        // retries findViewById.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /** 状态回调 */
    public interface OnStatusChangeListener {
        /**
         * This class only ever passes 1 (male) or 2 (female).
         */
        void onStatusChanged(int status);
    }
}
