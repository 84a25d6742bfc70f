/*
 * Holds an activity name, an int message type and a message string, with value equality and
 * hashing over all three fields.
 */
package com.brinevo.pudding;

import kotlin.jvm.internal.Intrinsics;

public final class TopMessageInfo {
    private String activityName;
    private final int messageType;
    private final String message;

    public TopMessageInfo(String activityName, int messageType, String message) {
        // A null activityName or message fails here with a Kotlin intrinsic exception.
        Intrinsics.checkNotNullParameter(activityName, "activityName");
        Intrinsics.checkNotNullParameter(message, "message");
        this.activityName = activityName;
        this.messageType = messageType;
        this.message = message;
    }

    public final String getActivityName() {
        return this.activityName;
    }

    public final String getMessage() {
        return this.message;
    }

    public final int getMessageType() {
        return this.messageType;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof TopMessageInfo) {
            TopMessageInfo topMessageInfo = (other instanceof TopMessageInfo) ? (TopMessageInfo) other : null;
            // Equal only when the name, type and message all match; areEqual treats two nulls as
            // equal.
            return Intrinsics.areEqual(this.activityName, topMessageInfo.activityName) &&
                    this.messageType == topMessageInfo.messageType &&
                    Intrinsics.areEqual(this.message, topMessageInfo.message);
        }
        return false;
    }

    @Override
    public int hashCode() {
        String activityName = this.activityName;
        int messageHash = 0;
        // Combines the fields as (nameHash * 31 + type) * 31 + messageHash, so a name hash of 1,
        // type 2 and message hash 3 give (31 + 2) * 31 + 3 = 1026.
        int result = (((activityName != null ? activityName.hashCode() : 0) * 31) + this.messageType) * 31;
        String message = this.message;
        if (message != null) {
            messageHash = message.hashCode();
        }
        return result + messageHash;
    }

    @Override
    public String toString() {
        return "TopMessageInfo(activityName=" + this.activityName + ", messageType=" + this.messageType + ", message=" + this.message + ")";
    }
}
