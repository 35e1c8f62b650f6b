package app.comm;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.List;

/**
 * A simple subclass of <code>ArrayAdapter</code> with filtering
 * ability.<br>
 * 
 * @param <T>
 *          the type of the contained item.
 */
public abstract class FilterableArrayAdapter<T> extends ArrayAdapter<T> implements Filterable
{
    /** A list of items allowed by current filter. */
    public List<T> filteredItems;

    /** A filter object. */
    public ListFilter<T> filter;

    /** ResourceId to inflate. */
    public int resourceId;

    /** A list of all items to choose. */
    public List<T> items;

    // ==================== PUBLIC SECTION

    /**
     * Creates a new instance of the <code>FilterableArrayAdapter</code>
     * 
     * @param context
     *          context to operate in.
     * @param resource
     *          a view to inflate.
     * @param items
     *          a list of all items to choose/filter.
     */
    public FilterableArrayAdapter(final Context context, final int resource, final List<T> items)
    {
        // The superclass gets no list; count and items come from the overrides below instead.
        super(context, resource, (List<T>)null);
        this.resourceId = resource;
        this.items = items;
    }

    @Override
    public int getCount()
    {
        // Locks on this, the same monitor ListFilter uses when it replaces filteredItems.
        synchronized (this)
        {
            // Once a filter has published, filteredItems wins over the full list, even when it is
            // empty.
            if (filteredItems != null)
            {
                return filteredItems.size();
            }

            return items.size();
        }
    }

    @Override
    public Filter getFilter()
    {
        // Created lazily on first use, then reused on later calls.
        if (filter == null)
        {
            filter = new ListFilter<>(this);
        }
                
        return filter;
    }

    @Override
    public T getItem(final int position)
    {
        synchronized (this)
        {
            // Positions refer to the filtered list once one exists, so they must match getCount.
            if (filteredItems != null) {
                return filteredItems.get(position);
            }

            return items.get(position);
        }
    }
}
