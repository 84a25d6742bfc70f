/*
 * Describes a 2D download of an action, with one variant for each gender and color. Its URL,
 * archive file, data path and data folder all share the segment
 * "<id>/2d/<gender>_<color>/<version>", and getTypeName names the variant as
 * "2d_<gender>_<color>".
 */
package caldarex.core.content.res;

import android.content.Context;

import caldarex.core.content.ActionResource;
import caldarex.core.content.bootstrap.ActionFileManager;

import java.io.File;

public final class TwoDResource extends DownloadableResource {
    private final boolean isMen;
    private final boolean isWhite;

    public TwoDResource(int id, int version, boolean isMen, boolean isWhite) {
        super(id, version);
        this.isMen = isMen;
        this.isWhite = isWhite;
    }

    @Override
    public final String getBasePath() {
        StringBuilder sb = new StringBuilder();
        sb.append(getDataPath());
        sb.append("/config");
        return sb.toString();
    }

    @Override
    public final File getArchiveFile() {
        ActionFileManager instance = ActionFileManager.INSTANCE;
        Context application = getApplication();
        StringBuilder sb = new StringBuilder();
        sb.append(getId());
        sb.append("/2d/");
        sb.append(this.isMen ? "men" : "women");
        sb.append("_");
        sb.append(this.isWhite ? "white" : "black");
        sb.append('/');
        sb.append(getVersion());
        // ActionFileManager places the local archive as "data.zip" under the relative folder.
        return instance.getRelativeFile(application, sb.toString(), "data.zip");
    }

    @Override
    public final String getDownloadUrl() {
        StringBuilder sb = new StringBuilder();
        // getBaseUrl is joined to the id with no slash added between them.
        sb.append(getBaseUrl());
        sb.append(getId());
        sb.append("/2d/");
        sb.append(this.isMen ? "men" : "women");
        sb.append("_");
        sb.append(this.isWhite ? "white" : "black");
        sb.append("/");
        sb.append(getVersion());
        sb.append("/data.zip");
        // e.g. id 7, women, white and version 1 give "<base>7/2d/women_white/1/data.zip".
        return sb.toString();
    }

    @Override
    public final String getTypeName() {
        StringBuilder sb = new StringBuilder();
        // e.g. men and black give "2d_men_black".
        sb.append("2d_");
        sb.append(this.isMen ? "men" : "women");
        sb.append("_");
        sb.append(this.isWhite ? "white" : "black");
        return sb.toString();
    }

    /**
     * String form of the extracted folder "<actions>/<id>/2d/<gender>_<color>/<version>/data";
     * getDataFolder gives the same location as a File.
     */
    public final String getDataPath() {
        StringBuilder sb = new StringBuilder();
        sb.append(ActionResource.INSTANCE.getActionsPath());
        sb.append(File.separator);
        sb.append(getId());
        sb.append("/2d/");
        sb.append(this.isMen ? "men" : "women");
        sb.append("_");
        sb.append(this.isWhite ? "white" : "black");
        sb.append('/');
        sb.append(getVersion());
        sb.append("/data");
        return sb.toString();
    }

    public final File getDataFolder() {
        ActionFileManager instance = ActionFileManager.INSTANCE;
        Context application = getApplication();
        StringBuilder sb = new StringBuilder();
        sb.append(getId());
        sb.append("/2d/");
        sb.append(this.isMen ? "men" : "women");
        sb.append("_");
        sb.append(this.isWhite ? "white" : "black");
        sb.append('/');
        sb.append(getVersion());
        // getSiblingFile takes the relative folder plus "/data", matching the end of getDataPath.
        return instance.getSiblingFile(application, sb.toString(), "/data");
    }

    public final boolean isMen() {
        return this.isMen;
    }

    public final boolean isWhite() {
        return this.isWhite;
    }
}
