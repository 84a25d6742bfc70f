/*
 * Describes a gym download of an action, split into separate folders by men or women and white or
 * black. Every path and URL shares the segment "<id>/gym/<gender>_<color>/<version>". The download
 * URL and archive file point to the zip, getLiveDataPath and getDataFolder point to the extracted
 * data, and the video path and file point to videos/video inside it. getTypeName names the variant
 * as "gym_<gender>_<color>".
 */
package caldarex.core.content.res;

import android.content.Context;

import caldarex.core.content.ActionResource;
import caldarex.core.content.bootstrap.ActionFileManager;

import java.io.File;

public final class GymResource extends DownloadableResource {
    /**
     * File name of the alternate archive requested when use720p is true.
     */
    private static final String DATA_720_FILE_NAME = "data_720.zip";
    private final boolean isMen;
    private final boolean isWhite;
    /**
     * The constructor does not set this, so it starts false and getDownloadUrl returns the
     * data.zip URL.
     */
    private boolean use720p;

    public GymResource(int id, int version, boolean isMen, boolean isWhite) {
        super(id, version);
        this.isMen = isMen;
        this.isWhite = isWhite;
    }

    /**
     * The base path is the video file inside the data folder.
     */
    @Override
    public final String getBasePath() {
        return getVideoPath();
    }

    @Override
    public final File getArchiveFile() {
        String gender;
        ActionFileManager instance = ActionFileManager.INSTANCE;
        Context application = getApplication();
        StringBuilder sb = new StringBuilder();
        sb.append(getId());
        sb.append("/gym/");
        if (this.isMen) {
            gender = "men";
        } else {
            gender = "women";
        }
        sb.append(gender);
        sb.append("_");
        String color = "white";
        if (!this.isWhite) {
            color = "black";
        }
        sb.append(color);
        sb.append('/');
        sb.append(getVersion());
        // The local archive is named "data.zip" whichever file name the URL asked for.
        return instance.getRelativeFile(application, sb.toString(), "data.zip");
    }

    @Override
    public final String getDownloadUrl() {
        String gender;
        String color;
        if (this.isMen) {
            gender = "men";
        } else {
            gender = "women";
        }
        if (this.isWhite) {
            color = "white";
        } else {
            color = "black";
        }
        // Both branches build the same folder and differ only in the final file name.
        if (this.use720p) {
            StringBuilder sb = new StringBuilder();
            // getBaseUrl is joined to the id with no slash added between them.
            sb.append(getBaseUrl());
            sb.append(getId());
            sb.append("/gym/");
            sb.append(gender);
            sb.append("_");
            sb.append(color);
            sb.append("/");
            sb.append(getVersion());
            sb.append("/");
            sb.append(DATA_720_FILE_NAME);
            return sb.toString();
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append(getBaseUrl());
        sb2.append(getId());
        sb2.append("/gym/");
        sb2.append(gender);
        sb2.append("_");
        sb2.append(color);
        sb2.append("/");
        sb2.append(getVersion());
        sb2.append("/data.zip");
        // e.g. id 5, men, black and version 2 give "<base>5/gym/men_black/2/data.zip".
        return sb2.toString();
    }

    @Override
    public final String getTypeName() {
        String gender;
        String color;
        // e.g. women and white give "gym_women_white".
        StringBuilder sb = new StringBuilder();
        sb.append("gym_");
        if (this.isMen) {
            gender = "men";
        } else {
            gender = "women";
        }
        sb.append(gender);
        sb.append("_");
        if (this.isWhite) {
            color = "white";
        } else {
            color = "black";
        }
        sb.append(color);
        return sb.toString();
    }

    /**
     * For id 5, men, white, version 2, it is "<actions>/5/gym/men_white/2/data".
     */
    public final String getLiveDataPath() {
        String gender;
        String color;
        StringBuilder sb = new StringBuilder();
        sb.append(ActionResource.INSTANCE.getActionsPath());
        sb.append(File.separator);
        sb.append(getId());
        sb.append("/gym/");
        if (this.isMen) {
            gender = "men";
        } else {
            gender = "women";
        }
        sb.append(gender);
        sb.append("_");
        if (this.isWhite) {
            color = "white";
        } else {
            color = "black";
        }
        sb.append(color);
        sb.append('/');
        sb.append(getVersion());
        sb.append("/data");
        return sb.toString();
    }

    /**
     * Appends the fixed file path videos/video to the live data path; getVideoFile builds the same
     * location as a File.
     */
    public final String getVideoPath() {
        StringBuilder sb = new StringBuilder();
        sb.append(getLiveDataPath());
        sb.append("/videos/video");
        return sb.toString();
    }

    /**
     * File form of getLiveDataPath, resolved by ActionFileManager.getSiblingFile from the relative
     * folder plus "/data".
     */
    public final File getDataFolder() {
        String gender;
        ActionFileManager instance = ActionFileManager.INSTANCE;
        Context application = getApplication();
        StringBuilder sb = new StringBuilder();
        sb.append(getId());
        sb.append("/gym/");
        if (this.isMen) {
            gender = "men";
        } else {
            gender = "women";
        }
        sb.append(gender);
        sb.append("_");
        sb.append(this.isWhite ? "white" : "black");
        sb.append('/');
        sb.append(getVersion());
        return instance.getSiblingFile(application, sb.toString(), "/data");
    }

    public final boolean isMen() {
        return this.isMen;
    }

    public final boolean isWhite() {
        return this.isWhite;
    }

    public final File getVideoFile() {
        ActionFileManager instance = ActionFileManager.INSTANCE;
        File dataFolder = getDataFolder();
        // The videos directory is resolved from the data folder's absolute path, and the file
        // inside it is named "video" with no extension.
        File videosDirectory = instance.resolveDirectory(dataFolder.getAbsolutePath(), "videos");
        return new File(videosDirectory, "video");
    }
}
