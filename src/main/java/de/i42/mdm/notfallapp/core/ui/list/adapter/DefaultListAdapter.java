/*
 * Flattens sectioned data from a DefaultListDataSource into list positions. populate maps each
 * position to a section and row, using row -1 for a section header. getView then asks the data
 * source for a header or cell view at that position. notifyDataSetChanged rebuilds the map before
 * notifying, so counts and positions follow the data source.
 */
package de.i42.mdm.notfallapp.core.ui.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import de.i42.mdm.notfallapp.core.ui.list.DefaultListDataSource;
import de.i42.mdm.notfallapp.core.ui.list.DefaultListIndexPath;

import java.util.HashMap;
import java.util.Map;

public abstract class DefaultListAdapter extends ArrayAdapter {
    /**
     * Keys are positions from 0 to getCount() - 1, and the map is replaced by every populate call.
     */
    Map<Integer, DefaultListIndexPath> indexPaths;
    DefaultListDataSource listDataSource;

    public DefaultListAdapter(Context context, DefaultListDataSource defaultListDataSource) {
        // The resource id is 0, but every row view comes from the data source, so ArrayAdapter
        // never inflates it.
        super(context, 0);
        this.listDataSource = defaultListDataSource;
        // setup runs from the constructor, so an override runs before the subclass's own field
        // initialisers.
        setup();
    }

    protected void setup() {
        populate();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A position outside 0 to getCount() - 1 returns null here, and the next line then throws.
        DefaultListIndexPath defaultListIndexPath = this.indexPaths.get(position);
        if (defaultListIndexPath.isHeaderRow()) {
            return this.listDataSource.getViewForHeaderInSection(defaultListIndexPath.getSection(), convertView);
        }
        return this.listDataSource.getViewForCellAtIndexPath(defaultListIndexPath, convertView);
    }

    public int getCount() {
        return this.indexPaths.keySet().size();
    }

    public void notifyDataSetChanged() {
        if (this.indexPaths != null) {
            this.indexPaths.clear();
        }
        populate();
        // The super call comes after populate, so observers that query getCount see the rebuilt
        // positions.
        super.notifyDataSetChanged();
    }

    public DefaultListIndexPath getIndexPathAtPosition(int position) {
        return this.indexPaths.get(position);
    }

    /**
     * For example, sections with 2 and 0 rows give 0 as header (0,-1), 1 as (0,0), 2 as (0,1) and
     * 3 as header (1,-1), for a count of 4.
     */
    private void populate() {
        this.indexPaths = new HashMap<>();
        int numberOfSections = this.listDataSource.getNumberOfSections();
        int position = 0;
        // Each section takes one header position (row -1) followed by one position per row.
        for (int section = 0; section < numberOfSections; section++) {
            int numberOfRowsInSection = this.listDataSource.getNumberOfRowsInSection(section);
            this.indexPaths.put(position++, new DefaultListIndexPath(section, -1));
            for (int row = 0; row < numberOfRowsInSection; row++) {
                this.indexPaths.put(position++, new DefaultListIndexPath(section, row));
            }
        }
    }
}
