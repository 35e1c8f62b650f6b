package app.comm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import com.belroren.mcommons.model.ListDialogElem;

import java.util.ArrayList;

import app.resources.ViewIds;

/**
 * A simple ListView adapter for use with single-choice dialog.<br>
 */
public class SingleChoiceAdapter extends FilterableArrayAdapter<ListDialogElem>
{
    /** Currently selected item. */
    public ListDialogElem selectedItem;

    // ==================== PUBLIC SECTION

    /**
     * Creates a new instance of the <code>SingleChoiceAdapter</code>
     * 
     * @param context
     *          a context to operate in.
     * @param resource
     *          a view to inflate.
     * @param items
     *          a list of all items to choose/filter.
     * @param selectedItem
     *          initially selected item.
     */
    public SingleChoiceAdapter(final Context context, final int resource, final ArrayList<ListDialogElem> items, final ListDialogElem selectedItem)
    {
        // A null selectedItem leaves every row unchecked.
        super(context, resource, items);

        this.selectedItem = selectedItem;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
        }

        TextView desc = (TextView)convertView.findViewById(ViewIds.list_dialog_desc);
        Checkable cb = (Checkable)convertView.findViewById(ViewIds.list_dialog_checked);
        ListDialogElem n = getItem(position);

        if (n != null)
        {
            // Compared with equals, so an equal element in a new list is still shown as checked.
            if (n.equals(selectedItem))
            {
                cb.setChecked(true);
            }
            else
            {
                cb.setChecked(false);
            }

            desc.setText(n.toString());
        }

        return convertView;
    }
}
