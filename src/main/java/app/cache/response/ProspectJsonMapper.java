/*
 * Turns a prospect, its persons with their consents, an optional caption list and an optional
 * event into one JSON object and returns it as text. Prospect fields go to top-level keys, and
 * each person becomes an object in personalDetails with a nested consent array. Captions are
 * grouped by code into the caption array, and the event, if any, becomes the single entry of the
 * event array. The rsp_action marker is chosen from whether a reference exists, both for the
 * prospect and for each person. Any JSONException reaches the caller through a helper that throws
 * it on unchanged.
 */
package app.cache.response;

import java.util.HashSet;
import java.util.List;

import app.data.action.Event;
import app.data.action.Person;
import app.data.action.PersonConsent;
import app.data.action.Prospect;
import app.data.action.ProspectPersons;
import app.prospect.lookup.card.data.CaptionData;
import app.util.DateUtils;
import kotlin.jvm.internal.Intrinsics;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Maps a prospect with its persons, captions and event to the JSON request body.
public final class ProspectJsonMapper {

    /**
     * Only prospectPersons is checked for null; captions and event may be null, and then the
     * caption or event key still holds an empty array.
     */
    public static final String toJson(ProspectPersons prospectPersons, List<CaptionData> captions,
            Event event) throws JSONException {
        try {
            Intrinsics.checkNotNullParameter(prospectPersons, "prospectPersons");
            Prospect prospect = prospectPersons.prospect;
            JSONObject body = new JSONObject();
            body.put("kco", prospect.kcoCode);
            // hvi_ref is sent only when the prospect has a reference; without one the key is left
            // out and rsp_action below becomes I.
            if (prospect.hasReference())
                body.put("hvi_ref", prospect.reference);
            body.put("hre_ref", prospect.hreRef);
            body.put("hvi_active", prospect.active);
            body.put("hvi_pxplot", prospect.propertyType);
            body.put("hvi_area", prospect.area);
            body.put("hvi_beds__1", prospect.numberOfBeds1);
            body.put("hvi_beds__2", prospect.numberOfBeds2);
            body.put("hvi_built", prospect.builtYear);
            body.put("hvi_cdesc", prospect.currentPropertyDesc);
            body.put("hvi_cmix", prospect.currentPropertyType);
            body.put("hvi_cvalue", prospect.currentPropertyCost);
            // A missing date is sent as an empty string rather than null, because org.json removes
            // a key whose value is null, so hvi_sdate and hvi_edate stay present.
            body.put("hvi_sdate", prospect.moveStartDate == null ? "" : DateUtils.formatDate(prospect.moveStartDate));
            body.put("hvi_edate", prospect.moveEndDate == null ? "" : DateUtils.formatDate(prospect.moveEndDate));
            body.put("hvi_sprice", prospect.startPrice);
            body.put("hvi_eprice", prospect.endPrice);
            body.put("hvi_req", prospect.propertyRequired1);
            body.put("hvi_req2", prospect.propertyRequired2);
            body.put("hvi_garage", prospect.garageRequired);
            body.put("hvi_level", prospect.levelOfInterest);
            body.put("hvi_location", prospect.desiredLocation);
            body.put("hvi_location2", prospect.desiredLocation2);
            body.put("hvi_notes", prospect.prospectNotes);
            body.put("hvi_spaces", prospect.parkingSpacesRequired);
            // The two parking values are joined into one string with a bar, e.g. A and B give A|B;
            // a null part turns into the text null by string concatenation.
            body.put("hvi_parking", prospect.parkingRequired1 + "|" + prospect.parkingRequired2);
            body.put("hvi_reasonmove", prospect.reasonToMove);
            body.put("hvi_specreq", prospect.specialRequirements);
            body.put("hvi_status", prospect.prospectStatus);
            body.put("hls_status", prospect.leadStatus);
            body.put("hvi_toreview", prospect.toReview);
            body.put("rsp_action", prospect.hasReference() ? "U" : "I");
            body.put("externalRef", prospect.prospectId);

            JSONArray personalDetails = new JSONArray();
            for (Person person : prospectPersons.persons) {
                JSONObject pps = new JSONObject();
                if (person.reference != -1) // -1 means the person has no ref yet
                    pps.put("ppp_intref", person.reference);
                pps.put("hsp_first", person.hspFirst);
                pps.put("hsp_maincont", person.mainContact);
                pps.put("ppp_title", person.title);
                pps.put("ppp_fname", person.firstName);
                pps.put("ppp_sname", person.lastName);
                pps.put("ppp_add__1", person.address1);
                pps.put("ppp_add__2", person.address2);
                pps.put("ppp_add__3", person.address3);
                pps.put("ppp_add__4", person.address4);
                pps.put("ppp_pcode", person.postCode);
                pps.put("ppp_email", person.email);
                pps.put("ppp_mphone", person.mPhone);
                pps.put("ppp_hphone", person.hPhone);
                pps.put("ppp_wphone", person.wPhone);
                pps.put("ppp_conmeth", person.contactMeth);
                pps.put("ppp_nomail", person.noMail);
                pps.put("ppp_noemail", person.noEmail);
                pps.put("ppp_nosms", person.noSms);
                pps.put("dph_notes", person.conSentComment);
                pps.put("rsp_action",
                        person.reference == -1 ? "I" : "U"); // -1 means the person has no ref yet
                pps.put("externalRef", person.personId);

                JSONArray consentArray = new JSONArray();
                // An empty consent list still yields an empty hs_piwccat array for the person.
                for (PersonConsent personConsent : person.personConsents) {
                    JSONObject postConsent = new JSONObject();
                    postConsent.put("hcc_cat", personConsent.category);
                    postConsent.put("dpc_consent", personConsent.consent);
                    postConsent.put("dpc_source", personConsent.source);
                    consentArray.put(postConsent);
                }
                pps.put("hs_piwccat", consentArray);
                pps.put("dph_notes", person.conSentComment);
                personalDetails.put(pps);
            }
            body.put("personalDetails", personalDetails);

            // build the caption array with one caption object for each caption code
            if (captions != null) {
                // build a set of caption codes to remove duplicates
                HashSet<Long> captionCodes = new HashSet<>();
                // Collecting codes in a HashSet gives one caption object per distinct code; the
                // objects come out in set iteration order, not in input order.
                for (CaptionData caption : captions)
                    captionCodes.add(caption.scpCode);

                JSONArray captionArray = new JSONArray();
                for (long captionCode : captionCodes) {
                    JSONObject caption = new JSONObject();
                    // Every caption object gets the fixed type VISITOR.
                    caption.put("scp_type", "VISITOR");
                    caption.put("scp_code", captionCode);

                    //get the captions for this code and append them to the captionData
                    JSONArray captionData = new JSONArray();
                    // Rescans the whole input for each code, so entries keep their input order
                    // inside a group; e.g. codes 5, 7, 5 give two objects, code 5 holding the
                    // first and third entries and code 7 the second.
                    for (CaptionData captionD : captions) {
                        if (captionCode == captionD.scpCode) {
                            JSONObject captionDataObj = new JSONObject();
                            captionDataObj.put("syd_index", captionD.captionIndex);
                            captionDataObj.put("syd_value", captionD.value);
                            captionData.put(captionDataObj);
                        }
                    }
                    caption.put("captionData", captionData);
                    captionArray.put(caption);
                }
                body.put("caption", captionArray);
            } else {
                body.put("caption", new JSONArray());
            }

            JSONArray notes = new JSONArray();
            // A null event gives an empty event array; otherwise the array holds exactly one
            // element, the event's own JSON.
            if (event != null)
                notes.put(event.toJson(true));
            body.put("event", notes);
            return body.toString();
        } catch (JSONException e) {
            // rethrow never returns; its RuntimeException return type only lets this be written as
            // a throw statement, so the original JSONException reaches the caller unwrapped.
            throw rethrow(e);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so no check happens and the very same exception
        // object is thrown.
        throw (T) thrown;
    }
}
