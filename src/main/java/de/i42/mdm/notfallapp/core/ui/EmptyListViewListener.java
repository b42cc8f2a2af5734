package de.i42.mdm.notfallapp.core.ui;

/**
 * Told when the user taps the empty view of a list, e.g. to load the list again.
 */
public interface EmptyListViewListener {
    void onEmptyListViewClicked();
}
