/*
 * Supplies the section and row counts and the header and cell views that DefaultListAdapter lays
 * out as flat list positions.
 */
package de.i42.mdm.notfallapp.core.ui.list;

import android.view.View;

public interface DefaultListDataSource {
    View getViewForCellAtIndexPath(DefaultListIndexPath defaultListIndexPath, View view);

    View getViewForHeaderInSection(int section, View view);

    int getNumberOfRowsInSection(int section);

    int getNumberOfSections();
}
