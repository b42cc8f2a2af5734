/*
 * Supplies this app's onboarding pages to DefaultOnBoardingActivity, with the app's own activation
 * page after the four shared library pages.
 */
package de.i42.notfallapp.activity;

import androidx.fragment.app.Fragment;

import de.i42.mdm.notfallapp.onboarding.activity.DefaultOnBoardingActivity;
import de.i42.mdm.notfallapp.onboarding.fragment.PageEmergencyFragment;
import de.i42.mdm.notfallapp.onboarding.fragment.PageTrackingFragment;
import de.i42.mdm.notfallapp.onboarding.fragment.PageWarningFragment;
import de.i42.mdm.notfallapp.onboarding.fragment.PageWelcomeFragment;
import de.i42.notfallapp.europa.fragment.AppPageActivationFragment;

import java.util.ArrayList;
import java.util.List;

public class OnBoardingActivity extends DefaultOnBoardingActivity {


    @Override
    protected List<Fragment> loadFragments() {
        // Anonymous ArrayList subclass whose initializer block adds the pages; the add order is
        // the order in which the pages are returned.
        return new ArrayList<Fragment>() {
            {
                add(new PageWelcomeFragment());
                add(new PageEmergencyFragment());
                add(new PageTrackingFragment());
                add(new PageWarningFragment());
                add(new AppPageActivationFragment());
            }
        };
    }
}
