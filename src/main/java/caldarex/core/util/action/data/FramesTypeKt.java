/*
 * Maps a downloadable resource to an integer frames type by its runtime class: 2D is 0, Lottie 1,
 * 3D 2, live video 3 and gym 4. Anything else gives -1, null included, because instanceof is false
 * for null.
 */
package caldarex.core.util.action.data;

import caldarex.core.content.res.DownloadableResource;
import caldarex.core.content.res.GymResource;
import caldarex.core.content.res.LiveVideoResource;
import caldarex.core.content.res.LottieResource;
import caldarex.core.content.res.ThreeDResource;
import caldarex.core.content.res.TwoDResource;

public final class FramesTypeKt {
    public static final int getFramesType(DownloadableResource res) {
        if (res instanceof TwoDResource) {
            return 0;
        }
        if (res instanceof LottieResource) {
            return 1;
        }
        if (res instanceof ThreeDResource) {
            return 2;
        }
        if (res instanceof LiveVideoResource) {
            return 3;
        }
        return res instanceof GymResource ? 4 : -1;
    }
}
