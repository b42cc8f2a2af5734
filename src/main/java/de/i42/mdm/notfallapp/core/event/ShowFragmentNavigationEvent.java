/*
 * NavigationEvent subclass carrying one Fragment, set in the constructor and returned as is by
 * getFragment.
 */
package de.i42.mdm.notfallapp.core.event;

import androidx.fragment.app.Fragment;

public class ShowFragmentNavigationEvent extends NavigationEvent
{
    Fragment fragment;
    public ShowFragmentNavigationEvent( Fragment fragment)
    {
        this.fragment = fragment;
    }

    public Fragment getFragment()
    {
        return fragment;
    }
}
