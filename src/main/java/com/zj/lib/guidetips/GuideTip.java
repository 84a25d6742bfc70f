/*
 * Holds an immutable pair of an int type and tip text, with a check for high types.
 */
package com.zj.lib.guidetips;

import java.io.Serializable;

public class GuideTip implements Serializable {

    private final int type;
    private final String text;

    public GuideTip(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "GuideTips{" +
                "type=" + type +
                ", tips='" + text + '\'' +
                '}';
    }

    /**
     * Types 10 and above count as high, so 9 gives false and 10 gives true.
     */
    public static boolean isHighType(int type) {
        return type >= 10;
    }
}
