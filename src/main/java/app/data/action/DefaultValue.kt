/*
 * Holds one default value for a field of a table, built either from a JSON object or from a
 * database cursor row. Both constructors resolve the stored table name to a DefaultValueTable
 * entry by case-insensitive name match, so "orders" and "ORDERS" give the same entry. If no entry
 * matches, they throw IllegalArgumentException. The nested Key pairs a table with a field name and
 * ignores the field's case, so lookups for "Price" and "price" hit the same entry.
 */
package app.data.action

import android.database.Cursor
import com.braletix.mobile.msales.models.DefaultValueTable
import java.util.Objects
import org.json.JSONObject

data class DefaultValue(@JvmField val kco: Int, @JvmField val userId: String, @JvmField val table: DefaultValueTable,
                        @JvmField val field: String, @JvmField val value: String) {

    /**
     * Every key is read with get and throws if absent, except "sdf_default", which is read with
     * optString and so does not throw when missing.
     */
    constructor(json: JSONObject) : this(json.getInt("kco"),
            json.getString("su-userid"),
            json.getString("sdf_table").let {
                DefaultValueTable.values().find { value ->
                    value.name.equals(it, true)
                } ?: throw IllegalArgumentException()
            },
            json.getString("sdf_field"),
            json.optString("sdf_default"))

    /**
     * Columns are looked up by their prefixed names, and each one must be present in the cursor's
     * row.
     */
    constructor(cursor: Cursor): this(
            cursor.getInt(
                    cursor.getColumnIndex("DefaultValue_kco")),
            cursor.getString(cursor.getColumnIndex("DefaultValue_user_id")),
            (cursor.getString(cursor.getColumnIndex(
                    "DefaultValue_tableName"))).let {
                DefaultValueTable.values().find { value ->
                    value.name.equals(it, true)
                } ?: throw IllegalArgumentException()
            },
            cursor.getString(cursor.getColumnIndex("DefaultValue_field")),
            cursor.getString(cursor.getColumnIndex("DefaultValue_value")))

    data class Key(val table: DefaultValueTable, val field: String) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null) return false
            // An exact class check rather than an instanceof test, so only another Key can compare
            // equal.
            if (javaClass != other::class.java) return false

            other as Key

            if (table != other.table) return false
            if (!field.equals(other.field, true)) return false

            return true
        }

        override fun hashCode(): Int {
            // The field is lowercased here to match the case-insensitive equals, so keys that are
            // equal also hash alike.
            return Objects.hash(table, field.toLowerCase())
        }

        override fun toString(): String {
            return "Key(table=$table, field=$field)"
        }

    }
}
