package de.i42.mdm.notfallapp.core.ui.list;

/**
 * Position in a sectioned list. Row -1 is the header row of its section.
 */
public class DefaultListIndexPath {
    private final int section;
    private final int row;

    public DefaultListIndexPath(int section, int row) {
        this.section = section;
        this.row = row;
    }

    public int getSection() {
        return section;
    }

    public int getRow() {
        return row;
    }

    public boolean isHeaderRow() {
        return row == -1;
    }
}
