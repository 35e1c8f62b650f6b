/*
 * Holds the current search state: a text query, a grouping field, an ordered list of sort fields,
 * filters keyed by name, and two boolean flags. It can be built from a Parcel, from a database
 * Cursor row, or from a SearchRequest. Filters sit in a LinkedHashMap keyed by Filter2.name, so
 * order is kept, and a repeated name replaces the value but keeps its first position. Filter2 and
 * SortField both use a "name|value" text form, which the Cursor constructor and SortField.parse
 * read back. Equality covers every field, but filters match by name only.
 */
package app.search;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import app.search.ui.Sortable.SelectableItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearchCriteria implements Parcelable {
    /**
     * Defaults to "" because equals, hashCode and the Parcel path dereference it.
     */
    public String textQuery = "";
    public SortField groupBy = new SortField();
    public List<SortField> sortFields = new ArrayList<>();
    public Map<String, Filter2> filters = new LinkedHashMap<>();
    public boolean booleanFilter = false;
    public boolean anotherBooleanFilter = false;

    public SearchCriteria() {
    }

    /**
     * Returns null both when no filter has this name and when the filter's value is null.
     */
    public String findFilterValue(String name) {
        Filter2 filter = filters.get(name);
        return filter != null ? filter.value : null;
    }

    public List<SortField> getSortFields() {
        // The view is backed by sortFields, so later changes to that list show through it, but
        // callers cannot change the list via the view.
        return Collections.<SortField> unmodifiableList(sortFields);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SearchCriteria)) {
            return false;
        }

        final SearchCriteria that = (SearchCriteria) o;

        if (booleanFilter != that.booleanFilter) {
            return false;
        }
        if (anotherBooleanFilter != that.anotherBooleanFilter) {
            return false;
        }
        if (!textQuery.equals(that.textQuery)) {
            return false;
        }
        if (!groupBy.equals(that.groupBy)) {
            return false;
        }
        if (!sortFields.equals(that.sortFields)) {
            return false;
        }
        // Filter2 equality uses only the name, so two maps with the same filter names but
        // different values compare equal here.
        if (!filters.equals(that.filters)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = textQuery.hashCode();
        result = 31 * result + groupBy.hashCode();
        result = 31 * result + sortFields.hashCode();
        result = 31 * result + filters.hashCode();
        result = 31 * result + (booleanFilter ? 1 : 0);
        result = 31 * result + (anotherBooleanFilter ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SearchCriteria{"
                + "textQuery='"
                + textQuery
                + '\''
                + ", groupBy="
                + groupBy
                + ", sortFields="
                + sortFields
                + ", multiFilter='"
                + filters
                + '\''
                + ", booleanFilter="
                + booleanFilter
                + ", anotherBooleanFilter="
                + anotherBooleanFilter
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the booleans as ints and the filters as a list of values. The map keys are not
     * written, because each Filter2 carries its name and the reader rebuilds the map from it. The
     * order must match the Parcel constructor below.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(textQuery);
        dest.writeParcelable(groupBy, flags);
        dest.writeTypedList(sortFields);
        dest.writeInt(booleanFilter ? 1 : 0);
        dest.writeInt(anotherBooleanFilter ? 1 : 0);
        dest.writeTypedList(new ArrayList<>(filters.values()));
    }

    public static final Creator<SearchCriteria> CREATOR = new Creator<SearchCriteria>() {
        @Override
        public SearchCriteria createFromParcel(Parcel source) {
            return new SearchCriteria(source);
        }

        @Override
        public SearchCriteria[] newArray(int size) {
            return new SearchCriteria[size];
        }
    };

    public SearchCriteria(Parcel in) {
        textQuery = in.readString();
        // Passes SortField's class loader so that the nested class can be resolved when it is read
        // back.
        groupBy = in.readParcelable(SortField.class.getClassLoader());
        sortFields = in.createTypedArrayList(SortField.CREATOR);
        booleanFilter = in.readInt() > 0;
        anotherBooleanFilter = in.readInt() > 0;
        Collection<Filter2> filterList = in.createTypedArrayList(Filter2.CREATOR);
        // Rebuilds the map in the parceled order, so filter order survives the round trip.
        HashMap<String, Filter2> map = new LinkedHashMap<>();
        for (Filter2 filter : filterList) {
            map.put(filter.name, filter);
        }
        filters = map;
    }

    /**
     * Reads a saved row by column name, so the cursor must already be positioned on a row. The
     * condition column holds comma-separated "key|value" pairs, and sort_by holds comma-separated
     * keys in the form produced by SortField.toKey.
     */
    public SearchCriteria(Cursor cursor) {
        textQuery = cursor.getString(cursor.getColumnIndex("search_text"));
        groupBy = SortField.parse(cursor.getString(cursor.getColumnIndex("group_by")));
        booleanFilter = cursor.getInt(cursor.getColumnIndex("boolean_filter")) > 0;
        anotherBooleanFilter = cursor.getInt(cursor.getColumnIndex("another_boolean_filter")) > 0;
        String[] conditions;
        String conditionString = cursor.getString(cursor.getColumnIndex("condition"));
        // Without this guard, splitting "" would give one empty element and create a blank filter.
        if (TextUtils.isEmpty(conditionString)) {
            conditions = new String[] {};
        } else {
            conditions = conditionString.split(",");
        }
        HashMap<String, Filter2> map = new LinkedHashMap<>();
        for (String condition : conditions) {
            // For example, "color|red" gives key "color" and value "red", while "red" gives key ""
            // and value "red". Extra parts are dropped, so "a|b|c" keeps "a" and "b". An empty
            // element, as in "a,,b", splits to nothing and gives key and value "".
            String[] parts = TextUtils.split(condition, "\\|");
            String key;
            String value;
            if (parts.length == 1) {
                key = "";
                value = parts[0];
            } else if (parts.length > 1) {
                key = parts[0];
                value = parts[1];
            } else {
                key = value = "";
            }
            Filter2 filter = new Filter2(key, value);
            // A repeated key overwrites the earlier value in the same position, so all conditions
            // without a key collapse into one "" filter and the last one's value wins.
            map.put(filter.name, filter);
        }
        filters = map;

        String[] sortBy;
        String sortByString = cursor.getString(cursor.getColumnIndex("sort_by"));
        if (TextUtils.isEmpty(sortByString)) {
            sortBy = new String[] {};
        } else {
            sortBy = sortByString.split(",");
        }
        sortFields = new ArrayList<>(sortBy.length);
        // For example, "date|false" gives date descending and "title" gives title ascending.
        for (String sort : sortBy) {
            sortFields.add(SortField.parse(sort));
        }
    }

    /**
     * Starts from the defaults and copies settings only if the request sets groupBy, a non-empty
     * sortBy, or a condition value. For example, with groupBy "", an empty sortBy, no values and
     * booleanFilterMode 1, any stays false and booleanFilter stays false.
     */
    public SearchCriteria(SearchRequest request) {
        this();

        boolean any = !"".equals(request.groupBy);
        // Arrays.equals treats every zero-length array as equal to EMPTY, not just that one
        // instance.
        any |= !Arrays.equals(SearchRequest.EMPTY, request.sortBy);
        any |= ConditionGroup.anyHasValue(request.conditions);
        if (any) {
            if (!"".equals(request.groupBy)) {
                groupBy = SortField.parse(request.groupBy);
            }
            final String[] sortByArray = request.sortBy.clone();
            if (!Arrays.equals(SearchRequest.EMPTY, sortByArray)) {
                sortFields.clear();
                for (String sortBy : sortByArray) {
                    sortFields.add(SortField.parse(sortBy));
                }
            }
            // A non-zero mode means the request's booleanFilter value is copied; a zero mode keeps
            // the default false.
            if (request.booleanFilterMode != 0) {
                booleanFilter = request.booleanFilter;
            }
            if (request.anotherBooleanFilterMode != 0) {
                anotherBooleanFilter = false;
            }
            if (ConditionGroup.anyHasValue(request.conditions)) {
                // Keeps only groups with a non-null value, and a later group with the same name
                // overwrites an earlier one. ArrayMap does not promise insertion order, so filter
                // order may differ from the order of request.conditions.
                final ArrayMap<String, String> conditionsMap = new ArrayMap<>();
                for (ConditionGroup condition : request.conditions) {
                    if (condition.value != null) {
                        conditionsMap.put(condition.name, condition.value);
                    }
                }
                final Map<String, Filter2> map = new LinkedHashMap<>();
                for (Map.Entry<String, String> hit : conditionsMap.entrySet()) {
                    final Filter2 filter = new Filter2(hit.getKey(), hit.getValue());
                    map.put(filter.name, filter);
                }
                filters = map;
            }
        }
    }

    /**
     * A filter is a fixed name plus a changeable value. Equality and hash use only the name, which
     * matches its use as the value under that same name in the filters map. toString gives
     * "name|value", the form the Cursor constructor splits.
     */
    public static final class Filter2 implements Parcelable {

        public final String name;
        public String value;

        public Filter2(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || Filter2.class != o.getClass()) {
                return false;
            }

            final Filter2 filter2 = (Filter2) o;
            return name.equals(filter2.name);
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }

        @Override
        public String toString() {
            return name + '|' + value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(value);
        }

        /**
         * Reads name and then value, the order that writeToParcel writes them.
         */
        public Filter2(Parcel in) {
            name = in.readString();
            value = in.readString();
        }

        public static final Creator<Filter2> CREATOR = new Creator<Filter2>() {
            @Override
            public Filter2 createFromParcel(Parcel source) {
                return new Filter2(source);
            }

            @Override
            public Filter2[] newArray(int size) {
                return new Filter2[size];
            }
        };
    }

    /**
     * A sort field is a column name plus a direction, and equality and hash use both. toKey and
     * parse are inverses: price descending becomes "price|false", and parsing that gives price
     * descending again.
     */
    public static final class SortField implements SelectableItem, Cloneable {
        public final String name;
        public boolean ascending;

        public SortField(String name) {
            this.name = name;
            this.ascending = true;
        }

        public SortField(String name, boolean ascending) {
            this.name = name;
            this.ascending = ascending;
        }

        public SortField() {
            this.name = "";
            this.ascending = true;
        }

        public static SortField parse(String key) {
            // "price" alone gives ascending. A second part other than "true", which is matched
            // ignoring case, gives descending, so "price|yes" is descending. A null key throws,
            // and "" gives an empty name.
            final String[] parts = key.split("\\|");
            final String name = parts[0];
            final boolean asc = parts.length == 1 || Boolean.parseBoolean(parts[1]);
            return new SortField(name, asc);
        }

        @Override
        public SortField clone() {
            return new SortField(name, ascending);
        }

        @Override
        public String getKey() {
            return name;
        }

        public boolean matchesName(String name) {
            return this.name.equals(name);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof SortField)) {
                return false;
            }

            final SortField sortField = (SortField) o;
            return ascending == sortField.ascending && name.equals(sortField.name);
        }

        /**
         * For example, name "price" with ascending false gives "price DESC"; an empty name gives
         * "" rather than " ASC".
         */
        public String toOrderBy() {
            if (name.isEmpty()) {
                return "";
            }
            return name + (ascending ? " ASC" : " DESC");
        }

        public boolean isNameEmpty() {
            return "".equals(name);
        }

        public String toKey() {
            return name + '|' + ascending;
        }

        @Override
        public int hashCode() {
            int result = name.hashCode();
            result = result * 31 + (ascending ? 1 : 0);
            return result;
        }

        @Override
        public String toString() {
            return toKey();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeInt(ascending ? 1 : 0);
        }

        /**
         * Reads the int written by writeToParcel, where 1 means ascending.
         */
        public SortField(Parcel in) {
            name = in.readString();
            ascending = in.readInt() > 0;
        }

        public static final Creator<SortField> CREATOR = new Creator<SortField>() {
            @Override
            public SortField createFromParcel(Parcel source) {
                return new SortField(source);
            }

            @Override
            public SortField[] newArray(int size) {
                return new SortField[size];
            }
        };
    }

}
