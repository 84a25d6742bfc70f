/*
 * Describes a 3D video package variant selected by the male and white flags, laid out under
 * "<id>/3d/<men|women>_<white|black>/<version>". The type name mirrors the flags, giving each
 * combination its own stored version. The archive is always fetched as data.zip, and readiness is
 * judged by the extracted videos/video path.
 */
package caldarex.core.content.res;

import caldarex.core.content.ActionResource;
import caldarex.core.content.bootstrap.ActionFileManager;

import java.io.File;

public final class ThreeDResource extends DownloadableResource {
    private final boolean male;
    private final boolean white;

    public ThreeDResource(int id, int version, boolean male, boolean white) {
        super(id, version);
        this.male = male;
        this.white = white;
    }

    /**
     * A data folder lacking videos/video counts as not ready, so needsUpdate will request the
     * download.
     */
    @Override
    public String getBasePath() {
        return getVideoPath();
    }

    @Override
    public File getArchiveFile() {
        final String sex = male ? "men" : "women";
        final String skinType = white ? "white" : "black";
        return ActionFileManager.INSTANCE.getRelativeFile(
                getApplication(),
                getId()+"/3d/"+sex+"_"+skinType+"/"+getVersion(),
                "data.zip");
    }

    @Override
    public String getDownloadUrl() {
        final String sex = male ? "men" : "women";
        final String skinType = white ? "white" : "black";
        return getBaseUrl()+getId()+"/3d/"+sex+"_"+skinType+"/"+getVersion()+"/data.zip";
    }

    @Override
    public String getTypeName() {
        return "3d_" +(male ? "men" : "women")+"_"+(white ? "white" : "black");
    }

    /**
     * For example, id 4, version 1, male, black gives "<actions path>/4/3d/men_black/1/data".
     */
    public String getDataRoot() {
        final String sex = male ? "men" : "women";
        final String skinType = white ? "white" : "black";
        return ActionResource.INSTANCE.getActionsPath() + File.separator +
                getId()+"/3d/"+sex+"_"+skinType+"/"+getVersion()+"/data";
    }

    public final String getVideoPath() {
        return getDataRoot()+"/videos/video";
    }

    public final File getDataFolder() {
        final String sex = male ? "men" : "women";
        final String skinType = white ? "white" : "black";
        return ActionFileManager.INSTANCE.getSiblingFile(
                getApplication(),
                getId()+"/3d/"+sex+"_"+skinType+"/"+getVersion(),
                "/data");
    }

    public final boolean isMale() {
        return male;
    }

    public final boolean isWhite() {
        return white;
    }

    /**
     * Resolves the videos directory beneath the absolute data folder, then names the file video
     * inside it.
     */
    public final File getVideoFile() {
        File dataFolder = getDataFolder();
        File videosFolder = ActionFileManager.INSTANCE.resolveDirectory(dataFolder.getAbsolutePath(), "videos");

        return new File(videosFolder, "video");
    }
}
