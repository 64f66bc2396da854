/*
 * Shows a plain list of title strings, one text row per entry, and lets the caller swap the array
 * with setItemList.
 */
package telbetor.powertuner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import telbetor.powertuner.R;

public class NormalListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private String[] titlelist;

    public NormalListAdapter(Context context, String[] titles) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        titlelist = titles;
    }

    @Override
    public int getCount() {

        return titlelist.length;
    }

    @Override
    public Object getItem(int position) {
        return titlelist[position];
    }

    @Override
    public long getItemId(int position) {
        // Returns the same constant for every row, so ids do not distinguish rows.
        return 2131296529L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi;
        vi = inflater.inflate(R.layout.textonliy_list_item, null);

        TextView titleView = vi.findViewById(R.id.textView_item_name);
        titleView.setText(titlelist[position]);
        // The title view's id is replaced by the row position, so code holding the view can read
        // its position back.
        titleView.setId(position);

        return vi;
    }

    /**
     * Replaces only the array reference; rows show the new titles once the list rebuilds them.
     */
    public void setItemList(String[] item){
        titlelist = item;
    }
}
