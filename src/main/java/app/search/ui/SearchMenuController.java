/*
 * Coordinates the search menu item, the filter panel and the stored search criteria for one search
 * instance. loadSearchState gets saved criteria either through a loader, which reads the cache and
 * falls back to criteria built from the request, or through view.fetchData. Either way the result
 * goes to applyState, which shows results, forwards the state to the store when the panel is
 * persistent, and reveals the menu item. updateSearchState records new criteria, retints the icon
 * when they differ from the defaults and hands a SearchTask to the view to save them. setStore
 * must be called before anything reaches the store.
 */
package app.search.ui;

import static android.content.res.Configuration.ORIENTATION_LANDSCAPE;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.comm.data.AbstractHandler;
import app.comm.data.Response;
import app.comm.data.UriLoader;
import app.login.BaseApplication;
import app.login.SearchableActivityListener;
import app.ui.ids.ViewIds;
import com.coinsglobal.msales.R;
import app.search.SearchCriteria;
import app.search.SearchRequest;

public class SearchMenuController {

    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    
    ViewHelper view;
    SearchableActivityListener store;
    /**
     * Reapplies the current searchState field, since run has no parameter of its own;
     * getReloadRunnable hands it out so callers can redisplay on demand.
     */
    Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            applyState(searchState);
        }
    };
    private final long instanceId;
    private final SearchRequest searchInfo;
    /**
     * Built from the request; it serves as the baseline for the icon tint and as the fallback
     * state when the panel is opened with no searchState.
     */
    private final SearchCriteria defaultState;
    /**
     * Null until setSearchState or updateSearchState runs; the menu, icon and span logic all check
     * for null.
     */
    SearchCriteria searchState;
    /**
     * Number of spans in the RecyclerView grid layout, read from an integer resource.
     */
    private final int spanCount;
    int iconColor;
    int selectedColor;

    /**
     * Null until onInstallOptionButton runs, and applyState and updateMenuIcon skip it while it is
     * null.
     */
    MenuItem menuItem;
    public boolean isPersistent;

    /**
     * The bundle keys read here must match the ones loadSearchState puts in.
     */
    private LoaderManager.LoaderCallbacks<SearchCriteria> loaderCallbacks = new LoaderManager.LoaderCallbacks<SearchCriteria>() {
        @Override
        public Loader<SearchCriteria> onCreateLoader(int i, Bundle bundle) {
            long instanceId = bundle.getLong("search_instance_id");
            SearchRequest searchInfo = bundle.getParcelable("search_state_info");
            return new SearchLoader(view.getContext(), instanceId, searchInfo);
        }

        @Override
        public void onLoadFinished(Loader<SearchCriteria> loader, SearchCriteria data) {
            applyState(data);
            // The loader is destroyed after its first result so that a later initLoader with the
            // same id creates a fresh loader and rereads the cache, instead of handing back the
            // old loader and its result.
            loaderManager.destroyLoader(GET_SEARCH_STATE_LOADER_ID);
        }

        @Override
        public void onLoaderReset(Loader<SearchCriteria> loader) {
        }
    };
    private LoaderManager loaderManager;
    private static final int GET_SEARCH_STATE_LOADER_ID = 0x8000001;

    public SearchMenuController(ViewHelper uiHandler, long instanceId, SearchRequest requestData, int spanCountResourceId, LoaderManager loaderManager) {
        Context context = uiHandler.getContext();
        this.view = uiHandler;
        this.instanceId = instanceId;
        this.searchInfo = requestData;
        defaultState = new SearchCriteria(requestData);
        this.loaderManager = loaderManager;
        this.spanCount = context.getResources().getInteger(spanCountResourceId);
        // Negative resource values are rejected here, but zero passes.
        if (spanCount < 0) {
            throw new IllegalArgumentException("Invalid value for the spanCountResourceId");
        }
        iconColor = ContextCompat.getColor(context, R.color.coins_white);
        selectedColor = context.getColor(R.color.coins_flat_orange);
    }

    /**
     * Loads the search state, through the loader manager when one was given.
     */
    public void loadSearchState() {
        if (loaderManager == null) {
            // With no loader manager, loading is delegated to the view with a fixed constant.
            view.fetchData(false, -2130706428, instanceId, searchInfo);
        } else {
            Bundle bundle = new Bundle();
            bundle.putLong("search_instance_id", this.instanceId);
            bundle.putParcelable("search_state_info", this.searchInfo);
            loaderManager.initLoader(GET_SEARCH_STATE_LOADER_ID, bundle, loaderCallbacks);
        }
    }

    /**
     * The parameter shadows the field, so the given state is displayed without being stored in
     * searchState.
     */
    void applyState(SearchCriteria searchState) {
        view.showResults(searchState);
        if (isPersistent)
            store.showSearch(searchInfo, searchState);
        if (menuItem != null)
            menuItem.setVisible(true);
    }

    /**
     * Adjusts the span count of the search results grid to the orientation and to the grouping
     * of the current search state.
     * @param isLessThanLargeMinmumSize true to halve the span count in landscape orientation
     * @param searchResultsView the search results view
     */
    public void updateSpanCount(boolean isLessThanLargeMinmumSize, RecyclerView searchResultsView) {
        if (searchResultsView == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = searchResultsView.getLayoutManager();
        if (!(layoutManager instanceof GridLayoutManager)) {
            return;
        }
        Resources resources = searchResultsView.getResources();
        boolean isLandscape = isLessThanLargeMinmumSize && resources.getConfiguration().orientation == ORIENTATION_LANDSCAPE;
        // The grid counts as grouped when the groupBy name is not empty, and a grouped grid always
        // gets one column.
        boolean groupedView = searchState != null && !searchState.groupBy.isNameEmpty();
        GridLayoutManager glmManager = (GridLayoutManager)layoutManager;
        int newSpanCount = 1;
        if (!groupedView) {
            newSpanCount = spanCount;
            // Example: 4 spans in landscape below the large size give 2, and 1 span halves to 0,
            // which is raised back to 1.
            if (isLandscape && (newSpanCount = newSpanCount / 2) <= 0)
                newSpanCount = 1;   // If the programmer messes up the spans, anyway
        }
        // Only update when the span count changed
        if (glmManager.getSpanCount() != newSpanCount)
            glmManager.setSpanCount(newSpanCount);
    }

    public void setStore(SearchableActivityListener store) {
        this.store = store;
    }

    public void setFragment(ViewHelper fragment) {
        this.view = fragment;
    }

    public void setPersistent(boolean persistent) {
        this.isPersistent = persistent;
    }

    public void setSearchState(SearchCriteria searchState) {
        this.searchState = searchState;
    }

    public Runnable getReloadRunnable() {
        return reloadRunnable;
    }

    public void enableOptionsMenu() {
        view.setHasOptionsMenu(true);
    }

    /**
     * Adds the search item to the options menu; it shows once a search state is applied.
     */
    public void onInstallOptionButton(MenuInflater inflater, Menu menu) {
        // The item starts hidden when there is no searchState; applyState shows it once a state
        // arrives.
        menuItem = menu.add(Menu.NONE, ViewIds.mcm_menu_search, Menu.NONE, R.string.search_menu_title);
        menuItem.setIcon(R.drawable.abc_ic_search_api_material);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menuItem.setVisible(searchState != null);
        updateMenuIcon();
    }

    /**
     * The search item shows or hides the filter panel.
     */
    public boolean onOptionItemSelected(MenuItem item) {
        // Returning false for any other item leaves it to the rest of the menu handling.
        if (menuItem == null || item.getItemId() != menuItem.getItemId())
            return false;
        // A second press only asks the store to hide the panel; isPersistent keeps its value until
        // setPersistent changes it.
        if (isPersistent) {
            store.hideSearchFilter();
        } else {
            isPersistent = true;
            // Falls back to defaultState when no criteria have been set yet.
            store.showSearch(searchInfo, searchState != null ? searchState : defaultState);
            view.showSearch();
        }
        return true;
    }

    public void onSaveSearchState(Bundle outState) {
        // Saves the panel flag together with the current criteria, which may be null.
        outState.putBoolean("mcm:search_visible", isPersistent);
        outState.putParcelable("mcm:search_criteria", searchState);
    }

    /**
     * Takes the new search state, highlights the menu icon when it is not the default and saves the
     * state in the background.
     */
    public void updateSearchState(SearchCriteria searchState) {
        this.searchState = searchState;
        updateMenuIcon();
        // The save runs as a task handed to the view, with the instance id and the new criteria.
        view.updateCommData(new SearchTask(instanceId, searchState));
    }

    private void updateMenuIcon() {
        if (menuItem == null)
            return;
        // mutate keeps the tint from spreading to other users of the same drawable.
        Drawable icon = menuItem.getIcon().mutate();
        // Orange marks criteria that differ from the defaults, and white marks none or the
        // defaults.
        if (searchState != null && !searchState.equals(defaultState))
            icon.setTint(selectedColor);
        else
            icon.setTint(iconColor);
        menuItem.setIcon(icon);
    }

    private static class SearchTask extends AbstractHandler {
        private long instanceId;
        private SearchCriteria state;

        SearchTask(long instanceId, SearchCriteria state) {
            this.instanceId = instanceId;
            this.state = state;
        }

        @Override
        public void execute(Context context) {
            // The context passed in must be the BaseApplication, because the filter is saved
            // through its cache helper.
            Long result = ((BaseApplication<?>) context).communicationHelper.cacheHelper.saveFilter(instanceId, state);
            new Response(result);
        }

    }

    private static class SearchLoader extends UriLoader<SearchCriteria> {

        private long instanceId;
        private SearchRequest searchInfo;

        SearchLoader(Context context, long instanceId, SearchRequest searchInfo) {
            super(context);
            this.instanceId = instanceId;
            this.searchInfo = searchInfo;
        }

        @Override
        public SearchCriteria loadInBackground() {
            // A cache miss gives criteria built fresh from the request, so this load never yields
            // null.
            SearchCriteria state = ((BaseApplication<?>) getContext().getApplicationContext()).communicationHelper.cacheHelper.getFilter(instanceId);
            if (state == null) {
                state = new SearchCriteria(searchInfo);
            }
            Response response = new Response(state);
            return (SearchCriteria) response.object;
        }

    }

}
