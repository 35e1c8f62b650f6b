/*
 * Binds each ConditionGroup to a row holding a label and a spinner whose choices are a leading
 * none item followed by the group's entries. The spinner is tagged with the group name and
 * preselected to the choice whose subtitle matches the value searchState holds for that group, or
 * to the none item when nothing matches. searchState and itemSelectedListener are package fields
 * set from outside. The listener must be assigned before any row is created, and searchState
 * before any row is bound.
 */
package app.search.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.comm.SafeListAdapter;
import com.coinsglobal.msales.R;
import app.resources.ViewIds;
import app.search.ConditionGroup;
import app.search.Named;
import app.search.SearchCriteria;

import com.belroren.mcommons.controller.datahandling.Preferences;
import com.belroren.mcommons.model.NoneItem;
import com.belroren.mcommons.model.SearchConditionEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MultiFilterAdapter extends SafeListAdapter {

    private final Context context;
    /**
     * Indexed by adapter position, so it needs at least as many entries as there are groups.
     */
    private final String[] labels;
    private Map<String, ConditionGroup> filterMap;
    SearchCriteria searchState;
    AdapterView.OnItemSelectedListener itemSelectedListener;

    public MultiFilterAdapter(Context context, List<ConditionGroup> items, String[] labels) {
        super(items);
        this.context = context;
        this.labels = labels;
        filterMap = ConditionGroup.indexByName(items);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        ConditionGroup filter = (ConditionGroup)getItem(position);
        // Descriptions are resolved only for enabled groups, and resource id 0 means no
        // description, so those entries keep whatever descriptionResValue they already had.
        if (filter.enabled) {
            for (SearchConditionEntry item : filter.entries) {
                if (item.descriptionRes != 0)
                    item.descriptionResValue = context.getString(item.descriptionRes);
            }
        }
        String filterName = filter.name;
        List<Named> items = new ArrayList<>();
        items.add(new NoneItem(context));
        // Entries follow the none item, so entry k sits at spinner position k + 1.
        items.addAll(Collections.unmodifiableList(filter.entries));
        ArrayAdapter<Named> spinnerAdapter = new ArrayAdapter<Named>(context, android.R.layout.simple_list_item_1, items);
        vh.label.setText(labels[position]);
        vh.spinner.setAdapter(spinnerAdapter);
        // The tag lets the shared selection listener tell which group a change belongs to.
        vh.spinner.setTag(filterName);
        String currentValue = searchState.findFilterValue(filterName);
        int selectionIndex = -1;
        // The first choice whose subtitle equals the stored value wins, and the none item is
        // compared too.
        for (int i=0, size=items.size(); i<size; i++) {
            if (Preferences.objectsEqual(items.get(i).getSubtitle(), currentValue)) {
                selectionIndex = i;
                break;
            }
        }
        if (selectionIndex > -1)
            vh.spinner.setSelection(selectionIndex);
        else
            vh.spinner.setSelection(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mcm_search_multi_filter_item, parent, false);

        return new ViewHolder(itemView);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView label;
        private final Spinner spinner;
        ViewHolder(View itemView) {
            super(itemView);
            label = (TextView)Preferences.findViewOrThrow(itemView, ViewIds.search_filter_label);
            spinner = (Spinner)Preferences.findViewOrThrow(itemView, ViewIds.search_filter_spinner);
            // The listener is read once here, so assigning the field later does not reach holders
            // that already exist.
            spinner.setOnItemSelectedListener(itemSelectedListener);
        }
    }

}
