/*
 * Assembles the downloadable resources for one action and wraps them in an ActionSpec.
 * buildResourceBundle takes the ActionJson from the given map, or from ActionJsonStore when the
 * map is null or empty. It always adds attribute and text resources, then calls one add helper for
 * each requested frame type. Each helper appends exactly one resource of its kind, choosing the
 * man or woman version getter by isTrainer and passing isHd to it, with -1 as the version when no
 * ActionJson is found.
 */
package caldarex.core.net.downloader.action;

import caldarex.core.content.database.ActionJson;
import caldarex.core.content.database.ActionJsonStore;
import caldarex.core.content.res.AttrsResource;
import caldarex.core.content.res.ActionSpec;
import caldarex.core.content.res.DownloadableResource;
import caldarex.core.content.res.GymResource;
import caldarex.core.content.res.LiveVideoResource;
import caldarex.core.content.res.LottieResource;
import caldarex.core.content.res.TextResource;
import caldarex.core.content.res.ThreeDResource;
import caldarex.core.content.res.TwoDResource;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FrameResourcesKt {
    /**
     * Frame type 2. With isTrainer true and isHd false it appends ThreeDResource(actionId,
     * get3DManVersion(false), true, false); the last two arguments always mirror isTrainer and
     * isHd.
     */
    public static final void addAttrs3DResources(int actionId, ActionJson actionJson, List<DownloadableResource> resources, boolean isTrainer, boolean isHd) {
        Intrinsics.checkNotNullParameter(resources, "resources");
        if (isHd) {
            if (isTrainer) {
                // A null actionJson gives version -1 here and in every branch of every helper
                // below.
                resources.add(new ThreeDResource(actionId, actionJson != null ? actionJson.get3DManVersion(true) : -1, true, true));
            } else {
                resources.add(new ThreeDResource(actionId, actionJson != null ? actionJson.get3DWomanVersion(true) : -1, false, true));
            }
        } else if (isTrainer) {
            resources.add(new ThreeDResource(actionId, actionJson != null ? actionJson.get3DManVersion(false) : -1, true, false));
        } else {
            resources.add(new ThreeDResource(actionId, actionJson != null ? actionJson.get3DWomanVersion(false) : -1, false, false));
        }
    }

    /**
     * Frame type 4. It uses the same four-way choice as the other helpers, with the gym version
     * getters.
     */
    public static final void addGymResources(int actionId, ActionJson actionJson, List<DownloadableResource> resources, boolean isTrainer, boolean isHd) {
        Intrinsics.checkNotNullParameter(resources, "resources");
        if (isHd) {
            if (isTrainer) {
                resources.add(new GymResource(actionId, actionJson != null ? actionJson.getGymManVersion(true) : -1, true, true));
            } else {
                resources.add(new GymResource(actionId, actionJson != null ? actionJson.getGymWomanVersion(true) : -1, false, true));
            }
        } else if (isTrainer) {
            resources.add(new GymResource(actionId, actionJson != null ? actionJson.getGymManVersion(false) : -1, true, false));
        } else {
            resources.add(new GymResource(actionId, actionJson != null ? actionJson.getGymWomanVersion(false) : -1, false, false));
        }
    }

    /**
     * Frame type 0. When isTrainer is false, getImageWomanVersion is used whether isHd is true or
     * false.
     */
    public static final void addImageResources(int actionId, ActionJson actionJson, List<DownloadableResource> resources, boolean isTrainer, boolean isHd) {
        Intrinsics.checkNotNullParameter(resources, "resources");
        if (isHd) {
            if (isTrainer) {
                resources.add(new TwoDResource(actionId, actionJson != null ? actionJson.getImageManVersion(true) : -1, true, true));
            } else {
                resources.add(new TwoDResource(actionId, actionJson != null ? actionJson.getImageWomanVersion(true) : -1, false, true));
            }
        } else if (isTrainer) {
            resources.add(new TwoDResource(actionId, actionJson != null ? actionJson.getImageManVersion(false) : -1, true, false));
        } else {
            resources.add(new TwoDResource(actionId, actionJson != null ? actionJson.getImageWomanVersion(false) : -1, false, false));
        }
    }

    /**
     * Frame type 3. Like the other helpers it only appends, so the caller's list grows by one each
     * call.
     */
    public static final void addLiveResources(int actionId, ActionJson actionJson, List<DownloadableResource> resources, boolean isTrainer, boolean isHd) {
        Intrinsics.checkNotNullParameter(resources, "resources");
        if (isHd) {
            if (isTrainer) {
                resources.add(new LiveVideoResource(actionId, actionJson != null ? actionJson.getLiveManVersion(true) : -1, true, true));
            } else {
                resources.add(new LiveVideoResource(actionId, actionJson != null ? actionJson.getLiveWomanVersion(true) : -1, false, true));
            }
        } else if (isTrainer) {
            resources.add(new LiveVideoResource(actionId, actionJson != null ? actionJson.getLiveManVersion(false) : -1, true, false));
        } else {
            resources.add(new LiveVideoResource(actionId, actionJson != null ? actionJson.getLiveWomanVersion(false) : -1, false, false));
        }
    }

    /**
     * Frame type 1. The resources argument must be non-null, and actionJson may be null.
     */
    public static final void addLottieResources(int actionId, ActionJson actionJson, List<DownloadableResource> resources, boolean isTrainer, boolean isHd) {
        Intrinsics.checkNotNullParameter(resources, "resources");
        if (isHd) {
            if (isTrainer) {
                resources.add(new LottieResource(actionId, actionJson != null ? actionJson.getLottieManVersion(true) : -1, true, true));
            } else {
                resources.add(new LottieResource(actionId, actionJson != null ? actionJson.getLottieWomanVersion(true) : -1, false, true));
            }
        } else if (isTrainer) {
            resources.add(new LottieResource(actionId, actionJson != null ? actionJson.getLottieManVersion(false) : -1, true, false));
        } else {
            resources.add(new LottieResource(actionId, actionJson != null ? actionJson.getLottieWomanVersion(false) : -1, false, false));
        }
    }

    // framesTypes: 0 image, 1 lottie, 2 3D, 3 live, 4 gym
    public static final ActionSpec buildResourceBundle(int actionId, Map<Integer, ActionJson> actionJsonMap, List<Integer> framesTypes, boolean isTrainer, boolean isHd) {
        Intrinsics.checkNotNullParameter(framesTypes, "framesTypes");
        // If the map is non-empty but has no entry for actionId, actionJson is null and
        // ActionJsonStore is not consulted, so every version becomes -1.
        ActionJson actionJson = (actionJsonMap != null && !actionJsonMap.isEmpty()) ? actionJsonMap.get(Integer.valueOf(actionId)) : ActionJsonStore.getAction(actionId);
        List<DownloadableResource> list = new ArrayList<>();
        // Attrs and text are always the first two entries, so an empty framesTypes still yields a
        // two-entry list.
        list.add(new AttrsResource(actionId, actionJson != null ? actionJson.getAttrsVersion() : -1));
        list.add(new TextResource(actionId, actionJson != null ? actionJson.getTextVersion() : -1));
        // Output order is fixed as image, lottie, 3D, live, gym, whatever the order of
        // framesTypes. Repeats and unknown values add nothing: [3, 0, 3, 9] yields attrs, text,
        // TwoD, LiveVideo.
        if (framesTypes.contains(Integer.valueOf(0))) {
            addImageResources(actionId, actionJson, list, isTrainer, isHd);
        }
        if (framesTypes.contains(Integer.valueOf(1))) {
            addLottieResources(actionId, actionJson, list, isTrainer, isHd);
        }
        if (framesTypes.contains(Integer.valueOf(2))) {
            addAttrs3DResources(actionId, actionJson, list, isTrainer, isHd);
        }
        if (framesTypes.contains(Integer.valueOf(3))) {
            addLiveResources(actionId, actionJson, list, isTrainer, isHd);
        }
        if (framesTypes.contains(Integer.valueOf(4))) {
            addGymResources(actionId, actionJson, list, isTrainer, isHd);
        }
        return new ActionSpec(actionId, list, 0);
    }
}
