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

public class DefaultListFragmentAdapter extends BaseAdapter {
    private Context context;
    HeaderTextView headerTextView;
    View hightlight;
    private List<DefaultListFragment.Item> listData;
    TextTextView textView;
    TextView idView;

    public DefaultListFragmentAdapter(Context context2, List<DefaultListFragment.Item> list) {
        this.context = context2;
        this.listData = list;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row view is inflated on every call, and the recycled view is ignored.
        // "layout_inflater" is Context.LAYOUT_INFLATER_SERVICE.
        View inflate = ((LayoutInflater) this.context.getSystemService("layout_inflater")).inflate(R.layout.item_list, viewGroup, false);
        // These fields hold only the views of the row built most recently.
        this.hightlight = inflate.findViewById(R.id.list_highlight_line);
        this.headerTextView = (HeaderTextView) inflate.findViewById(R.id.list_header);
        this.textView = (TextTextView) inflate.findViewById(R.id.list_text);
        this.idView = (TextView) inflate.findViewById(R.id.list_id);
        DefaultListFragment.Item item = this.listData.get(i);
        this.idView.setText(item.id);
        this.headerTextView.setText(item.header);
        this.textView.setText(item.text);
        // hightlight must be non-null. An empty string hides the line, and any other value shows
        // it.
        if (item.hightlight.isEmpty()) {
            this.hightlight.setVisibility(8);
        } else {
            this.hightlight.setVisibility(0);
        }
        return inflate;
    }

    public int getCount() {
        return this.listData.size();
    }

    public Object getItem(int i) {
        return this.listData.get(i);
    }

    public long getItemId(int i) {
        // Item does not override equals, so this is the index of the first occurrence of that same
        // object.
        return (long) this.listData.indexOf(getItem(i));
    }

    /**
     * This does not notify observers; the caller must call notifyDataSetChanged.
     */
    public void setListData(List<DefaultListFragment.Item> list) {
        this.listData = list;
    }
}
