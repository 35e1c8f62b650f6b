package app.data.action;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.Contract;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a caption, which is a single value of a prospect together with
 * its code and index.
 */
public final class CaptionData {

    /**
     * @param prospectId The prospect ID.
     * @param index      The index of the value key that this caption represents.
     * @param jsonObject The JSON object holding the code and the indexed values.
     * @throws JSONException If the value key with the passed index or the
     *                       scp_code key is missing from the JSON.
     */
    public CaptionData(long prospectId,
                       int index,
                       @NonNull JSONObject jsonObject)
            throws JSONException {
        this.prospectId = prospectId;
        // getLong also accepts a numeric string such as "42" and throws JSONException when the key
        // is absent.
        this.code = jsonObject.getLong("scp_code");
        this.index = index;
        // The value key is built from the index, e.g. index 3 reads "syd_value__3".
        this.value = jsonObject.getString("syd_value__" + index);
    }

    public final long prospectId;
    public final long code;
    public final int index;
    public final String value;

    @Override
    @Contract(value = "null -> false", pure = true)
    public boolean equals(Object other) {

        if (this == other)
            return true;
        if (!(other instanceof CaptionData))
            return false;
        // All four fields take part in equality, so the same value at a different index or under
        // another prospect is a distinct caption.
        @NonNull CaptionData right = (CaptionData) other;
        if (prospectId != right.prospectId) return false;
        if (code != right.code) return false;
        if (index != right.index) return false;
        return value.equals(right.value);
    }

    @Override
    @Contract(pure = true)
    public int hashCode() {
        int result = Long.hashCode(prospectId);
        result = 31 * result + Long.hashCode(code);
        result = 31 * result + index;
        // hashCode combines the same four fields as equals, keeping the two consistent.
        result = 31 * result + value.hashCode();
        return result;
    }

    @NonNull
    @Override
    @Contract(pure = true)
    public String toString() {
        return new StringBuilder("CaptionData(prospectId=")
                .append(this.prospectId)
                .append(", code=")
                .append(this.code)
                .append(", index=")
                .append(this.index)
                .append(", value=")
                .append(this.value)
                .append(')')
                .toString();
    }

}
