/*
 * Builds its whole view in code and keeps a private copy of the search criteria, so edits in the
 * panel leave the parent's criteria alone until Search is pressed. onCreate takes criteria from
 * saved state first, then from the arguments, then from the request's defaults, and copies them.
 * onCreateView creates the controls from the request and calls showCriteria to push the criteria
 * into them. readViews pulls the text and checkboxes back, while the spinners write into
 * criteria.filters directly through FilterSelectedListener. onSaveInstanceState stores the edited
 * criteria, so a recreated panel resumes the edits.
 */
package app.search.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.coinsglobal.msales.R;

import java.util.Arrays;
import java.util.LinkedHashMap;

import app.search.Named;
import app.search.SearchCriteria;
import app.search.SearchRequest;
import app.ui.ids.ViewIds;

/**
 * The search panel shown above a searchable list: the text field, the two boolean filters and one
 * spinner per condition group of the SearchRequest ("SEARCH_STATE_INFO_ARG"), filled from the
 * current SearchCriteria ("SEARCH_CRITERIA_ARG"). Search hands the edited criteria to the parent
 * fragment (a ViewHelper) through showResults; Clear goes back to the request's default criteria.
 * The parent removes the panel again (SearchableActivityListener.hideSearchFilter).
 */
public class SearchFilterFragment extends Fragment {

    public static final String SEARCH_STATE_INFO_ARG = "SEARCH_STATE_INFO_ARG";
    public static final String SEARCH_CRITERIA_ARG = "SEARCH_CRITERIA_ARG";
    /**
     * Saved-state key for the criteria as edited so far; it is kept apart from the argument keys.
     */
    private static final String EDITED_CRITERIA_KEY = "search_filter_criteria";

    private SearchRequest searchRequest;
    /**
     * The criteria being edited; only Search hands them to the parent.
     */
    private SearchCriteria criteria;

    private EditText textView;
    private CheckBox booleanFilter;
    private CheckBox anotherBooleanFilter;
    private MultiFilterAdapter filterAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = requireArguments();
        searchRequest = args.getParcelable(SEARCH_STATE_INFO_ARG);
        // Saved state comes before the arguments, so a recreated panel keeps edits that were never
        // searched; with neither present, the request's defaults are used.
        SearchCriteria state = savedInstanceState != null
                ? savedInstanceState.getParcelable(EDITED_CRITERIA_KEY)
                : args.getParcelable(SEARCH_CRITERIA_ARG);
        // Copying means the object taken from the Bundle is never edited in place.
        criteria = copy(state != null ? state : new SearchCriteria(searchRequest));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        textView = new EditText(context);
        textView.setId(ViewIds.search_fragment_text_view);
        textView.setSingleLine(true);
        // Only the first hint is used; a null or empty array leaves the field with no hint.
        String[] hints = searchRequest.getHints(context);
        if (hints != null && hints.length > 0) {
            textView.setHint(hints[0]);
        }
        root.addView(textView);

        // A boolean filter is offered only when the request names it.
        booleanFilter = new CheckBox(context);
        booleanFilter.setId(ViewIds.search_boolean_filter_checkbox);
        // The int goes to setText as a string resource id. When it is zero, the box is hidden but
        // still added, so showCriteria and readViews can always use it.
        if (searchRequest.booleanFilterMode != 0) {
            booleanFilter.setText(searchRequest.booleanFilterMode);
        } else {
            booleanFilter.setVisibility(View.GONE);
        }
        root.addView(booleanFilter);

        anotherBooleanFilter = new CheckBox(context);
        anotherBooleanFilter.setId(ViewIds.search_another_boolean_filter_checkbox);
        if (searchRequest.anotherBooleanFilterMode != 0) {
            anotherBooleanFilter.setText(searchRequest.anotherBooleanFilterMode);
        } else {
            anotherBooleanFilter.setVisibility(View.GONE);
        }
        root.addView(anotherBooleanFilter);

        // One row per condition group; its label is the matching sort label of the request.
        String[] labels = searchRequest.sortResIds != null
                ? searchRequest.resolveStrings(context, searchRequest.sortResIds)
                : searchRequest.extraTags;
        // Labels come from the resolved sort resource ids when these exist, and from extraTags
        // otherwise.
        filterAdapter = new MultiFilterAdapter(context, Arrays.asList(searchRequest.conditions), labels);
        // The listener writes spinner picks straight into criteria.filters, which is why readViews
        // never reads the spinners.
        filterAdapter.itemSelectedListener = new FilterSelectedListener();
        RecyclerView filterList = new RecyclerView(context);
        filterList.setId(ViewIds.search_multi_filter_list);
        filterList.setLayoutManager(new LinearLayoutManager(context));
        filterList.setAdapter(filterAdapter);
        root.addView(filterList);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button resetButton = new Button(context);
        resetButton.setId(ViewIds.search_reset_button);
        resetButton.setText(R.string.dialog_clear);
        // Clear resets and searches, while Search only searches; both end in onSearch.
        resetButton.setOnClickListener(v -> onReset());
        buttons.addView(resetButton);
        Button searchButton = new Button(context);
        searchButton.setId(ViewIds.search_button);
        searchButton.setText(R.string.search_menu_title);
        searchButton.setOnClickListener(v -> onSearch());
        buttons.addView(searchButton);
        root.addView(buttons);

        // Must run after every control exists, because showCriteria writes into all of them.
        showCriteria();
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pulls in the latest text and checkbox states first; without this, edits made since the
        // last Search would be lost on recreation.
        readViews();
        outState.putParcelable(EDITED_CRITERIA_KEY, criteria);
    }

    private void showCriteria() {
        textView.setText(criteria.textQuery);
        booleanFilter.setChecked(criteria.booleanFilter);
        anotherBooleanFilter.setChecked(criteria.anotherBooleanFilter);
        // The adapter gets the same criteria object the listener edits, and is then told to rebind
        // every row.
        filterAdapter.searchState = criteria;
        filterAdapter.notifyDataSetChanged();
    }

    private void readViews() {
        // Returns early when the view was never created, leaving the criteria unchanged.
        if (textView == null) {
            return;
        }
        // The text is trimmed, so "  oak " is stored as "oak".
        criteria.textQuery = textView.getText().toString().trim();
        criteria.booleanFilter = booleanFilter.isChecked();
        criteria.anotherBooleanFilter = anotherBooleanFilter.isChecked();
    }

    private void onSearch() {
        readViews();
        Fragment parent = getParentFragment();
        // Without a ViewHelper parent nothing happens, and the edits stay only in this fragment.
        if (parent instanceof ViewHelper) {
            // The parent keeps its own copy, so later edits here do not change the shown search.
            ((ViewHelper) parent).showResults(copy(criteria));
        }
    }

    private void onReset() {
        // A fresh default object replaces the edited one, and showCriteria then gives it to the
        // adapter, so the controls, the adapter and the listener all work on the new object.
        criteria = new SearchCriteria(searchRequest);
        showCriteria();
        // Clear also searches at once, so the parent shows the default results without a second
        // tap.
        onSearch();
    }

    /**
     * Deep copy: groupBy and each sort field are cloned and each filter is rebuilt, so editing the
     * copy never changes the source. source.groupBy, sortFields and filters must all be non-null.
     */
    private static SearchCriteria copy(SearchCriteria source) {
        SearchCriteria result = new SearchCriteria();
        result.textQuery = source.textQuery;
        result.groupBy = source.groupBy.clone();
        for (SearchCriteria.SortField sortField : source.sortFields) {
            result.sortFields.add(sortField.clone());
        }
        // A LinkedHashMap keeps the filters in the source's iteration order.
        result.filters = new LinkedHashMap<>();
        for (SearchCriteria.Filter2 filter : source.filters.values()) {
            // The key is taken from filter.name, so every key in the copy equals its filter's own
            // name.
            result.filters.put(filter.name, new SearchCriteria.Filter2(filter.name, filter.value));
        }
        result.booleanFilter = source.booleanFilter;
        result.anotherBooleanFilter = source.anotherBooleanFilter;
        return result;
    }

    /**
     * Keeps the edited criteria in step with the spinners: the spinner's tag is its group name,
     * position 0 ("none") removes the group's filter, any other entry filters on its code.
     */
    private class FilterSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            String name = (String) parent.getTag();
            // A spinner without a tag has no group to update, so its selection is ignored.
            if (name == null) {
                return;
            }
            // For example, picking position 2 in group "area" stores a Filter2 for "area" with
            // item 2's subtitle and replaces any earlier pick, while position 0 deletes the "area"
            // entry.
            if (position == 0) {
                criteria.filters.remove(name);
            } else {
                // The adapter's items must be Named, or this cast throws.
                Named item = (Named) parent.getAdapter().getItem(position);
                criteria.filters.put(name, new SearchCriteria.Filter2(name, item.getSubtitle()));
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
