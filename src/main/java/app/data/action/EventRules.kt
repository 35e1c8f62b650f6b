/*
 * Carries one event rule, loaded from a JSON object or a cursor row, and passed between Android
 * components as a Parcelable. Booleans arrive as JSON booleans, as integer columns in the database
 * and as single bytes in a parcel. writeToParcel and CREATOR must walk the fields in exactly the
 * same order. getCaptionCodes turns the caption into numeric codes, and getEventType maps syscode
 * onto EventType.
 */
package app.data.action

import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import app.util.distinctJoin
import com.braletix.mobile.msales.models.EventType
import org.json.JSONObject

data class EventRules(@JvmField val id: Long, @JvmField val kco: Int, @JvmField val syscode: String,
                      @JvmField val code: String, @JvmField val caption: String, @JvmField val days: Int, @JvmField val desc: String,
                      @JvmField val duplicate: Boolean, @JvmField val fwddays: Int, @JvmField val fwdstop: Boolean,
                      @JvmField val oneSite: Boolean, @JvmField val previous: String, @JvmField val restrict: Boolean,
                      @JvmField val stopEvent: String): Parcelable {
    /**
     * Rules read from JSON get id -1 because they have no database row yet. "hev_previous" is
     * passed through distinctJoin with a comma before it is stored, while the cursor path stores
     * the column as read.
     */
    constructor(jsonObject: JSONObject) : this(-1, jsonObject.getInt("kco"),
            jsonObject.getString("hev_syscode"), jsonObject.getString("hev_code"),
            jsonObject.getString("hev_caption"), jsonObject.getInt("hev_days"), jsonObject.getString("hev_desc"),
            jsonObject.getBoolean("hev_duplicate"),
            jsonObject.getInt("hev_fwddays"), jsonObject.getBoolean("hev_fwdstop"),
            jsonObject.getBoolean("hev_onesite"), jsonObject.getString("hev_previous").distinctJoin(","),
            jsonObject.getBoolean("hev_restrict"), jsonObject.getString("hev_stopevent")
    )

    /**
     * Boolean flags are stored as integers, and only the value 1 counts as true; 0 or any other
     * number gives false.
     */
    constructor(cursor: Cursor): this(
            cursor.getLong(cursor.getColumnIndex("EventRules__id")),
            cursor.getInt(cursor.getColumnIndex("EventRules_kco")),
            cursor.getString(cursor.getColumnIndex("EventRules_hev_syscode")),
            cursor.getString(cursor.getColumnIndex("EventRules_hev_code")),
            cursor.getString(cursor.getColumnIndex("EventRules_hev_caption")),
            cursor.getInt(cursor.getColumnIndex("EventRules_hev_days")),
            cursor.getString(cursor.getColumnIndex("EventRules_hev_desc")),
            cursor.getInt(cursor.getColumnIndex("EventRules_hev_duplicate"))== 1,
            cursor.getInt(cursor.getColumnIndex("EventRules_hev_fwddays")),
            cursor.getInt(cursor.getColumnIndex("EventRules_hev_fwdstop"))== 1,
            cursor.getInt(cursor.getColumnIndex("EventRules_hev_onesite"))== 1,
            cursor.getString(cursor.getColumnIndex("EventRules_hev_previous")),
            cursor.getInt(cursor.getColumnIndex("EventRules_hev_restrict"))== 1,
            cursor.getString(cursor.getColumnIndex("EventRules_hev_stopevent")))

    /**
     * Each boolean is written as one byte, 1 or 0. Adding or reordering a field here needs the
     * same change in createFromParcel, or every later value is read from the wrong offset.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeInt(kco)
        parcel.writeString(syscode)
        parcel.writeString(code)
        parcel.writeString(caption)
        parcel.writeInt(days)
        parcel.writeString(desc)
        parcel.writeByte(if (duplicate) 1 else 0)
        parcel.writeInt(fwddays)
        parcel.writeByte(if (fwdstop) 1 else 0)
        parcel.writeByte(if (oneSite) 1 else 0)
        parcel.writeString(previous)
        parcel.writeByte(if (restrict) 1 else 0)
        parcel.writeString(stopEvent)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The caption codes of the rule: splits caption on commas and keeps only parts that parse as
     * Long; e.g. "4,x,7" gives [4, 7], and an empty caption gives an empty array.
     */
    fun getCaptionCodes(): Array<Long> {
        val list: MutableList<Long> = mutableListOf()
        for(id in caption.split(",")) {
            // Parts that are not whole numbers, including blanks such as the one in "4,,7", throw
            // NumberFormatException and are dropped rather than failing the whole caption.
            val aLong = try {
                id.toLong()
            } catch (ex: NumberFormatException) {
                null
            }
            if (aLong != null) {
                list.add(aLong)
            }
        }

        return list.toTypedArray()
    }

    /**
     * valueOf throws IllegalArgumentException when the uppercased syscode names no EventType
     * constant, for example an unknown or empty syscode.
     */
    fun getEventType(): EventType {
        return EventType.valueOf(syscode.toUpperCase())
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable needs
     * to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<EventRules> {
        override fun createFromParcel(parcel: Parcel): EventRules {
            // Reads in writeToParcel's order. A null string becomes "", and any nonzero byte
            // becomes true.
            return EventRules(parcel.readLong(), parcel.readInt(),
                    parcel.readString() ?: "", parcel.readString() ?: "",
                    parcel.readString() ?: "", parcel.readInt(), parcel.readString() ?: "",
                    parcel.readByte() != 0.toByte(), parcel.readInt(),
                    parcel.readByte() != 0.toByte(), parcel.readByte() != 0.toByte(),
                    parcel.readString() ?: "", parcel.readByte() != 0.toByte(),
                    parcel.readString() ?: "")
        }

        override fun newArray(size: Int): Array<EventRules?> {
            return arrayOfNulls(size)
        }
    }
}
