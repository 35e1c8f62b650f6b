/*
 * Shows cursor rows as list items with a name and a description, one of them highlighted as the
 * selection. A click on an item view goes through the holder's listener into onSelected. That
 * updates the highlight and, when a callback is set, writes the chosen position and an item built
 * from the dialog's own cursor into that dialog. Swapping in a new cursor clears the selection and
 * re-reads the name and description column indexes.
 */
package app.comm;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.coinsglobal.msales.R;
import app.resources.ViewIds;
import com.belroren.mcommons.activity.dialog.ListWithSearchDialog;

public class CursorSelectAdapter<VH extends CursorSelectAdapter.ViewHolder> extends CursorRecyclerAdapter implements SelectionListener
{
    public final String nameColumn;
    public int nameColumnIndex;
    public final String descColumn;
    public int descColumnIndex;
    public final int itemLayoutId;
    public Callback callback;

    public int selectedPosition = -1; // nothing selected by default

    public CursorSelectAdapter(Context context, String nameColumn, String descColumn)
    {
        super(context, null);
        this.nameColumn = nameColumn;
        this.descColumn = descColumn;
        itemLayoutId = R.layout.mcm_list_dialog_item;
    }

    @Override
    public void onSelected(Object position)
    {
        // Clicks deliver getAdapterPosition, which is -1 for a holder that is no longer bound.
        // That value leads to the branch below that sets selectedItem to null.
        setSelectedPosition((Integer) position);

        if (callback != null)
        {
            // hand the new selection and its cursor row over to the owning dialog
            int newPosition = selectedPosition;
            // Assumes the callback is always a ListWithSearchDialog.
            ListWithSearchDialog dialog = (ListWithSearchDialog) callback;

            dialog.selectedPosition = newPosition;

            if (newPosition == -1)
            {
                dialog.selectedItem = null;
            }
            else
            {
                // The row is read from the dialog's cursor, not this adapter's, so both cursors
                // need the same row order for the position to point at the same row.
                dialog.cursor.moveToPosition(newPosition);
                dialog.selectedItem = dialog.currentFactory().createItem(dialog.cursor);
            }

            dialog.onSelectionChanged(dialog.selectedItem);
        }
    }

    /**
     * Runs from the base constructor as well as from swapCursor. On the constructor path
     * nameColumn and descColumn are not yet assigned, but cursor is null then, so only the -1
     * branch runs.
     */
    @Override
    public void initColumnIds()
    {
        super.initColumnIds();

        super.initColumnIds();

        if (cursor != null)
        {
            nameColumnIndex = cursor.getColumnIndex(nameColumn);
            descColumnIndex = cursor.getColumnIndex(descColumn);
        }
        else
        {
            nameColumnIndex = -1;
            descColumnIndex = -1;
        }
    }

    public void bindView(VH holder, int position, Cursor cursor)
    {
        if (holder.nameView != null)
        {
            holder.nameView.setText(cursor.getString(nameColumnIndex));
        }

        if (holder.descView != null)
        {
            holder.descView.setText(cursor.getString(descColumnIndex));
        }

        // A row is drawn as activated only while its position equals selectedPosition, so the
        // rebind after notifyItemChanged moves the highlight.
        boolean selected = position == selectedPosition;

        holder.itemView.setActivated(selected);
        // The listener is cleared again in onViewRecycled.
        holder.listener = this;
    }

    /**
     * Inflates itemLayoutId without attaching it, since RecyclerView attaches item views itself.
     * The holder is always the base ViewHolder, cast unchecked to VH.
     */
    public VH newViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(itemLayoutId, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return (VH) viewHolder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return newViewHolder(parent, viewType);
    }

    @Override
    public Cursor swapCursor(Cursor cursor)
    {
        // Base swapCursor has already called notifyDataSetChanged, but the rebind happens on a
        // later layout pass, so it already sees the -1 set here.
        Cursor oldCursor = super.swapCursor(cursor);
        selectedPosition = -1; // we reset the selection each time we swap in a new cursor
        return oldCursor;
    }

    /**
     * Satisfies the base class's abstract bindView, which takes the raw holder type because the
     * superclass is extended raw, and forwards to the typed overload.
     */
    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder, int position, Cursor cursor)
    {
        bindView((VH) viewHolder, position, cursor);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder)
    {
        VH viewHolder = (VH) holder;
        // With the listener cleared, a pooled view clicked before it is rebound reports nothing.
        viewHolder.listener = null;
    }

    /**
     * Notifies both the old row and the new row so that only one stays activated. For example,
     * moving from 2 to 5 rebinds rows 2 and 5, and choosing 5 again rebinds only row 5.
     */
    public void setSelectedPosition(int position)
    {
        if (selectedPosition != position)
        {
            if (selectedPosition != -1)
            {
                notifyItemChanged(selectedPosition);
            }
            selectedPosition = position;

            notifyItemChanged(selectedPosition);
        }
        else if (selectedPosition != -1) // force notification of visibly selected item
        {
            notifyItemChanged(selectedPosition);
        }
    }

    /**
     * Has no methods; onSelected casts it to the dialog type to reach that dialog's fields.
     */
    public interface Callback
    {
    }

    /**
     * Sets itself as the click listener once, at creation. Clicks are routed through listener,
     * which bindView assigns and onViewRecycled clears.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public SelectionListener<Integer> listener;
        public final View itemView;
        public final TextView nameView;
        public final TextView descView;

        public ViewHolder(View itemView)
        {
            super(itemView);

            this.itemView = itemView;
            // Either view may be missing from the layout, so bindView null-checks both.
            this.nameView = itemView.findViewById(ViewIds.list_dialog_code);
            this.descView = itemView.findViewById(ViewIds.list_dialog_desc);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            if (listener != null)
            {
                // Sends the adapter position as the selected position.
                listener.onSelected(getAdapterPosition());
            }
        }
    }
}
