/*
 * Keeps a stack of fragments in one container of an activity on the support fragment back stack.
 * Each fragment is tagged with the stack size at the moment it is pushed, and getTopMostFragment
 * finds the top one by the tag count minus one.
 */
package de.i42.mdm.notfallapp.core.util;

import android.content.res.Resources;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class Navigation {

    public static void showFragmentFromActivityInView(Fragment fragment, FragmentActivity activity, int view) {

        FragmentManager fragManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragManager.beginTransaction();

        // With two entries already on the stack, the new fragment gets tag "2". Once the
        // transaction runs, the count becomes 3, which makes "2" the top tag.
        String tag = Integer.toString(fragManager.getBackStackEntryCount());
        transaction.replace(view, fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    public static void popTopMostFragment(FragmentActivity activity) {

        Fragment fragment = getTopMostFragment(activity);
        FragmentManager manager = activity.getSupportFragmentManager();

        if (fragment != null) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
            // Popping immediately updates the count before the check below, so closing the last
            // fragment finishes the activity in the same call.
            manager.popBackStackImmediate();
        }

        if (manager.getBackStackEntryCount() <= 0) {
            activity.finish();
        }
    }

    public static Fragment getTopMostFragment(FragmentActivity activity) {

        Fragment result = null;

        if (activity != null) {
            FragmentManager manager = activity.getSupportFragmentManager();
            if (manager.getBackStackEntryCount() > 0) {
                result = manager.findFragmentByTag(Integer.toString(manager.getBackStackEntryCount() - 1));
            }
        }

        return result;
    }

    public static boolean hasSoftNavigation(Resources resources) {

        // asks the system resource whether a navigation bar is shown
        boolean result = false;
        // getIdentifier returns 0 when the platform has no such resource, and the result then
        // stays false.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0)
            result = resources.getBoolean(id);

        return result;
    }
}
