/*
 * Holds an exercise name, a count and a flag saying whether the count is a duration. The fields
 * are set only in the constructor, and equals, hashCode and toString all cover all three fields.
 * It is Serializable, so instances can be written with Java serialization.
 */
package sports.physical.fitness;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class AdjustDiffPreview implements Serializable {
   private  String name;
   private  int count;
   private  boolean isTimeExercise;


    public AdjustDiffPreview(String name, int count, boolean isTimeExercise) {
        this.name = name;
        this.count = count;
        this.isTimeExercise = isTimeExercise;
    }

    public final int getCount() {
        return count;
    }

    public final boolean isTimeExercise() {
        return isTimeExercise;
    }

    public final String getName() {
        return name;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof AdjustDiffPreview) {
                AdjustDiffPreview preview = (AdjustDiffPreview)other;
                // Two previews are equal only when the names match (two null names also match),
                // the counts are the same and the time flags are the same.
                if (Intrinsics.areEqual(this.name, preview.name) && this.count == preview.count && this.isTimeExercise == preview.isTimeExercise) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        String currentName = this.name;
        // Combines the name hash (0 for null) with the count and then the flag, using a factor of
        // 31 at each step. For example, name null, count 3 and a time exercise give (0*31+3)*31+1
        // = 94.
        int result = ((currentName != null ? currentName.hashCode() : 0) * 31 + this.count) * 31;
        boolean timeExercise = this.isTimeExercise;
        int flag = 1;
        if (!timeExercise) {
            flag = 0;
        }

        return result + flag;
    }

    public String toString() {
        return "AdjustDiffPreview(name=" + this.name + ", count=" + this.count + ", isTimeExercise=" + this.isTimeExercise + ")";
    }
}
