/*
 * Lists VehicleData entries, showing each vehicle's FolderName, its display model, and a year
 * string that VehicleDefinitionManager derives from the model and year.
 */
package telbetor.powertuner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import telbetor.powertuner.R;
import telbetor.powertuner.model.VehicleData;
import telbetor.powertuner.model.VehicleDefinitionManager;

public class VehicleListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    /**
     * Held by reference, so changes to the caller's list appear once rows are rebuilt.
     */
    private final ArrayList<VehicleData> VehicleList;

    public VehicleListAdapter(Context context, ArrayList<VehicleData> Vehicles) {

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        VehicleList = Vehicles;

    }


    @Override
    public int getCount() {
        return VehicleList.size();
    }

    @Override
    public Object getItem(int position) {
        return VehicleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi;
        vi = inflater.inflate(R.layout.vehicle_listview_item, parent, false);

        TextView filenameView = vi.findViewById(R.id.textView_filename);

        filenameView.setText(VehicleList.get(position).FolderName);

        // This view shows the display model, and the event view below shows the year.
        TextView categoryView = vi.findViewById(R.id.textView_create_date);

        categoryView.setText(VehicleList.get(position).MachineInfo.ModelForDisplay);

        TextView yearView = vi.findViewById(R.id.textView_event);

        // The conversion takes both model and year; a null or empty result leaves the year blank.
        String year = VehicleDefinitionManager.Companion.getInstance().convertYearForDisplay(
                VehicleList.get(position).MachineInfo.Model,
                VehicleList.get(position).MachineInfo.Year
        );
        if(year != null && year.length() != 0) {
            yearView.setText(year);
        } else {
            yearView.setText("");
        }

        return vi;
    }

}
