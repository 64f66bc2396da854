/*
 * Lists titled rows whose values are UTC date-time strings, each shown as a timestamp string built
 * from its epoch milliseconds. Values that parse to null show blank. Tapping a value stores the
 * row position in currentpos, read from the view id. setDate writes text into ValueView, which
 * points at the last row built.
 */
package telbetor.powertuner.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import telbetor.powertuner.General.AppUtil;
import telbetor.powertuner.General.DateStringFormater;
import telbetor.powertuner.R;

public class MapDateItemAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final String[] itemlist;
    private final String[] valuelist;
    private TextView ValueView;
    int currentpos;

    public MapDateItemAdapter(Activity context, String[] item_name, String[] values) {

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemlist = item_name;
        valuelist = values;

        cal = Calendar.getInstance();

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
        return position;
    }

    Calendar cal;


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi;
        // Inflated fresh on each call with no parent, and convertView is not reused.
        vi = inflater.inflate(R.layout.text_list_items, null);

        TextView titleView = vi.findViewById(R.id.textView_text_title);
        titleView.setSingleLine(false);
        titleView.setText(itemlist[position]);

        // After a full pass, ValueView points at the value view of the most recently built row.
        ValueView = vi.findViewById(R.id.textView_text_value);

        // Values are parsed as UTC date-times, not as the local file-date strings used by the
        // other date adapters.
        Date date = DateStringFormater.parseUtcDateTimeString(valuelist[position]);

        if (date != null) {

            String datetext = AppUtil.Companion.getTimestampString(date.getTime());

            ValueView.setText(datetext);
        } else {
            ValueView.setText("");
        }
        // Keeps the row position in the view id so the click handler can recover it.
        ValueView.setId(position);
        ValueView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap only records the position; it opens no picker and notifies no listener.
                currentpos = v.getId();

                if (valuelist[currentpos] != null
                        && valuelist[currentpos].length() > 0) {
                    currentpos = v.getId();
                }


            }
        });

        return vi;
    }


    /**
     * Sets text on the last built row's value view without updating valuelist, so a rebuild shows
     * the stored value again.
     */
    public void setDate(String dates) {
        ValueView.setText(dates);
    }
}
