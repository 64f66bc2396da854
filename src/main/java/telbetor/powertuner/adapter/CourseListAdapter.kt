/*
 * Feeds an AdapterView with one row per course, filling in each row's name, best lap and last
 * date. Rows are inflated once and then reused through convertView. Replacing courseList does not
 * redraw the list by itself, since nothing here calls notifyDataSetChanged.
 */
package telbetor.powertuner.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import java.util.Calendar

import telbetor.powertuner.General.AppUtil
import telbetor.powertuner.R
import telbetor.powertuner.model.ButtonCourseData

class CourseListAdapter(private val context: Context, var courseList : ArrayList<ButtonCourseData.CourseData>)  : BaseAdapter() {

    private val layoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount() : Int {
        return courseList.size
    }

    override fun getItem(position: Int): Any {
        return courseList[position]
    }

    /**
     * Ids are just positions, so a row's id changes if the list is reordered.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val data = courseList[position]
        var rootView: View? = convertView
        if (convertView == null) {
            // Passing parent with attachToRoot false gives the row layout params from the parent
            // without adding it; the list view attaches the row itself.
            rootView = layoutInflater.inflate(R.layout.course_listview_item, parent, false)
        }

        rootView?.findViewById<TextView>(R.id.textView_courseName)?.apply {
            text = data.Name
        }

        rootView?.findViewById<TextView>(R.id.textView_bestlap_value)?.apply {
            text = AppUtil.convertLongToLapTime(data.BestLap, context)
        }

        rootView?.findViewById<TextView>(R.id.textView_lastdate_value)?.apply {
            // A LastDate of 0 is shown as a dash. Any other value goes through AppUtil and is
            // formatted in the device's current default time zone.
            if(data.LastDate == 0L) text = "-"
            else{
                val lastDateUnix = AppUtil.convertUnixToMillisecond(data.LastDate)
                val timeZone = Calendar.getInstance().timeZone.id
                text = AppUtil.convertIntToDate(lastDateUnix, timeZone)
            }
        }

        return rootView!!
    }
}
