/*
 * Abstract hooks for shared element transitions. Subclasses map names to views, are told when
 * elements are ready, capture and rebuild snapshots, and receive start, end and rejection events.
 * Every method is abstract, so each subclass must implement all seven.
 */
package caldarex.core.app;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Parcelable;
import android.view.View;

import java.util.List;
import java.util.Map;

public abstract class SharedElementCallback {

    public abstract void onMapSharedElements(List<String> names, Map<String, View> sharedElements);

    public abstract void onSharedElementsReady(final List<String> sharedElementNames,
        final List<View> sharedElements,
        final OnSharedElementsReadyListener listener);

    public abstract Parcelable onCaptureSharedElementSnapshot(View sharedElement,
        Matrix viewToGlobalMatrix,
        RectF screenBounds);

    public abstract View onCreateSnapshotView(Context context, Parcelable snapshot);

    public abstract void onSharedElementStart(List<String> sharedElementNames,
        List<View> sharedElements,
        List<View> sharedElementSnapshots);

    public abstract void onSharedElementEnd(List<String> sharedElementNames,
        List<View> sharedElements,
        List<View> sharedElementSnapshots);

    public abstract void onRejectSharedElements(List<View> rejectedSharedElements);

    /**
     * Passed to onSharedElementsReady; it declares no methods, so it carries no callback itself.
     */
    public interface OnSharedElementsReadyListener {
    }
}
