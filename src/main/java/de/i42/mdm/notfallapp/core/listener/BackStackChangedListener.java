/*
 * Single-method callback interface whose method takes no arguments and returns nothing.
 */
package de.i42.mdm.notfallapp.core.listener;

public interface BackStackChangedListener {
    public void onBackStackChanged();
}
