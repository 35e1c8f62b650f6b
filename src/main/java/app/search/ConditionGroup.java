/*
 * Represents a named group of key/value search condition entries, with a mutable enabled flag and
 * an optional selected value, and can be passed in a Parcel. Equality and hash use only the name,
 * so hash collections and indexByName treat two groups with the same name as one. writeToParcel
 * writes name, entries, enabled and value in that order, and the Parcel constructor reads them
 * back in the same order, so a new field must go in the same position in both. SearchCriteria uses
 * anyHasValue and the value field to turn a request's groups into filters.
 */
package app.search;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.ArrayMap;

import com.belroren.mcommons.controller.datahandling.Preferences;
import com.belroren.mcommons.model.SearchConditionEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class ConditionGroup implements Parcelable {

    /**
     * EMPTY is a single shared instance whose entries list and enabled/value fields can still be
     * changed, so any change to it is seen by every holder.
     */
    public static final ConditionGroup EMPTY = new ConditionGroup("");

    public final String name;
    public final List<SearchConditionEntry> entries;
    public boolean enabled;
    public String value;

    public ConditionGroup(String name) {
        Preferences.checkNotNull(name);
        this.name = name;
        this.entries = new ArrayList<>();
    }

    /**
     * Keys each group by its name; when two groups share a name, the one later in iteration order
     * replaces the earlier one.
     */
    public static Map<String, ConditionGroup> indexByName(Collection<ConditionGroup> conditions) {
        final Map<String, ConditionGroup> found = new ArrayMap<>();
        for (ConditionGroup group : conditions) {
            found.put(group.name, group);
        }
        return found;
    }

    /**
     * Stops at the first group with a non-null value; with no arguments it returns false.
     */
    public static boolean anyHasValue(ConditionGroup... conditions) {
        for (ConditionGroup group : conditions) {
            if (group.value != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends without checking for an existing key, so one key can appear several times; it
     * returns this so that calls can be chained.
     */
    public ConditionGroup addCondition(String key, String value) {
        Preferences.checkNotNull(key);
        Preferences.checkNotNull(value);
        entries.add(new SearchConditionEntry(key, value));
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes rather than using instanceof, so only another ConditionGroup can
        // be equal, and then only by name.
        if (o == null || ConditionGroup.class != o.getClass()) return false;

        final ConditionGroup other = (ConditionGroup) o;
        return name.equals(other.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeTypedList(entries);
        dest.writeByte(enabled ? (byte) 1 : (byte) 0);
        dest.writeString(value);
    }

    /**
     * Reads in the same order that writeToParcel writes; unlike the String constructor, it does
     * not check the name for null.
     */
    public ConditionGroup(Parcel in) {
        name = in.readString();
        entries = in.createTypedArrayList(SearchConditionEntry.CREATOR);
        enabled = in.readByte() != 0;
        value = in.readString();
    }

    public static final Creator<ConditionGroup> CREATOR = new Creator<ConditionGroup>() {
        @Override
        public ConditionGroup createFromParcel(Parcel source) {
            return new ConditionGroup(source);
        }

        @Override
        public ConditionGroup[] newArray(int size) {
            return new ConditionGroup[size];
        }
    };
}
