package de.i42.mdm.notfallapp.core.listener;

/**
 * Lets other parts ask the implementer whether a search is running.
 */
public interface SearchViewListener {
    /**
     * Ask whether is Searching currently
     * @return searching = true / not searching = false
     */
    public boolean isSearching();
}
