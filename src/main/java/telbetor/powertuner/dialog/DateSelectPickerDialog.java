/*
 * Shows a date picker as a DialogFragment that starts on a date set beforehand and reports the
 * chosen date to the host. setDate parses year/month/day text into the current* fields, or takes
 * today's date when the text is null or empty. onCreateDialog later builds the picker from those
 * fields, so setDate must run before the dialog is created, or the picker starts at year 0, month
 * 0, day 0. onAttach passes the host as the picker's listener, so the picker does not call this
 * class's own onDateSet.
 */
package telbetor.powertuner.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

import telbetor.powertuner.R;

public class DateSelectPickerDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    private DatePickerDialog.OnDateSetListener mListener;
    private int currentYear = 0;
    private int currentMonth = 0;
    private int currentDay = 0;
    private Calendar calendar;
    private Context thiscontext;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 設定された日付で初期化したDatePickerDialogを生成して返す
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.DateTimePickerStyle,
                                                                mListener, currentYear, currentMonth, currentDay);
        // A touch outside the picker does not cancel it.
        datePickerDialog.setCanceledOnTouchOutside(false);
        return datePickerDialog;
    }

    // Determines the current date based on the system clock.
    private void checkCurrentDate() {
        // Get the current date and save each component in a separate variable.
        calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH);
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A host that doesn't implement the listener fails when the fragment attaches, with a
        // RuntimeException.
        if (context instanceof DatePickerDialog.OnDateSetListener) {
            mListener = (DatePickerDialog.OnDateSetListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /** 日付ダイアログでのセット */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {

    }

    /**
     * Parses slash-separated fields such as Y/3/15: the first sets currentYear, the second becomes
     * month index 2, and the text after the second slash gives currentDay 15. Fields that are
     * never reached keep their previous values, so with only one slash the day stays unchanged.
     * Non-numeric fields throw NumberFormatException.
     */
    public void setDate(String date) {
        int idx = 0;
        int startIdx = 0;
        int month = 0;
        int dayMonth = 0;
        int index = 0;

        if (date != null && !date.isEmpty()) {
            while (idx < date.length()) {
                if (date.charAt(idx) == '/') {
                    int value = Integer.parseInt(date.substring(startIdx, idx));
                    if (index == 0) {
                        currentYear = value;
                    } else if (index == 1) {
                        month = value - 1;
                        // A month field of 0 would give index -1, so it is clamped to the first
                        // month.
                        if (month < 0) {
                            month = 0;
                        }
                        currentMonth = month;
                    }
                    index++;
                    startIdx = idx + 1;
                }
                idx++;
            }

            if (index == 2) {
                String valueStr = date.substring(startIdx, idx);
                dayMonth = Integer.parseInt(valueStr);
                currentDay = dayMonth;
            }
        } else {        // 現在の日付を表示する
            checkCurrentDate();
        }
    }
}
