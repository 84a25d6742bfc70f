/*
 * Models a versioned content package identified by an integer id. Subclasses supply the extracted
 * data path, the local archive file, the download URL and a type name. The id and type name
 * together key the version stored in ActionDownloadStore: saveVersion writes it, and needsUpdate
 * and isCurrent read it back. The version field is mutable, and needsUpdate may replace it before
 * saveVersion persists it.
 */
package caldarex.core.content.res;

import android.app.Application;

import caldarex.core.content.ActionResource;
import caldarex.core.content.database.ActionDownload;
import caldarex.core.content.database.ActionDownloadStore;
import caldarex.core.content.file.FileUtils;

import java.io.File;

public abstract class DownloadableResource {
    private final int id;
    /**
     * A negative value disables the update check entirely.
     */
    private int version;
    private boolean forced;

    /**
     * Checks only that the extracted path exists on disk; the stored version is ignored.
     */
    public final boolean isPathReady() {
        return FileUtils.exists(getBasePath());
    }

    /**
     * Worked cases for a field version of 5. Nothing stored and resp carrying 6: the field becomes
     * 6, and the method returns false if the data path exists, otherwise true. Nothing stored and
     * resp carrying 3 or null: returns true and the field stays 5. Stored 4: true. Stored 5 or 7:
     * false.
     */
    public final boolean needsUpdate(ActionDownload resp) {
        // if version < 0, skip
        if (version < 0) return false;

        ActionDownload downloaded = ActionDownloadStore.getDownload(id);
        int oldVer = resp != null ? resp.getVersion(getTypeName()) : -1;
        int dbVer = downloaded == null ? -1 : downloaded.getVersion(getTypeName());
        if (dbVer < 0) {
            // Not stored yet: if the given version is at least the current one, adopt it
            // and skip the download when the data already exists; otherwise download it.
            if (oldVer >= version) {
                version = oldVer;
                if (isPathReady()) {
                    return false;
                }
            }
            return true;
        } else {
            return dbVer < version ? true : false;
        }
    }

    public final boolean isCurrent() {
        ActionDownload dl = ActionDownloadStore.getDownload(id);
        int ver = dl == null ? -1 : dl.getVersion(getTypeName());
        // A missing entry reads as -1, and a negative field version never matches, so both cases
        // report not current.
        return ver >= 0 && ver == version;
    }

    public final int getId() {
        return id;
    }

    public final String getBaseUrl() {
        return ActionResource.getActionUrl();
    }

    public abstract String getBasePath();

    public abstract File getArchiveFile();

    public abstract String getDownloadUrl();

    public abstract String getTypeName();

    public final Application getApplication() {
        return ActionResource.INSTANCE.getApp();
    }

    public final boolean isForced() {
        return forced;
    }

    public final int getVersion() {
        return version;
    }

    public final void setForced(boolean forced) {
        this.forced = forced;
    }

    public final void setVersion(int version) {
        this.version = version;
    }

    /**
     * Persists the field as it stands, including a version adopted from needsUpdate.
     */
    public final void saveVersion() {
        ActionDownloadStore.putVersionValue(
                id,
                getTypeName(),
                version
        );
    }

    @Override
    public String toString() {
        // Builds its text from the subclass's getDownloadUrl and getArchiveFile, so it depends on
        // ActionResource and the application being available.
        return id + "@" + getTypeName() + "@" + version + "@" + getDownloadUrl()
                + "@" + getArchiveFile().getAbsolutePath();
    }

    public DownloadableResource(int id, int version) {
        this(id, version, false);
    }

    public DownloadableResource(int id, int version, boolean forced) {
        this.id = id;
        this.version = version;
        this.forced = forced;
    }
}
