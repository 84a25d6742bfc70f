/*
 * True only below zero, so zero is not negative.
 */
package caldarex.core.util.action.data;

public final class SignUtilsKt {
    public static final boolean isNegative(long value) {
        return value < 0L;
    }
}
