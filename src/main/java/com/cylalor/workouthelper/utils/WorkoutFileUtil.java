/*
 * Lays out and maintains on-device storage for downloaded workout data under the app's files
 * directory. It uses one root folder per workout mode, then one folder per workout id and one per
 * level or day. Path builders chain from getDataRootPath through getWorkoutDirPath to
 * getLevelDirPath, and media and folder names follow whichever WorkoutMode check reports true
 * first. The completeness checks inspect a level folder's entries, and the delete helpers remove
 * single files or whole trees.
 */
package com.cylalor.workouthelper.utils;

import android.content.Context;

import com.cylalor.workouthelper.config.WorkoutMode;
import com.cylalor.workouthelper.config.WorkoutUrls;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class WorkoutFileUtil {
    /**
     * Dispatches on what exists at the path: false if nothing is there, otherwise the result of
     * the file or directory delete.
     */
    public static boolean deletePath(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return false;
        } else {
            if (file.isFile()) {
                return deleteFile(path);
            } else {
                return deleteDirectory(path);
            }
        }
    }

    public static boolean deleteDirectory(String dir) {
        if (!dir.endsWith(File.separator)) {
            dir = dir + File.separator;
        }
        File dirFile = new File(dir);
        if ((!dirFile.exists()) || (!dirFile.isDirectory())) {
            return false;
        }
        boolean flag = true;
        File[] files = dirFile.listFiles();
        // Deletes children depth-first and stops at the first failure, leaving the remaining
        // entries and the directory itself in place; entries that are neither plain files nor
        // directories are passed over.
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) break;
            } else if (files[i].isDirectory()) {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) break;
            }
        }
        if (!flag) return false;

        // The directory is removed only after its contents are gone, since deleting a non-empty
        // directory fails.
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) return false;
        if (file.isFile() && file.delete()) return true;
        return false;
    }

    public static String getDataRootPath(Context context) {
        return context.getFilesDir() + File.separator + getDataFolderName();
    }

    public static File getDataDir(Context context) {
        // mkdirs is retried once if the path is still not a directory; the File is returned either
        // way, so callers cannot assume the folder exists.
        File destDir = new File(getDataRootPath(context));
        if (!destDir.exists()) {
            destDir.mkdirs();
            if (!destDir.isDirectory()) {
                destDir.mkdirs();
            }
        }
        return destDir;
    }

    public static File getZipFile(Context context, long workoutId, int day) {
        // Builds <data root>/<workoutId>/<day>/pet.zip, creating each missing folder and an empty
        // zip file; workout 7, day 2 in normal mode gives filesDir/workouts_data/7/2/pet.zip.
        File savedFile;
        File destDir = new File(getDataDir(context) + File.separator + workoutId);
        if (!destDir.exists()) {
            destDir.mkdirs();
            if (!destDir.isDirectory()) {
                destDir.mkdirs();
            }
        }
        destDir = new File(destDir + File.separator + day);
        if (!destDir.exists()) {
            destDir.mkdirs();
            if (!destDir.isDirectory()) {
                destDir.mkdirs();
            }
        }
        savedFile = new File(destDir + File.separator + "pet" + ".zip");
        if (!savedFile.exists()) {
            try {
                savedFile.createNewFile();
            } catch (IOException e) {
                // A failed create is only printed, and the same File is still returned.
                e.printStackTrace();
            }
        }
        return savedFile;
    }

    public static String getManMediaPath(Context ctx, long id, int level) {
        // Live-action and 3D modes share man/mp4, Lottie uses man/lottie, and any other mode falls
        // back to mimages; Lottie mode, id 7, level 2 gives
        // filesDir/workouts_data_lottie/7/2/man/lottie/ with a trailing separator.
        String manPath = WorkoutMode.isLiveAction() ? "man" + File.separator + "mp4" :
                WorkoutMode.is3D() ? "man" + File.separator + "mp4" :
                        WorkoutMode.isLottie() ? "man" + File.separator + "lottie" : "mimages";
        return getLevelDirPath(ctx, id, level) + manPath + File.separator;
    }

    public static String getWomanMediaPath(Context ctx, long id, int level) {
        String womanPath = WorkoutMode.isLiveAction() ? "woman" + File.separator + "mp4" :
                WorkoutMode.is3D() ? "woman" + File.separator + "mp4" :
                        WorkoutMode.isLottie() ? "woman" + File.separator + "lottie" : "wimages";
        return getLevelDirPath(ctx, id, level) + womanPath + File.separator;
    }

    public static String getPublicZipPath(long id, int level) {
        // Joins parts with forward slashes whatever the platform separator is; id 12 and level 3
        // give public_data/<mode key>/12_3.zip.
        StringBuilder manUrlBuilder = new StringBuilder();
        manUrlBuilder.append("public_data");
        manUrlBuilder.append("/");
        manUrlBuilder.append(WorkoutUrls.getModeWorkoutsKey());
        manUrlBuilder.append("/");
        manUrlBuilder.append(id);
        manUrlBuilder.append("_");
        manUrlBuilder.append(level);
        manUrlBuilder.append(".zip");
        return manUrlBuilder.toString();
    }

    public static String getWorkoutDirPath(Context ctx, long workoutId) {
        // The result ends with a separator, which getLevelDirPath relies on when it appends the
        // day.
        return getDataRootPath(ctx) + File.separator + workoutId + File.separator;
    }

    public static String getLevelDirPath(Context ctx, long workoutId, int day) {
        return getWorkoutDirPath(ctx, workoutId) + day + File.separator;
    }

    public static String getDataFolderName() {
        // Mode checks run in the order live action, 3D, Lottie, so the first that reports true
        // picks the folder; if none does, workouts_data is used.
        return WorkoutMode.isLiveAction()
                ? "workouts_data_liveaction" :
                WorkoutMode.is3D()
                        ? "workouts_data_3d" :
                        WorkoutMode.isLottie()
                                ? "workouts_data_lottie" : "workouts_data";
    }

    public static boolean isWomanDataComplete(Context ctx, long workoutId, int level) {
        File file = new File(getLevelDirPath(ctx, workoutId, level));
        HashMap<String, String> subFiles = new HashMap<>();
        subFiles.put("workout", "");
        subFiles.put("language", "");
        subFiles.put("wimages", "");
        subFiles.put("mimages", "");
        try {
            // File.list returns null when the level folder is missing, which throws in the loop
            // and is caught below as incomplete.
            String[] files = file.list();
            for (String f : files)
                subFiles.remove(f);
            // Complete when nothing is missing, or when only one of the two image folders is
            // absent; a folder holding workout, language and wimages passes, while one lacking
            // language fails.
            if (subFiles.size() == 0 || (subFiles.size() == 1 && (subFiles.containsKey("wimages") || subFiles.containsKey("mimages")))) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isManDataComplete(Context ctx, long workoutId, int level) {
        File file = new File(getLevelDirPath(ctx, workoutId, level));
        HashMap<String, String> subFiles = new HashMap<>();
        subFiles.put("workout", "");
        subFiles.put("language", "");
        subFiles.put("man", "");
        subFiles.put("woman", "");
        try {
            String[] files = file.list();
            for (String f : files)
                subFiles.remove(f);
            // Same rule with the man and woman folders: at most one of them may be missing, while
            // workout and language are both required.
            if (subFiles.size() == 0 || (subFiles.size() == 1 && (subFiles.containsKey("man") || subFiles.containsKey("woman")))) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isDataComplete(Context ctx, long workoutId, int level) {
        // Normal mode checks for the image folders; every other mode checks for the man and woman
        // folders.
        if (WorkoutMode.isNormal())
            return isWomanDataComplete(ctx, workoutId, level);
        else
            return isManDataComplete(ctx, workoutId, level);
    }
}
