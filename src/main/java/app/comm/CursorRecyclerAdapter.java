/*
 * Adapts a database Cursor to a RecyclerView. The row count and item ids come from the current
 * cursor, and each bind first moves the cursor to the row, then hands it to the subclass's
 * bindView. dataValid records whether a cursor is present. swapCursor is the one place that
 * replaces the cursor, recomputes the "_id" column index and notifies the view.
 */
package app.comm;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;

import androidx.recyclerview.widget.RecyclerView;

import app.comm.util.CursorHelper;

public abstract class CursorRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
{
    public int columnId;
    public Cursor cursor;
    public final Context context;
    public boolean dataValid;
    public DataSetObserver observer;

    public CursorRecyclerAdapter(Context context, Cursor cursor)
    {
        this.context = context;
        this.cursor = cursor;
        dataValid = cursor != null;

        if (cursor != null && observer != null)
        {
            cursor.registerDataSetObserver(observer);
        }

        initColumnIds();
    }

    @Override
    public int getItemCount()
    {
        if (dataValid && cursor != null)
        {
            return cursor.getCount();
        }

        return 0;
    }

    @Override
    public long getItemId(int position)
    {
        // If moveToPosition fails, for example because the position is past the last row, the
        // method returns -1 instead of reading whatever row the cursor was left on.
        if (dataValid && cursor != null && cursor.moveToPosition(position))
        {
            return cursor.getLong(columnId);
        }

        return -1;
    }

    @Override
    public void onBindViewHolder(VH holder, int position)
    {
        // Binding needs a cursor; without one getItemCount reports 0, so RecyclerView has no rows
        // to ask for.
        if (!dataValid)
        {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }

        if (!cursor.moveToPosition(position))
        {
            throw new IllegalStateException(CursorHelper.concat("couldn't move cursor to position ", position));
        }

        bindView(holder, position, cursor);
    }

    public abstract void bindView(VH holder, int position, Cursor cursor);

    /**
     * Closes the replaced cursor; callers that still need the old cursor use swapCursor, which
     * hands it back instead.
     */
    public void changeCursor(Cursor cursor)
    {
        Cursor oldCursor = swapCursor(cursor);

        if (oldCursor != null)
        {
            oldCursor.close();
        }
    }

    public Cursor swapCursor(Cursor cursor)
    {
        // Returning null for the same cursor stops changeCursor from closing the cursor that is
        // still in use.
        if (cursor == this.cursor)
        {
            return null;
        }

        Cursor oldCursor = this.cursor;

        if (oldCursor != null && observer != null)
        {
        	oldCursor.unregisterDataSetObserver(observer);
        }

        this.cursor = cursor;

        if (cursor != null)
        {
            if (observer != null)
            {
        		cursor.registerDataSetObserver(observer);
            }

            dataValid = true;

            initColumnIds();
            notifyDataSetChanged();
        }
        else
        {
            dataValid = false;

            initColumnIds();
            notifyDataSetChanged();
        }

        return oldCursor;
    }

    /**
     * Caches the "_id" index that getItemId reads. It is -1 with no cursor, and getColumnIndex
     * also gives -1 when the column is absent.
     */
    public void initColumnIds()
    {
        if (dataValid)
        {
            columnId = cursor.getColumnIndex("_id");
        }
        else
        {
            columnId = -1;
        }
    }
}
