/*
 * Implementations build a list of DrawerNavigationItem objects from a Context and return it.
 */
package de.i42.mdm.notfallapp.core.menu;

import android.content.Context;

import java.util.List;

public interface DrawerNavigationItemProvider {
    public List<DrawerNavigationItem> getMenuList(Context context);
}
