/*
 * Shows a single row with the total run time, given in minutes and formatted as hours and minutes.
 * setTotalTime changes the value shown the next time the row is built.
 */
package telbetor.powertuner.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import telbetor.powertuner.R;

public class TotalRunTimeListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final String separator;
    private TextView nameView;

    private int triptime;

    private View adapterView;

    public TotalRunTimeListAdapter(Activity context, int times) {

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        triptime = times;

        separator = context.getString(R.string.maint_triptime_separator);

    }


    @Override
    public int getCount() {
        // Always one row.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed minute count for any position.
        return triptime;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        adapterView = inflater.inflate(R.layout.maintenance_item_total, parent, false);

        nameView = adapterView.findViewById(R.id.textView_totaltime);

        nameView.setText(GetTimeString(triptime));

        return adapterView;
    }

    public void setTotalTime(int time) {
        triptime = time;
    }

    /**
     * For example, 1505 minutes give 025, separator, 05. A negative total shows as three dashes,
     * where MaintenanceTimeListAdapter shows zero.
     */
    private String GetTimeString(int resettime) {
        if (resettime >= 0) {
            int h = resettime / 60;
            int m = resettime % 60;

            return String.format("%03d", h) + separator + String.format("%02d", m);
        }
        return "---";
    }


}
