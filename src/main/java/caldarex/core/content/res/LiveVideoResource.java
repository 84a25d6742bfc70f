/*
 * Describes a live-video package variant selected by the male and white flags. The paths and the
 * URL share the segment "<id>/live/<men|women>_<white|black>/<version>". The type name carries the
 * same flags, so each of the four variants has its own stored version. For example, id 12, version
 * 3, male, white downloads ".../12/live/men_white/3/data.zip" before initialization.
 */
package caldarex.core.content.res;

import caldarex.core.content.ActionResource;
import caldarex.core.content.ActionResourceInit;
import caldarex.core.content.bootstrap.ActionFileManager;

import java.io.File;

public final class LiveVideoResource extends DownloadableResource {
    private final boolean male;
    private final boolean white;

    /**
     * Requested only once ActionResourceInit reports initialized; the local archive is still named
     * data.zip either way.
     */
    private static final String ARCHIVE_NAME =
            "data_720.zip";

    public LiveVideoResource(int id, int version, boolean male, boolean white) {
        super(id, version);
        this.male = male;
        this.white = white;
    }


    /**
     * Readiness is tied to the extracted videos/video path, so a data folder without that file
     * counts as not ready.
     */
    @Override
    public String getBasePath() {
        return getVideoPath();
    }

    @Override
    public File getArchiveFile() {
        String sex = male ? "men" : "women";
        String skinType = white ? "white" : "black";
        return ActionFileManager.INSTANCE.getRelativeFile(
                getApplication(),
                getId()+"/live/"+sex+"_"+skinType+"/"+getVersion(),
                "data.zip");
    }

    @Override
    public String getDownloadUrl() {
        final String sex = male ? "men" : "women";
        final String skinType = white ? "white" : "black";

        // when initialized, download the 720 archive
        if (ActionResourceInit.isInitialized()) {
            return getBaseUrl()+getId()+"/live/"+sex+"_"+skinType+"/"+getVersion()+"/"+
                    ARCHIVE_NAME;
        }
        return getBaseUrl()+getId()+"/live/"+sex+"_"+skinType+"/"+getVersion()+"/data.zip";
    }

    @Override
    public String getTypeName() {
        return "live_" +(male ? "men" : "women")+"_"+(white ? "white" : "black");
    }

    /**
     * Built from ActionResource's actions path, whereas getDataFolder resolves the same relative
     * segment through ActionFileManager.
     */
    public String getDataRoot() {
        final String sex = male ? "men" : "women";
        final String skinType = white ? "white" : "black";
        return ActionResource.INSTANCE.getActionsPath() + File.separator +
                getId()+"/live/"+sex+"_"+skinType+"/"+getVersion()+"/data";
    }

    public final String getVideoPath() {
        return getDataRoot()+"/videos/video";
    }

    public final File getDataFolder() {
        final String sex = male ? "men" : "women";
        final String skinType = white ? "white" : "black";
        return ActionFileManager.INSTANCE.getSiblingFile(
                getApplication(),
                getId()+"/live/"+sex+"_"+skinType+"/"+getVersion(),
                "/data");
    }

    public final boolean isMale() {
        return male;
    }

    public final boolean isWhite() {
        return white;
    }

    /**
     * Resolves the videos directory beneath the absolute data folder and names the file video
     * inside it.
     */
    public final File getVideoFile() {
        File dataFolder = getDataFolder();
        File videosFolder = ActionFileManager.INSTANCE.resolveDirectory(dataFolder.getAbsolutePath(), "videos");

        return new File(videosFolder, "video");
    }
}
