/*
 * Lists name and value pairs, showing itemlist[i] as the title and valuelist[i] as the current
 * value. setSelectText replaces one value in the shared array, and a row shows it when next built.
 */
package telbetor.powertuner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import telbetor.powertuner.R;

public class PickerSelectAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final String[] itemlist;
    private final String[] valuelist;

    TextView NameView;
    TextView ValueView;


    /**
     * The row count comes from values, so item_name needs at least as many entries.
     */
    public PickerSelectAdapter(Context context, String[] item_name, String[] values) {

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemlist = item_name;
        valuelist = values;
    }


    @Override
    public int getCount() {

        return valuelist.length;
    }

    @Override
    public Object getItem(int position) {
        return valuelist[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setSelectText(int pos,String valueText){
        // Writes into the array given to the constructor, so the caller's array changes too; pos
        // must be within its bounds.
        valuelist[pos] = valueText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi;
        vi = inflater.inflate(R.layout.picker_list_item, parent, false);

        // NameView and ValueView are fields but only hold the views of the row most recently
        // built.
        ValueView = vi.findViewById(R.id.textView_picker_value);
        ValueView.setText(valuelist[position]);
        NameView = vi.findViewById(R.id.textView_picker_title);
        NameView.setText(itemlist[position]);

        return vi;
    }
}
