/*
 * Lists the day groups of a SessionTimeDataManager. Each row shows the group's display date, a
 * link icon when hasLink is set and, if showCheckBox is true, a checkbox bound to IsChecked. It
 * mirrors SessionTimeDCAdapter at day level: a tick updates the group, passes isCheckedDay from
 * AppData.SessionTimeManager to the listener and redraws the list.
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

class SessionTimeDayAdapter(private val context: Context, var sessionTimeManager: SessionTimeDataManager,
                            val sessionTimeDayAdapterListener: SessionTimeDayAdapterListener?, val showCheckBox: Boolean) : BaseAdapter(){

    private val layoutInflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * The count and items are read from the manager on each call, so the list follows whatever
     * display lap groups it currently exposes.
     */
    override fun getCount(): Int {
        return sessionTimeManager.displayLapGroupCount
    }

    override fun getItem(position: Int): Any {
        return sessionTimeManager.getDisplayLapGroup(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        // Recycled rows are fully rebound, with text, icon and checkbox state set every time.
        var view  = convertView ?: layoutInflater.inflate(R.layout.session_time_listview_item_day, parent, false )

        val lapGroup = getItem(position) as SessionTimeData.LapGroup

        view.findViewById<TextView>(R.id.textView_session_time_day).text = AppUtil.dateLongToStr(lapGroup.DisplayDate)

        val linkIcon = view.findViewById<ImageView>(R.id.session_time_link_icon)

        if (lapGroup.hasLink) {
            linkIcon.setImageResource(R.drawable.ic_link)
        } else {
            linkIcon.setImageDrawable(null)
        }

        val iconCheckBox = view.findViewById<CheckBox>(R.id.checkBox_session_time_day)

        if (showCheckBox) {
            iconCheckBox.isChecked = lapGroup.IsChecked
            // A click listener means that assigning isChecked during binding does not count as a
            // user change.
            iconCheckBox.setOnClickListener {
                lapGroup.IsChecked = iconCheckBox.isChecked
                sessionTimeDayAdapterListener?.onCheckChanged(AppData.SessionTimeManager.isCheckedDay())
                notifyDataSetChanged()
            }
        } else {
            // The checkbox is hidden but still takes its space, so the row layout stays the same.
            iconCheckBox.visibility = View.INVISIBLE
        }

        return view
    }

    interface SessionTimeDayAdapterListener {
        fun onCheckChanged(isChecked: Boolean)
    }
}
