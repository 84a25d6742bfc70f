// Stands in for the Fragmentation library (me.yokeyword:fragmentation, not served): fragment
// transition animations (0: none).
package me.yokeyword.fragmentation.anim;

public class FragmentAnimator {
    public int enter;
    public int exit;
    public int popEnter;
    public int popExit;
}
