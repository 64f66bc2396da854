/*
 * Feeds a list view with the lap times for one dayIndex and dcIndex pair, asking the
 * SessionTimeDataManager for both the row count and each row's lap. Each row shows lap and total
 * time, marks start laps, shows a link icon for laps with relations and, if enabled, a check box.
 * Taps on the icon or check box go to SessionTimeLapAdapterListener. Changing dayIndex or dcIndex
 * and then calling notifyDataSetChanged switches the list to another set of laps.
 */
package telbetor.powertuner.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import telbetor.powertuner.General.AppUtil
import telbetor.powertuner.R
import telbetor.powertuner.model.AppData
import telbetor.powertuner.model.SessionTimeData
import telbetor.powertuner.model.SessionTimeDataManager

/**
 * showCheckBox is fixed at construction. The listener may be null, in which case a check box tap
 * still updates the lap's own check state and redraws.
 */
class SessionTimeLapAdapter(private val context: Context, var sessionTimeManager: SessionTimeDataManager, var dayIndex: Int = 0, var dcIndex: Int = 0, private val sessionTimeLapAdapterListener: SessionTimeLapAdapterListener?, private val showCheckBox: Boolean) : BaseAdapter() {

    private val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater


    /**
     * Ids are only positions, which matches hasStableIds returning false.
     */
    override fun getItemId(position: Int): Long {

        return position.toLong()
    }

    override fun getItem(position: Int): Any? {

        return sessionTimeManager.getDisplayLapTime(dayIndex, dcIndex, position)
    }

    override fun getCount(): Int {

        return (sessionTimeManager.getDisplayLapTimeCount(dayIndex, dcIndex))
    }




    /**
     * Rows are recycled, so each branch below sets the text, background, icon and listener it
     * touches rather than relying on the inflated defaults.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        var newConvertView = convertView

        if (newConvertView == null) {

            newConvertView = layoutInflater.inflate(R.layout.session_time_listview_item, parent, false)
        }

            if (newConvertView != null) {
                // getDisplayLapTime must return a SessionTimeData.LapTime here, otherwise the cast
                // throws.
                val lapTime = getItem(position) as SessionTimeData.LapTime

                val lapTimeTV = newConvertView.findViewById<TextView>(R.id.textView_session_time_lap_time)
                lapTimeTV.text = AppUtil.convertLongToLapTime(lapTime.LapTime, context)

                val totalTimeTV = newConvertView.findViewById<TextView>(R.id.textView_session_time_total_time)
                totalTimeTV.text = AppUtil.convertLongToLapTime(lapTime.TotalTime, context)

                val startTV = newConvertView.findViewById<TextView>(R.id.textView_session_time_start)
                // Only a StartFlag of 1 counts as a start lap; any other value gets the default
                // background and an empty label.
                if(lapTime.StartFlag == 1) {
                    startTV.text = AppUtil.getString(R.string.time_lap_start)
                    newConvertView.setBackgroundColor(context.getColor(R.color.lap_start_background))
                }
                else{
                    startTV.text = ""
                    newConvertView.setBackgroundColor(context.getColor(R.color.lap_default_background))
                }

                val linkIV = newConvertView.findViewById<ImageView>(R.id.session_time_link_icon)

                // The icon appears only when the lap has at least one RelationID, and a click
                // passes the row's position as the lap index.
                if(lapTime.RelationID.size > 0) {
                    linkIV.setImageResource(R.drawable.ic_link)
                    linkIV.setOnClickListener {

                        sessionTimeLapAdapterListener?.onLinkIconTap(dayIndex, dcIndex, position)
                    }
                }
                else{

                    // Clearing the listener as well keeps a recycled row from reporting taps for a
                    // lap without relations.
                    linkIV.setOnClickListener(null)
                    linkIV.setImageDrawable(null)
                }

                val checkBox = newConvertView.findViewById<CheckBox>(R.id.checkBox_session_time)

                if(showCheckBox) {
                    checkBox.isChecked = lapTime.IsChecked

                    // The lap object itself takes the new state. The listener then gets the result
                    // of AppData.SessionTimeManager.isCheckedLap for the current indices, and the
                    // list redraws.
                    checkBox.setOnClickListener {

                        lapTime.IsChecked = checkBox.isChecked
                        sessionTimeLapAdapterListener?.onCheckChanged(AppData.SessionTimeManager.isCheckedLap(dayIndex, dcIndex))

                        notifyDataSetChanged()
                    }
                }
                else{

                    checkBox.visibility = View.INVISIBLE
                }
            }



        return newConvertView!!
    }

    override fun hasStableIds(): Boolean {

        return false
    }

    interface SessionTimeLapAdapterListener {

        fun onLinkIconTap(dayIndex: Int, dcIndex: Int, lapIndex: Int)
        fun onCheckChanged(isChecked: Boolean)
    }
}
