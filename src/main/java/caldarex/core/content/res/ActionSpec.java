/*
 * Holds an action's id, the downloadable resources that belong to it and a version, and compares
 * as a value. Equality and hash use all three fields, and a null resource list equals only another
 * null list.
 */
package caldarex.core.content.res;

import java.util.List;

public final class ActionSpec {
    private int actionId;
    private List<? extends DownloadableResource> resources;
    private int version;

    public ActionSpec(int actionId, List<? extends DownloadableResource> resources, int version) {
        this.actionId = actionId;
        this.resources = resources;
        this.version = version;
    }

    public final int getActionId() {
        return this.actionId;
    }

    /**
     * Returns the stored list itself through an unchecked cast, so the caller gets the same list
     * the constructor was given.
     */
    public final List<DownloadableResource> getResources() {
        return (List) this.resources;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ActionSpec)) {
            return false;
        }
        ActionSpec actionSpec = (ActionSpec) obj;
        if (this.actionId != actionSpec.actionId
                || !(this.resources == null ? actionSpec.resources == null : this.resources.equals(actionSpec.resources))
                || this.version != actionSpec.version) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the fields with multiplier 31; e.g. id 2, a null list and version 3 give (62 +
        // 0) * 31 + 3 = 1925.
        int hash = this.actionId * 31;
        List<? extends DownloadableResource> list = this.resources;
        return ((hash + (list != null ? list.hashCode() : 0)) * 31) + this.version;
    }

    @Override
    public final String toString() {
        return "Action(id=" + this.actionId + ", resources=" + this.resources + ", version=" + this.version + ")";
    }
}
