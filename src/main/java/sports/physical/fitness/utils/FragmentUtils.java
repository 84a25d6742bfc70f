/*
 * Replaces the fragment in a container and commits. Any exception, such as committing after the
 * activity saved its state, is printed, and the swap is skipped.
 */
package sports.physical.fitness.utils;

import androidx.fragment.app.Fragment;

public class FragmentUtils {
    public static void replaceFragment(androidx.fragment.app.FragmentManager fragmentManager, int container, Fragment fragment, String name) {
        try {
            androidx.fragment.app.FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(container, fragment, name);
            ft.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
