/*
 * Pairs a before AdjustDiffPreview with an after one, and gives the pair value equality over both
 * sides. Equality delegates to each preview's equals, so two null sides count as equal. Hashing
 * uses 0 for a null side.
 */
package sports.physical.fitness;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class AdjustDiffPreviewBeforeAfter implements Serializable {
    private AdjustDiffPreview before;
    private AdjustDiffPreview after;


    public AdjustDiffPreviewBeforeAfter(AdjustDiffPreview before, AdjustDiffPreview after) {
        this.before = before;
        this.after = after;
    }


    public final AdjustDiffPreview getAfter() {
        return after;
    }

    public final AdjustDiffPreview getBefore() {
        return before;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof AdjustDiffPreviewBeforeAfter) {
                AdjustDiffPreviewBeforeAfter pair = (AdjustDiffPreviewBeforeAfter)other;
                if (Intrinsics.areEqual(this.before, pair.before) && Intrinsics.areEqual(this.after, pair.after)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        AdjustDiffPreview preview = this.before;
        // The before hash is multiplied by 31 and the after hash is added. For example, a before
        // hash of 94 with a null after gives 94*31+0 = 2914.
        int result = (preview != null ? preview.hashCode() : 0) * 31;
        preview = this.after;
        return result + (preview != null ? preview.hashCode() : 0);
    }

    public String toString() {
        return "AdjustDiffPreviewBeforeAfter(before=" + this.before + ", after=" + this.after + ")";
    }
}
