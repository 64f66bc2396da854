/*
 * Shows a list of titled date rows and lets the user change a row's date with a picker. Each value
 * in valuelist is a string in the file date format, and it is displayed in a medium date format.
 * Tapping a value stores its row position in currentpos and points ValueView at the tapped view,
 * then opens a DatePickerDialog. When a date is chosen, onDateSet writes the display text to that
 * view, stores the file-format string back into valuelist and reports the position to mListener.
 * The datePickerDialog field acts as a guard: while it is non-null no second dialog opens, and
 * both the date-set and cancel listeners clear it.
 */
package telbetor.powertuner.adapter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import telbetor.powertuner.General.AppUtil;
import telbetor.powertuner.General.DateStringFormater;
import telbetor.powertuner.R;

public class LogDateItemAdapter extends BaseAdapter {

    private final Activity mContext;
    private final LayoutInflater inflater;
    private final String[] itemlist;
    private final String[] valuelist;
    private TextView ValueView;
    private DatePickerDialog datePickerDialog;
    /**
     * Must be set through setTextItemEventListener before a date is picked, because onDateSet
     * calls it directly.
     */
    public TextItemEventListener mListener = null;
    /**
     * Row position of the value last tapped; both showDatePicker and onDateSet index valuelist
     * with it.
     */
    int currentpos;

    /**
     * The values array is kept by reference, so dates picked later are written into the caller's
     * array.
     */
    public LogDateItemAdapter(Activity context, String[] item_name, String[] values) {
        mContext = context;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemlist = item_name;
        valuelist = values;

        // One Calendar serves every pick; onDateSet overwrites only year, month and day, so its
        // other fields keep what they held from creation or the previous pick.
        cal = Calendar.getInstance();


    }

    public void setTextItemEventListener(TextItemEventListener listener) {
        mListener = listener;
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
        // A new row is inflated on each call and convertView is not reused.
        vi = inflater.inflate(R.layout.log_date_item, null);

        TextView titleView = vi.findViewById(R.id.textView_text_title);
        titleView.setSingleLine(false);
        titleView.setText(itemlist[position]);

        // Holds the value view of the last row built or tapped. onDateSet and setDate write to this view.
        ValueView = vi.findViewById(R.id.textView_text_value);

        // When the parser returns null, the value is shown blank.
        Date date = DateStringFormater.parseLocalDateStringForFile(valuelist[position]);

        if (date != null) {
            DateFormat f = AppUtil.Companion.getMediumDateFormat();
            ValueView.setText(f.format(date));
        } else {
            ValueView.setText("");
        }
        // The view id carries the row position for the click handler
        ValueView.setId(position);
        ValueView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the row position back from the view id set in getView.
                currentpos = v.getId();
                // Retargets ValueView at the tapped view, because after scrolling it refers to
                // whichever row was built last.
                ValueView = (TextView) v;

                showDatePicker();

            }
        });

        return vi;
    }

    public void showDatePicker() {
        // Only one dialog at a time: a tap while a dialog is open does nothing until onDateSet or
        // onCancel clears the field.
        if (datePickerDialog == null) {
            Date date = DateStringFormater.parseLocalDateStringForFile(valuelist[currentpos]);

            final Calendar calendar = Calendar.getInstance();

            // With no stored date, the picker opens on the current date.
            if (date != null) {
                calendar.setTime(date);
            }

            final int year = calendar.get(Calendar.YEAR);
            // Calendar months are zero-based, as DatePickerDialog expects, so the value is passed
            // on unchanged.
            final int month = calendar.get(Calendar.MONTH);
            final int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

            datePickerDialog = new DatePickerDialog(mContext, R.style.DateTimePickerStyle,
                    DateSetListener, year, month, dayOfMonth);

            datePickerDialog.setOnCancelListener(CancelListener);

            datePickerDialog.show();
        }

    }

    /**
     * m arrives zero-based, so m = 2 selects the third month and goes straight into
     * Calendar.MONTH.
     */
    DatePickerDialog.OnDateSetListener DateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int y, int m, int d) {
            cal.set(Calendar.YEAR, y);
            cal.set(Calendar.MONTH, m);
            cal.set(Calendar.DAY_OF_MONTH, d);


            Date selecteddate = cal.getTime();

            DateFormat f = AppUtil.Companion.getMediumDateFormat();
            String datetring = f.format(selecteddate);

            ValueView.setText(datetring);

            // Saves the date in file format, so later getView and showDatePicker calls parse it
            // back.
            valuelist[currentpos] = DateStringFormater.getLocalDateStringForFile(selecteddate);

            // The listener is notified only after valuelist is updated, so it can read the new
            // value at currentpos.
            mListener.onDateChangedEvent(currentpos);

            // Clearing the guard lets the next tap open a fresh dialog.
            datePickerDialog = null;
        }
    };

    DialogInterface.OnCancelListener CancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancelling leaves valuelist unchanged and only clears the guard.
            datePickerDialog = null;
        }
    };

    /**
     * Writes to ValueView, the last row built or tapped, without touching valuelist, so the text
     * is replaced when that row is rebuilt.
     */
    public void setDate(String dates) {
        ValueView.setText(dates);
    }

    public interface TextItemEventListener {
        public void onDateChangedEvent(int position);
    }
}
