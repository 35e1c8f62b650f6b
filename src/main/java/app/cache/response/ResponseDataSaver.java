/*
 * Copies the JSON bodies of server sync responses into the local cache database owned by
 * SalesCacheDatabase. Most save methods parse the body, read an array of updated (and sometimes
 * new) records and an array of deleted records, and treat a missing array as empty. They then
 * write and delete rows through DAOs taken from the cache helper. Every save method runs its
 * writes inside one transaction on cacheHelper.database, so an exception thrown midway leaves that
 * response's rows uncommitted. Most methods also record a last-update marker through
 * saveLastUpdate or saveLastUpdateWithoutId inside the same transaction, while the prospect, note,
 * event and action paths first resolve a local prospect id with findId, so the ids they store
 * depend on which prospects are already cached.
 */
package app.cache.response;

import android.content.Context;

import com.braletix.mobile.msales.models.ReasonToMove;
import com.belroren.mcommons.controller.datahandling.Preferences;
import com.belroren.mcommons.model.User;

import app.data.action.Action;
import app.data.action.ActionType;
import app.data.action.CaptionData;
import app.data.action.ParkingRequired;
import app.data.action.PropertyRequired;
import app.data.action.ProspectStatus;
import app.data.action.Contract;
import app.data.action.ContentValuesConvertible;
import app.data.action.ConsentSource;
import app.data.action.DefaultValue;
import app.data.action.Event;
import app.data.action.HouseType;
import app.data.action.LeadStatus;
import app.data.action.LevelOfInterest;
import app.data.action.Location;
import app.data.action.PersonConsent;
import app.data.action.Plot;
import app.data.action.Priority;
import app.data.action.Prospect;
import app.data.action.Prospect.RefAndId;
import app.data.action.ProspectJob;
import app.data.action.ProspectNote;
import app.data.action.Status;
import app.db.tables.ActionsTable;
import app.db.tables.CaptionDataContract;
import app.db.tables.CaptionDataTable;
import app.db.tables.CodeKeyedDao;
import app.db.tables.ConsentCategoryTable;
import app.db.tables.ConsentSourceTable;
import app.db.tables.DefaultValueTable2;
import app.db.tables.EventTable;
import app.db.tables.HouseTypeTable;
import app.db.tables.LeadStatusTable;
import app.db.tables.LocationTable;
import app.db.tables.PersonConsentTable;
import app.db.tables.PersonDao;
import app.db.tables.PersonTable;
import app.db.tables.PlotTable;
import app.db.tables.PrioritiesSchema;
import app.db.tables.PrioritiesTable;
import app.db.tables.ProspectDaoImpl;
import app.db.tables.ProspectIdListener;
import app.db.tables.ProspectNoteDAO;
import app.db.tables.ProspectNotesTable;
import app.db.tables.ProspectToDevelopmentDao;
import app.db.tables.ProspectToDevelopmentTable;
import app.db.tables.ReasonToMoveContractMarker;
import app.db.tables.RowIdListener;
import app.db.tables.SourceOfEnquiryContract;
import app.db.tables.StatusTable;
import app.db.tables.TableMarker;
import app.support.ContentUtils;
import app.util.DateUtils;
import app.util.ProspectJsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores server sync responses in the local cache database.
 */
public final class ResponseDataSaver {

    /**
     * Application context. In this class it is read only when saveProspects posts a change
     * notification for the prospects URI.
     */
    public final Context context;
    /**
     * Supplies every DAO used here. It also owns the database whose transaction wraps each save
     * method and the saveLastUpdate calls that record sync markers.
     */
    public final SalesCacheDatabase cacheHelper;

    public ResponseDataSaver(SalesCacheDatabase cacheHelper, Context context) {
        this.cacheHelper = cacheHelper;
        this.context = context;
    }

    /**
     * Picks the DAO for a given lookup type string.
     */
    public final CodeKeyedDao findDaoByType(String lookuptype) {
        // Maps a lookup type code to the DAO that stores rows of that type. The seven codes are
        // the same ones parseLookupItem accepts, so both methods return null for the same unknown
        // codes. An unknown code only logs a warning and does not throw, so callers must check for
        // null.
        switch (lookuptype) {
            case "HSPARK":
                return cacheHelper.getParkingRequiredDao();
            case "HSENQCAT":
                return cacheHelper.getSourceOfEnquiryDao();
            case "HSCAT":
                return cacheHelper.getPropertyRequiredDao();
            case "HSLEVINT":
                return cacheHelper.getLevelOfInterestDao();
            case "HSACTYPE":
                return cacheHelper.getActionTypeDao();
            case "HSPURSTAT":
                return cacheHelper.getProspectStatusDao();
            case "HSREAS":
                return cacheHelper.getReasonToMoveDao();
            default:
                ContentUtils.warn("ResponseDataSaver", "lookup Type " + lookuptype + " is not expected and hasn't been handeled");
                return null;
        }
    }

    /**
     * Parses one lookup item from JSON.
     */
    public final ContentValuesConvertible parseLookupItem(String lookuptype, int kco, JSONObject jsonObject) {
        // Builds the model object for one lookup row of the given type, taking the code and
        // description from cta_code and cta_desc. optString returns an empty string when a key is
        // absent, so a row with missing fields is still built and nothing here throws on it. kco
        // is passed unchanged into every object.
        switch (lookuptype) {
            case "HSPARK":
                return new ParkingRequired(kco,
                        jsonObject.optString("cta_code"),
                        jsonObject.optString("cta_desc"));
            // Enquiry-source rows are built as Contract objects; findDaoByType pairs the same
            // HSENQCAT code with the source-of-enquiry DAO.
            case "HSENQCAT":
                return new Contract(kco,
                        jsonObject.optString("cta_code"),
                        jsonObject.optString("cta_desc"));
            case "HSCAT":
                return new PropertyRequired(kco,
                        jsonObject.optString("cta_code"),
                        jsonObject.optString("cta_desc"));
            // Level-of-interest rows are the only ones that carry a third value, read from
            // cta_cha__1.
            case "HSLEVINT":
                return new LevelOfInterest(kco,
                        jsonObject.optString("cta_code"),
                        jsonObject.optString("cta_desc"),
                        jsonObject.optString("cta_cha__1"));
            case "HSACTYPE":
                return new ActionType(kco,
                        jsonObject.optString("cta_code"),
                        jsonObject.optString("cta_desc"));
            case "HSPURSTAT":
                return new ProspectStatus(kco,
                        jsonObject.optString("cta_code"),
                        jsonObject.optString("cta_desc"));
            case "HSREAS":
                return new ReasonToMove(kco,
                        jsonObject.optString("cta_code"),
                        jsonObject.optString("cta_desc"));
            // An unknown type logs the same warning as findDaoByType and yields null.
            default:
                ContentUtils.warn("ResponseDataSaver", "lookup Type " + lookuptype + " is not expected and hasn't been handeled");
                return null;
        }
    }

    /**
     * Stores activity statuses and priorities taken from the single activityLookupData array,
     * splitting its entries by their type field.
     */
    public final void saveActivityLookups(String responseBodyString) throws JSONException {
        // An absent activityLookupData key becomes an empty array, so the loop is skipped and two
        // empty lists are still passed to the saves below.
        JSONArray activityLookups = new JSONObject(responseBodyString).optJSONArray("activityLookupData");
        JSONArray array = (activityLookups == null) ? new JSONArray() : activityLookups;

        ArrayList<Status> statuses = new ArrayList<>();
        ArrayList<Priority> priorities = new ArrayList<>();

        // Index loop used throughout this class. last is length minus one, so an empty array gives
        // -1 and the body never runs. For three entries, i takes 0, 1 and 2, and the loop breaks
        // right after index 2 is handled.
        int last = array.length() - 1;
        if (last >= 0) {
            int i = 0;
            while (true) {
                int next = i + 1;
                JSONObject lookup = array.getJSONObject(i);
                // Only entries typed exactly "Status" or "Priority" are kept. Any other type, or a
                // missing type, is skipped without a warning. Missing code or desc values are read
                // through getStringOrEmpty.
                String type = DateUtils.getStringFromJson(lookup, "type");
                if ("Status".equals(type)) {
                    String code = DateUtils.getStringOrEmpty(lookup, "code");
                    String desc = DateUtils.getStringOrEmpty(lookup, "desc");
                    statuses.add(new Status(code, desc));
                } else if ("Priority".equals(type)) {
                    String priorityCode = DateUtils.getStringOrEmpty(lookup, "code");
                    String priorityDescription = DateUtils.getStringOrEmpty(lookup, "desc");
                    priorities.add(new Priority(priorityCode, priorityDescription));
                }
                if (i == last) {
                    break;
                }
                i = next;
            }
        }

        // The DAOs are returned under interface types and cast below to the concrete tables that
        // provide saveStatuses and insertPriorities.
        ReasonToMoveContractMarker statusDao = cacheHelper.getStatusesDao();
        PrioritiesSchema priorityDao = cacheHelper.getPrioritiesDao();

        // Statuses and priorities commit together. If either save throws, setTransactionSuccessful
        // is never reached and endTransaction rolls both back.
        cacheHelper.database.beginTransaction();
        try {
            StatusTable statusTable = (StatusTable) statusDao;
            statusTable.saveStatuses(statuses);
            PrioritiesTable priorityTable = (PrioritiesTable) priorityDao;
            priorityTable.insertPriorities(priorities);
            cacheHelper.database.setTransactionSuccessful();
        } finally {
            cacheHelper.database.endTransaction();
        }
    }

    /**
     * Applies the action updates and deletions from an actions sync response, then records the
     * sync time under the user's domain, kco and the given subType.
     */
    public final void saveActions(User user, String dateTime, String responseBodyString, String subType, boolean isCachedValue) throws JSONException {
        JSONObject root = new JSONObject(responseBodyString);
        RowIdListener actionsDao = cacheHelper.getActionsDao();
        TableMarker prospectDao = cacheHelper.getProspectsDao();

        // Missing updatedActions or deletedActions keys become empty arrays, so a response holding
        // only deletions or only updates is accepted.
        JSONArray updatedActions = root.optJSONArray("updatedActions");
        JSONArray updatedEvents = (updatedActions == null) ? new JSONArray() : updatedActions;
        JSONArray deletedActions = root.optJSONArray("deletedActions");
        JSONArray deletedEvents = (deletedActions == null) ? new JSONArray() : deletedActions;

        cacheHelper.database.beginTransaction();
        try {
            int last = updatedEvents.length() - 1;
            if (last >= 0) {
                int i = 0;
                while (true) {
                    int next = i + 1;
                    JSONObject updatedAction = updatedEvents.getJSONObject(i);

                    // hsa_key1 arrives as a string. A non-numeric value leaves hsaKey1 null, and
                    // the action is saved without a prospect link. A missing key makes getString
                    // throw JSONException, which aborts and rolls back the whole batch.
                    Long hsaKey1 = null;
                    try {
                        String key1String = updatedAction.getString("hsa_key1");
                        hsaKey1 = Long.parseLong(key1String);
                    } catch (NumberFormatException ignored) {
                    }

                    int kco = updatedAction.getInt("kco");
                    // -1 means the action is not tied to a cached prospect. It changes only when
                    // hev_type is VISITOR in any letter case and the key parsed. For example, type
                    // "visitor" with key "1234" looks up the prospect by kco and 1234.
                    long prospectId = -1L;
                    String hevType = updatedAction.getString("hev_type");
                    if (hevType.equalsIgnoreCase("VISITOR") && hsaKey1 != null) {
                        prospectId = ((ProspectDaoImpl)prospectDao).findId(kco, hsaKey1.longValue());
                    }

                    Action actionValues;
                    // Cached responses keep the user recorded on each action in hsa_actuser. Fresh
                    // responses attribute every action to the signed-in user's id instead.
                    if (isCachedValue) {
                        String actionUser = updatedAction.getString("hsa_actuser");
                        actionValues = new Action(actionUser, prospectId, updatedAction);
                    } else {
                        String userId = user.id;
                        actionValues = new Action(userId, prospectId, updatedAction);
                    }

                    ActionsTable actionsTable = (ActionsTable) actionsDao;
                    actionsTable.saveAction(actionValues);

                    if (i == last) {
                        break;
                    }
                    i = next;
                }
            }

            // Deletions are keyed by kco and hsa_ref and run after all updates in the same
            // transaction, so an action listed in both arrays is deleted after it is saved.
            int deletedLast = deletedEvents.length() - 1;
            if (deletedLast >= 0) {
                int i = 0;
                while (true) {
                    int deletedNext = i + 1;
                    JSONObject deletedAction = deletedEvents.getJSONObject(i);
                    int actionKco = deletedAction.getInt("kco");
                    long actionRef = deletedAction.getLong("hsa_ref");

                    ((ActionsTable) actionsDao).deleteAction(actionKco, actionRef);

                    if (i == deletedLast) {
                        break;
                    }
                    i = deletedNext;
                }
            }

            // The marker is written inside the transaction, so it persists only when every save
            // and delete above has succeeded.
            cacheHelper.saveLastUpdate(user.domain, user.kco, "Actions", subType, dateTime);

            cacheHelper.database.setTransactionSuccessful();
        } finally {
            cacheHelper.database.endTransaction();
        }
    }

    /**
     * Stores caption data for one prospect. Every updated entry expands into ten caption rows, and
     * deletions are matched by scp_code. All rows are bound to prospectRefAndId.prospectId rather
     * than to any id inside the JSON.
     */
    public final void saveCaptionData(int kco, RefAndId prospectRefAndId, String dateTime, String responseBodyString) throws JSONException {
        JSONObject root = new JSONObject(responseBodyString);
        CaptionDataContract captionDataDao = cacheHelper.getCaptionDataDao();
        JSONArray updatedCaptionData = root.optJSONArray("updatedCaptionData");
        JSONArray updatedData = (updatedCaptionData == null) ? new JSONArray() : updatedCaptionData;
        JSONArray deletedCaptionData = root.optJSONArray("deletedCaptionData");
        JSONArray deletedData = (deletedCaptionData == null) ? new JSONArray() : deletedCaptionData;

        cacheHelper.database.beginTransaction();
        try {
            int last = updatedData.length() - 1;
            if (last >= 0) {
                int i = 0;
                while (true) {
                    int next = i + 1;
                    JSONObject captionObject = updatedData.getJSONObject(i);

                    // one caption row per slot index 1..10
                    int slot = 1;
                    while (true) {
                        try {
                            // Each slot builds its row from the same JSON object. A
                            // NumberFormatException from building or saving a slot is rethrown as
                            // a JSONException, so callers handle only one exception type and the
                            // transaction rolls back.
                            CaptionData captionData = new CaptionData(prospectRefAndId.prospectId, slot, captionObject);
                            ((CaptionDataTable) captionDataDao).saveCaptionData(captionData);
                        } catch (NumberFormatException e) {
                            throw new JSONException(e.getMessage());
                        }
                        ++slot;
                        if (slot > 10) {
                            break;
                        }
                    }

                    if (i == last) {
                        break;
                    }
                    i = next;
                }
            }

            int deletedLast = deletedData.length() - 1;
            if (deletedLast >= 0) {
                int i = 0;
                while (true) {
                    int next = i + 1;
                    // A deleted entry must carry a numeric scp_code; otherwise getLong throws and
                    // the whole response is rolled back.
                    long scpCode = deletedData.getJSONObject(i).getLong("scp_code");

                    ((CaptionDataTable) captionDataDao).deleteCaptionData(prospectRefAndId.prospectId, scpCode);

                    if (i == deletedLast) {
                        break;
                    }
                    i = next;
                }
            }

            // The marker uses an empty domain and the prospect reference as its sub-key. For
            // example, reference 5521 gives the sub-key "5521".
            cacheHelper.saveLastUpdate("", kco, "CaptionData", String.valueOf(prospectRefAndId.reference), dateTime);

            cacheHelper.database.setTransactionSuccessful();
        } finally {
            cacheHelper.database.endTransaction();
        }
    }

    /**
     * Syncs consent categories keyed by hcc_cat. hcc_cat and hcc_mapping are required, because
     * getString throws when either is absent. hcc_desc falls back to an empty string.
     */
    public final void saveConsentCategories(String dateTime, String responseBodyString) throws JSONException {
        JSONObject root = new JSONObject(responseBodyString);
        SourceOfEnquiryContract consentCategoryDao = cacheHelper.getConsentCategoryDao();

        JSONArray updatedConsentCategories = root.optJSONArray("updatedConsentCategories");
        JSONArray updatedCategories = (updatedConsentCategories == null) ? new JSONArray() : updatedConsentCategories;
        JSONArray deletedConsentCategories = root.optJSONArray("deletedConsentCategories");
        JSONArray deletedCategories = (deletedConsentCategories == null) ? new JSONArray() : deletedConsentCategories;

        cacheHelper.database.beginTransaction();
        try {
            int last = updatedCategories.length() - 1;
            if (last >= 0) {
                int i = 0;
                while (true) {
                    int next = i + 1;
                    JSONObject consentCategoryObject = updatedCategories.getJSONObject(i);
                    String code = consentCategoryObject.getString("hcc_cat");
                    String mapping = consentCategoryObject.getString("hcc_mapping");
                    String desc = consentCategoryObject.optString("hcc_desc");

                    ((ConsentCategoryTable) consentCategoryDao).insertOrUpdateConsentCategory(code, mapping, desc);
                    // The global marker, with an empty domain and kco 0, is rewritten after each
                    // change. It is therefore written only when at least one category was updated
                    // or deleted; an empty response leaves the previous marker unchanged.
                    cacheHelper.saveLastUpdateWithoutId("", 0, "ConsentCategory", dateTime);

                    if (i == last) {
                        break;
                    }
                    i = next;
                }
            }

            int deletedLast = deletedCategories.length() - 1;
            if (deletedLast >= 0) {
                int i = 0;
                while (true) {
                    int next = i + 1;
                    String code = deletedCategories.getJSONObject(i).getString("hcc_cat");
                    ((ConsentCategoryTable) consentCategoryDao).deleteConsentCategory(code);
                    cacheHelper.saveLastUpdateWithoutId("", 0, "ConsentCategory", dateTime);

                    if (i == deletedLast) {
                        break;
                    }
                    i = next;
                }
            }

            cacheHelper.database.setTransactionSuccessful();
        } finally {
            cacheHelper.database.endTransaction();
        }
    }

    /**
     * Syncs consent sources from three arrays, newSyTable, updatedSyTable and deletedSyTable,
     * which are processed in that order inside one transaction.
     */
    public final void saveConsentSources(String dateTime, String responseBodyString) throws JSONException {
        try {
            JSONObject root = new JSONObject(responseBodyString);
            ConsentSourceTable consentSourceDao = cacheHelper.getConsentSourceDao();

            JSONArray updatedSyTable = root.optJSONArray("updatedSyTable");
            JSONArray updatedSources = (updatedSyTable == null) ? new JSONArray() : updatedSyTable;
            JSONArray deletedSyTable = root.optJSONArray("deletedSyTable");
            JSONArray deletedSources = (deletedSyTable == null) ? new JSONArray() : deletedSyTable;
            JSONArray newSyTable = root.optJSONArray("newSyTable");
            JSONArray newSources = (newSyTable == null) ? new JSONArray() : newSyTable;

            cacheHelper.database.beginTransaction();
            try {
                int last;

                last = newSources.length() - 1;
                if (last >= 0) {
                    int i = 0;
                    while (true) {
                        int next = i + 1;
                        JSONObject jsonObject = newSources.getJSONObject(i);
                        // Only rows whose sta_rtype is HSDCSRC are stored, and any other row is
                        // skipped. A row without sta_rtype makes getString throw and rolls back
                        // the batch.
                        if (jsonObject.getString("sta_rtype").equals("HSDCSRC")) {
                            // New rows go through the same saveConsentSource call as updated rows.
                            // The marker is written per stored row, so it stays unchanged when no
                            // HSDCSRC row appears.
                            consentSourceDao.saveConsentSource(new ConsentSource(jsonObject));
                            cacheHelper.saveLastUpdateWithoutId("", 0, "ConsentSource", dateTime);
                        }
                        if (i == last) {
                            break;
                        }
                        i = next;
                    }
                }

                last = updatedSources.length() - 1;
                if (last >= 0) {
                    int i = 0;
                    while (true) {
                        int next = i + 1;
                        JSONObject jsonObject = updatedSources.getJSONObject(i);
                        if (jsonObject.getString("sta_rtype").equals("HSDCSRC")) {
                            consentSourceDao.saveConsentSource(new ConsentSource(jsonObject));
                            cacheHelper.saveLastUpdateWithoutId("", 0, "ConsentSource", dateTime);
                        }
                        if (i == last) {
                            break;
                        }
                        i = next;
                    }
                }

                last = deletedSources.length() - 1;
                if (last >= 0) {
                    int i = 0;
                    while (true) {
                        int next = i + 1;
                        JSONObject jsonObject = deletedSources.getJSONObject(i);
                        if (jsonObject.getString("sta_rtype").equals("HSDCSRC")) {
                            // A deleted consent source is identified by sta_code alone.
                            String code = jsonObject.getString("sta_code");
                            consentSourceDao.deleteConsentSource(code);
                            cacheHelper.saveLastUpdateWithoutId("", 0, "ConsentSource", dateTime);
                        }
                        if (i == last) {
                            break;
                        }
                        i = next;
                    }
                }

                cacheHelper.database.setTransactionSuccessful();
            } finally {
                cacheHelper.database.endTransaction();
            }
        } catch (JSONException e) {
            // sneakyThrow rethrows the same JSONException object, which already fits this method's
            // throws clause.
            throw sneakyThrow(e);
        }
    }

    /**
     * Syncs default values, building a DefaultValue from each JSON entry for saving and for
     * deleting alike, so deleted entries must carry the same fields as updated ones.
     */
    public final void saveDefaultValues(User user, String dateTime, String responseBodyString) throws JSONException {
        try {
            JSONObject root = new JSONObject(responseBodyString);
            DefaultValueTable2 defaultValuesDao = cacheHelper.getDefaultValuesDao();

            JSONArray updatedValues = root.optJSONArray("updatedValues");
            JSONArray updatedValues2 = (updatedValues == null) ? new JSONArray() : updatedValues;
            JSONArray deletedValues = root.optJSONArray("deletedValues");
            JSONArray deletedValues2 = (deletedValues == null) ? new JSONArray() : deletedValues;

            cacheHelper.database.beginTransaction();
            try {
                int last = updatedValues2.length() - 1;
                if (last >= 0) {
                    int i = 0;
                    while (true) {
                        int next = i + 1;
                        JSONObject defaultValueObject = updatedValues2.getJSONObject(i);
                        // An IllegalArgumentException from building or saving one entry skips only
                        // that entry. The rest of the batch and the marker are still committed.
                        try {
                            DefaultValue defaultValue = new DefaultValue(defaultValueObject);
                            defaultValuesDao.saveDefaultValue(defaultValue);
                        } catch (IllegalArgumentException ignored) {
                        }

                        if (i == last) {
                            break;
                        }
                        i = next;
                    }
                }

                int deletedLast = deletedValues2.length() - 1;
                if (deletedLast >= 0) {
                    int i = 0;
                    while (true) {
                        int next = i + 1;
                        JSONObject defaultValueObject = deletedValues2.getJSONObject(i);
                        try {
                            DefaultValue defaultValue = new DefaultValue(defaultValueObject);
                            defaultValuesDao.deleteDefaultValue(defaultValue);
                        } catch (IllegalArgumentException ignored) {
                        }

                        if (i == deletedLast) {
                            break;
                        }
                        i = next;
                    }
                }

                // This marker is written once per response, even when both arrays are empty, and
                // is keyed by the user's domain and kco.
                cacheHelper.saveLastUpdateWithoutId(user.domain, user.kco, "DefaultValue", dateTime);
                cacheHelper.database.setTransactionSuccessful();
            } finally {
                cacheHelper.database.endTransaction();
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Syncs locations. Updated entries are parsed whole into Location objects, while deleted
     * entries are removed by kco, jcl_loc and jcl_desc.
     */
    public final void saveLocations(User user, String dateTime, String responseBodyString) throws JSONException {
        try {
            JSONObject root = new JSONObject(responseBodyString);
            LocationTable locationsDao = cacheHelper.getLocationsDao();

            JSONArray updatedLocations = root.optJSONArray("updatedLocations");
            JSONArray updatedLocations2 = (updatedLocations == null) ? new JSONArray() : updatedLocations;
            JSONArray deletedLocations = root.optJSONArray("deletedLocations");
            JSONArray deletedLocations2 = (deletedLocations == null) ? new JSONArray() : deletedLocations;

            cacheHelper.database.beginTransaction();
            try {
                int last = updatedLocations2.length() - 1;
                if (last >= 0) {
                    int i = 0;
                    while (true) {
                        int next = i + 1;
                        JSONObject locationObject = updatedLocations2.getJSONObject(i);
                        Location location = new Location(locationObject);
                        locationsDao.insertLocation(location);

                        if (i == last) {
                            break;
                        }
                        i = next;
                    }
                }

                int deletedLast = deletedLocations2.length() - 1;
                if (deletedLast >= 0) {
                    int i = 0;
                    while (true) {
                        int next = i + 1;
                        JSONObject locationObject = deletedLocations2.getJSONObject(i);
                        int locationKco = locationObject.getInt("kco");
                        String locationCode = locationObject.getString("jcl_loc");
                        // jcl_desc is optional for deletion and becomes an empty string when
                        // absent. kco and jcl_loc are required.
                        String locationDesc = locationObject.optString("jcl_desc");

                        locationsDao.deleteLocation(locationKco, locationCode, locationDesc);

                        if (i == deletedLast) {
                            break;
                        }
                        i = next;
                    }
                }

                // One marker per response under the user's domain and kco, written even when
                // nothing changed.
                cacheHelper.saveLastUpdateWithoutId(user.domain, user.kco, "Location", dateTime);
                cacheHelper.database.setTransactionSuccessful();
            } finally {
                cacheHelper.database.endTransaction();
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Parses events response and stores them. Also updates local lastUpdate ref.
     */
    public final void saveEvents(int kco, String userId, String dateTime, String responseBodyString) throws JSONException {
        // Updated events are linked to their local prospect through kco and htr_key1. Deleted
        // events are removed by kco and htr_ref.
        JSONObject root = new JSONObject(responseBodyString);
        ProspectIdListener eventsDao = cacheHelper.getEventsDao();
        TableMarker prospectDao = cacheHelper.getProspectsDao();

        JSONArray updatedEvents = root.optJSONArray("updatedEvents");
        if (updatedEvents == null) {
            updatedEvents = new JSONArray();
        }
        JSONArray eventsToDelete = root.optJSONArray("deletedEvents");
        if (eventsToDelete == null) {
            eventsToDelete = new JSONArray();
        }

        cacheHelper.database.beginTransaction();
        try {
            int last = updatedEvents.length() - 1;
            if (last >= 0) {
                int i = 0;
                while (true) {
                    int next = i + 1;
                    JSONObject currentUpdatedEvent = updatedEvents.getJSONObject(i);
                    // htr_key1 is required. Together with the caller's kco it locates the local
                    // prospect id, which Event stores with the JSON fields.
                    long htrKey1 = currentUpdatedEvent.getLong("htr_key1");
                    long prospectId = ((ProspectDaoImpl)prospectDao).findId(kco, htrKey1);
                    Event event = new Event(currentUpdatedEvent, prospectId);

                    EventTable eventsTable = (EventTable) eventsDao;
                    eventsTable.save(event);

                    // store last refresh marker keyed by kco, user and prospect
                    cacheHelper.saveLastUpdate("", kco, "Events", kco + ":" + userId + ":" + event.prospectRef, dateTime);

                    // For example, kco 3, userId "u7" and an event whose prospectRef is 42 produce
                    // the marker sub-key "3:u7:42". Each updated event rewrites the marker for its
                    // own prospect.
                    if (i == last) {
                        break;
                    }
                    i = next;
                }
            }

            // Deleted events take their kco from the JSON rather than the parameter and write no
            // marker, so a response with only deletions leaves every Events marker as it was.
            int deleteLast = eventsToDelete.length() - 1;
            if (deleteLast >= 0) {
                int i = 0;
                while (true) {
                    int next = i + 1;
                    JSONObject eventToDeleteObj = eventsToDelete.getJSONObject(i);
                    int htrKco = eventToDeleteObj.getInt("kco");
                    long htrRef = eventToDeleteObj.getLong("htr_ref");

                    ((EventTable) eventsDao).deleteEvent(htrKco, htrRef);

                    if (i == deleteLast) {
                        break;
                    }
                    i = next;
                }
            }

            cacheHelper.database.setTransactionSuccessful();
        } finally {
            cacheHelper.database.endTransaction();
        }
    }

    /**
     * Syncs house types. Both updated and deleted entries are parsed into HouseType, so a deleted
     * entry needs every field that the HouseType constructor reads.
     */
    public final void saveHouseTypes(User user, String dateTime, String responseBodyString) throws JSONException {
        try {
            JSONObject root = new JSONObject(responseBodyString);
            HouseTypeTable houseTypeDao = cacheHelper.getHouseTypeDao();

            JSONArray updatedHouseTypes = root.optJSONArray("updatedHouseTypes");
            JSONArray updatedHouseTypes2 = (updatedHouseTypes == null) ? new JSONArray() : updatedHouseTypes;
            JSONArray deletedHouseTypes = root.optJSONArray("deletedHouseTypes");
            JSONArray deletedHouseTypes2 = (deletedHouseTypes == null) ? new JSONArray() : deletedHouseTypes;

            cacheHelper.database.beginTransaction();
            try {
                int last = updatedHouseTypes2.length() - 1;
                if (last >= 0) {
                    int i = 0;
                    while (true) {
                        int next = i + 1;
                        JSONObject houseTypeObject = updatedHouseTypes2.getJSONObject(i);
                        HouseType houseType = new HouseType(houseTypeObject);
                        houseTypeDao.save(houseType);
                        // The marker is keyed by the house type's job number, so two house types
                        // on the same job rewrite the same marker.
                        cacheHelper.saveLastUpdate(user.domain, user.kco, "HouseType", houseType.jobNum, dateTime);

                        if (i == last) {
                            break;
                        }
                        i = next;
                    }
                }

                int deletedLast = deletedHouseTypes2.length() - 1;
                if (deletedLast >= 0) {
                    int i = 0;
                    while (true) {
                        int next = i + 1;
                        JSONObject houseTypeObject = deletedHouseTypes2.getJSONObject(i);
                        HouseType houseType = new HouseType(houseTypeObject);
                        houseTypeDao.delete(houseType);
                        cacheHelper.saveLastUpdate(user.domain, user.kco, "HouseType", houseType.jobNum, dateTime);

                        if (i == deletedLast) {
                            break;
                        }
                        i = next;
                    }
                }

                cacheHelper.database.setTransactionSuccessful();
            } finally {
                cacheHelper.database.endTransaction();
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Syncs lead statuses. Updated entries are inserted through insertLeadStatus, and deleted
     * entries are removed by kco and hls_status.
     */
    public final void saveLeadStatuses(User user, String dateTime, String responseBodyString) throws JSONException {
        try {
            JSONObject root = new JSONObject(responseBodyString);
            LeadStatusTable leadStatusDao = cacheHelper.getLeadStatusDao();

            JSONArray updatedLeadStatusCodes = root.optJSONArray("updatedLeadStatusCodes");
            JSONArray updatedLeadStatus = (updatedLeadStatusCodes == null) ? new JSONArray() : updatedLeadStatusCodes;
            JSONArray deletedLeadStatusCodes = root.optJSONArray("deletedLeadStatusCodes");
            JSONArray deletedLeadStatus = (deletedLeadStatusCodes == null) ? new JSONArray() : deletedLeadStatusCodes;

            cacheHelper.database.beginTransaction();
            try {
                int last = updatedLeadStatus.length() - 1;
                if (last >= 0) {
                    int i = 0;
                    while (true) {
                        int next = i + 1;
                        JSONObject leadStatusObject = updatedLeadStatus.getJSONObject(i);
                        LeadStatus leadStatus = new LeadStatus(leadStatusObject);
                        leadStatusDao.insertLeadStatus(leadStatus);

                        if (i == last) {
                            break;
                        }
                        i = next;
                    }
                }

                int deletedLast = deletedLeadStatus.length() - 1;
                if (deletedLast >= 0) {
                    int i = 0;
                    while (true) {
                        int next = i + 1;
                        JSONObject leadStatusObject = deletedLeadStatus.getJSONObject(i);
                        int leadStatusKco = leadStatusObject.getInt("kco");
                        String leadStatusCode = leadStatusObject.getString("hls_status");
                        leadStatusObject.optString("hls_desc");
                        leadStatusObject.getInt("hls_seq");
                        leadStatusObject.optBoolean("hls_retired");

                        leadStatusDao.deleteLeadStatus(leadStatusKco, leadStatusCode);

                        if (i == deletedLast) {
                            break;
                        }
                        i = next;
                    }
                }

                // One marker per response under the user's domain and kco, written even when both
                // arrays are empty.
                cacheHelper.saveLastUpdateWithoutId(user.domain, user.kco, "LeadStatus", dateTime);
                cacheHelper.database.setTransactionSuccessful();
            } finally {
                cacheHelper.database.endTransaction();
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Syncs plots from the arrays "new", "updated" and "deleted", applied in that order within one
     * transaction.
     */
    public final void savePlots(User user, String dateTime, String responseBodyString) throws JSONException {
        try {
            JSONObject root = new JSONObject(responseBodyString);
            PlotTable plotsDao = cacheHelper.getPlotsDao();

            JSONArray newPlotType = root.optJSONArray("new");
            JSONArray newPlots = (newPlotType == null) ? new JSONArray() : newPlotType;
            JSONArray updatedPlots = root.optJSONArray("updated");
            JSONArray updatedPlots2 = (updatedPlots == null) ? new JSONArray() : updatedPlots;
            JSONArray deletedPlots = root.optJSONArray("deleted");
            JSONArray deletedPlots2 = (deletedPlots == null) ? new JSONArray() : deletedPlots;

            cacheHelper.database.beginTransaction();
            try {
                int last = newPlots.length() - 1;
                if (last >= 0) {
                    int j = 0;
                    while (true) {
                        int next = j + 1;
                        JSONObject newPlotJson = newPlots.getJSONObject(j);
                        Plot newPlot = new Plot(newPlotJson);
                        // New and updated plots both go through savePlot, and each writes the
                        // marker for its job number.
                        plotsDao.savePlot(newPlot);
                        cacheHelper.saveLastUpdate(user.domain, user.kco, "Plot", newPlot.jobNumber, dateTime);

                        if (j == last) {
                            break;
                        }
                        j = next;
                    }
                }

                int last2 = updatedPlots2.length() - 1;
                if (last2 >= 0) {
                    int j = 0;
                    while (true) {
                        int next = j + 1;
                        JSONObject updatedPlotJson = updatedPlots2.getJSONObject(j);
                        Plot updatedPlot = new Plot(updatedPlotJson);
                        plotsDao.savePlot(updatedPlot);
                        cacheHelper.saveLastUpdate(user.domain, user.kco, "Plot", updatedPlot.jobNumber, dateTime);

                        if (j == last2) {
                            break;
                        }
                        j = next;
                    }
                }

                int last3 = deletedPlots2.length() - 1;
                if (last3 >= 0) {
                    int j = 0;
                    while (true) {
                        int next = j + 1;
                        JSONObject deletedPlotJson = deletedPlots2.getJSONObject(j);
                        // A plot is deleted by four required keys: kco, job_num, jph_phase and
                        // vwb_code. A missing key throws JSONException and rolls back the batch.
                        int deletedKco = deletedPlotJson.getInt("kco");
                        String deletedJobNum = deletedPlotJson.getString("job_num");
                        String deletedJphPhase = deletedPlotJson.getString("jph_phase");
                        String deletedVwbCode = deletedPlotJson.getString("vwb_code");

                        plotsDao.deletePlot(deletedKco, deletedJobNum, deletedJphPhase, deletedVwbCode);
                        cacheHelper.saveLastUpdate(user.domain, user.kco, "Plot", deletedJobNum, dateTime);

                        if (j == last3) {
                            break;
                        }
                        j = next;
                    }
                }

                cacheHelper.database.setTransactionSuccessful();
            } finally {
                cacheHelper.database.endTransaction();
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Syncs prospect notes, linking each updated note to its prospect and recording markers per
     * prospect reference with serverDT as the sync time.
     */
    public final void saveProspectNotes(String serverDT, String responseBodyString) throws JSONException {
        JSONObject root = new JSONObject(responseBodyString);
        ProspectNoteDAO prospectNotesDao = cacheHelper.getProspectNoteDao();
        TableMarker prospectsDao = cacheHelper.getProspectsDao();

        JSONArray updatedNotes = root.optJSONArray("updatedNotes");
        JSONArray updatedNotes2 = (updatedNotes == null) ? new JSONArray() : updatedNotes;
        JSONArray deletedNotes = root.optJSONArray("deletedNotes");
        JSONArray deletedNotes2 = (deletedNotes == null) ? new JSONArray() : deletedNotes;

        cacheHelper.database.beginTransaction();
        try {
            // This loop counts by length instead of last index. For two notes, i is 0 and then 1,
            // and next reaching 2 ends the loop, so it covers the same entries as the loops above.
            int last = updatedNotes2.length();
            if (last > 0) {
                int i = 0;
                while (true) {
                    int next = i + 1;
                    JSONObject noteObject = updatedNotes2.getJSONObject(i);
                    int noteKco = noteObject.getInt("kco");
                    long hviRef = noteObject.getLong("hvi_ref");
                    // The note's own kco and hvi_ref locate the local prospect id that is stored
                    // on the note.
                    long prospectId = ((ProspectDaoImpl)prospectsDao).findId(noteKco, hviRef);

                    ProspectNote prospectNote = new ProspectNote(noteObject, prospectId);

                    ProspectNotesTable prospectNotesTable = (ProspectNotesTable) prospectNotesDao;
                    prospectNotesTable.saveProspectNote(prospectNote);
                    // The marker uses an empty domain and the note's prospect reference as its
                    // sub-key.
                    cacheHelper.saveLastUpdate("", prospectNote.kco, "ProspectNotes", String.valueOf(prospectNote.prospectReference), serverDT);

                    if (next >= last) {
                        break;
                    }
                    i = next;
                }
            }

            int i2 = deletedNotes2.length();
            if (i2 > 0) {
                int j = 0;
                while (true) {
                    int next2 = j + 1;
                    JSONObject deletedNoteObject = deletedNotes2.getJSONObject(j);
                    int deletedKco = deletedNoteObject.getInt("kco");
                    long hsnRef = deletedNoteObject.getLong("hsn_ref");
                    // A note is deleted by kco and hsn_ref. The marker is keyed by hvi_ref, so it
                    // names the prospect, matching the sub-key used for updated notes.
                    long hviRef2 = deletedNoteObject.getLong("hvi_ref");

                    ((ProspectNotesTable) prospectNotesDao).deleteProspectNote(deletedKco, hsnRef);
                    cacheHelper.saveLastUpdate("", deletedKco, "ProspectNotes", String.valueOf(hviRef2), serverDT);

                    if (next2 >= i2) {
                        break;
                    }
                    j = next2;
                }
            }

            cacheHelper.database.setTransactionSuccessful();
        } finally {
            cacheHelper.database.endTransaction();
        }
    }

    /**
     * Syncs prospects together with their development links, persons and person consents. It
     * notifies observers of the prospects URI once the transaction has ended, if anything changed.
     */
    public final void saveProspects(int kco, String responseBodyString, String serverDT) throws JSONException {
        try {
            JSONObject root = new JSONObject(responseBodyString);
            TableMarker prospectsDao = cacheHelper.getProspectsDao();
            ProspectToDevelopmentDao parProspectToDevelopmentDao = cacheHelper.getProspectToDevelopmentDao();
            PersonDao parPersonDao = cacheHelper.getPersonsDao();
            PersonConsentTable personConsentDao = cacheHelper.getPersonConsentDao();

            // Set when a prospect is saved or a deleted entry is processed. It decides whether the
            // change notification is sent after the transaction.
            boolean isDirty = false;
            cacheHelper.database.beginTransaction();
            try {
                JSONArray updatedProspectDetails = root.optJSONArray("updatedProspectDetails");
                JSONArray updatedProspects = (updatedProspectDetails == null) ? new JSONArray() : updatedProspectDetails;
                int last = updatedProspects.length();
                if (last > 0) {
                    int i = 0;
                    while (true) {
                        int next = i + 1;
                        JSONObject updatedProspect = updatedProspects.getJSONObject(i);
                        // job_num identifies the development that the prospect is linked to. It is
                        // also the marker sub-key.
                        String parPropertyReference = DateUtils.getStringFromJson(updatedProspect, "job_num");
                        JSONArray personalDetails = updatedProspect.optJSONArray("personalDetails");

                        ProspectJsonParser parser = ProspectJsonParser.instance;
                        // The visit is parsed before the branch below, because its reference is
                        // needed in both the removal path and the save path.
                        Prospect prospect = parser.parseVisit(kco, false, updatedProspect);
                        // An update with no personalDetails, whether absent or empty, is treated
                        // as a removal. The cached prospect, if any, loses its development link
                        // and persons and is then deleted. This path sets no marker and no
                        // isDirty.
                        if (personalDetails == null || personalDetails.length() == 0) {
                            long prospectId2 = ((ProspectDaoImpl)prospectsDao).findId(kco, prospect.reference);
                            // findId returning -1 means no cached prospect, so there is nothing to
                            // remove.
                            if (prospectId2 != -1L) {
                                ProspectJob prospectJob = new ProspectJob(prospectId2, kco, parPropertyReference);
                                ((ProspectToDevelopmentTable)parProspectToDevelopmentDao).deleteLink(prospectJob);
                                PersonTable persons = (PersonTable) parPersonDao;
                                persons.deleteByProspect(prospectId2);
                                ((ProspectDaoImpl)prospectsDao).deleteById(prospectId2);
                            }
                        } else {
                            // save returns the local prospect id. That id keys the development
                            // link and every person saved below.
                            long prospectId = ((ProspectDaoImpl)prospectsDao).save(prospect);
                            ProspectJob prospectJob2 = new ProspectJob(prospectId, kco, parPropertyReference);
                            ((ProspectToDevelopmentTable)parProspectToDevelopmentDao).saveLink(prospectJob2);
                            PersonTable persons = (PersonTable) parPersonDao;
                            // Persons for this prospect are deleted before the entries of
                            // personalDetails are inserted. The stored persons therefore follow
                            // the latest response instead of accumulating.
                            persons.deleteByProspect(prospectId);

                            int i2 = personalDetails.length();
                            if (i2 > 0) {
                                int j = 0;
                                while (true) {
                                    int next2 = j + 1;
                                    JSONObject personJson = personalDetails.getJSONObject(j);
                                    ProspectJsonParser parser2 = ProspectJsonParser.instance;
                                    // Each person is parsed against the prospect id. The person id
                                    // returned by savePersonDefaulted keys that person's consents.
                                    long personId = ContentUtils.savePersonDefaulted(parPersonDao, parser2.parseProspect(prospectId, personJson), 0L, 2, null);
                                    JSONArray hsPiwccat = personJson.optJSONArray("hs_piwccat");
                                    // A person without hs_piwccat gets no consent rows.
                                    JSONArray personConsentsJsonArray = (hsPiwccat == null) ? new JSONArray() : hsPiwccat;
                                    int i3 = personConsentsJsonArray.length();
                                    if (i3 > 0) {
                                        int k = 0;
                                        while (true) {
                                            int next3 = k + 1;
                                            JSONObject personConsentJson = personConsentsJsonArray.getJSONObject(k);
                                            PersonConsent personConsent = new PersonConsent(personId, personConsentJson);
                                            personConsentDao.savePersonConsent(personConsent);

                                            if (next3 >= i3) {
                                                break;
                                            }
                                            k = next3;
                                        }
                                    }

                                    if (next2 >= i2) {
                                        break;
                                    }
                                    j = next2;
                                }
                            }
                            // Only the save path writes a marker and sets isDirty.
                            cacheHelper.saveLastUpdate("", kco, "Prospects", parPropertyReference, serverDT);
                            isDirty = true;
                        }

                        if (next >= last) {
                            break;
                        }
                        i = next;
                    }
                }

                // Deletions run after all updates. hvi_ref is read with optLong, which gives 0
                // when the key is absent, and the id found from it drives the three deletes below.
                JSONArray deletedProspectDetails = root.optJSONArray("deletedProspectDetails");
                JSONArray deletedProspects2 = (deletedProspectDetails == null) ? new JSONArray() : deletedProspectDetails;
                int i4 = deletedProspects2.length();
                if (i4 > 0) {
                    int j = 0;
                    while (true) {
                        int next4 = j + 1;
                        JSONObject deletedProspect = deletedProspects2.getJSONObject(j);
                        String parPropertyReference2 = DateUtils.getStringFromJson(deletedProspect, "job_num");
                        long hvi_ref = deletedProspect.optLong("hvi_ref");
                        long prospectId3 = ((ProspectDaoImpl)prospectsDao).findId(kco, hvi_ref);

                        // The link and persons are removed before the prospect row itself, the
                        // same order as in the removal path above.
                        ProspectJob prospectJob3 = new ProspectJob(prospectId3, kco, parPropertyReference2);
                        ((ProspectToDevelopmentTable)parProspectToDevelopmentDao).deleteLink(prospectJob3);
                        PersonTable persons = (PersonTable) parPersonDao;
                        persons.deleteByProspect(prospectId3);
                        ((ProspectDaoImpl)prospectsDao).deleteById(prospectId3);
                        cacheHelper.saveLastUpdate("", kco, "Prospects", parPropertyReference2, serverDT);
                        isDirty = true;

                        if (next4 >= i4) {
                            break;
                        }
                        j = next4;
                    }
                }

                cacheHelper.database.setTransactionSuccessful();
            } catch (JSONException e) {
                ContentUtils.logError("ResponseDataSaver", "parseAndSaveProspectsResponse ", e);
            } finally {
                cacheHelper.database.endTransaction();
            }

            // The notification runs after endTransaction, so observers hear about a response once
            // rather than once per row.
            if (isDirty) {
                Context ctx = context;
                ContentUtils.notifyChange(ctx, ProspectsContract.PROSPECTS_URI);
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Rethrows a checked exception without declaring it, so callers see the original exception.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original exception is thrown as it is. The
        // RuntimeException return type lets callers write "throw sneakyThrow(e)", which tells the
        // compiler the method ends there.
        throw (T) thrown;
    }
}
