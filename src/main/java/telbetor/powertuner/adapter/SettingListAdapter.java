/*
 * Lists saved setting entries, taking row i's display name from Names and everything else from the
 * SettingData at i. The name frame's background and text color mark an entry as suggested, locked
 * or plain, with suggested checked first. Two labels mark entries flagged as the last Map1 or
 * Map2.
 */
package telbetor.powertuner.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import telbetor.powertuner.R;
import telbetor.powertuner.model.SettingData;

public class SettingListAdapter extends BaseAdapter {

    private final Context mContext;
    private final LayoutInflater inflater;
    private final ArrayList<SettingData> SettingDataList;
    private final ArrayList<String> SettingDataNames;

    /**
     * Settings and Names are read by the same index, and the row count comes from Settings, so
     * Names needs at least as many entries.
     */
    public SettingListAdapter(Activity activity, ArrayList<SettingData> Settings, ArrayList<String> Names) {

        mContext = activity;

        inflater = (LayoutInflater) (activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE));

        SettingDataList = Settings;
        SettingDataNames = Names;
    }

    @Override
    public int getCount() {
        return SettingDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return SettingDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi;
        vi = inflater.inflate(R.layout.setting_listview_item, parent, false);

        TextView titileView = vi.findViewById(R.id.textView_filename);


        FrameLayout titleFrame = vi.findViewById(R.id.name_frame);

        titileView.setText(SettingDataNames.get(position));


        // An entry that is both suggested and locked is styled as suggested, because this branch
        // is checked first.
        if (SettingDataList.get(position).isSuggested) {

            titleFrame.setBackgroundResource(R.drawable.map_name_background_suggested);
            titileView.setTextColor(ContextCompat.getColor(mContext,R.color.text_base_color));

        } else if (SettingDataList.get(position).isLocked) {

            titleFrame.setBackgroundResource(R.drawable.map_name_background_locked);
            titileView.setTextColor(ContextCompat.getColor(mContext,R.color.locked_map_name_text_color));

        } else {

            // Plain entries get no frame background and the base text color.
            titleFrame.setBackground(null);
            titileView.setTextColor(ContextCompat.getColor(mContext,R.color.text_base_color));

        }

        TextView datetextView = vi.findViewById(R.id.textView_create_date);

        // CreateDate is shown exactly as stored, with no date parsing.
        datetextView.setText(SettingDataList.get(position).CreateDate);


        TextView map1View = vi.findViewById(R.id.textView_map1);


        // The two flags are checked separately, so an entry can show both labels, one or neither.
        if (SettingDataList.get(position).isLastMap1) {
            map1View.setText(mContext.getString(R.string.mapping_map1));
        } else {
            map1View.setText("");
        }

        TextView map2View = vi.findViewById(R.id.textView_map2);
        if (SettingDataList.get(position).isLastMap2) {
            map2View.setText(mContext.getString(R.string.mapping_map2));
        } else {
            map2View.setText("");
        }


        return vi;
    }
}
