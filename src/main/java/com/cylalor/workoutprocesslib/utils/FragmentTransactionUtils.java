/*
 * Static helpers that wrap FragmentManager transactions on R.id.fragment_container. Each helper
 * prints and swallows any exception, so a failed transaction never reaches the caller. Every
 * helper except removeFragmentNow commits asynchronously, so the change lands later on the main
 * thread. switchFragmentWithDirection picks one of three paths: replace the current fragment, add
 * the target while hiding the current one, or toggle visibility when the target is already added.
 */
package com.cylalor.workoutprocesslib.utils;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cylalor.workoutprocesslib.R;
import com.cylalor.workoutprocesslib.ui.BaseActionFragment;

public class FragmentTransactionUtils {

    public static void addFragment(FragmentManager manager, Fragment fragment, String tag) {
        try {
            // With flags 0, this synchronously pops the entries above the back-stack entry named
            // tag and reports whether anything was popped.
            boolean popBackStack = manager.popBackStackImmediate(tag, 0);
            // When any of these holds, the fragment is removed synchronously first. The add below
            // runs in every case.
            if (popBackStack || fragment.isAdded() || manager.findFragmentByTag(tag) != null) {
                // The removal is committed synchronously so it completes before the add. Adding a
                // fragment that is still added throws, and the catch would swallow that, losing
                // the add.
                removeFragmentNow(manager, fragment);
            }

            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.fragment_container, fragment, tag);
            transaction.commit();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public static void hideFragment(FragmentManager manager, Fragment fragment) {
        try{
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.hide(fragment);
            transaction.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void showFragment(FragmentManager manager, Fragment fragment) {
        try{
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.show(fragment);
            transaction.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void removeFragmentNow(FragmentManager manager, Fragment fragment) {
        try{
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(fragment);
            // commitNow applies the removal immediately, unlike removeFragment, which only
            // schedules it.
            transaction.commitNow();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void replaceFragment(FragmentManager manager, Fragment fragment, String tag) {
        try{
            FragmentTransaction transaction = manager.beginTransaction();
            // replace removes the fragments currently in the container before adding this one.
            transaction.replace(R.id.fragment_container, fragment, tag);
            transaction.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void removeFragment(FragmentManager manager, Fragment fragment) {
        try{
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Direction 0 is passed through; it is used only on the replace path, where it is stored in
     * the target's arguments.
     */
    public static void switchFragment(FragmentManager manager,
                                      BaseActionFragment fFrom,
                                      BaseActionFragment fTo,
                                      boolean hideCurrent) {
        switchFragmentWithDirection(manager, fFrom, fTo, hideCurrent, 0);
    }

    public static void switchFragmentWithDirection(FragmentManager manager,
                                                   BaseActionFragment fFrom,
                                                   BaseActionFragment fTo,
                                                   boolean hideCurrent, int direction) {
        try {
            if (hideCurrent) {
                // The direction reaches the target through its arguments under "switch_direction",
                // and setArguments replaces any arguments the target already had.
                Bundle bundle = new Bundle();
                bundle.putInt("switch_direction", direction);
                fTo.setArguments(bundle);
                replaceFragment(manager, fTo, fTo.getFragmentTag());
            } else {
                // A target that is not yet added goes on top while the current fragment is hidden;
                // the hide and the add are separate commits.
                if (!fTo.isAdded()) {
                    hideFragment(manager, fFrom);
                    addFragment(manager, fTo, fTo.getFragmentTag());
                } else {
                    FragmentTransaction transaction = manager.beginTransaction();

                    // For a target that is already added, one transaction hides the current
                    // fragment and shows the target with no transition animation.
                    transaction.setTransition(FragmentTransaction.TRANSIT_UNSET);
                    transaction.hide(fFrom);
                    transaction.show(fTo);

                    transaction.commit();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
