/*
 * Shows a loading indicator, an optional "no items" text and the real content in turn, wrapping a
 * view so that only one state is visible. wrap must be called first; it builds either a
 * ProgressBar or a SwipeRefreshLayout, plus the empty text, around the content. Until then the
 * update methods do nothing, because the views they touch are null. showLoading and setEmpty
 * change the two flags loading and empty. The three update methods then turn those flags into
 * visibilities. restoreState only sets the flags, and the views pick them up at the next update,
 * for example inside wrap.
 */
package app.preference;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.animation.LayoutTransition;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.coinsglobal.msales.R;
import app.resources.StringResources;

public final class LoadingView implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Decides whether wrap builds the empty-text view; when false, the empty flag affects only the
     * content's visibility.
     */
    public boolean showEmptyView;
    /**
     * Selects a SwipeRefreshLayout instead of a ProgressBar; wrap creates only one of the two, so
     * the other field stays null.
     */
    public boolean useSwipeRefresh;
    public SwipeRefreshLayout refreshLayout;
    public View contentView;
    public ProgressBar progressBar;
    public TextView emptyView;
    /**
     * The content is visible only while both loading and empty are false.
     */
    public boolean loading;
    public boolean empty;

    public LoadingView(boolean showEmptyView, boolean useSwipeRefresh) {
        this.showEmptyView = showEmptyView;
        this.useSwipeRefresh = useSwipeRefresh;
    }

    /**
     * Always uses the ProgressBar indicator, never swipe refresh.
     */
    public static LoadingView create(boolean showEmptyView) {
        return new LoadingView(showEmptyView, false);
    }

    /**
     * Ends any loading state first. For example, showLoading() followed by setEmpty(false) leaves
     * both flags false, which hides the spinner and the empty text and shows the content.
     */
    public void setEmpty(boolean empty) {
        if (loading) {
            loading = false;
            updateProgressVisibility();
        }
        this.empty = empty;
        updateEmptyVisibility();
        updateContentVisibility();
    }

    /**
     * Reads the "loading" and "empty" keys, and a missing key reads as false; a null bundle leaves
     * both flags as they are.
     */
    public void restoreState(@Nullable Bundle bundle) {
        if (bundle != null) {
            loading = bundle.getBoolean("loading");
            empty = bundle.getBoolean("empty");
        }
    }

    /**
     * Pull-to-refresh is disabled after wrapping, so this only runs if a refresh is started on
     * the refresh layout; it shows the loading state.
     */
    @Override
    public void onRefresh() {
        showLoading();
    }

    public void showLoading() {
        // A repeated call while already loading does nothing; entering the loading state also
        // clears empty, so the empty text is hidden.
        if (!loading) {
            loading = true;
            empty = false;
            updateProgressVisibility();
            updateEmptyVisibility();
            updateContentVisibility();
        }
    }

    public final void updateContentVisibility() {
        if (contentView != null) {
            // INVISIBLE rather than GONE keeps the content's space in the layout while it is
            // hidden.
            contentView.setVisibility((empty || loading) ? View.INVISIBLE : View.VISIBLE);
        }
    }

    public final void updateEmptyVisibility() {
        if (emptyView != null) {
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }

    public final void updateProgressVisibility() {
        if (progressBar != null) {
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
        final SwipeRefreshLayout layout = refreshLayout;
        if (layout != null) {
            // setRefreshing is posted to the layout's queue, and the Runnable reads the loading
            // field when it runs, so the value current at that moment is applied.
            layout.post(new Runnable() {
                @Override
                public void run() {
                    layout.setRefreshing(loading);
                }
            });
        }
    }

    /**
     * Wraps view in a new FrameLayout and returns that frame. When dataView is a different view,
     * dataView must already sit in a parent ViewGroup, because it is replaced in place there by
     * its own wrapper. view must have no parent yet, since addView rejects a child that already
     * has one.
     */
    public View wrap(View view, View dataView) {
        final Context context = view.getContext();
        boolean contentDifferent = false;

        this.contentView = dataView;

        if (view != dataView) {
            contentDifferent = true;
        }

        if (useSwipeRefresh) {
            refreshLayout = new SwipeRefreshLayout(context);
            refreshLayout.setOnRefreshListener(this);
            refreshLayout.setColorSchemeResources(
                    R.color.coins_flat_blue,
                    R.color.coins_flat_orange,
                    R.color.coins_flat_purple,
                    R.color.coins_flat_light_blue
            );
        } else {
            // The spinner's padding on each side is twice the vertical margin dimension.
            final int progressPadding = contentView.getResources().getDimensionPixelSize(R.dimen.mcm_activity_vertical_margin) * 2;
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyle);
            progressBar.setPadding(progressPadding, progressPadding, progressPadding, progressPadding);
            progressBar.setIndeterminate(true);
        }

        final FrameLayout viewWrapper = new FrameLayout(context);
        // The outer frame takes over view's layout params, or fills its parent when view has none.
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            viewWrapper.setLayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        } else {
            viewWrapper.setLayoutParams(layoutParams);
        }
        viewWrapper.addView(view, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        ViewGroup wrappedContentView = viewWrapper;

        ViewGroup parent = (ViewGroup) dataView.getParent();
        if (contentDifferent) {
            //If the user sets a custom view, just wrap contentView
            //Add his view to a wrapper frame and then wrap that in a frame with a progress bar
            ViewGroup.LayoutParams oldLayoutParams = dataView.getLayoutParams();
            // The layout transition is switched off during the swap so that removing and
            // reinserting dataView is not animated; it is restored afterwards.
            int oldIndex = parent.indexOfChild(dataView);
            LayoutTransition layoutTransition = parent.getLayoutTransition();
            if (layoutTransition != null) {
                parent.setLayoutTransition(null);
            }
            parent.removeViewAt(oldIndex);

            final FrameLayout wrapper = new FrameLayout(context);
            wrapper.setLayoutParams(oldLayoutParams);
            if (useSwipeRefresh) {
                refreshLayout.addView(dataView, new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT));
                wrapper.addView(refreshLayout, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
            } else {
                wrapper.addView(dataView, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
                wrapper.addView(progressBar,
                        new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
            }

            // The wrapper goes back at the old index with dataView's old layout params, so sibling
            // order and sizing stay the same.
            parent.addView(wrapper, oldIndex);

            if (layoutTransition != null) {
                parent.setLayoutTransition(layoutTransition);
            }

            // Later additions such as the empty text go into the inner wrapper beside dataView,
            // not over the whole of view.
            wrappedContentView = wrapper;
        } else if (useSwipeRefresh) {
            // In this case the refresh layout holds view and goes inside the frame.
            viewWrapper.removeView(view);
            // view is moved out of the frame and into the refresh layout, which then takes its
            // place in the frame.
            refreshLayout.addView(view, new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT));
            viewWrapper.addView(refreshLayout, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
        } else {
            // The spinner is placed at the top center, above view.
            viewWrapper.addView(progressBar,
                    new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }

        if (showEmptyView) {
            // The empty text uses the same top padding as the spinner: twice the vertical margin.
            final int emptyPadding = contentView.getResources().getDimensionPixelSize(R.dimen.mcm_activity_vertical_margin) * 2;
            final TextView viewEmptyView = new TextView(context);
            viewEmptyView.setText(StringResources.no_items_to_display);
            viewEmptyView.setPadding(0, emptyPadding, 0, 0);
            wrappedContentView.addView(viewEmptyView, new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
            emptyView = viewEmptyView;
            updateEmptyVisibility();
        }

        // Sets the starting visibilities from the current flags, which may come from restoreState.
        updateProgressVisibility();
        updateContentVisibility();
        if (refreshLayout != null) {
            // Pull-to-refresh is turned off right after wrapping; only setRefreshing shows the
            // refresh indicator.
            refreshLayout.setEnabled(false);
        }

        // The outer frame is returned even when only dataView was wrapped in place.
        return viewWrapper;
    }
}
