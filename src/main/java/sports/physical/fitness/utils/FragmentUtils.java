package sports.physical.fitness.utils;

import caldarex.fragment.app.Fragment;

public class FragmentUtils {
    /**
     * Replaces the container's content with fragment, tagged name. Any exception is printed and
     * the replace is dropped.
     */
    public static void replaceFragment(caldarex.fragment.app.f_2 fragmentManager, int container, Fragment fragment, String name) {
        try {
            caldarex.fragment.app.j ft = fragmentManager.a();
            ft.l(container, fragment, name);
            ft.f();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
