/*
 * Supplies list rows that each pair one string from the given array with the same fixed image.
 * getCount and getItem read the array passed to the constructor. getView inflates a new row view
 * on every call, writes the string and sets the text view's id to the row position.
 * getDrawableResource picks the drawable loader by platform level.
 */
package telbetor.powertuner.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import telbetor.powertuner.R;

public class ImageItemAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private String[] valuelist;

    public ImageItemAdapter(Context context, String[] _valuelist) {
        mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        valuelist = _valuelist;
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
        // Every position returns the same constant, so item ids don't tell rows apart.
        return 2131230883L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.image_list_item, null);

        TextView valueview = view.findViewById(R.id.textView_item_name);
        valueview.setText(valuelist[position]);
        // The text view's id becomes the row position, replacing the layout id, so a later lookup
        // on this row by R.id.textView_item_name no longer finds it.
        valueview.setId(position);

        ImageView image = view.findViewById(R.id.imageView_item);
        image.setImageDrawable(getDrawableResource(R.drawable.machine_return));

        return view;
    }

    /**
     * get drawable
     * @param id : res of drawable
     * @return Drawable
     */
    private Drawable getDrawableResource(int id)
    {
        // Context.getDrawable exists only from API 21 (Lollipop), so older devices go through
        // Resources.getDrawable instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return mContext.getDrawable(id);
        }
        else {
            return mContext.getResources().getDrawable(id);
        }
    }
}
