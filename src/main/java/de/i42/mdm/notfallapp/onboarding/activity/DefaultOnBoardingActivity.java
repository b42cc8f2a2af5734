/*
 * Shows onboarding pages supplied by a subclass in a swipeable pager with a circle indicator
 * underneath. onCreate calls loadFragments once and keeps the result in pages, and the inner
 * adapter serves both its page count and each page from that list. A subclass only has to
 * implement loadFragments; the layout, pager and indicator wiring stay here.
 */
package de.i42.mdm.notfallapp.onboarding.activity;

import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import de.i42.mdm.notfallapp.core.activity.BaseModalImageActivity;
import de.i42.mdm.notfallapp.core.ui.CirclePageIndicator;
import de.i42.mdm.notfallapp.onboarding.R;

import java.util.List;

/**
 * Baseclass for an onboarding with swipeable pages.
 */
public abstract class DefaultOnBoardingActivity extends BaseModalImageActivity {

    ViewPager pager;
    RelativeLayout contentContainer;
    PagerAdapter pagerAdapter;

    /**
     * Set once in onCreate; its size decides how many pages the pager and indicator show.
     */
    List<Fragment> pages;


    @Override
    protected void onCreate(Bundle b) {

        super.onCreate(b);

        setContentView(R.layout.activity_default_on_boarding);

        // Loaded before the adapter is created and attached, because the adapter reads this list
        // for its count and its items.
        pages = loadFragments();

        pager = (ViewPager)findViewById(R.id.onboarding_pager);
        pagerAdapter = new DefaultPageAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        CirclePageIndicator indicator = (CirclePageIndicator)findViewById(R.id.onboardingIndicator);
        indicator.setViewPager(pager);

        hideCloseButton();
    }

    private class DefaultPageAdapter extends FragmentStatePagerAdapter {

        public DefaultPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {

            // Hands back the stored fragment instance rather than building a new one; the pager
            // only asks for indices below getCount.
            return DefaultOnBoardingActivity.this.pages.get(i);
        }

        @Override
        public int getCount() {
            return DefaultOnBoardingActivity.this.pages.size();
        }
    }

    /**
     * Loads the fragments to swipe through.
     * @return the pages of the onboarding
     */
    protected abstract List<Fragment> loadFragments();

}
