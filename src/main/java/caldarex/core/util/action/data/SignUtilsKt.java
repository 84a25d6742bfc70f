package caldarex.core.util.action.data;

public final class SignUtilsKt {
    /**
     * True only below zero; zero counts as not negative.
     */
    public static final boolean isNegative(long $this$isNegative) {
        return $this$isNegative < ((long) 0);
    }
}
