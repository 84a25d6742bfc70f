package sports.physical.fitness.utils;

import androidx.fragment.app.Fragment;

public class FragmentUtils {
    /**
     * Replaces the container's content with fragment, tagged name. Any exception is printed and
     * the replace is dropped.
     */
    public static void replaceFragment(androidx.fragment.app.f_2 fragmentManager, int container, Fragment fragment, String name) {
        try {
            androidx.fragment.app.j ft = fragmentManager.a();
            ft.l(container, fragment, name);
            ft.f();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
