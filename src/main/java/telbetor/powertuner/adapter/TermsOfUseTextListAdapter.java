/*
 * Feeds a list of text paragraphs to a ListView, one TextView row per string, and recycles row
 * views. getView inflates a row only when no recycled view is passed in. It stores the row's
 * TextView in a holder kept in the view's tag, and later calls reuse that holder instead of
 * searching the view again.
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

/**
 * This adapter is used to show TermsOfUse text in ListView
 */
public class TermsOfUseTextListAdapter extends BaseAdapter {
    private ArrayList<String> mTextList;
    private LayoutInflater mInflater;

    public TermsOfUseTextListAdapter(Context context, ArrayList<String> textList)  {
        this.mTextList = textList;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mTextList.size();
    }

    @Override
    public Object getItem(int position) {
        return mTextList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TermsOfUseTextListHolder holder = null;

        if (convertView == null) {
            // Inflating with the parent and attachToRoot set to false gives the row the parent's
            // layout params without adding it to the parent, which the ListView does itself.
            convertView = mInflater.inflate(R.layout.terms_of_use_row_text, parent, false);
            holder = new TermsOfUseTextListHolder();
            holder.tvMainText = convertView.findViewById(R.id.mainTextView);
            convertView.setTag(holder);
        }
        else {
            // A recycled view always carries the holder set when it was first inflated, so the
            // cast holds.
            holder = (TermsOfUseTextListHolder) convertView.getTag();
        }

        String mText = mTextList.get(position);
        holder.tvMainText.setText(mText);
        return convertView;
    }

    private class TermsOfUseTextListHolder { //On row of listView ,we will show these components!
        private TextView tvMainText;
    }
}
