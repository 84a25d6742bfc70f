/*
 * Checked exception carrying a message that describes a network failure.
 */
package com.zaldadex.workout.commonutils.exception;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * 网络异常类
 */
public class NetworkException extends Exception{

    public NetworkException(String message) {
        super(message);
    }

    // 未传入 message 时使用默认信息
    public NetworkException(String message, int mask, DefaultConstructorMarker marker) {
        // When bit 0 of mask is set, "network error" replaces the message. Example: mask 1 ignores
        // whatever message was passed.
        this((mask & 1) != 0 ? "network error" : message);
    }
}
