/*
 * Lists maintenance repair records, showing each record's Name beside its RepairDate in a medium
 * date format. Rows are read straight from the array given to the constructor, which is kept by
 * reference.
 */
package telbetor.powertuner.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Date;

import telbetor.powertuner.General.AppUtil;
import telbetor.powertuner.General.DateStringFormater;
import telbetor.powertuner.R;
import telbetor.powertuner.model.VehicleData;

public class MaintenanceDateListAdapter extends BaseAdapter {

    private final VehicleData.Maintenance.Repair[] maitnenances;
    private final LayoutInflater inflater;

    public MaintenanceDateListAdapter(Activity context, VehicleData.Maintenance.Repair[] dates) {

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        maitnenances = dates;

    }


    @Override
    public int getCount() {
        return maitnenances.length;
    }

    @Override
    public Object getItem(int position) {
        return maitnenances[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi;
        // Inflated against parent without attaching it, so the layout's root parameters apply;
        // convertView is not reused.
        vi = inflater.inflate(R.layout.maintenance_item_date, parent, false);

        TextView maitView = vi.findViewById(R.id.textView_maintenance_title);
        maitView.setText(maitnenances[position].Name);

        // RepairDate is stored in the file date format; a null parse result leaves the date column
        // blank.
        Date date = DateStringFormater.parseLocalDateStringForFile(maitnenances[position].RepairDate);
        String datetext;
        if (date != null) {
            java.text.DateFormat f = AppUtil.Companion.getMediumDateFormat();
            datetext = f.format(date);
        } else {
            datetext = "";
        }

        TextView dateView = vi.findViewById(R.id.textView_date);

        dateView.setText(datetext);

        return vi;
    }

}
