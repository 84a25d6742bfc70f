/*
 * Picks a plan value of 21 or 25 from the saved gender and the chosen areas, and picks an image
 * from the gender and that value.
 */
package sports.physical.fitness.utils;

import android.content.Context;

import java.util.List;

import sports.physical.fitness.R;
import sports.physical.fitness.data.PrefsCache;

/**
 * 计划结果图片选择
 */
public final class GuidePlanHelper {

    public static final GuidePlanHelper INSTANCE = new GuidePlanHelper();

    private GuidePlanHelper() {

    }

    /**
     * 根据性别和计划值获取计划图片
     */
    public final int getPlanImageRes(Context context, int targetAge) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        int gender = PrefsCache.getUserGender(context);
        // Gender 1 gets the _m images and any other value the _f ones. Only 21 maps to the full
        // image, so 25 or any other value gets the low image.
        return gender == 1
                ? (targetAge == 21 ? R.drawable.img_guide_planfull_m : R.drawable.img_guide_planlow_m)
                : (targetAge == 21 ? R.drawable.img_guide_planfull_f : R.drawable.img_guide_planlow_f);
    }

    /**
     * 根据性别与已选区域返回计划值：默认 21，特定组合返回 25
     */
    public final int getTargetAge(Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
        List<Integer> selected = AreaNameHelper.INSTANCE.getSavedAreaIds();
        int gender = PrefsCache.getUserGender(context);
        // Gender 1 needs area 4 alone. Other genders also accept area 5 alone, or exactly areas 4
        // and 5. For example, [4, 5] gives 25 for gender 2 but 21 for gender 1, and an empty list
        // gives 21.
        boolean isSpecial = gender == 1
                ? (selected.size() == 1 && selected.contains(4))
                : (selected.size() == 1 && (selected.contains(4) || selected.contains(5))
                || (selected.size() == 2 && selected.contains(4) && selected.contains(5)));
        return isSpecial ? 25 : 21;
    }
}
