package sports.physical.fitness.utils;

import android.content.Context;

public final class NonCancelableWidget extends com.cytevex.widget.ImagePlayer {
    public NonCancelableWidget(Context context) {
        super(context);
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
    }

    /**
     * The only change to the base widget: useAoeDecoder always returns false.
     */
    @Override
    public boolean useAoeDecoder() {
        return false;
    }
}
