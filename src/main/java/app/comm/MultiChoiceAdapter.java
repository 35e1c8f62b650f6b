package app.comm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import app.resources.ViewIds;
import app.search.Named;
import androidx.collection.ArraySet;

/**
 * A simple ListView adapter for use with multi-choice dialog.<br>
 */
public class MultiChoiceAdapter<T extends Named> extends FilterableArrayAdapter<T>
{
    /**
     * Checked state is kept per item, not per position, so it survives filtering.
     */
    public Set<T> checkedItems;

    /**
     * Creates a new instance of the <code>MultiChoiceAdapter</code>
     *
     * @param context
     *          a context to operate in.
     * @param resource
     *          a view to inflate.
     * @param items
     *          a list of all items to choose/filter.
     * @param checkedItems
     *          a collection of initially selected items.
     */
    public MultiChoiceAdapter(final Context context, final int resource, final List<T> items, Collection<T> checkedItems)
    {
        super(context, resource, items);

        Set<T> set = new ArraySet<>();

        if (checkedItems != null)
        {
            // A null collection means nothing is checked.
            set.addAll(checkedItems);
        }

        this.checkedItems = set;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
        }

        TextView desc = (TextView) convertView.findViewById(ViewIds.list_dialog_desc);
        Checkable cb = (Checkable) convertView.findViewById(ViewIds.list_dialog_checked);

        // Uses getItem, so positions follow the filtered list.
        T n = getItem(position);

        if (n != null)
        {
            // contains depends on the items' equals and hashCode.
            if (checkedItems.contains(n))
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
