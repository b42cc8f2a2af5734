/*
 * Value holder for one drawer menu entry: a title, the Intent to launch, a tag, a sort key and an
 * optional group id and name. Both constructors delegate to setup, and the getters return the
 * stored references unchanged. No field is changed after construction.
 */
package de.i42.mdm.notfallapp.core.menu;

import android.content.Intent;

/**
 * Allows extensions of our app menu.
 */

public class DrawerNavigationItem {
    String title;
    Intent intent;
    Integer tag;
    Integer sort;
    Integer groupId;
    String  groupName;

    public DrawerNavigationItem(String title, Intent intent, Integer tag, Integer sort)
    {
        // Ungrouped items get group id 0 and an empty group name.
        setup(title, intent, tag, sort, 0, "");
    }

    public DrawerNavigationItem(String title, Intent intent, Integer tag, Integer sort, Integer groupId, String groupName)
    {
        setup(title, intent, tag, sort, groupId, groupName);
    }

    private void setup(String title, Intent intent, Integer tag, Integer sort, Integer groupId, String groupName) {
        this.title = title;
        this.intent = intent;
        this.tag = tag;
        this.sort = sort;
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public String getTitle() {
        return title;
    }

    public Intent getIntent() {
        return intent;
    }

    public Integer getTag() {
        return tag;
    }

    public Integer getSort() {
        return sort;
    }

    public Integer getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}
