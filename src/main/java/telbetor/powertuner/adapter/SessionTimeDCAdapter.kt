/*
 * Lists the DC groups of one day, taken from a SessionTimeDataManager by dayIndex. Each row shows
 * the group's best lap time, a link icon when hasLink is set and, if showCheckBox is true, a
 * checkbox bound to IsChecked. Ticking a box updates the group, passes isCheckedDC for the day to
 * the listener and redraws the list.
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
 * getCount and getItem read dayIndex on every call, so a newly assigned dayIndex takes effect once
 * the list is redrawn.
 */
class SessionTimeDCAdapter(private val context: Context, var sessionTimeManager: SessionTimeDataManager, var dayIndex: Int = 0,
                           val sessionTimeDCAdapterListener: SessionTimeDCAdapterListener?, val showCheckBox: Boolean) : BaseAdapter(){

    private val layoutInflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int {
        return sessionTimeManager.getDisplayDCCount(dayIndex)
    }

    override fun getItem(position: Int): Any {
        return sessionTimeManager.getDisplayDCGroup(dayIndex, position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * IDs are positions, which no longer identify a group once the data changes.
     */
    override fun hasStableIds(): Boolean {
        return false
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        // Rows are recycled, so every field below is set on each bind, including clearing the icon
        // when hasLink is false.
        var view  = convertView ?: layoutInflater.inflate(R.layout.session_time_listview_item_dc, parent, false )

        val dcGroup = getItem(position) as SessionTimeData.DCGroup

        view.findViewById<TextView>(R.id.textView_session_time_dc).text =
            AppUtil.convertLongToLapTime(dcGroup.BestLapTime, context)

        val linkIcon = view.findViewById<ImageView>(R.id.session_time_link_icon)

        if (dcGroup.hasLink) {
            linkIcon.setImageResource(R.drawable.ic_link)
        } else {
            linkIcon.setImageDrawable(null)
        }

        val iconCheckBox = view.findViewById<CheckBox>(R.id.checkBox_session_time_dc)

        if (showCheckBox) {
            iconCheckBox.isChecked = dcGroup.IsChecked
            // Uses a click listener rather than a checked-change listener, so setting isChecked
            // while binding never writes back to the model.
            iconCheckBox.setOnClickListener {
                dcGroup.IsChecked = iconCheckBox.isChecked
                // The state is read from AppData.SessionTimeManager, not from the
                // sessionTimeManager passed to this adapter.
                sessionTimeDCAdapterListener?.onCheckChanged(AppData.SessionTimeManager.isCheckedDC(dayIndex))
                notifyDataSetChanged()
            }
        } else {
            // INVISIBLE keeps the checkbox's space, so rows line up the same with or without it.
            iconCheckBox.visibility = View.INVISIBLE
        }

        return view
    }

    interface SessionTimeDCAdapterListener {
        fun onCheckChanged(isChecked: Boolean)
    }
}
