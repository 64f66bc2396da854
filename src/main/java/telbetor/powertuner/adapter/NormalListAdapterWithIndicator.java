/*
 * Shows a list of title strings, each row with an indicator icon whose enabled state follows the
 * public enabled flag.
 */
package telbetor.powertuner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import telbetor.powertuner.R;

public class NormalListAdapterWithIndicator extends BaseAdapter {

    private final LayoutInflater inflater;
    private String[] titlelist;
    /**
     * A single flag for all rows, read in getView, so a change affects only rows built afterwards.
     */
    public boolean enabled = true;

    public NormalListAdapterWithIndicator(Context context, String[] titles) {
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
        vi = inflater.inflate(R.layout.textonliy_list_item_with_indicator, null);

        TextView titleView = vi.findViewById(R.id.textView_item_name);
        titleView.setText(titlelist[position]);
        // The title view's id is replaced by the row position, so code holding the view can read
        // its position back.
        titleView.setId(position);

        ImageView ic = vi.findViewById(R.id.imageViewTransitionIcon);

        // Copies the shared flag onto each row's icon as it is built.
        ic.setEnabled(enabled);

        return vi;
    }


}
