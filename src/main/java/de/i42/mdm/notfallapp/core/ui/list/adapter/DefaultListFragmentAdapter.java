/*
 * Binds a list of DefaultListFragment.Item to item_list rows for DefaultListFragment. getView
 * inflates a row, fills the id, header and text views from the Item at that position, and shows
 * the highlight line only for a non-empty highlight. The view fields hold the views of the most
 * recently bound row. setListData swaps the list without notifying, so the caller must notify
 * afterwards.
 */
package de.i42.mdm.notfallapp.core.ui.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import de.i42.mdm.notfallapp.core.R;
import de.i42.mdm.notfallapp.core.ui.HeaderTextView;
import de.i42.mdm.notfallapp.core.ui.TextTextView;
import de.i42.mdm.notfallapp.core.ui.list.DefaultListFragment;

import java.util.List;

/**
 * Positions map directly to indexes in listData, so getCount, getItem and getView all rely on the
 * same list.
 */
public class DefaultListFragmentAdapter extends BaseAdapter {
    private Context context;
    HeaderTextView headerTextView;
    View hightlight;
    private List<DefaultListFragment.Item> listData;
    TextTextView textView;
    TextView idView;

    public DefaultListFragmentAdapter(Context context, List<DefaultListFragment.Item> listData) {
        this.context = context;
        this.listData = listData;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row view is inflated on every call, and the recycled view is ignored.
        View rowView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_list, parent, false);
        this.hightlight = rowView.findViewById(R.id.list_highlight_line);
        this.headerTextView = (HeaderTextView) rowView.findViewById(R.id.list_header);
        this.textView = (TextTextView) rowView.findViewById(R.id.list_text);
        this.idView = (TextView) rowView.findViewById(R.id.list_id);
        DefaultListFragment.Item item = this.listData.get(position);
        this.idView.setText(item.id);
        this.headerTextView.setText(item.header);
        this.textView.setText(item.text);
        // A null hightlight throws here, so every Item needs at least an empty string.
        if (item.hightlight.isEmpty()) {
            this.hightlight.setVisibility(View.GONE);
        } else {
            this.hightlight.setVisibility(View.VISIBLE);
        }
        return rowView;
    }

    public int getCount() {
        return this.listData.size();
    }

    public Object getItem(int position) {
        return this.listData.get(position);
    }

    public long getItemId(int position) {
        // indexOf returns the first equal element. Since Item does not override equals, that is
        // the same index as position unless the same Item object appears twice.
        return this.listData.indexOf(getItem(position));
    }

    /**
     * The adapter keeps this list reference rather than a copy made here.
     */
    public void setListData(List<DefaultListFragment.Item> listData) {
        this.listData = listData;
    }
}
