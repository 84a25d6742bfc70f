/*
 * Resolves and creates paths under the app's private files directory: an "actions" tree for
 * per-action files and a separate "action_mapping" directory holding one mapping file. Each method
 * creates missing directories on demand before returning, so callers receive a path whose parent
 * directory has been requested. The result of mkdirs is ignored, so a path is returned whether or
 * not creation succeeded.
 */
package caldarex.core.content.bootstrap;

import android.content.Context;

import caldarex.core.content.ActionResource;

import java.io.File;

/**
 * 文件目录管理
 */
public final class ActionFileManager {
    public static final ActionFileManager INSTANCE = new ActionFileManager();

    private ActionFileManager() {
    }

    /**
     * Creates the directory and any missing parents, then returns its absolute path without
     * checking whether mkdirs succeeded.
     */
    private final String ensureDirectory(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    public final String getActionsDirectory(Context context) {
        File filesDir = context.getFilesDir();
        // Yields <filesDir>/actions, created on first use and reused afterwards.
        return ensureDirectory(filesDir.getAbsolutePath() + File.separator + "actions");
    }

    /**
     * Resolves against a caller-supplied root rather than the actions directory; a multi-segment
     * relativePath has every missing level created.
     */
    public final File resolveDirectory(String root, String relativePath) {
        File directory = new File(root, relativePath);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }

    /**
     * Creates actions/relativePath if absent and returns fileName inside it without creating the
     * file itself; getSiblingFile below takes the same steps.
     */
    public final File getRelativeFile(Context context, String relativePath, String fileName) {
        File directory = new File(getActionsDirectory(context), relativePath);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return new File(directory, fileName);
    }

    public final File getSiblingFile(Context context, String relativePath, String fileName) {
        File directory = new File(getActionsDirectory(context), relativePath);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return new File(directory, fileName);
    }

    public final File getActionMappingFile(Context context) {
        try {
            File filesDir = context.getFilesDir();
            // The mapping directory sits beside the actions directory, not inside it.
            String ensureDirectory = ensureDirectory(filesDir.getAbsolutePath() + File.separator + "action_mapping");
            String mappingName = ActionResource.getMappingName();
            File actionJsonFile = new File(ensureDirectory, mappingName);
            // An empty file is created so the returned File exists on first run; createNewFile can
            // throw IOException, which sneakyThrow rethrows unchecked.
            if (!actionJsonFile.exists()) {
                actionJsonFile.createNewFile();
            }
            return actionJsonFile;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions such as IOException without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
