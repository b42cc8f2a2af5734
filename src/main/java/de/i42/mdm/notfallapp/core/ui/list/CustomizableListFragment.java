/*
 * Shows a flat list or an empty placeholder, depending on the adapter's count. onCreateView
 * inflates the layout and wires the empty view's listener to the fragment. onActivityCreated then
 * takes the adapter from the subclass, attaches it and calls refreshUI. Because of that split, the
 * adapter is null until onActivityCreated has run.
 */
package de.i42.mdm.notfallapp.core.ui.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import de.i42.mdm.notfallapp.core.R;
import de.i42.mdm.notfallapp.core.ui.EmptyListView;
import de.i42.mdm.notfallapp.core.ui.EmptyListViewListener;

public abstract class CustomizableListFragment extends Fragment implements EmptyListViewListener {
    ArrayAdapter adapter;
    EmptyListView emptyListView;
    ListView listView;

    public CustomizableListFragment() {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_list_single_line, container, false);
        this.listView = (ListView) linearLayout.findViewById(R.id.fragment_list_customizable);
        this.emptyListView = (EmptyListView) linearLayout.findViewById(R.id.fragment_list_customizable_empty_view);
        this.emptyListView.setListener(this);
        return linearLayout;
    }

    /**
     * Runs after onCreateView, so listView is already set when the adapter is attached here.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.adapter = getAdapter();
        this.listView.setAdapter(this.adapter);
        // This is the only call of refreshUI in this class. After the data changes, a subclass
        // must call it again to switch between the list and the empty view.
        refreshUI();
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Called once per onActivityCreated, and the result replaces any earlier adapter.
     */
    public abstract ArrayAdapter getAdapter();

    /**
     * Requires onActivityCreated to have run, so that adapter is non-null. A count of zero or less
     * shows the empty view.
     */
    protected void refreshUI() {
        if (this.adapter.getCount() <= 0) {
            this.listView.setVisibility(View.GONE);
            this.emptyListView.setVisibility(View.VISIBLE);
            return;
        }
        this.listView.setVisibility(View.VISIBLE);
        this.emptyListView.setVisibility(View.GONE);
    }

    public ListView getListView() {
        return this.listView;
    }
}
