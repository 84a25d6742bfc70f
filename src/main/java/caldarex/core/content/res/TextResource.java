/*
 * Describes a text package with no variants, laid out under "<id>/text/<version>". Its single type
 * name "text" means one stored version per id.
 */
package caldarex.core.content.res;

import caldarex.core.content.ActionResource;
import caldarex.core.content.bootstrap.ActionFileManager;

import java.io.File;

public final class TextResource extends DownloadableResource {
    public TextResource(int id, int version) {
        super(id, version);
    }

    /**
     * Readiness depends on the en subfolder of the extracted data, so an archive without it keeps
     * needing a download.
     */
    @Override
    public String getBasePath() {
        return getDataRoot() + "/en";
    }

    @Override
    public File getArchiveFile() {
        return ActionFileManager.INSTANCE.getRelativeFile(
                getApplication(),
                getId()+"/text/"+getVersion(),
                "data.zip");
    }

    @Override
    public String getDownloadUrl() {
        return getBaseUrl()+getId()+"/text/"+getVersion()+"/data.zip";
    }

    public String getDataRoot() {
        return ActionResource.INSTANCE.getActionsPath() + File.separator +
                getId()+"/text/"+getVersion()+"/data";
    }

    public final File getDataFolder() {
        return ActionFileManager.INSTANCE.getSiblingFile(
                getApplication(),
                getId()+"/text/"+getVersion(),
                "/data");
    }

    @Override
    public String getTypeName() {
        return "text";
    }
}
