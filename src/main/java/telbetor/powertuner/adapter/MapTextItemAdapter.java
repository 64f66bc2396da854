/*
 * Shows a list of title and value rows in which the row 0 value is a date that the user edits with
 * a date picker. getView pairs itemlist with valuelist by position and makes each value view a
 * touch target. Touching the view with id 0 calls showDatePicker, which parses the shown text with
 * GetCalender to seed the picker. DateSetListener writes the chosen date back into valuelist[0]
 * and into ValueView. The datePickerDialog field is shared state: it is non-null while a picker is
 * open and is cleared on set or cancel.
 */
package telbetor.powertuner.adapter;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Calendar;

import telbetor.powertuner.R;

public class MapTextItemAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private String[] valuelist;
    private String[] itemlist;
    DatePickerDialog datePickerDialog;
    TextView ValueView;
    /**
     * Row id that opens the picker, compared with the ids that getView sets from row positions.
     */
    private int DETAIL_DATE = 0;

    /**
     * DatePicker reports months from 0, so the text adds 1: a picked month index of 2 is written
     * as 3. The result is year/month/day with no zero padding, the form GetCalender reads back.
     */
    DatePickerDialog.OnDateSetListener DateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // 選択された日付でテキストを更新します
            String date = String.valueOf(year) + "/" + String.valueOf(month + 1) + "/" + String.valueOf(dayOfMonth);
            // Only entry 0 is replaced, and the text goes to the row 0 view that opened the picker.
            valuelist[0] = date;
            ValueView.setText(valuelist[0]);
            // Clearing the field lets showDatePicker open a new picker; cancelling clears it too.
            datePickerDialog = null;
        }
    };

    public MapTextItemAdapter(Context context, String[] _itemlist, String[] _valuelist) {
        mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemlist = _itemlist;
        valuelist = _valuelist;
    }

    @Override
    public int getCount() {
        // valuelist sets the row count, so itemlist needs at least as many entries because getView
        // indexes both with the same position.
        return valuelist.length;
    }

    @Override
    public Object getItem(int position) {
        return valuelist[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.text_list_items, null);

        TextView tv = view.findViewById(R.id.textView_text_title);
        tv.setText(itemlist[position]);

        // ValueView is overwritten on every getView call; showDatePicker points it back at the
        // touched row 0 view.
        ValueView = view.findViewById(R.id.textView_text_value);
        ValueView.setText(valuelist[position]);
        ValueView.setPaintFlags(ValueView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        ValueView.setId(position);
        ValueView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only row 0 gets id 0, so only it opens the picker. One touch delivers several
                // events (down, move, up), and the null check in showDatePicker keeps them from
                // opening more than one picker.
                if (v.getId() == DETAIL_DATE) {
                    showDatePicker(v);
                }
                // Returning false leaves the event unconsumed, so the view's normal touch handling
                // still runs.
                return false;
            }
        });

        return view;
    }

    public void showDatePicker(View v) {
        if (datePickerDialog == null) {
            // The picker starts on the date that the touched view currently shows.
            ValueView = (TextView) v;
            Calendar c = GetCalender(ValueView.getText().toString());
            // Create the new DatePickerDialog instance.
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // The Calendar month is already 0-based, as DatePickerDialog expects.
            datePickerDialog = new DatePickerDialog(mContext, R.style.DateTimePickerStyle, DateSetListener,
                    year, month, day);
            datePickerDialog.setOnCancelListener(dialog -> datePickerDialog = null);
            datePickerDialog.show();
        }
    }

    /**
     * Splits the text on '/' into year, month and day, starting from a Calendar at the current
     * time. With fields Y/3/15, the first slash stores Y, the second stores month index 2 and
     * moves startIdx past it, and the text after it gives day 15. A field that isn't an integer
     * throws NumberFormatException.
     */
    private Calendar GetCalender(String date) {
        int idx = 0;
        int startIdx = 0;
        int year = 0;
        int month = 0;
        int dayMonth = 0;
        int index = 0;

        Calendar c = Calendar.getInstance();

        // Null or empty text leaves the Calendar at the current date.
        if (date != null && !date.isEmpty()) {
            while (idx < date.length()) {
                if (date.charAt(idx) == '/') {
                    int value = Integer.parseInt(date.substring(startIdx, idx));
                    if (index == 0) {
                        year = value;
                    } else if (index == 1) {
                        month = value - 1;
                        if (month < 0) {
                            month = 0;
                        }
                    }
                    index++;
                    startIdx = idx + 1;
                }
                idx++;
            }

            // With fewer than two slashes the day stays 0, and with none the year and month stay 0
            // too, yet c.set still runs. The default lenient Calendar rolls day 0 back to the last
            // day of the previous month.
            if (index == 2) {
                String valueStr = date.substring(startIdx, idx);
                dayMonth = Integer.parseInt(valueStr);
            }
            c.set(year, month, dayMonth);
        }

        return c;
    }
}
