/*
 * Base RecyclerView adapter over its own copy of the given list. Reads of the size and of single
 * items hold the lock object, so each read sees a consistent list.
 */
package app.comm;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class SafeListAdapter<VH extends RecyclerView.ViewHolder, E> extends RecyclerView.Adapter<VH>
{
    public final Object lock = new Object();
    public final boolean notifyOnChange = true;

    public List<E> items;

    public SafeListAdapter(List<E> objects)
    {
        // Copies the caller's list, so later changes to that list do not reach the adapter.
        items = new ArrayList<>(new ArrayList<>(objects));
    }

    @Override
    public int getItemCount()
    {
        synchronized (lock)
        {
            return items.size();
        }
    }

    public E getItem(int position)
    {
        synchronized (lock)
        {
            return items.get(position);
        }
    }
}
