/*
 * Describes the "attrs" download of an action. It builds the download URL, the local archive file
 * and the extracted data location from the id and version, all sharing the segment
 * "<id>/attrs/<version>".
 */
package caldarex.core.content.res;

import android.content.Context;

import caldarex.core.content.ActionResource;
import caldarex.core.content.bootstrap.ActionFileManager;

import java.io.File;

public final class AttrsResource extends DownloadableResource {
    @Override
    public final String getTypeName() {
        return "attrs";
    }

    public AttrsResource(int id, int version) {
        super(id, version);
    }

    @Override
    public final String getBasePath() {
        // The base path is the extracted data directory, the same string getDataPath returns.
        return getDataPath();
    }

    @Override
    public final File getArchiveFile() {
        // ActionFileManager places the archive as "data.zip" under the relative folder
        // "<id>/attrs/<version>".
        return ActionFileManager.INSTANCE.getRelativeFile(getApplication(), getId() + "/attrs/" + getVersion(), "data.zip");
    }

    @Override
    public final String getDownloadUrl() {
        StringBuilder sb = new StringBuilder();
        // getBaseUrl is joined to the id with no slash added between them.
        sb.append(getBaseUrl());
        sb.append(getId());
        sb.append("/attrs/");
        sb.append(getVersion());
        sb.append("/data.zip");
        return sb.toString();
    }

    /**
     * For id 5 and version 2 this is "<actions>/5/attrs/2/data/data".
     */
    public final String getDataPath() {
        StringBuilder sb = new StringBuilder();
        sb.append(ActionResource.INSTANCE.getActionsPath());
        sb.append(File.separator);
        sb.append(getId());
        sb.append("/attrs/");
        sb.append(getVersion());
        sb.append("/data/data");
        return sb.toString();
    }

    public final File getDataFolder() {
        ActionFileManager instance = ActionFileManager.INSTANCE;
        Context application = getApplication();
        StringBuilder sb = new StringBuilder();
        sb.append(getId());
        sb.append("/attrs/");
        sb.append(getVersion());
        // Gives the same location as getDataPath as a File, resolved by getSiblingFile from the
        // relative folder plus "/data/data".
        return instance.getSiblingFile(application, sb.toString(), "/data/data");
    }
}
