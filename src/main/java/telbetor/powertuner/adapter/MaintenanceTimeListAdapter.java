/*
 * Lists trip-time maintenance items as elapsed time against a limit, both counted in minutes and
 * shown as hours and minutes. For items with Notice set, elapsed time is the total run time from
 * setTotalTime minus the item's ResetTime. Rows at or past their Border are painted in the theme
 * color. Items without Notice show a dashed placeholder instead of an elapsed time.
 */
package telbetor.powertuner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import telbetor.powertuner.R;
import telbetor.powertuner.model.VehicleData;

public class MaintenanceTimeListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final VehicleData.Maintenance.TripTime[] triptimes;
    private final int BorderOverColor;
    /**
     * Total run time in minutes. It is 0 until setTotalTime is called, and a negative value skips
     * the elapsed calculation.
     */
    private int TotalTime = 0;
    private final String separator;

    public MaintenanceTimeListAdapter(Context context, VehicleData.Maintenance.TripTime[] times) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        triptimes = times;

        BorderOverColor = ContextCompat.getColor(context,R.color.app_theme_color);

        separator = context.getString(R.string.maint_triptime_separator);
    }


    @Override
    public int getCount() {
        return triptimes.length;
    }

    @Override
    public Object getItem(int position) {
        return triptimes[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    /**
     * These fields only hold the row being built and are overwritten on every getView call.
     */
    TextView nameView;
    TextView timeView;

    int DifferenceTime;

    String RunTime;



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi;

        vi = inflater.inflate(R.layout.maintenance_item_trip, parent, false);

        nameView = vi.findViewById(R.id.textView_trip_title);
        timeView = vi.findViewById(R.id.textView_triptime);


        nameView.setText(triptimes[position].Name);
        // Default text, kept when Notice is off or TotalTime is negative.
        RunTime = "---" + separator + "-- / " + GetTimeString(triptimes[position].Border);

        if (triptimes[position].Notice) {
            if (TotalTime >= 0) {
                // Example: TotalTime 750 and ResetTime 600 give 150 minutes, shown as 002,
                // separator, 30.
                DifferenceTime = TotalTime - triptimes[position].ResetTime;
                RunTime = GetTimeString(DifferenceTime) + " / " + GetTimeString(triptimes[position].Border);

                // The limit counts as reached at equality, for example 150 elapsed against a
                // Border of 150.
                if (DifferenceTime >= triptimes[position].Border) {
                    vi.setBackgroundColor(BorderOverColor);

                }
            }
        }

        timeView.setText(RunTime);

        return vi;
    }

    /**
     * Affects only rows built after the call.
     */
    public void setTotalTime(int total_run_time) {
        TotalTime = total_run_time;
    }

    /**
     * Splits minutes into hours padded to three digits and minutes padded to two, so 125 gives
     * 002, separator, 05. Negative input, such as a ResetTime above TotalTime, shows as zero.
     */
    private String GetTimeString(int resettime) {
        if (resettime >= 0) {
            int h = resettime / 60;
            int m = resettime % 60;

            return String.format("%03d", h) + separator + String.format("%02d", m);
        }
        return "000" + separator + "00";
    }
}
