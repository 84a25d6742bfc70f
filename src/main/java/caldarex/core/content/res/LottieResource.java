/*
 * Describes a Lottie animation package variant selected by the male and white flags, laid out
 * under "<id>/lottie/<men|women>_<white|black>/<version>". Each flag combination has its own type
 * name and therefore its own stored version. The archive is always fetched as data.zip, and the
 * content is expected two levels deep at data/data.
 */
package caldarex.core.content.res;

import caldarex.core.content.ActionResource;
import caldarex.core.content.bootstrap.ActionFileManager;

import java.io.File;

public final class LottieResource extends DownloadableResource {
    private final boolean male;
    private final boolean white;

    public LottieResource(int id, int version, boolean male, boolean white) {
        super(id, version);
        this.male = male;
        this.white = white;
    }

    /**
     * Readiness requires the nested data/data directory, not just data.
     */
    @Override
    public String getBasePath() {
        return getDataRoot();
    }

    @Override
    public File getArchiveFile() {
        final String sex = male ? "men" : "women";
        final String skinType = white ? "white" : "black";
        return ActionFileManager.INSTANCE.getRelativeFile(
                getApplication(),
                getId()+"/lottie/"+sex+"_"+skinType+"/"+getVersion(),
                "data.zip");
    }

    @Override
    public String getDownloadUrl() {
        final String sex = male ? "men" : "women";
        final String skinType = white ? "white" : "black";
        return getBaseUrl()+getId()+"/lottie/"+sex+"_"+skinType+"/"+getVersion()+"/data.zip";
    }

    @Override
    public String getTypeName() {
        return "lottie_" +(male ? "men" : "women")+"_"+(white ? "white" : "black");
    }

    /**
     * For example, id 7, version 2, female, black gives "<actions
     * path>/7/lottie/women_black/2/data/data".
     */
    public final String getDataRoot() {
        final String sex = male ? "men" : "women";
        final String skinType = white ? "white" : "black";
        return ActionResource.INSTANCE.getActionsPath() + File.separator +
                getId()+"/lottie/"+sex+"_"+skinType+"/"+getVersion()+"/data/data";
    }

    /**
     * Passes the nested "/data/data" suffix to ActionFileManager, matching the depth used by
     * getDataRoot.
     */
    public final File getDataFolder() {
        final String sex = male ? "men" : "women";
        final String skinType = white ? "white" : "black";
        return ActionFileManager.INSTANCE.getSiblingFile(
                getApplication(),
                getId()+"/lottie/"+sex+"_"+skinType+"/"+getVersion(),
                "/data/data");
    }

    public final boolean isMale() {
        return male;
    }

    public final boolean isWhite() {
        return white;
    }
}
