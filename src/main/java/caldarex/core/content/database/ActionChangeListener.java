/*
 * Callback fired by ActionDownloadStore after an action's version data is written; reload tells
 * the receiver whether a reload is expected.
 */
package caldarex.core.content.database;

public interface ActionChangeListener {
    public void onActionChanged(int id, boolean reload);
}
