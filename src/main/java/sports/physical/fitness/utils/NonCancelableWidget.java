package sports.physical.fitness.utils;

import android.content.Context;

public final class NonCancelableWidget extends com.cytevex.widget.b_2 {
    public NonCancelableWidget(Context context) {
        super(context);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
    }

    /**
     * The only change to the base widget: E always returns false.
     */
    @Override
    public boolean E() {
        return false;
    }
}
