package app.comm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belroren.mcommons.model.ListDialogElem;

import java.util.List;

/**
 * A simple <code>ArrayAdapter</code> subclass that has an additional
 * description <code>TextView</code>.<br>
 */
public class ListDialogAdapter extends FilterableArrayAdapter<ListDialogElem>
{
    /** A <code>TextView</code> for the extra data label. */
    public int descriptionId;

    /** A <code>TextView</code> for the code. */
    public int labelId;

    /** The label of the selected item. */
    public String selectedLabel;

    /** A <code>LayoutInflater</code> for creating labels. */
    public LayoutInflater inflater;

    // ==================== PUBLIC SECTION

    /**
     * Creates a new instance of the <code>ListDialogAdapter</code>.
     * 
     * @param context
     *          a context to operate in.
     * @param resourceId
     *          a view to inflate.
     * @param titleId
     *          a label to set in the view's appearance.
     * @param descriptionId
     *          a label for the user.
     * @param items
     *          a list of all items to choose/filter.
     * @param selectedLabel
     *          an initially selected item.
     */
    public ListDialogAdapter(final Context context, final int resourceId, final int titleId, final int descriptionId,
          final List<ListDialogElem> items, final String selectedLabel)
    {
        super(context, resourceId, items);

        this.labelId = titleId;
        this.descriptionId = descriptionId;
        this.selectedLabel = selectedLabel;

        inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = inflater.inflate(resourceId, parent, false);
        }

        // Reads through getItem, so after filtering a position shows the matching filtered element.
        ListDialogElem elem = getItem(position);

        // A null element leaves a recycled view showing its previous text and tag.
        if (elem != null)
        {
            TextView text = (TextView)convertView.findViewById(labelId);
            TextView desc = (TextView)convertView.findViewById(descriptionId);

            if (text != null)
            {
                String labelText = elem.getSubtitle();

                text.setText(labelText);

                // Always set or cleared, so a recycled view does not keep an old selection.
                if (selectedLabel != null && labelText != null && labelText.equals(selectedLabel))
                {
                    convertView.setSelected(true);
                }
                else
                {
                    convertView.setSelected(false);
                }
            }

            if (desc != null)
            {
                desc.setText(elem.getTitle());
            }

            // key of this ListDialogElem is the value of the whole view
            convertView.setTag(elem.getSubtitle());
        }

        return convertView;
    }
}
