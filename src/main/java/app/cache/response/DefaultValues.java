/*
 * Holds a process-wide map of default values keyed by table and field name, and reads an entry
 * either as a boolean flag or as a string. Both readers build a Key from the table and
 * field.name(), so entries must be stored under the field's name.
 */
package app.cache.response;

import android.util.ArrayMap;

import app.data.action.DefaultValue.Key;
import com.braletix.mobile.msales.models.DefaultValueField;
import com.braletix.mobile.msales.models.DefaultValueTable;

import java.util.Map;

public final class DefaultValues {

    public static final DefaultValues NONE = null;

    /**
     * Static and mutable, so every caller in the process sees the same entries.
     */
    public static Map<Key, String> defaults = new ArrayMap<>();

    public static final boolean isDefaultTrue(final DefaultValueTable table, final DefaultValueField field) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(table, "table");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(field, "field");
        String value = defaults.get(new Key(table, field.name()));
        // A missing entry reads as false; Boolean.parseBoolean is true only for "true" in any
        // letter case, so "Y" or "1" also give false.
        return (value != null && Boolean.parseBoolean(value));
    }

    public static final String getDefaultValue(final DefaultValueTable table, final DefaultValueField field) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(table, "table");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(field, "field");
        String value = defaults.get(new Key(table, field.name()));
        // A missing entry gives an empty string, never null.
        if (value == null) {
            return "";
        }
        return value;
    }
}
