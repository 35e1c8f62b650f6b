/*
 * Holds the mutable, parcelable configuration of a search: result columns, searchable fields,
 * labels and hints given as resource ids or literal strings, default group and sort keys, boolean
 * filter settings, page size, condition groups, sort resource ids, extra tags and an enabled flag.
 * SearchCriteria(SearchRequest) reads groupBy, sortBy, booleanFilter, the two mode fields and
 * conditions to seed a criteria object. All sixteen fields go into equals, hashCode and the
 * Parcel, and writeToParcel and the Parcel constructor use the same fixed order, so the two must
 * change together.
 */
package app.search;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class SearchRequest implements Parcelable {
    /**
     * sortBy defaults to this shared zero-length array. SearchCriteria compares against it with
     * Arrays.equals, so any empty sortBy means no sort.
     */
    public static final String[] EMPTY = new String[] {};

    public String[] columns = new String[] {};

    /**
     * When set, these resource ids take precedence over labels in getLabels; the same holds for
     * hintResIds over hints.
     */
    public int[] labelResIds;
    public String[] labels;
    public String[] searchFields = new String[] {};

    public int[] hintResIds;
    public String[] hints;

    public String groupBy = "";
    public String[] sortBy = EMPTY;

    public boolean booleanFilter;

    /**
     * A non-zero booleanFilterMode makes SearchCriteria copy booleanFilter;
     * anotherBooleanFilterMode is also tested for non-zero there.
     */
    public int booleanFilterMode;
    public int anotherBooleanFilterMode;

    public int pageSize;
    public ConditionGroup[] conditions = new ConditionGroup[] {};

    public int[] sortResIds;

    public String[] extraTags;

    public boolean enabled;


    public SearchRequest() {
    }

    /**
     * Resource ids win whenever they are set. Otherwise it returns a copy of labels, so changing
     * the returned array leaves the request unchanged, or null when neither is set. For example,
     * labelResIds of length 2 gives two resolved strings and labels is ignored.
     */
    public String[] getLabels(Context context) {
        if (labelResIds != null) {
            return resolveStrings(context, labelResIds);
        } else if (labels == null) {
            return null;
        } else {
            return (String[]) labels.clone();
        }
    }

    public String[] getHints(Context context) {
        if (hintResIds != null) {
            return resolveStrings(context, hintResIds);
        } else if (hints == null) {
            return null;
        } else {
            return (String[]) hints.clone();
        }
    }

    /**
     * Returns one string per id, in the same order; an empty id array gives an empty result, and
     * an unknown id makes Context.getString throw.
     */
    public final String[] resolveStrings(Context context, int[] resIds) {
        final String[] retval = new String[resIds.length];
        for (int i = 0; i < resIds.length; i++) {
            retval[i] = context.getString(resIds[i]);
        }
        return retval;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SearchRequest)) {
            return false;
        }

        final SearchRequest request = (SearchRequest) o;

        if (booleanFilterMode != request.booleanFilterMode) {
            return false;
        }
        if (anotherBooleanFilterMode != request.anotherBooleanFilterMode) {
            return false;
        }
        if (booleanFilter != request.booleanFilter) {
            return false;
        }
        if (pageSize != request.pageSize) {
            return false;
        }
        if (!Arrays.equals(columns, request.columns)) {
            return false;
        }
        if (!Arrays.equals(searchFields, request.searchFields)) {
            return false;
        }
        if (!Arrays.equals(labels, request.labels)) {
            return false;
        }
        if (!Arrays.equals(hints, request.hints)) {
            return false;
        }
        if (!Arrays.equals(labelResIds, request.labelResIds)) {
            return false;
        }
        if (!Arrays.equals(hintResIds, request.hintResIds)) {
            return false;
        }
        if (!Arrays.equals(sortResIds, request.sortResIds)) {
            return false;
        }
        if (!Arrays.equals(extraTags, request.extraTags)) {
            return false;
        }
        // ConditionGroup equality uses only the name, so groups that differ only in entries, value
        // or enabled still match here.
        if (!Arrays.equals(conditions, request.conditions)) {
            return false;
        }
        if (!groupBy.equals(request.groupBy)) {
            return false;
        }
        if (enabled != request.enabled) {
            return false;
        }
        return Arrays.equals(sortBy, request.sortBy);

    }

    @Override
    public int hashCode() {
        int result = Arrays.hashCode(columns);
        result = 31 * result + Arrays.hashCode(searchFields);
        result = 31 * result + Arrays.hashCode(labels);
        result = 31 * result + Arrays.hashCode(hints);
        result = 31 * result + Arrays.hashCode(labelResIds);
        result = 31 * result + Arrays.hashCode(hintResIds);
        result = 31 * result + booleanFilterMode;
        result = 31 * result + anotherBooleanFilterMode;
        result = 31 * result + (booleanFilter ? 1 : 0);
        result = 31 * result + pageSize;
        result = 31 * result + groupBy.hashCode();
        result = 31 * result + Arrays.hashCode(sortBy);
        result = 31 * result + Arrays.hashCode(conditions);
        result = 31 * result + Arrays.hashCode(sortResIds);
        result = 31 * result + Arrays.hashCode(extraTags);
        result = 31 * result + (enabled ? 1 : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel's array writers also handle null, and the matching create methods return null for
        // it, so null labels, hints or resource ids survive the round trip.
        dest.writeStringArray(this.columns);
        dest.writeIntArray(this.labelResIds);
        dest.writeStringArray(this.labels);
        dest.writeStringArray(this.searchFields);
        dest.writeIntArray(this.hintResIds);
        dest.writeStringArray(this.hints);
        dest.writeString(this.groupBy);
        dest.writeStringArray(this.sortBy);
        dest.writeInt(this.booleanFilter ? 1 : 0);
        dest.writeInt(this.booleanFilterMode);
        dest.writeInt(this.anotherBooleanFilterMode);
        dest.writeInt(this.pageSize);
        dest.writeTypedArray(this.conditions, flags);
        dest.writeIntArray(this.sortResIds);
        dest.writeStringArray(this.extraTags);
        // enabled is written as a byte and read back with readByte, unlike the boolean above,
        // which is written as an int.
        dest.writeByte(enabled ? (byte) 1 : (byte) 0);
    }

    /**
     * Field initialisers run first, but every field is overwritten here, even with null if null
     * was written.
     */
    public SearchRequest(Parcel in) {
        this.columns = in.createStringArray();
        this.labelResIds = in.createIntArray();
        this.labels = in.createStringArray();
        this.searchFields = in.createStringArray();
        this.hintResIds = in.createIntArray();
        this.hints = in.createStringArray();
        this.groupBy = in.readString();
        this.sortBy = in.createStringArray();
        this.booleanFilter = in.readInt() != 0;
        this.booleanFilterMode = in.readInt();
        this.anotherBooleanFilterMode = in.readInt();
        this.pageSize = in.readInt();
        this.conditions = in.createTypedArray(ConditionGroup.CREATOR);
        this.sortResIds = in.createIntArray();
        this.extraTags = in.createStringArray();
        enabled = in.readByte() != 0;
    }

    public static final Creator<SearchRequest> CREATOR = new Creator<SearchRequest>() {
        @Override
        public SearchRequest createFromParcel(Parcel source) {
            return new SearchRequest(source);
        }

        @Override
        public SearchRequest[] newArray(int size) {
            return new SearchRequest[size];
        }
    };
}
