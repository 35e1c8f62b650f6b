/*
 * Shows the open actions of one prospect and works out a row position to go with them.
 * createLoaderArgs copies the current user's kco, or -1 without a user, and the prospect id from
 * the fragment arguments into a Bundle. createLoader reads both back into a ProspectActionsLoader.
 * loadInBackground queries Actions joined with status, priority, action type, prospect, lookup,
 * main contact and location tables, ordered by date, then counts overdue and all open actions to
 * derive the position. Cursor and position go back together in a LoadedDataHolder.
 */
package app.development.fragments;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import androidx.loader.content.Loader;

import com.belroren.mcommons.controller.datahandling.Preferences;
import com.belroren.mcommons.model.User;

import java.util.Objects;

import app.comm.data.BaseDao;
import app.comm.data.UriLoader;
import app.preference.ArrayUtils;
import app.util.DateUtils;
import app.cache.response.ActionTypeProjection;
import app.cache.response.ActionsContract;
import app.cache.response.LocationContract;
import app.cache.response.PersonsContract;
import app.cache.response.PrioritiesProjection;
import app.cache.response.ProspectsContract;
import app.cache.response.StatusesProjection;
import app.actions.ui.ActionsListFragment;

import org.threeten.bp.LocalDate;

public final class ProspectActionsFragment extends ActionsListFragment {

    /**
     * Key for kco in the loader Bundle; the prospect id uses the literal prospect_id_key both here
     * and in the fragment's own arguments.
     */
    public final String kcoKey = "kco_key";

    @Override
    public Loader<LoadedDataHolder> createLoader(Bundle args) {
        int kco = args.getInt(kcoKey);
        long prospectId = args.getLong("prospect_id_key");
        return new ProspectActionsLoader(Objects.requireNonNull(getContext()), kco, prospectId);
    }

    @Override
    public Bundle createLoaderArgs() {
        Bundle args = new Bundle();
        User user = getMsalesApplication().getCurrentUser();
        int kco = user == null ? -1 : user.kco;
        args.putInt(kcoKey, kco);

        // requireArguments throws IllegalStateException if the fragment has no arguments, and a
        // missing key reads as 0.
        args.putLong("prospect_id_key", requireArguments().getLong("prospect_id_key"));
        return args;
    }

    /**
     * Holds the kco and prospect id that every query in loadInBackground filters by.
     */
    public static final class ProspectActionsLoader
            extends UriLoader<LoadedDataHolder> {

        public final int kco;
        public final long prospectId;

        public ProspectActionsLoader(Context context, int kco, long prospectId) {
            super(context, ActionsContract.CONTENT_URI);
            this.kco = kco;
            this.prospectId = prospectId;
        }

        @Override
        public LoadedDataHolder loadInBackground() {
            BaseDao dao = DateUtils.getCacheHelper(getContext()).getActionsDao();
            SQLiteDatabase database = dao.database;
            // Left joins keep every open action even when a lookup row is missing, leaving those
            // columns null. Location, ParkingRequired and PropertyRequired are each joined twice,
            // once through an alias, for the prospect's first and second code. Persons is limited
            // to main-contact rows, so an action repeats once for each main contact its prospect
            // has. The columns are the nested concat of eight projections, starting with
            // ActionsContract's, and the rows are filtered on kco, complete=0 and prospectId.
            Cursor cursor =
                    database.query(
                            "Actions\n           LEFT OUTER JOIN Statuses ON\n                Actions.status=Statuses.code\n           LEFT OUTER JOIN Priorities ON\n                Actions.priority=Priorities.code\n           LEFT OUTER JOIN ActionType ON\n                Actions.kco=ActionType.kco AND\n                Actions.actionType=ActionType.code\n           LEFT OUTER JOIN Prospects ON\n                Prospects._id=Actions.prospectId\n           LEFT OUTER JOIN LevelOfInterest ON\n                 LevelOfInterest.kco = Prospects.kco AND\n                 LevelOfInterest.code = Prospects.hvi_level\n           LEFT OUTER JOIN ProspectStatus ON\n                 ProspectStatus.kco = Prospects.kco AND\n                 ProspectStatus.code = Prospects.hvi_status\n           LEFT OUTER JOIN ParkingRequired ON\n                 ParkingRequired.kco = Prospects.kco AND\n                 ParkingRequired.code = Prospects.hvi_parking_1\n           LEFT OUTER JOIN ParkingRequired AS  ParkingRequiredAlias ON\n                 ParkingRequiredAlias.kco = Prospects.kco AND\n                 ParkingRequiredAlias.code = Prospects.hvi_parking_2\n           LEFT OUTER JOIN Persons ON\n                Persons.prospect_id=Prospects._id AND\n                Persons.hsp_maincont=1\n           LEFT OUTER JOIN Location ON\n                Location.kco = Prospects.kco AND\n                Location.code = Prospects.hvi_location\n           LEFT OUTER JOIN Location AS Location_alias ON\n                 Location_alias.kco = Prospects.kco AND\n                 Location_alias.code = Prospects.hvi_location2\n           LEFT OUTER JOIN PropertyRequired ON\n                 PropertyRequired.kco = Prospects.kco AND\n                 PropertyRequired.code = Prospects.property_required_1\n           LEFT OUTER JOIN PropertyRequired AS PropertyRequiredAlias ON\n                 PropertyRequiredAlias.kco = Prospects.kco AND\n                 PropertyRequiredAlias.code = Prospects.property_required_2\n                 ",
                            ArrayUtils.concat(
                                    ArrayUtils.concat(
                                            ArrayUtils.concat(
                                                    ArrayUtils.concat(
                                                            ArrayUtils.concat(
                                                                    ArrayUtils.concat(
                                                                            ArrayUtils.concat(
                                                                                    ActionsContract.PROJECTION,
                                                                                    StatusesProjection.PROJECTION),
                                                                            PrioritiesProjection.PROJECTION),
                                                                    ActionTypeProjection.PROJECTION),
                                                            ProspectsContract.PROJECTION),
                                                    ProspectsContract.SUMMARY_PROJECTION),
                                            PersonsContract.PROJECTION),
                                    LocationContract.ALIAS_PROJECTION),
                            "Actions.kco=? AND\n                                        Actions.complete=0 AND\n                                             Actions.prospectId=?",
                            new String[]{
                                    String.valueOf(kco),
                                    String.valueOf(prospectId)
                            },
                            null,
                            null,
                            "Actions.date");
            // Counts open actions of this prospect whose date is below today's epoch day, using
            // the list's filter plus that date test. Because the list is sorted by Actions.date,
            // these rows come first, so the count is the index of the first action that is not
            // overdue.
            int overdueCount = Preferences.countRows(
                    dao.database,
                    "Actions",
                    "Actions.kco=? AND\n                                        Actions.complete=0 AND\n                                             Actions.prospectId=? AND\n                                                        Actions.date<?",
                    new String[]{
                            String.valueOf(kco),
                            String.valueOf(prospectId),
                            String.valueOf(LocalDate.now().toEpochDay())
                    });
            // Uses the list's filter with no date test, so it counts every open action of the
            // prospect.
            int todayCount = Preferences.countRows(
                    dao.database,
                    "Actions",
                    "Actions.kco=? AND\n                                        Actions.complete=0 AND\n                                             Actions.prospectId=?",
                    new String[]{
                            String.valueOf(kco),
                            String.valueOf(prospectId)
                    });
            // The count is the row the list scrolls to (the first one not overdue); when every
            // open action is overdue it is the last row
            if (overdueCount == todayCount) {
                // With 3 open actions all before today, both counts are 3, so overdueCount becomes
                // row 2; todayCount is lowered too, though it is not used again.
                overdueCount = --todayCount;
            }
            // The cursor is passed on open. With no open actions both counts are 0, so the
            // position ends up at -1.
            return new LoadedDataHolder(cursor, overdueCount);
        }
    }

}
