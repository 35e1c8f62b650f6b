/*
 * Lists one user's pending actions for one company code and tells the list how many of them are
 * overdue. createLoaderArgs puts the current user's kco and id into a bundle. createLoader reads
 * them back and builds an ActionsLoader. On a worker thread, the loader runs one joined query and
 * two counts on the actions cache database and hands back the cursor together with the scroll row.
 */
package app.prospect;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.belroren.comms.model.M1xWebServiceUser;
import com.belroren.mcommons.controller.datahandling.Preferences;
import com.belroren.mcommons.model.User;

import app.actions.ui.ActionsListFragment;
import app.cache.response.ActionTypeProjection;
import app.cache.response.ActionsContract;
import app.cache.response.LocationContract;
import app.cache.response.PersonsContract;
import app.cache.response.PrioritiesProjection;
import app.cache.response.ProspectsContract;
import app.cache.response.StatusesProjection;
import app.comm.data.BaseDao;
import app.comm.data.UriLoader;
import app.db.tables.ActionsTable;
import app.preference.ArrayUtils;
import app.util.DateUtils;
import androidx.loader.content.Loader;
import kotlin.jvm.internal.Intrinsics;

import org.threeten.bp.LocalDate;

public final class ActionsFragment extends ActionsListFragment {

    /**
     * Builds the list data for one kco and user id. The cursor holds the incomplete actions
     * ordered by Actions.date, and the overdue count is adjusted into a scroll row.
     */
    public static final class ActionsLoader extends UriLoader<ActionsListFragment.LoadedDataHolder> {
        public final int kco;
        public final String userId;

        public ActionsLoader(Context context, int kco, String userId) {
            super(context, ActionsContract.CONTENT_URI);

            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(userId, "userId");
            this.userId = userId;
            this.kco = kco;
        }

        @Override
        public ActionsListFragment.LoadedDataHolder loadInBackground() {

            Context context = getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");

            // The actions table is used only through its BaseDao view, to reach the database.
            ActionsTable actionsTable = DateUtils.getCacheHelper(context).getActionsDao();
            BaseDao actionsDao = actionsTable;

            // The column lists of Actions and its lookup tables are concatenated in a fixed order;
            // every table these lists name must appear in the FROM clause below.
            String[] projection = ArrayUtils.concat(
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
                    LocationContract.ALIAS_PROJECTION);

            SQLiteDatabase database = actionsDao.database;
            // All joins are LEFT OUTER, so actions with no prospect, person or matching lookup
            // code still appear, with null columns. ParkingRequired, Location and PropertyRequired
            // are joined twice under aliases for the prospect's first and second choices, and
            // Persons only contributes rows flagged hsp_maincont=1.
            Cursor c = database.query("Actions\n           LEFT OUTER JOIN Statuses ON\n                Actions.status=Statuses.code\n           LEFT OUTER JOIN Priorities ON\n                Actions.priority=Priorities.code\n           LEFT OUTER JOIN ActionType ON\n                Actions.kco=ActionType.kco AND\n                Actions.actionType=ActionType.code\n           LEFT OUTER JOIN Prospects ON\n                Prospects._id=Actions.prospectId\n           LEFT OUTER JOIN LevelOfInterest ON\n                 LevelOfInterest.kco = Prospects.kco AND\n                 LevelOfInterest.code = Prospects.hvi_level\n           LEFT OUTER JOIN ProspectStatus ON\n                 ProspectStatus.kco = Prospects.kco AND\n                 ProspectStatus.code = Prospects.hvi_status\n           LEFT OUTER JOIN ParkingRequired ON\n                 ParkingRequired.kco = Prospects.kco AND\n                 ParkingRequired.code = Prospects.hvi_parking_1\n           LEFT OUTER JOIN ParkingRequired AS  ParkingRequiredAlias ON\n                 ParkingRequiredAlias.kco = Prospects.kco AND\n                 ParkingRequiredAlias.code = Prospects.hvi_parking_2\n           LEFT OUTER JOIN Persons ON\n                Persons.prospect_id=Prospects._id AND\n                Persons.hsp_maincont=1\n           LEFT OUTER JOIN Location ON\n                Location.kco = Prospects.kco AND\n                Location.code = Prospects.hvi_location\n           LEFT OUTER JOIN Location AS Location_alias ON\n                 Location_alias.kco = Prospects.kco AND\n                 Location_alias.code = Prospects.hvi_location2\n           LEFT OUTER JOIN PropertyRequired ON\n                 PropertyRequired.kco = Prospects.kco AND\n                 PropertyRequired.code = Prospects.property_required_1\n           LEFT OUTER JOIN PropertyRequired AS PropertyRequiredAlias ON\n                 PropertyRequiredAlias.kco = Prospects.kco AND\n                 PropertyRequiredAlias.code = Prospects.property_required_2\n                 ",
                    projection,
                    "Actions.kco=? AND\n                                        Actions.user_id=? AND\n                                        Actions.complete=0",
                    new String[] {String.valueOf(kco), userId},
                    null,
                    null,
                    "Actions.date");

            // Dates are compared as epoch-day numbers: if today is day 19000, an incomplete action
            // on day 18999 counts as overdue.
            int overDue = Preferences.countRows(
                    database,
                    "Actions",
                    "Actions.kco=? AND\n                                        Actions.user_id=? AND\n                                        Actions.complete=0 AND\n                                                   Actions.date<?",
                    new String[] {String.valueOf(kco), userId, String.valueOf(LocalDate.now().toEpochDay())});

            // Same filter as the cursor query without the date test, so total counts the
            // incomplete actions the joined query starts from.
            int total = Preferences.countRows(
                    database,
                    "Actions",
                    "Actions.kco=? AND\n                                        Actions.user_id=? AND\n                                        Actions.complete=0",
                    new String[] {String.valueOf(kco), userId});

            // The count is the row the list scrolls to (the first one not overdue); when every
            // pending action is overdue it is the last row
            if (overDue == total) {
                // For example 3 of 3 overdue gives row 2; with no actions the result is -1, which
                // scrolls nowhere.
                overDue--;
            }

            // The cursor is passed on open; the holder's receiver is left to read and close it.
            return new ActionsListFragment.LoadedDataHolder(c, overDue);
        }

    }

    /**
     * Bundle keys shared by createLoaderArgs and createLoader; both must use the same strings.
     */
    public final String kcoKey = "kco_key";
    public final String userIdKey = "user_id_key";

    @Override
    public Loader<ActionsListFragment.LoadedDataHolder> createLoader(Bundle args) {
        Intrinsics.checkNotNullParameter(args, "args");

        // getInt gives 0 when the key is absent.
        int kco = args.getInt(kcoKey);
        String id = args.getString(userIdKey);

        Context context = requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
        // A missing id becomes "" because ActionsLoader rejects a null userId.
        id = id == null ? "" : id;
        return new ActionsLoader(context, kco, id);
    }

    @Override
    public Bundle createLoaderArgs() {
        // A fresh bundle is built on each call from whoever is the current user then.
        Bundle args = new Bundle();

        User user = getMsalesApplication().getCurrentUser();

        // With no signed-in user the kco is -1.
        int kco = user == null ? -1 : user.kco;

        // The id is read from the current user as a web-service user; when either the user or its
        // id is null, the id stays "".
        M1xWebServiceUser webServiceUser = getMsalesApplication().getCurrentUser();
        String id = "";
        if (webServiceUser != null) {
            String temp = webServiceUser.id;
            if (temp != null) id = temp;
        }


        args.putString(userIdKey, id);
        args.putInt(kcoKey, kco);
        return args;
    }
}
