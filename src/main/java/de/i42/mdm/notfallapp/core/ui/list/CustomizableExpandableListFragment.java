/*
 * Shows an expandable list or an empty placeholder, whichever fits the subclass's adapter.
 * onCreateView inflates the layout, takes the adapter from getAdapter and attaches it, and
 * registers the fragment as listener of the empty view. Each onResume calls refreshUI, which makes
 * exactly one of the two views visible. A subclass supplies the adapter and the
 * EmptyListViewListener callbacks.
 */
package de.i42.mdm.notfallapp.core.ui.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import de.i42.mdm.notfallapp.core.R;
import de.i42.mdm.notfallapp.core.ui.EmptyListView;
import de.i42.mdm.notfallapp.core.ui.EmptyListViewListener;

public abstract class CustomizableExpandableListFragment extends Fragment implements EmptyListViewListener {
    /**
     * Set from getAdapter in onCreateView, so at that point the adapter is attached to listView.
     */
    BaseExpandableListAdapter adapter;
    EmptyListView emptyListView;
    ExpandableListView listView;

    public CustomizableExpandableListFragment() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The returned layout must be a LinearLayout and contain both ids looked up below,
        // otherwise the cast or the setListener call fails.
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_list_customizable_expendabel, container, false);
        this.listView = (ExpandableListView) linearLayout.findViewById(R.id.fragment_list_customizable_expendable);
        this.emptyListView = (EmptyListView) linearLayout.findViewById(R.id.fragment_list_customizable_extemdable_empty_view);
        this.emptyListView.setListener(this);
        this.adapter = getAdapter();
        this.listView.setAdapter(this.adapter);
        return linearLayout;
    }

    public void onResume() {
        super.onResume();
        refreshUI();
    }

    /**
     * Called once in onCreateView, and again by refreshUI only if the stored adapter is null.
     */
    public abstract BaseExpandableListAdapter getAdapter();

    /**
     * Requires onCreateView to have run, because listView and emptyListView are dereferenced.
     */
    protected void refreshUI() {
        // When getAdapter is fetched here, it is stored but not attached to listView.
        if (this.adapter == null) {
            this.adapter = getAdapter();
        }
        if (isEmpty()) {
            this.listView.setVisibility(View.GONE);
            this.emptyListView.setVisibility(View.VISIBLE);
            return;
        }
        this.listView.setVisibility(View.VISIBLE);
        this.emptyListView.setVisibility(View.GONE);
    }

    public ExpandableListView getListView() {
        return this.listView;
    }

    /**
     * Counts only children, so groups with no children still make the list empty. For example,
     * three groups with 0, 0 and 2 children are not empty, because the loop returns false at group
     * 2. A null adapter or zero groups returns true.
     */
    public boolean isEmpty() {
        if (this.adapter != null) {
            int groupCount = this.adapter.getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                if (this.adapter.getChildrenCount(i) > 0) {
                    return false;
                }
            }
        }
        return true;
    }

    public EmptyListView getEmptyListView() {
        return this.emptyListView;
    }
}
