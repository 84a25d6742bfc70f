/*
 * Serves as the lazy initializer for DiffSettings' default diff. It maps the push-up level to -1,
 * 0 or 1 in the same way as migrateOldLevel. It returns 0 when Kotpref has no context yet.
 */
package sports.physical.fitness.data;

import android.content.Context;

import com.chibatching.kotpref.KotprefModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import sports.physical.fitness.utils.WorkoutUtils;

final class DefaultDiffProvider extends Lambda implements Function0 {
    public static final DefaultDiffProvider INSTANCE = new DefaultDiffProvider();

    DefaultDiffProvider() {
        super(0);
    }

    @Override
    public Object invoke() {
        // The int is boxed to Object to satisfy Function0; getDefaultDiff unboxes it through
        // Number.
        return computeDefaultDiff();
    }

    public final int computeDefaultDiff() {
        KotprefModel settings = AdjustDiffUtil.DiffSettings.instance;
        Context context = settings.getContext();
        // Without a context the result is 0, and because Lazy caches it, that 0 stays the default
        // for the rest of the process.
        if (context != null) {
            switch (WorkoutUtils.getPushUpLevel(settings.getContext(), 21)) {
                case 0:
                    return -1;
                case 1:
                default:
                    break;
                case 2:
                    return 1;
            }
        }
        return 0;
    }
}
