/*
 * Date helpers work on epoch days and on minutes since midnight, with -1 or null meaning "none" or
 * "now". They format through threeten formatters and parse back to epoch days. JSON, search and
 * cache helpers sit alongside. JvmName makes Java callers see them as static DateUtils methods,
 * and the lower aliases pass straight to the functions above.
 */
@file:JvmName("DateUtils")

package app.util

import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils
import android.util.Log
import app.cache.response.CommunicationHelper
import app.cache.response.SalesCacheDatabase
import app.search.SearchCriteria
import com.braletix.mobile.msales.MsalesApplication
import com.belroren.mcommons.controller.datahandling.Preferences
import org.json.JSONObject
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeParseException
import org.threeten.bp.temporal.ChronoField

val DATE_FORMATTER:DateTimeFormatter= DateTimeFormatter.ofPattern("yyyy-MM-dd");
val DATE_FULL_YEAR_OUTPUT_FORMATTER:DateTimeFormatter= DateTimeFormatter.ofPattern("dd/MM/yyyy");

/**
 * The receiver is an epoch day (days since 1970-01-01), not milliseconds; 0 gives day 1.
 */
val Long.dayOfMonth : Int get() = LocalDate.ofEpochDay(this).dayOfMonth;

/**
 * Monday is 0 and Sunday is 6, since ISO day values run 1 to 7.
 */
val Long.zeroBasedDayOfWeek : Int get() = LocalDate.ofEpochDay(this).dayOfWeek.value-1;

/**
 * January is 0 and December 11.
 */
val Long.zeroBasedMonth : Int get() = LocalDate.ofEpochDay(this).monthValue-1;

/**
 * Always the fixed pattern yyyy-MM-dd, whatever the locale.
 */
val Long.localizedShortDate : String get() = LocalDate.ofEpochDay(this).format(DATE_FORMATTER);

/**
 * Example: epoch day 0 formats as "01/01/1970".
 */
val Long.dateFullYear: String get()= LocalDate.ofEpochDay(this).format(DATE_FULL_YEAR_OUTPUT_FORMATTER);

/**
 * plusMinutes wraps past midnight without moving the date, so 1500 minutes on day 0 gives
 * "1970-01-01T01:00:00". -1 gives "".
 */
fun Long.isoDateTime(minutesSinceMidnight : Int) : String =
	if (minutesSinceMidnight< 0) ""
	else LocalDateTime.of(LocalDate.ofEpochDay(this),LocalTime.MIDNIGHT.plusMinutes(minutesSinceMidnight.toLong())).format(DateTimeFormatter.ISO_DATE_TIME);

/**
 * A null epoch day means today.
 */
fun format(pattern: String, epochDay: Long?, minutesSinceMidnight: Int): String {
	var date = if (epochDay == null) LocalDate.now() else LocalDate.ofEpochDay(epochDay);
	// Negative minutes mean "use the current time", and no upper bound is checked, so 1440 or more
	// makes LocalTime.of throw.
	var time = if (minutesSinceMidnight >= 0) LocalTime.of(minutesSinceMidnight/60, minutesSinceMidnight%60)
				else LocalTime.now();
	// The formatter is built from the pattern on every call.
	return LocalDateTime.of(date, time).format(DateTimeFormatter.ofPattern(pattern));
}

/**
 * -1 selects the current time of day.
 */
fun format(pattern: String, epochDay: Long?): String = format(pattern, epochDay, -1)

/** formats today's date with the given time of day (or the current time when negative). */
fun formatToday(pattern: String, minutesSinceMidnight: Int): String {
	// The same rules as format apply: negative means now, and 1440 or more throws.
	var time = if (minutesSinceMidnight >= 0) LocalTime.of(minutesSinceMidnight/60, minutesSinceMidnight%60)
				else LocalTime.now();
	return LocalDateTime.of(LocalDate.now(), time).format(DateTimeFormatter.ofPattern(pattern));
}

/**
 * Example: days 0 and 30 both fall in January 1970 and give true, while day 31 falls in February
 * and gives false.
 */
fun Long.isSameMonth(other : Long) : Boolean =
	LocalDate.ofEpochDay(this).run { year==LocalDate.ofEpochDay(other).year && monthValue==LocalDate.ofEpochDay(other).monthValue }

/** separate string by a given [separator], remove empty items,
 * then trim items and remove duplicates (ignore-case). */
fun String.distinctJoin(separator : String) : String =
	this.split(separator).filter{it.isNotEmpty()}
	.map{it.trim()}.distinctBy { it.toUpperCase()}.joinToString(separator)

/**
 * Each cast throws ClassCastException when the object is of another type.
 */
fun Context.getCacheHelper() : SalesCacheDatabase{
	var application : MsalesApplication = applicationContext as MsalesApplication;
	var ch = application.communicationHelper as CommunicationHelper;
	var r : SalesCacheDatabase = ch.cacheHelper as SalesCacheDatabase;
	return r
}

fun getStringFromJson(jsonObject : JSONObject, jsonTag : String) : String{
	return Preferences.getJsonString(jsonObject,jsonTag)
}

fun getIntFromJson(jsonObject: JSONObject, jsonTag: String) : Int{
	// A missing tag skips parsing and goes straight to -1.
	if(jsonObject.has(jsonTag)){
		val s = getStringFromJson(jsonObject,jsonTag);
		if(s.isNotEmpty()){
			try{ return Integer.valueOf(s); } catch (e : NumberFormatException){
				Log.e("Utils.getIntFromJson", "can't parse as int value: ", e);
			};
		};
	};
	// -1 is returned for a missing tag, an empty value or one that is not an integer, so it cannot
	// be told apart from a stored -1.
	return -1;
}

fun SearchCriteria.flatAsDescriptiveString() : String?{
	var r : String? = null;
	sortFields.forEach {
		// Sort fields are joined with ", "; with no sort fields the result stays null.
		if(TextUtils.isEmpty(r)){
			r = it.toOrderBy();
		}else{
			r += ", " + it.toOrderBy();
		};
	};
	return r;
}

/** make the given 'search' pattern compatible with SQLITE "LIKE" comparisions. */
fun String.toContainsPattern(): String {
	// Backslash is escaped first so the escapes added for % and _ are not doubled; the query must
	// declare ESCAPE '\' for these to match literally. Example: "50%_a" becomes "%50\%\_a%".
	return "%" + replace("\\", "\\\\")
		.replace("%", "\\%")
		.replace("_", "\\_") + "%";
}

fun Context.isTablet (): Boolean {
	// Large and xlarge screen layouts both count as tablets.
	return (this.getResources().getConfiguration().screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
}

/**
 * Example: 510 gives "08:30", and any negative value gives "".
 */
fun Int.formatAsTime() : String= if (this >= 0) "%02d:%02d".format(this/60, this%60) else "";

/**
 * Unlike epochDay, a parse failure throws DateTimeParseException here. The pattern must also
 * resolve to a full date, or getLong throws.
 */
fun epochDayWithPattern(pattern: String, dateStr: String): Long? {
	when {
		dateStr.isEmpty() -> return null
		else -> return DateTimeFormatter.ofPattern(pattern).parse(dateStr)
							.getLong(ChronoField.EPOCH_DAY);

	};
}

/**
 * Parse failures give null rather than throwing.
 */
fun String.epochDay(dateTimeFormatter: DateTimeFormatter=DATE_FORMATTER): Long? {
	return when {
		isEmpty() -> null
		else -> try {
			LocalDate.parse(this, dateTimeFormatter).getLong(ChronoField.EPOCH_DAY)
		} catch (e: DateTimeParseException) {
			null;
		};
	};
}

fun String.minutesOfDay() : Int {
	return when {
		isEmpty() -> -1;
		else -> {
			try{
				// dropLastWhile removes trailing empty parts, so "08:30:" still gives 510.
				val args = split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray();
				// A string without a colon makes args[1] throw an index exception, which is not
				// caught here; only non-numeric parts give -1. Example: "08:30" gives 510.
				args[0].toInt()*60 + args[1].toInt();
			} catch (e : NumberFormatException){
				-1;
			}
		}
	}
}

// The names the callers use for the functions above.

fun formatDate(epochDay: Long): String = epochDay.localizedShortDate

fun formatDateFullYear(epochDay: Long): String = epochDay.dateFullYear

fun formatIsoDateTime(epochDay: Long, minutesSinceMidnight: Int): String = epochDay.isoDateTime(minutesSinceMidnight)

fun formatMinutesAsTime(minutesSinceMidnight: Int): String = minutesSinceMidnight.formatAsTime()

/**
 * The time part is the current time.
 */
fun formatDateAndNowTime(pattern: String, epochDay: Long?): String = format(pattern, epochDay)

fun formatDateAndMinutes(pattern: String, epochDay: Long?, minutesSinceMidnight: Int): String =
	format(pattern, epochDay, minutesSinceMidnight)

fun formatTodayTime(pattern: String, minutesSinceMidnight: Int): String = formatToday(pattern, minutesSinceMidnight)

fun parseEpochDayWithPattern(pattern: String, dateStr: String): Long? = epochDayWithPattern(pattern, dateStr)

fun String.parseTimeToMinutes(): Int = minutesOfDay()

fun String.parseEpochDayOrNull(): Long? = epochDay()

/**
 * A null string gives null without parsing.
 */
fun toDateOrNull(dateStr: String?): Long? = dateStr?.epochDay()

/**
 * Parses a date with [formatter]; bit 2 of [defaultsMask] (or a null formatter) means the default
 * "yyyy-MM-dd" formatter.
 */
fun parseDate(dateStr: String, formatter: DateTimeFormatter?, defaultsMask: Int): Long? =
	dateStr.epochDay(if (formatter == null || (defaultsMask and 2) != 0) DATE_FORMATTER else formatter)

/**
 * Example: mask 2 with a custom formatter still parses with yyyy-MM-dd.
 */
fun parseEpochDayOrNull(dateStr: String, formatter: DateTimeFormatter?, defaultsMask: Int): Long? =
	parseDate(dateStr, formatter, defaultsMask)

/**
 * Returns -1 for missing, empty or non-integer values, as getIntFromJson does.
 */
fun getInt(jsonObject: JSONObject, jsonTag: String): Int = getIntFromJson(jsonObject, jsonTag)

fun getStringOrEmpty(jsonObject: JSONObject, jsonTag: String): String = getStringFromJson(jsonObject, jsonTag)

fun describeSearchCriteria(searchCriteria: SearchCriteria): String? = searchCriteria.flatAsDescriptiveString()

/**
 * Same database object as getCacheHelper.
 */
fun Context.getPdhCacheHelper(): SalesCacheDatabase = getCacheHelper()
