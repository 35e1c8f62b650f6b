package app.cache.response;

import android.util.ArrayMap;

import app.data.action.Key2;
import com.braletix.mobile.msales.models.DefaultValueField;
import com.braletix.mobile.msales.models.DefaultValueTable;

import java.util.Map;

/**
 * Static lookup of per-table field defaults, keyed by table and field name, holding raw string
 * values.
 */
public final class DefaultValues {

    public static final DefaultValues NONE = null;

    public static Map<Key2, String> defaults = new ArrayMap<>();

    public static final boolean isDefaultTrue(final DefaultValueTable table, final DefaultValueField field) {
        g.c.b.d_2.d(table, "table");
        g.c.b.d_2.d(field, "field");
        // Any missing entry or text other than "true" (case ignored) reads as false.
        String value = defaults.get(new Key2(table, field.name()));
        return (value != null && Boolean.parseBoolean(value));
    }

    public static final String getDefaultValue(final DefaultValueTable table, final DefaultValueField field) {
        g.c.b.d_2.d(table, "table");
        g.c.b.d_2.d(field, "field");
        String value = defaults.get(new Key2(table, field.name()));
        // A missing default comes back as an empty string, never null, so callers need no null
        // check.
        if (value == null) {
            return "";
        }
        return value;
    }
}
