/*
 * Value holder for one step of a new-user guide: an id, the fragment shown for that step, and two
 * optional callbacks, onCheck and onNext, which callers may replace through the setters. Equality,
 * hash and string form all cover the four fields. Two guides with the same id but different
 * callback instances are therefore not equal. Replacing a callback after a guide is stored in a
 * hash set or used as a map key changes its hash.
 */
package sports.physical.fitness.utils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import sports.physical.fitness.frag.BaseGuideFragment;

public final class NewUserGuide {

    private final int guideId;
    private final BaseGuideFragment fragment;
    /**
     * Nullable and mutable; callers must check for null before invoking either callback.
     */
    private Function0<Unit> onCheck;
    private Function0<Unit> onNext;

    public NewUserGuide(int id, BaseGuideFragment fragment, Function0<Unit> onCheck, Function0<Unit> onNext) {
        Intrinsics.checkNotNullParameter(fragment, "fragment");
        this.guideId = id;
        this.fragment = fragment;
        this.onCheck = onCheck;
        this.onNext = onNext;
    }

    public final BaseGuideFragment getFragment() {
        return fragment;
    }

    public final int getGuideId() {
        return guideId;
    }

    public final Function0<Unit> getOnCheck() {
        return onCheck;
    }

    public final Function0<Unit> getOnNext() {
        return onNext;
    }

    public final void setOnCheck(Function0<Unit> onCheck) {
        this.onCheck = onCheck;
    }

    public final void setOnNext(Function0<Unit> onNext) {
        this.onNext = onNext;
    }

    // Bits 4 and 8 of the mask select the default (null) for onCheck and onNext
    public NewUserGuide(int id, BaseGuideFragment fragment, Function0 onCheck, Function0 onNext, int mask, DefaultConstructorMarker marker) {
        // Bits 1 and 2 of the mask are ignored, so id and fragment are always taken as passed. For
        // example, mask 12 nulls both callbacks whatever arguments are given.
        this(id, fragment, (mask & 4) != 0 ? null : onCheck, (mask & 8) != 0 ? null : onNext);
    }

    @Override
    public boolean equals(Object other) {
        // The same instance is equal at once. Otherwise every field must match, and areEqual
        // treats two nulls as equal.
        if (this!= other) {
            if (other instanceof NewUserGuide) {
                NewUserGuide newUserGuide = (NewUserGuide)other;
                if (this.guideId!= newUserGuide.guideId ||!Intrinsics.areEqual(this.fragment, newUserGuide.fragment) ||!Intrinsics.areEqual(this.onCheck, newUserGuide.onCheck) ||!Intrinsics.areEqual(this.onNext, newUserGuide.onNext)) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int idHash = this.guideId * 31;
        BaseGuideFragment baseGuideFragment = this.fragment;
        // Uses the usual multiply-by-31 combination, and a null field contributes 0. For example,
        // id 2 with every other hash 0 gives 62, then 1922, then 59582.
        int withFragment = (idHash + (baseGuideFragment!= null? baseGuideFragment.hashCode() : 0)) * 31;
        Function0<Unit> onCheck = this.onCheck;
        int withOnCheck = (withFragment + (onCheck!= null? onCheck.hashCode() : 0)) * 31;
        Function0<Unit> onNext = this.onNext;
        return withOnCheck + (onNext!= null? onNext.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "NewUserGuide(id=" + this.guideId + ", fragment=" + this.fragment + ", onCheck=" + this.onCheck + ", onNext=" + this.onNext + ")";
    }

}
