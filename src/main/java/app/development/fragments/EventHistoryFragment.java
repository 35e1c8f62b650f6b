/*
 * Lists one prospect's events in a RecyclerView, newest first, and runs the query through a loader
 * so it stays off the main thread. onViewCreated copies the prospect id from the fragment
 * arguments into the loader arguments, onCreateLoader builds an EventsLoader for that id, and
 * onLoadFinished and onLoaderReset swap the cursor in and out of the adapter. Each bound row turns
 * the current cursor row into an Event. A tap on the row opens EventDetailsActivity with that
 * Event.
 */
package app.development.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.braletix.mobile.msales.ui.base.BaseFragment;
import com.braletix.mobile.msales.ui.prospects.EventDetailsActivity;
import com.coinsglobal.msales.R;

import app.cache.response.ProspectEventsContract;
import app.preference.ArrayUtils;
import app.comm.CursorRecyclerAdapter;
import app.comm.data.UriLoader;
import app.data.action.Event;
import app.ui.ids.ViewIds;
import app.util.DateUtils;

/**
 * History tab of the prospect summary: the prospect's events, newest first; a row opens the
 * read-only EventDetailsActivity. Argument: "prospect_id_key".
 */
public final class EventHistoryFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Assigned in onCreateView, which runs before onViewCreated starts the loader, so it is set
     * before the loader callbacks can run.
     */
    public EventsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_fragment, container, false);
        adapter = new EventsAdapter(inflater.getContext());
        RecyclerView recyclerView = view.findViewById(ViewIds.cardsRecyclerView);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = new Bundle();
        // A missing argument becomes -1, and the query then filters on prospectId -1.
        args.putLong("prospect_id_key", requireArguments().getLong("prospect_id_key", -1L));
        // Loader id 0 is the only loader here; initLoader reuses an existing loader with that id,
        // for example after a configuration change, instead of starting a new one.
        getLoaderManager().initLoader(0, args, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // args is the bundle built in onViewCreated, which always puts the prospect id key.
        return new EventsLoader(requireContext(), args.getLong("prospect_id_key"));
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Hands the freshly loaded cursor to the adapter, which binds its rows from it.
        adapter.changeCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor when the loader resets, so rows are no longer bound from data
        // the loader is releasing.
        adapter.changeCursor(null);
    }

    /**
     * Reloads when prospect events change (ProspectEventsContract.CONTENT_URI).
     */
    public static final class EventsLoader extends UriLoader<Cursor> {
        public final long prospectId;

        public EventsLoader(Context context, long prospectId) {
            super(context, ProspectEventsContract.CONTENT_URI);
            this.prospectId = prospectId;
        }

        /**
         * The inner join matches a rule on both kco and event code, so a rule in another kco with
         * the same code never matches. Events that have no matching rule are left out of the
         * result.
         */
        @Override
        public Cursor loadInBackground() {
            // The rule's system code is what Event(Cursor) and the details screen read.
            Cursor cursor = DateUtils.getCacheHelper(getContext()).getEventsDao().database.query(
                    "Events JOIN EventRules ON EventRules.kco=Events.kco AND EventRules.hev_code=Events.eventCode",
                    ArrayUtils.append(ProspectEventsContract.PROJECTION, "EventRules.hev_syscode AS EventRules_hev_syscode"),
                    "Events.prospectId=?",
                    new String[]{String.valueOf(prospectId)},
                    null,
                    null,
                    "Events.date DESC");
            // Runs the query on this loader thread.
            cursor.getCount();
            // The cursor is returned open; the loader delivers it to onLoadFinished, and the
            // adapter reads it from there.
            return cursor;
        }
    }

    public static final class EventsAdapter extends CursorRecyclerAdapter<EventsAdapter.EventViewHolder> {

        public EventsAdapter(Context context) {
            super(context, null);
        }

        @Override
        public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Reuses the popover selector row layout; its four text views hold the date, event,
            // development and comment.
            View view = LayoutInflater.from(context).inflate(R.layout.popover_selector_item, parent, false);
            return new EventViewHolder(view);
        }

        @Override
        public void bindView(EventViewHolder holder, int position, Cursor cursor) {
            // A new Event is built from the row on every bind, so the click handler keeps this
            // row's data even though the shared cursor moves on as other rows bind.
            holder.set(new Event(cursor));
        }

        public static final class EventViewHolder extends RecyclerView.ViewHolder {
            public EventViewHolder(View itemView) {
                super(itemView);
            }

            void set(Event event) {
                // Date, event, development and comment
                ((TextView) itemView.findViewById(ViewIds.list_dialog_code)).setText(event.getFormattedDate());
                ((TextView) itemView.findViewById(ViewIds.list_dialog_desc)).setText(event.eventDesc);
                ((TextView) itemView.findViewById(ViewIds.list_dialog_postcode)).setText(event.reqDevelopmentName);
                ((TextView) itemView.findViewById(ViewIds.list_dialog_phone)).setText(event.comment);
                // The listener is replaced on every bind, so a recycled row opens the event it
                // currently shows.
                itemView.setOnClickListener(view -> {
                    Intent intent = new Intent(view.getContext(), EventDetailsActivity.class);
                    // The whole event travels inside the intent under the "prospect_arg" key.
                    intent.putExtra("prospect_arg", event);
                    view.getContext().startActivity(intent);
                });
            }
        }
    }
}
