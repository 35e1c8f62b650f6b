/*
 * Hosts a RecyclerView beneath two overlay containers, a sticky header and a sticky sub-header,
 * all inflated from one layout. On every scroll, updateStickyHeaders walks the visible rows, whose
 * view holders must implement ViewHolderProvider. For each row it decides whether the row's own
 * header views or the overlays are shown, and it reports the top item to the listener. Init blocks
 * and property initializers run in source order, and layoutManager relies on that order.
 */
package com.braletix.mobile.msales.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.coinsglobal.msales.R.styleable as Styleables
import com.coinsglobal.msales.R
import kotlinx.android.synthetic.main.sticky_header_recycler_view_layout.view.*

class StickyHeaderRecyclerView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    var onStickyHeaderChangedListener: StickyHeaderListener? = null

    private val inflater = LayoutInflater.from(context)

    init {
        val a = context.theme.obtainStyledAttributes(attrs,
            Styleables.StickyHeaderRecyclerView,
            0,
            0)
        // Reads index 0 of the StickyHeaderRecyclerView styleable as a pixel size, defaulting to
        // 0. The finally block recycles the TypedArray even if the read throws.
        val bottomPadding = try {
            a.getDimensionPixelSize(0, 0)
        } finally {
            a.recycle()
        }
        inflater.inflate(R.layout.sticky_header_recycler_view_layout, this)
        // Only bottom padding is applied; the list's left, top and right padding are forced to 0.
        recyclerView.setPadding(0, 0, 0, bottomPadding)
    }


    // This is initialized after the first init block has inflated the layout; placed above it,
    // recyclerView would not exist yet. The cast requires a LinearLayoutManager in the layout.
    val layoutManager: LinearLayoutManager = (recyclerView.layoutManager as LinearLayoutManager)

    fun getAdapter(): RecyclerView.Adapter<*>? = recyclerView.adapter

    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        recyclerView.adapter = adapter
    }

    // Each call adds another inflated child to the container rather than replacing the old one.
    // The listener hears about it only if it was set beforehand.
    fun setStickyHeaderLayout(layoutId: Int) {
        inflater.inflate(layoutId, stickyHeaderContainer)
        onStickyHeaderChangedListener?.onStickyHeaderLayoutChanged(stickyHeaderContainer)
    }

    fun setStickySubHeaderLayout(layoutId: Int) {
        inflater.inflate(layoutId, stickySubHeaderContainer)
        onStickyHeaderChangedListener?.onStickySubHeaderLayoutChanged(stickySubHeaderContainer)
    }

    interface StickyHeaderListener {
        fun onStickyHeaderLayoutChanged(header: ViewGroup)
        fun onStickySubHeaderLayoutChanged(subHeader: ViewGroup)
        fun onStickyHeaderChanged(item: Any?)
    }

    init {
        // Headers are recomputed on every scroll event regardless of dx and dy.
        // updateStickyHeaders is public, so callers can also run it themselves.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updateStickyHeaders()
            }
        })
    }

    fun updateStickyHeaders() {
        // Looks up the first visible adapter position; the listener gets null only when nothing is
        // laid out.
        val firstPosition = layoutManager.findFirstVisibleItemPosition()
        val childView = layoutManager.findViewByPosition(firstPosition)

        if (childView != null) {
            // With a 48 px header container and a first row at top -20 with height 60, childBottom
            // is 40. If that row isHeaderStuck, its own sticky header shows and the overlay hides.
            // At childBottom 50 the overlay shows instead.
            val firstViewHolder = recyclerView.findContainingViewHolder(childView) as ViewHolderProvider
            // This is called on every pass, even when the top item is unchanged.
            onStickyHeaderChangedListener?.onStickyHeaderChanged(firstViewHolder.item)
            val childBottom = childView.top + childView.height
            if (childBottom <= stickyHeaderContainer.measuredHeight && firstViewHolder.isHeaderStuck) {
                firstViewHolder.stickyHeaderView.visibility = View.VISIBLE
                stickyHeaderContainer.visibility = View.INVISIBLE
            } else {
                firstViewHolder.stickyHeaderView.visibility = View.INVISIBLE
                stickyHeaderContainer.visibility = View.VISIBLE
            }
            firstViewHolder.listHeaderView.visibility = View.INVISIBLE
            // The sub-header threshold adds both container heights: with 48 and 32 px, the row's
            // sub-header shows once childBottom is 80 or less.
            if (childBottom <= stickyHeaderContainer.measuredHeight + stickySubHeaderContainer.measuredHeight &&
                firstViewHolder.isSubHeaderStuck) {
                firstViewHolder.listSubHeaderView.visibility = View.VISIBLE
                stickySubHeaderContainer.visibility = View.INVISIBLE
            } else {
                firstViewHolder.listSubHeaderView.visibility = View.INVISIBLE
                stickySubHeaderContainer.visibility = View.VISIBLE
            }

            val secondViewHolder = layoutManager.findViewByPosition(firstPosition + 1) ?: return
            val secondVh = recyclerView.findContainingViewHolder(secondViewHolder) as ViewHolderProvider
            if (!firstViewHolder.isHeaderStuck && secondVh.isSticky() &&
                secondViewHolder.top <= stickyHeaderContainer.measuredHeight) {
                secondVh.listHeaderView.visibility = View.INVISIBLE
                stickySubHeaderContainer.visibility = View.VISIBLE
                // The listener can receive a second call in the same pass, this time with the next
                // row's item.
                onStickyHeaderChangedListener?.onStickyHeaderChanged(secondVh.item)
            } else if (secondVh.isSticky()) {
                secondVh.listHeaderView.visibility = View.VISIBLE
            } else {
                secondVh.listHeaderView.visibility = View.INVISIBLE
            }
            // Only the first row can show its sticky or sub-header views.
            secondVh.listSubHeaderView.visibility = View.INVISIBLE
            secondVh.stickyHeaderView.visibility = View.INVISIBLE

            val numVisibleViews = layoutManager.childCount
            // Offsets from 2 up to the child count are added to the first visible adapter position;
            // a missing view makes the !! throw.
            for (i in 2 until numVisibleViews) {
                val currentView = layoutManager.findViewByPosition(firstPosition + i)
                val vh = recyclerView.findContainingViewHolder(currentView!!) as ViewHolderProvider
                vh.stickyHeaderView.visibility = View.INVISIBLE
                if (vh.isSticky()) {
                    vh.listHeaderView.visibility = View.VISIBLE
                } else {
                    vh.listHeaderView.visibility = View.INVISIBLE
                }
                vh.listSubHeaderView.visibility = View.INVISIBLE
            }
        } else {
            // no view for the first item
            onStickyHeaderChangedListener?.onStickyHeaderChanged(null)
        }
    }

    // Every visible holder is cast to this interface, so a holder that doesn't implement it throws
    // ClassCastException.
    interface ViewHolderProvider {
        val stickyHeaderView: View
        val listHeaderView: View
        val listSubHeaderView: View
        fun isSticky(): Boolean
        val isHeaderStuck: Boolean
        val isSubHeaderStuck: Boolean
        val item: Any?
    }
}
