/*
 * Serializable status record, stamped with its creation time by default.
 */
package caldarex.core.lg.sync

import java.io.Serializable

data class SyncStatus(
    public var status: Int = 0,
    var time: Long = System.currentTimeMillis(),
) : Serializable
