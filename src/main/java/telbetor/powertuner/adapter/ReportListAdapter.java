/*
 * Lists ReportData entries, showing each one's Name, the creation date of its Tracks in a medium
 * date format, and its Tracks event text. The list is held by reference and can be swapped with
 * setReportDataList.
 */
package telbetor.powertuner.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import telbetor.powertuner.General.AppUtil;
import telbetor.powertuner.General.DateStringFormater;
import telbetor.powertuner.R;
import telbetor.powertuner.model.ReportData;

public class ReportListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private ArrayList<ReportData> ReportDataList;

    public ReportListAdapter(Activity context, ArrayList<ReportData> Reports) {

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ReportDataList = Reports;
    }


    @Override
    public int getCount() {
        return ReportDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return ReportDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi;
        vi = inflater.inflate(R.layout.report_listview_item, parent, false);

        TextView filenameView = vi.findViewById(R.id.textView_filename);

        filenameView.setText(ReportDataList.get(position).Name);

        TextView datetextView = vi.findViewById(R.id.textView_create_date);

        // CreateDate is in the file date format; when it parses to null, the date column stays
        // blank.
        Date date = DateStringFormater.parseLocalDateStringForFile(ReportDataList.get(position).Tracks.CreateDate);
        if (date != null) {
            java.text.DateFormat f = AppUtil.Companion.getMediumDateFormat();
            datetextView.setText(f.format(date));
        } else {
            datetextView.setText("");
        }


        TextView eventView = vi.findViewById(R.id.textView_event);
        eventView.setText(ReportDataList.get(position).Tracks.event);

        return vi;
    }

    /**
     * Replaces only the reference; rows built earlier keep their old content until rebuilt.
     */
    public void setReportDataList(ArrayList<ReportData> Reports) {
        ReportDataList = Reports;
    }
}
