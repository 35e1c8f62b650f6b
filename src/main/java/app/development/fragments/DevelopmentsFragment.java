/*
 * Lists the cached developments for the current user's kco and user id, and stores the one tapped
 * as that user's development. onViewCreated reads kco and id from the current user, puts them in a
 * Bundle and starts loader 0. onCreateLoader reads them back into a DevelopmentsLoader, whose
 * queryCursor asks the developments table for rows. onLoadFinished hands the cursor to
 * DevelopmentsAdapter, whose view holders report taps back to onSelected through
 * SelectionListener. onSelected wraps kco, id, job number and name in a SaveDevelopmentTask for
 * the host's updateCommData, then starts DevelopmentWaitActivity and finishes the host.
 */
package app.development.fragments;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.braletix.mobile.msales.ui.development.DevelopmentWaitActivity;
import com.coinsglobal.msales.R;
import com.belroren.comms.model.M1xWebServiceUser;
import com.belroren.mcommons.model.User;

import java.util.Objects;

import app.login.BaseActivity;
import app.comm.CursorRecyclerAdapter;
import app.comm.SelectionListener;
import app.comm.data.AbstractHandler;
import app.comm.data.BaseDao;
import app.comm.data.CursorResultLoader;
import app.preference.LoadingView;
import app.util.DateUtils;
import app.cache.response.DevelopmentsContract;
import app.db.tables.DevelopmentsTable;
import app.db.tables.UserDevelopmentTable;
import app.data.action.Site;
import app.actions.ui.SessionCheckFragment;
import com.braletix.mobile.msales.ui.base.BaseFragment;

public final class DevelopmentsFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>, SelectionListener<Site> {

    /**
     * Built in onCreate, so it exists before onViewCreated attaches it to the RecyclerView.
     */
    public DevelopmentsAdapter adapter;
    /**
     * Tracks the loading and empty flags; onCreate restores it from the saved Bundle and
     * onSaveInstanceState writes its flags back.
     */
    public LoadingView loadingDelegate;

    /**
     * Bundle keys shared by onViewCreated, which writes the loader arguments, and onCreateLoader,
     * which reads them.
     */
    public final String
            KCO_ARG = "KCO_ARG",
            USER_ID_ARG = "USER_ID_ARG";

    public static String getFragmentTag() {return "DevelopmentsFragment";}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        BaseActivity parentActivity = host;
        // The fragment itself is the adapter's listener, so card taps arrive in onSelected.
        adapter = new DevelopmentsAdapter(parentActivity, this);
        loadingDelegate = LoadingView.create(true);
        // Restoring in onCreate puts the saved state back before onCreateView calls wrap.
        loadingDelegate.restoreState(savedInstanceState);

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        int kco = args.getInt(KCO_ARG);
        // The Bundle comes from onViewCreated; when the current user was null there, userId was
        // stored as null and requireNonNull throws here.
        String userId = Objects.requireNonNull(args.getString(USER_ID_ARG));
        // Each new loader shows the loading state; onLoadFinished later sets the empty flag.
        loadingDelegate.showLoading();
        return new DevelopmentsLoader(Objects.requireNonNull(getContext()), kco, userId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_fragment, container, false);
        // The list is handed to wrap separately from the whole layout; a null inflated view gives
        // a null list.
        View list = view == null ? null : view.findViewById(R.id.cardsRecyclerView);
        return loadingDelegate.wrap(view, list);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Casts host to SessionCheckFragment to reach its action bar; each resume sets the title
        // and clears the subtitle to an empty string.
        ActionBar bar = ((SessionCheckFragment) host).getSupportActionBar();
        if (bar != null) {
            bar.setTitle(getResources().getString(R.string.developments_title));
        }
        bar = ((SessionCheckFragment) host).getSupportActionBar();
        if (bar != null) {
            bar.setSubtitle("");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the delegate's two flags under the keys loading and empty.
        outState.putBoolean("loading", loadingDelegate.loading);
        outState.putBoolean("empty", loadingDelegate.empty);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = getView().findViewById(R.id.cardsRecyclerView);
        recyclerView.setAdapter(adapter);
        User user = getMsalesApplication().getCurrentUser();
        // Without a current user kco is -1 and userId is null, and the null userId makes
        // onCreateLoader throw.
        int kco = user == null ? -1 : user.kco;
        M1xWebServiceUser m1xWebServiceUser = getMsalesApplication().getCurrentUser();
        String userId = m1xWebServiceUser == null ? null : m1xWebServiceUser.id;
        Bundle args = new Bundle();
        args.putInt(KCO_ARG, kco);
        args.putString(USER_ID_ARG, userId);
        // Loader id 0 with this fragment as callbacks; if a loader with id 0 already exists,
        // initLoader reuses it and ignores these args instead of calling onCreateLoader.
        getLoaderManager().initLoader(0, args, this);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor returns the cursor the adapter held before, which is closed here because
        // nothing uses it any more; the new cursor stays open while the adapter holds it.
        Cursor oldCursor = adapter.swapCursor(data);
        if (oldCursor != null){
            oldCursor.close();
        }
        // Zero rows give getItemCount 0, so setEmpty(true) marks the list empty.
        loadingDelegate.setEmpty(adapter.getItemCount() == 0);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor when the loader is reset so the adapter stops reading it.
        adapter.changeCursor(null);
    }

    @Override
    public void onSelected(Site site) {
        // requireNonNull throws if no user is signed in at the time of the tap.
        User user = Objects.requireNonNull(getMsalesApplication().getCurrentUser());
        SaveDevelopmentTask task = new SaveDevelopmentTask(
                user.kco,
                user.id,
                new Site.Info(site.jobNum, site.name));
        BaseActivity parentActivity = host;
        // Without a host the save is only logged and never run, and no screen is started.
        if (host !=  null) {
            parentActivity.updateCommData(task);
        } else {
            logNotAttached("saveData");
            return;
        }
        // The job number and name travel to DevelopmentWaitActivity as extras, and finishing the
        // host closes this list screen once the next one is started.
        Intent intent = new Intent(host, DevelopmentWaitActivity.class);
        intent.putExtra("DEVELOPMENT_NAME", site.name);
        intent.putExtra("DEVELOPMENT_JOB_NUM", site.jobNum);
        ((SessionCheckFragment) host).startActivity(intent);
        ((SessionCheckFragment) host).finish();

    }

    /**
     * Binds each cursor row to a development_card and forwards taps to the listener passed in.
     */
    public static final class DevelopmentsAdapter extends
            CursorRecyclerAdapter {

        public final SelectionListener<Site> listener;

        public DevelopmentsAdapter(Context context, SelectionListener<Site> listener) {
            // Starts with no cursor; the fragment supplies one through swapCursor in
            // onLoadFinished.
            super(context, null);
            this.listener = listener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(
                ViewGroup parent, int viewType) {
            View v = LayoutInflater
                    .from(context)
                    .inflate(R.layout.development_card, parent, false);
            return new DevelopmentViewHolder(v);
        }

        @Override
        public void bindView(RecyclerView.ViewHolder holder,
                                     int index,
                                     Cursor cursor) {
            DevelopmentViewHolder developmentViewHolder = (DevelopmentViewHolder) holder;
            // A new Site is built from the cursor as passed in, on each bind.
            Site development = new Site(cursor);
            developmentViewHolder.set(development);
        }

        public final class DevelopmentViewHolder extends RecyclerView.ViewHolder {

            public DevelopmentViewHolder(
                    View itemView) {
                super(itemView);
            }

            private void set(Site development) {
                // The click listener is replaced on every bind, so a recycled holder reports the
                // Site of the row it now shows.
                itemView.setOnClickListener(view -> {
                    listener.onSelected(development);
                });
                TextView textView = itemView.findViewById(R.id.developmentName);
                textView.setText(development.name);
                textView = itemView.findViewById(R.id.developmentAddress);
                textView.setText(development.address1);
                textView = itemView.findViewById(R.id.developmentPostCode);
                textView.setText(development.postCode);
            }
        }
    }

    /**
     * Holds the kco and user id that queryCursor passes on, and gives DevelopmentsContract's
     * content URI to its superclass.
     */
    public static final class DevelopmentsLoader extends CursorResultLoader {

        public final int
                kco;
        public final String userId;

        public DevelopmentsLoader(Context context, int kco, String userId) {
            super(context, DevelopmentsContract.CONTENT_URI);
            this.kco = kco;
            this.userId = userId;
        }

        @Override
        public Cursor queryCursor() {
            // The developments DAO is cast to DevelopmentsTable to reach getDevelopments with kco
            // and userId.
            return ((DevelopmentsTable) DateUtils.getCacheHelper(getContext()).getDevelopmentsDao()).getDevelopments(kco, userId);
        }
    }

    /**
     * Carries the chosen development to the host's updateCommData; execute writes it as one
     * UserDevelopment row.
     */
    public static final class SaveDevelopmentTask extends AbstractHandler {

        public final int kco;
        public final String userId;
        public final Site.Info developmentInfo;

        public SaveDevelopmentTask(int kco, String userId, Site.Info developmentInfo) {
            this.kco = kco;
            this.userId = userId;
            this.developmentInfo = developmentInfo;
        }

        @Override
        public void execute(Context context) {
            // The four columns kco, user_id, job_num and vsi_name make up the row, used both for
            // the update and for the insert.
            BaseDao dao = DateUtils.getCacheHelper(context).preferableDevelopmentDao;
            ContentValues values = new ContentValues();
            values.put("kco", kco);
            values.put("user_id", userId);
            values.put("job_num", developmentInfo.jobNum);
            values.put("vsi_name", developmentInfo.name);
            // Update the user's stored development, insert it when there is none yet
            if (dao.database.update("UserDevelopment", values, UserDevelopmentTable.SELECTION_BY_USER_KCO,
                    new String[]{String.valueOf(kco), userId}) <= 0) {
                // Reached when update changed no row, such as on the user's first choice;
                // CONFLICT_REPLACE replaces any row that clashes on a unique constraint.
                dao.database.insertWithOnConflict("UserDevelopment", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        }
    }
}
