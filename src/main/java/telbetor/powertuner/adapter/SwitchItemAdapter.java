/*
 * Shows one on/off switch per row next to a label and keeps each switch's state in the boolean
 * array passed in, which this adapter updates in place. getView ties each switch to its row
 * through the view tag. The shared checkedChangeListener writes a change back to that array and
 * then reports it to the listener registered with setListener.
 */
package telbetor.powertuner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import telbetor.powertuner.R;

public class SwitchItemAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private String[] valuelist;
    private boolean[] UploadEnable;
    ImageView image;

    public SwitchItemAdapter(Context context, String[] _itemlist, boolean[] opt) {
        mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        valuelist = _itemlist;
        UploadEnable = opt;
    }

    public interface CheckedChangeListener {
        public void OnSwitchChanged(boolean isChecked);
    }
    private CheckedChangeListener mListener;
    public void setListener(CheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        // The row count comes from the boolean array, so the label array must be at least as long.
        return UploadEnable.length;
    }

    @Override
    public Object getItem(int position) {
        return UploadEnable[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same constant id.
        return 2131230883L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.image_switch_list_item, null);

        TextView valueview = view.findViewById(R.id.textView_item_name);
        valueview.setText(valuelist[position]);
        valueview.setId(position);

        Switch sw = view.findViewById(R.id.switch_upload);
        // setChecked runs before the listener is attached, so showing the stored state on a
        // freshly inflated switch fires no change.
        sw.setChecked(UploadEnable[position]);
        sw.setTag(position);
        // All switches share one listener. It passes on only the new state, not which row changed,
        // and writes the new state back into UploadEnable for the row kept in the switch's tag.
        sw.setOnCheckedChangeListener(checkedChangeListener);
        return view;
    }

    /**
     * Swichボタンが切り替わった時のイベントリスナー
     */
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The tag holds the boxed position, so the Integer cast recovers the row index.
            // mListener is called without a null check, so setListener must be called before any
            // switch can be toggled.
            UploadEnable[(Integer) buttonView.getTag()] = isChecked;
            mListener.OnSwitchChanged(isChecked);
        }
    };
}
