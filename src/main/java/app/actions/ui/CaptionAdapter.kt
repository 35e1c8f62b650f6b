/*
 * Shows a list of captions in a RecyclerView, picking one row layout and holder per CaptionType,
 * and writes user input back into the CaptionData items. onBindViewHolder stores the bound item in
 * the row's tag and fills that type's input. Each holder attaches its listeners once, when it is
 * created, and they later write input into whatever item the tag holds at that moment. A header is
 * shown only on the first row of each run of equal scpCode values, so items are expected to arrive
 * grouped by scpCode. Date rows do not edit in place; they report the row position to
 * OnDateSelectedListener.
 */
package app.actions.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.comm.SafeListAdapter
import app.prospect.lookup.card.data.CaptionData
import app.text.SimpleTextWatcher
import app.ui.ids.ViewIds

import com.braletix.mobile.msales.models.CaptionType
import com.coinsglobal.msales.R

class CaptionAdapter(private val context: Context,
                     captionDataItems: List<CaptionData>,
                     private val onDateSelectedListener: OnDateSelectedListener) : SafeListAdapter<RecyclerView.ViewHolder, CaptionData>(captionDataItems) {
    /**
     * The view type is the ordinal of the item's CaptionType, which onCreateViewHolder turns back
     * into the enum by indexing values(). The two methods must use the same mapping.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).type.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A viewType outside the enum's range would throw here, since it is used directly as an
        // array index.
        val captionType = CaptionType.values()[viewType]
        val inflater = LayoutInflater.from(context)

        // The when is used as an expression with no else, so it must cover every CaptionType.
        // Adding an enum constant will not compile until a layout and holder are added here.
        return when (captionType) {
            CaptionType.CHAR -> TextCaptionViewHolder(inflater.inflate(R.layout.caption_char_item, parent, false))

            CaptionType.LIST -> SpinnerCaptionViewHolder(inflater.inflate(R.layout.caption_list_item, parent, false))

            CaptionType.INTEGER -> IntegerCaptionViewHolder(inflater.inflate(R.layout.caption_integer_item, parent, false))

            CaptionType.DECIMAL -> DecimalCaptionViewHolder(inflater.inflate(R.layout.caption_decimal_item, parent, false))

            // Only the date holder receives the listener, because it is the only row that hands
            // its edit to the owner.
            CaptionType.DATE -> DateCaptionViewHolder(inflater.inflate(R.layout.caption_date_item, parent, false), onDateSelectedListener)

            CaptionType.LOGICAL -> LogicalCaptionViewHolder(inflater.inflate(R.layout.caption_logical_item, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast holds because every holder built in onCreateViewHolder extends
        // CaptionViewHolder.
        val captionHolder = holder as CaptionViewHolder
        val item = getItem(position)
        // The tag is set before any input is filled because the holders' listeners read it. If it
        // were set after, a recycled row's setText or isChecked change would write the new value
        // into the item it showed before.
        captionHolder.itemView.tag = item

        // A header row starts each new group of captions
        var showHeader: Boolean
        // For scpCode values A, A, B, headers show at positions 0 and 2. For ungrouped input such
        // as A, B, A, every row gets a header.
        if (position == 0) {
            showHeader = true
        } else {
            val previousItem = getItem(position - 1)
            showHeader = previousItem.scpCode != item.scpCode
        }

        when (item.type) {
            CaptionType.CHAR -> captionHolder.itemView.findViewById<EditText>(ViewIds.captionValueEditText).setText(item.value)

            CaptionType.LIST -> {
                // item.values holds the choices separated by commas, and they are not trimmed. For
                // example, "Red,Green" offers Red and Green, but "Red, Green" offers "Red" and "
                // Green".
                val options: List<String?> = item.values.split(",")
                // A new ArrayAdapter is built on each bind so that a recycled spinner shows this
                // row's options, not those of the row it showed before.
                val spinnerAdapter: ArrayAdapter<String?> = ArrayAdapter<String?>(context,
                    R.layout.mcm_simple_spinner_item_dropdown,
                    options)

                captionHolder.itemView.findViewById<Spinner>(ViewIds.captionValueSpinner)
                    .setAdapter(spinnerAdapter)
                captionHolder.itemView.findViewById<Spinner>(ViewIds.captionValueSpinner)
                    .setSelection(options.indexOf(item.value))
            }

            CaptionType.INTEGER -> captionHolder.itemView.findViewById<EditText>(ViewIds.captionIntegerValueEditText)
                .setText(item.value)

            CaptionType.DECIMAL -> captionHolder.itemView.findViewById<EditText>(ViewIds.captionDecimalValueEditText)
                .setText(item.value)

            CaptionType.DATE -> captionHolder.itemView.findViewById<TextView>(ViewIds.captionValueTextView)
                .setText(item.value)

            // The checkbox is read from isAffirmative. The holder's listener writes the state back
            // as the strings "TRUE" or "FALSE".
            CaptionType.LOGICAL -> captionHolder.itemView.findViewById<CheckBox>(ViewIds.captionValueCheckbox)
                .isChecked = item.isAffirmative
        }

        captionHolder.labelTextView.setText(item.label)
        captionHolder.headerTextView.setText(item.description)
        // Visibility is set both ways because a recycled row keeps whatever visibility its
        // previous item left.
        if (showHeader) {
            captionHolder.headerRow.visibility = View.VISIBLE
        } else {
            captionHolder.headerRow.visibility = View.GONE
        }
    }

    /**
     * The !! calls mean every caption layout must contain these three ids, or creating the holder
     * throws.
     */
    abstract class CaptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val labelTextView: TextView = itemView.findViewById<TextView>(R.id.captionLabelTextView)!!
        val headerTextView: TextView = itemView.findViewById<TextView>(R.id.captionHeaderTextView)!!
        val headerRow: View = itemView.findViewById<View>(R.id.captionHeaderRow)!!
    }

    class TextCaptionViewHolder(itemView: View) : CaptionViewHolder(itemView) {
        class TextCaptionWatcher(private val itemView: View) : SimpleTextWatcher() {
            /**
             * Writes the received string into the CaptionData currently in the row's tag, so this
             * one watcher follows the row across rebinds.
             */
            override fun onTextUpdated(s: String) {
                (itemView.tag as CaptionData).setValue(s)
            }
        }

        /**
         * The watcher is attached once per holder, not in onBindViewHolder, where each rebind
         * would add one more watcher.
         */
        init {
            itemView.findViewById<EditText>(ViewIds.captionValueEditText)
                .addTextChangedListener(TextCaptionWatcher(itemView))
        }
    }

    class SpinnerCaptionViewHolder(itemView: View) : CaptionViewHolder(itemView) {
        class SpinnerItemSelectedListener(private val itemView: View) : OnItemSelectedAdapter() {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Reads the chosen string from the spinner's own adapter, which onBindViewHolder
                // fills with the split values.
                val value = parent.adapter.getItem(position) as String
                (itemView.tag as CaptionData).setValue(value)
            }
        }

        companion object {
            // Opens the spinner on a touch while it does not have focus yet
            fun onSpinnerTouch(view: View, event: MotionEvent): Boolean {
                // The method returns false in every case, so the touch is not consumed and still
                // reaches the spinner's normal handling.
                if (event.action == MotionEvent.ACTION_UP) {
                    if (!view.hasFocus()) {
                        view.performClick()
                    }
                }
                return false
            }
        }

        init {
            // Focusable in touch mode lets a tap give the spinner focus. onSpinnerTouch covers the
            // tap that arrives before focus is held by calling performClick.
            itemView.findViewById<Spinner>(ViewIds.captionValueSpinner).isFocusable = true
            itemView.findViewById<Spinner>(ViewIds.captionValueSpinner).isFocusableInTouchMode = true
            itemView.findViewById<Spinner>(ViewIds.captionValueSpinner)
                .setOnTouchListener { view: View, event: MotionEvent -> onSpinnerTouch(view, event) }
            itemView.findViewById<Spinner>(ViewIds.captionValueSpinner)
                .onItemSelectedListener = SpinnerItemSelectedListener(itemView)
        }
    }

    class IntegerCaptionViewHolder(itemView: View) : CaptionViewHolder(itemView) {
        class IntegerCaptionWatcher(private val itemView: View) : SimpleTextWatcher() {
            override fun onTextUpdated(s: String) {
                (itemView.tag as CaptionData).setValue(s)
            }
        }

        /**
         * Attached once per holder, like the text watcher, and it writes into the tagged item.
         */
        init {
            itemView.findViewById<EditText>(ViewIds.captionIntegerValueEditText)
                .addTextChangedListener(IntegerCaptionWatcher(itemView))
        }
    }

    class DecimalCaptionViewHolder(itemView: View) : CaptionViewHolder(itemView) {
        class DecimalCaptionWatcher(private val itemView: View) : SimpleTextWatcher() {
            override fun onTextUpdated(s: String) {
                (itemView.tag as CaptionData).setValue(s)
            }
        }

        /**
         * Same pattern as the integer row, bound to the decimal field's id.
         */
        init {
            itemView.findViewById<EditText>(ViewIds.captionDecimalValueEditText)
                .addTextChangedListener(DecimalCaptionWatcher(itemView))
        }
    }

    /**
     * Keeps the listener so that the click handler in the companion object can reach it through
     * the holder.
     */
    class DateCaptionViewHolder(itemView: View, val onDateSelectedListener: OnDateSelectedListener) : CaptionViewHolder(itemView) {
        companion object {
            private fun onDateClicked(holder: DateCaptionViewHolder, view: View) {
                // The listener is given the holder's adapter position, not a date; the receiver
                // locates the row from it.
                holder.onDateSelectedListener.onDateSelected(holder.adapterPosition)
            }
        }

        /**
         * The lambda passes this holder rather than capturing a position, so adapterPosition is
         * read at click time and reflects later moves.
         */
        init {
            itemView.findViewById<TextView>(ViewIds.captionValueTextView)
                .setOnClickListener { view: View -> onDateClicked(this, view) }
        }
    }

    class LogicalCaptionViewHolder(itemView: View) : CaptionViewHolder(itemView) {
        companion object {
            /**
             * Stores the state as the strings "TRUE" or "FALSE" through value, while
             * onBindViewHolder reads the checkbox state from isAffirmative.
             */
            private fun onCheckedChanged(itemView: View, button: CompoundButton, checked: Boolean) {
                (itemView.tag as CaptionData).value = if (checked) "TRUE" else "FALSE"
            }
        }

        init {
            itemView.findViewById<CheckBox>(ViewIds.captionValueCheckbox)
                .setOnCheckedChangeListener { button: CompoundButton, checked: Boolean ->
                    onCheckedChanged(
                        itemView,
                        button,
                        checked
                    )
                }
        }
    }

    /**
     * Implemented by the adapter's owner. It receives the tapped row's adapter position and must
     * find the item itself.
     */
    interface OnDateSelectedListener {
        fun onDateSelected(position: Int)
    }
}
