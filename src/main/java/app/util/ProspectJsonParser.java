/*
 * Builds Person and Prospect models from server JSON objects through one shared instance. Each
 * method copies named keys in order into the model's long constructor. Missing numbers and
 * booleans fall back to the org.json opt defaults, and strings go through getStringOrEmpty. The
 * first argument is always 0L, and the remaining slots get null, false or fixed integers passed
 * unchanged. Callers supply the parent id and, for visits, the primary flag, which are not read
 * from the JSON.
 */
package app.util;

import static app.util.DateUtils.getInt;
import static app.util.DateUtils.getStringOrEmpty;

import com.belroren.mcommons.controller.datahandling.Preferences;

import app.support.AppHelpers;

import app.data.action.Person;
import app.data.action.Prospect;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses JSON responses regarding prospects
 */
public final class ProspectJsonParser {
    /**
     * Created once in the static initializer; the private constructor stops any other instance.
     */
    public final static ProspectJsonParser instance;
    
    private ProspectJsonParser() {
    }

    static {
        instance = new ProspectJsonParser();
    }
    
    /**
     * buyerId goes straight into the second constructor slot. optLong and optBoolean return 0 and
     * false when a key is absent or of the wrong type, so a sparse object still yields a Person.
     */
    public final Person parseProspect(long buyerId, JSONObject jsonObject) throws JSONException {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");

        // The five nulls and the final integer are passed as they stand and are not derived from
        // the JSON.
        return new Person(
            0L,
            buyerId,
            jsonObject.optLong("ppp_intref"),
            jsonObject.optBoolean("hsp_first"),
            jsonObject.optBoolean("hsp_maincont"),
            getStringOrEmpty(jsonObject, "ppp_title"),
            getStringOrEmpty(jsonObject, "ppp_fname"),
            getStringOrEmpty(jsonObject, "ppp_sname"),
            getStringOrEmpty(jsonObject, "ppp_add__1"),
            getStringOrEmpty(jsonObject, "ppp_add__2"),
            getStringOrEmpty(jsonObject, "ppp_add__3"),
            getStringOrEmpty(jsonObject, "ppp_add__4"),
            getStringOrEmpty(jsonObject, "ppp_pcode"),
            getStringOrEmpty(jsonObject, "ppp_email"),
            getStringOrEmpty(jsonObject, "ppp_mphone"),
            getStringOrEmpty(jsonObject, "ppp_hphone"),
            getStringOrEmpty(jsonObject, "ppp_wphone"),
            getStringOrEmpty(jsonObject, "ppp_conmeth"),
            jsonObject.optBoolean("ppp_nomail"),
            jsonObject.optBoolean("ppp_noemail"),
            jsonObject.optBoolean("ppp_nosms"),
            null,
            null,
            null,
            null,
            null,
            65011713
        );
    }

    /**
     * personId and isPrimary come from the caller. All other values come from jsonObject, apart
     * from the fixed trailing arguments.
     */
    public final Prospect parseVisit(int personId, boolean isPrimary, JSONObject jsonObject)
        throws JSONException
    {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");

        // Both move dates are parsed by DateUtils.parseDate from the raw strings fetched through
        // Preferences.getJsonString. They stay Long objects and are passed unchanged.
        Long moveStartDate = DateUtils.parseDate(
                Preferences.getJsonString(jsonObject, "hvi_sdate"),
                null, 2);
        Long moveEndDate = DateUtils.parseDate(
                Preferences.getJsonString(jsonObject, "hvi_edate"),
                null, 2);

        // Garage is true only when the key exists with a non-null value that getBoolean accepts as
        // true. A missing key or JSON null gives false. getBoolean accepts a boolean or the
        // strings "true" or "false" and throws JSONException otherwise, so "hvi_garage": "yes"
        // makes the whole parse fail.
        boolean garage = jsonObject.has("hvi_garage") && jsonObject.get("hvi_garage") != null
                && !jsonObject.isNull("hvi_garage") ? jsonObject.getBoolean("hvi_garage") : false;

        // hvi_parking is read twice through AppHelpers.splitJsonPart with separator '|' and
        // indexes 0 and 1, filling two consecutive arguments. hls_status uses optString, which
        // returns an empty string when the key is missing. The trailing nulls, false flags and two
        // integers are fixed and do not depend on the input.
        return new Prospect(
                0L,
                personId,                                           // personId
                jsonObject.optLong("hvi_ref"),
                getInt(jsonObject, "hre_ref"),
                jsonObject.optBoolean("hvi_active"),
                getStringOrEmpty(jsonObject, "hvi_advisor"),
                getStringOrEmpty(jsonObject, "RO_hvi_reqDevDesc"),
                getStringOrEmpty(jsonObject, "hvi_pxplot"),
                getStringOrEmpty(jsonObject, "RO_hvi_propertyDesc"),
                getStringOrEmpty(jsonObject, "hvi_area"),
                getInt(jsonObject, "hvi_beds__1"),
                getInt(jsonObject, "hvi_beds__2"),
                getInt(jsonObject, "hvi_built"),
                getStringOrEmpty(jsonObject, "hvi_cdesc"),
                getStringOrEmpty(jsonObject, "hvi_req"),
                getStringOrEmpty(jsonObject, "hvi_req2"),
                getStringOrEmpty(jsonObject, "hvi_cmix"),
                getInt(jsonObject, "hvi_cvalue"),
                moveStartDate,
                moveEndDate,
                getInt(jsonObject, "hvi_sprice"),
                getInt(jsonObject, "hvi_eprice"),
                garage,
                getStringOrEmpty(jsonObject, "hvi_level"),
                getStringOrEmpty(jsonObject, "hvi_location"),
                null,
                getStringOrEmpty(jsonObject, "hvi_location2"),
                null,
                getStringOrEmpty(jsonObject, "hvi_manager"),
                getInt(jsonObject, "hvi_movemth__1"),
                getInt(jsonObject, "hvi_movemth__2"),
                getInt(jsonObject, "hvi_moveyr__1"),
                getInt(jsonObject, "hvi_moveyr__2"),
                getStringOrEmpty(jsonObject, "hvi_notes"),
                getInt(jsonObject, "hvi_spaces"),
                AppHelpers.splitJsonPart(jsonObject, "hvi_parking", (char) '|', 0),
                AppHelpers.splitJsonPart(jsonObject, "hvi_parking", (char) '|', 1),
                getStringOrEmpty(jsonObject, "hvi_reasonmove"),
                getStringOrEmpty(jsonObject, "hvi_specreq"),
                getStringOrEmpty(jsonObject, "hvi_status"),
                getStringOrEmpty(jsonObject, "RO_hvi_eventDesc"),
                isPrimary,
                false,
                null,
                null,
                null,
                null,
                null,
                null,
                false,
                false,
                null,
                jsonObject.optString("hls_status"),
                null,
                167772161,
                2751488);
    }
}
