/*
 * Lowercased names of every DefaultValueTable entry, collected into an array in declaration order.
 */
package app.data.action

import com.braletix.mobile.msales.models.DefaultValueTable

object DefaultValueTableNames {

    @JvmField
    val tableNames =
            DefaultValueTable.values().map(DefaultValueTable::name).map(String::toLowerCase)
                    .toTypedArray()
}
