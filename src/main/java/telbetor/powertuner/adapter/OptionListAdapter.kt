/*
 * Backs a settings-style list in which each row is a mutable ListItem drawn with the layout chosen
 * by its ItemType. getView builds a row from the item's title, value, color or checked state.
 * Switch and checkbox rows write the user's toggle back into items before reporting it through
 * OptionCallback with the row position. The setters change the same items array without redrawing
 * the list, so callers update items first and then have the list redraw.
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

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat

import telbetor.powertuner.General.AppContext
import telbetor.powertuner.R

/**
 * Row positions index straight into items, so getCount, getItem and every setter rely on the same
 * ordering of that array.
 */
class OptionListAdapter(val context: Context, var items: Array<ListItem>, val listener: OptionCallback?) : BaseAdapter() {
    val layoutInflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    /**
     * getView picks the row layout from this value, and each value maps to exactly one layout
     * resource.
     */
    enum class ItemType {
        TitleOnly,
        WithArrow,
        WithValue,
        WithSwitch,
        CheckBox,
        Space,
        Description,
        OpenInNew
    }

    /**
     * Only TitleOnly and WithArrow rows read this; a null color leaves the layout's own text color
     * in place.
     */
    enum class ColorType {
        White,
        Gray
    }

    /**
     * Receives the row position and the new state when a WithSwitch or CheckBox row is toggled,
     * after that item's isChecked has already been updated.
     */
    interface OptionCallback {
        fun onChecked(index: Int, value: Boolean)
    }

    /**
     * Which fields matter depends on itemType: value is shown only by WithValue, isChecked only by
     * WithSwitch and CheckBox, and color only by TitleOnly and WithArrow, while Description shows
     * title as its text.
     */
    class ListItem(
        var itemType: ItemType,
        var title: String,
        var value: String,
        var color: ColorType?,
        var isChecked: Boolean
    )

    override fun getCount() = this.items.size
    override fun getItem(position: Int): Any = this.items[position]
    /**
     * The row position doubles as the ID, so IDs follow order rather than item identity.
     */
    override fun getItemId(position: Int) = position.toLong()
    /**
     * Inflates a new layout on every call rather than reusing convertView, so no state from an
     * earlier row carries over into this one.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        val item = getItem(position) as ListItem
        var newConvertView: View

        when (item.itemType) {
            ItemType.TitleOnly -> {
                newConvertView = this.layoutInflater.inflate(R.layout.option_list_item_title_only, parent, false)
                val textViewTitle = newConvertView.findViewById<TextView>(R.id.textViewTitle)
                textViewTitle.text = item.title

                when (item.color) {
                    ColorType.White -> {
                        textViewTitle.setTextColor(
                            ContextCompat.getColor(
                                AppContext.instance.applicationContext,
                                R.color.text_base_color
                            )
                        )
                    }
                    ColorType.Gray -> {
                        textViewTitle.setTextColor(
                            ContextCompat.getColor(
                                AppContext.instance.applicationContext,
                                R.color.text_grayout_color
                            )
                        )
                    }
                    null -> {}
                }
            }
            ItemType.WithArrow -> {
                newConvertView = this.layoutInflater.inflate(R.layout.option_list_item_with_arrow, parent, false)
                val textViewTitle = newConvertView.findViewById<TextView>(R.id.textViewTitle)
                val imageViewArrow = newConvertView.findViewById<ImageView>(R.id.imageViewArrow)
                textViewTitle.text = item.title
                when (item.color) {
                    ColorType.White -> {
                        val textColor = ContextCompat.getColor(
                            AppContext.instance.applicationContext,
                            R.color.text_base_color
                        )
                        textViewTitle.setTextColor(textColor)
                        // The arrow gets the same tint as the title, so both switch between base
                        // and grayed-out color together.
                        imageViewArrow.setColorFilter(textColor)
                    }
                    ColorType.Gray -> {
                        val textColor = ContextCompat.getColor(
                            AppContext.instance.applicationContext,
                            R.color.text_grayout_color
                        )
                        textViewTitle.setTextColor(textColor)
                        imageViewArrow.setColorFilter(textColor)
                    }
                    null -> {}
                }
            }
            ItemType.WithValue -> {
                newConvertView = this.layoutInflater.inflate(R.layout.option_list_item_with_value, parent, false)
                newConvertView.findViewById<TextView>(R.id.textViewTitle).text = item.title
                newConvertView.findViewById<TextView>(R.id.textViewValue).text = item.value
            }
            ItemType.WithSwitch -> {
                newConvertView = this.layoutInflater.inflate(R.layout.option_list_item_with_check, parent, false)
                newConvertView.findViewById<TextView>(R.id.textViewTitle).text = item.title
                val switchValue = newConvertView.findViewById<SwitchCompat>(R.id.switchValue)
                // isChecked is set before the listener is attached, so restoring the saved state
                // does not fire onChecked.
                switchValue.isChecked = item.isChecked
                // The new state is written into the model first, so a listener that reads items
                // already sees the toggled value.
                switchValue.setOnCheckedChangeListener { _, isChecked ->
                    this.items[position].isChecked = isChecked
                    this.listener?.onChecked(position, isChecked)
                }
            }
            ItemType.CheckBox -> {
                newConvertView = this.layoutInflater.inflate(R.layout.option_list_item_check_box, parent, false)
                newConvertView.findViewById<TextView>(R.id.textViewTitle).text = item.title
                val checkboxValue = newConvertView.findViewById<CheckBox>(R.id.checkboxValue)
                checkboxValue.isChecked = item.isChecked

                // Uses the same order as the switch row: the item is updated before the listener
                // is told.
                checkboxValue.setOnCheckedChangeListener { _, isChecked ->
                    this.items[position].isChecked = isChecked
                    this.listener?.onChecked(position, isChecked)
                }
            }
            ItemType.Space -> {
                newConvertView = this.layoutInflater.inflate(R.layout.option_list_item_space, parent, false)
                // Passing null still marks the view clickable, so the spacer row takes taps itself
                // instead of passing them to the list's item-click handling.
                newConvertView.setOnClickListener(null)
            }
            ItemType.Description -> {
                newConvertView = this.layoutInflater.inflate(R.layout.option_list_item_description, parent, false)
                val textViewDescription = newConvertView.findViewById<TextView>(R.id.textViewDescription)
                textViewDescription.text = item.title
                // Like the spacer, the description row takes its own taps and does nothing with
                // them.
                newConvertView.setOnClickListener(null)
            }
            ItemType.OpenInNew -> {
                newConvertView = this.layoutInflater.inflate(R.layout.option_list_item_open_in_new, parent, false)
                val textViewTitle = newConvertView.findViewById<TextView>(R.id.textViewTitle)
                textViewTitle.text = item.title
            }
        }

        return newConvertView
    }

    /**
     * Changes only the model, so the visible switch or checkbox shows the change when getView next
     * runs, for example after notifyDataSetChanged.
     */
    fun setIsChecked (position: Int, value: Boolean) {
        this.items[position].isChecked = value
    }

    /**
     * Only WithValue rows read this value, and this setter does not redraw the list either.
     */
    fun setValue (position: Int, value: String) {
        this.items[position].value = value
    }

    /**
     * Takes effect on TitleOnly and WithArrow rows at their next getView.
     */
    fun setColor (position: Int, color: ColorType) {
        this.items[position].color = color
    }
}
