/*
 * Works out where exercise video files are stored for a given gender and resource type. Type 3
 * uses the live-action folders and other types use the video-data folders, both under the app
 * files dir. For type 2 only, getVideoFile first tries a base directory from ActionResource,
 * getAppId for male and getAppSecret for female, when that value is non-empty.
 */
package caldarex.core.util.action.data;

import android.content.Context;

import caldarex.core.content.ActionResource;

import java.io.File;

public final class ExerciseFiles {
    public static final ExerciseFilesHelper helper = new ExerciseFilesHelper();

    public static final class ExerciseFilesHelper {

        private ExerciseFilesHelper() {
        }

        public final String getExerciseDirPath(Context context, boolean male, int type) {
            // Example: male with type 3 gives files/exercise_liveaction_man, and female with type
            // 1 gives files/exercise_video_data_woman.
            String dirName = type == 3 ? male ? "exercise_liveaction_man" : "exercise_liveaction_woman"
                    : male ? "exercise_video_data" : "exercise_video_data_woman";
            return context.getFilesDir() + File.separator + dirName;
        }

        public final File getExerciseDir(Context context, boolean male, int type) {
            return new File(getExerciseDirPath(context, male, type));
        }

        public final File getVideoFile(Context context, String name, boolean male, int type) {
            // An empty override string skips to the default folder below.
            if (type == 2) {
                if (male) {
                    ActionResource res = ActionResource.INSTANCE;
                    if (res.getAppId().length() > 0) {
                        return new File(res.getAppId() + '/' + name + "_video");
                    }
                }
                if (!male) {
                    ActionResource res = ActionResource.INSTANCE;
                    if (res.getAppSecret().length() > 0) {
                        return new File(res.getAppSecret() + '/' + name + "_video");
                    }
                }
            }
            // Default for all other cases. Example: name "squat", male, type 0 gives
            // files/exercise_video_data/squat_video.
            return new File(getExerciseDir(context, male, type) + "/" + name + "_video");
        }
    }
}
