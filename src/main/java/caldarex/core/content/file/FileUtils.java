package caldarex.core.content.file;

import java.io.File;

public final class FileUtils {
    /** True when the path names an existing file or folder. */
    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }
}
