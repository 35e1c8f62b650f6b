package app.comm;

import android.text.TextUtils;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * An <code>ArrayAdapter</code> <code>Filter</code> implementation for the
 * given <code>ArrayAdapter</code>.<br>
 * 
 * @param <T>
 *          the type of the contained item.
 */
public class ListFilter<T> extends Filter
{
    /** Underlying adapter. */
    public final FilterableArrayAdapter<T> adapter;

    // ==================== PUBLIC SECTION

    /**
     * Creates a new instance of the <code>ListFilter</code>
     * 
     * @param adapter
     *          the adapter to filter.
     */
    public ListFilter(final FilterableArrayAdapter<T> adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public FilterResults performFiltering(final CharSequence prefix)
    {
        List<T> result;

        if (!TextUtils.isEmpty(prefix))
        {
            // prepare the prefix
            String searchPrefix = prefix.toString().toLowerCase(Locale.US);

            // prepare a list to hold filtered values
            result = new ArrayList<T>();

            // to avoid long locks, create a temporal copy of the item list
            List<T> values = null;

            // The list is copied while locked so matching runs without holding the lock.
            synchronized (adapter)
            {
                values = new ArrayList<T>(adapter.items);
            }

            // iterate over the list and select items
            for (T item : values)
            {
                // Matches a substring anywhere, despite the name prefix; both sides are
                // lower-cased with Locale.US.
                if (item.toString().toLowerCase(Locale.US).contains(searchPrefix))
                {
                    result.add(item);
                }
            }
        }
        else
        {
            synchronized (adapter)
            {
                // An empty prefix returns the full list itself, not a copy.
                result = adapter.items;
            }
        }

        FilterResults r = new FilterResults();

        r.count = result.size();
        r.values = result;

        return r;
    }

    @Override
    public void publishResults(final CharSequence prefix, final FilterResults results)
    {
        @SuppressWarnings("unchecked")
        List<T> values = (List<T>)results.values;

        List<T> newList = null;

        synchronized (adapter)
        {
            // Copying in publishResults keeps filteredItems separate from items even when no
            // filter text was given.
            newList = new ArrayList<T>(values);
            adapter.filteredItems = newList;
        }

        adapter.notifyDataSetChanged();
    }
}
