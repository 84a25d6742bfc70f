/*
 * Concrete TypeToken subclass whose type argument lets Gson deserialize JSON into SyncStatus.
 */
package caldarex.core.login;

import caldarex.core.lg.sync.SyncStatus;

public final class SyncStatusTypeToken extends com.google.gson.reflect.TypeToken<SyncStatus> {
}
