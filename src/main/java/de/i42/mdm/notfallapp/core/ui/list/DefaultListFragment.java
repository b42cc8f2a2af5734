/*
 * Shows a list of Items from loadItems under an optional header, and passes taps back to the
 * subclass as Items. The fragment registers with the default EventBus in onCreate and unregisters
 * in onDestroy. A DefaultListDataChangedEvent whose sender is this fragment makes it reload on the
 * main thread. onViewCreated builds the adapter from a first loadItems call, and reloadData later
 * swaps in a fresh result.
 */
package de.i42.mdm.notfallapp.core.ui.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import de.i42.mdm.notfallapp.core.R;
import de.i42.mdm.notfallapp.core.event.DefaultListDataChangedEvent;
import de.i42.mdm.notfallapp.core.ui.BigHeaderTextView;
import de.i42.mdm.notfallapp.core.ui.list.adapter.DefaultListFragmentAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class DefaultListFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Read only in onCreateView, so setHeaderText has to be called before the view is created to
     * show.
     */
    String headerText;
    BigHeaderTextView headerTextView;
    ListView listView;

    public abstract List<Item> loadItems();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, which outlives the view. An event can
        // therefore arrive while listView is null, after onDestroyView.
        EventBus.getDefault().register(this);
    }

    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout relativeLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_list_default, container, false);
        this.listView = (ListView) relativeLayout.findViewById(android.R.id.list);
        this.headerTextView = (BigHeaderTextView) relativeLayout.findViewById(R.id.fragment_list_default_header);
        this.headerTextView.setText(this.headerText);
        return relativeLayout;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The Activity is used as the adapter's context for inflating rows.
        this.listView.setAdapter(new DefaultListFragmentAdapter(getActivity(), loadItems()));
        this.listView.setOnItemClickListener(this);
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The cast holds because DefaultListFragmentAdapter.getItem returns the Item stored at
        // that position.
        onItemClicked((Item) adapterView.getItemAtPosition(position));
    }

    public abstract void onItemClicked(Item item);

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArchiveDataChanaged(DefaultListDataChangedEvent defaultListDataChangedEvent) {
        // Compares by reference, so events sent by other instances, or with a null sender, are
        // ignored.
        if (defaultListDataChangedEvent.getSender() == this) {
            reloadData();
        }
    }

    public void reloadData() {
        // Requires the adapter that onViewCreated set; any other adapter type fails the cast.
        DefaultListFragmentAdapter defaultListFragmentAdapter = (DefaultListFragmentAdapter) getListView().getAdapter();
        defaultListFragmentAdapter.setListData(loadItems());
        // The adapter is told the data is invalid and then changed, so the list redraws from the
        // new list.
        defaultListFragmentAdapter.notifyDataSetInvalidated();
        defaultListFragmentAdapter.notifyDataSetChanged();
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public ListView getListView() {
        return this.listView;
    }

    /**
     * Non-static inner class, so each Item is created through an instance of the fragment.
     */
    public class Item {
        public String header;
        /**
         * An empty string hides the row's highlight line and any other text shows it.
         */
        public String hightlight;
        public String id;
        public String text;

        public Item() {
        }
    }
}
