/*
 * Supplies a ListWithSearchDialog with what it needs to list developments as Site items: an
 * adapter over the job_num and vsi_name columns, a converter from the current cursor row to a
 * Site, and a DevelopmentsLoader. The five constructor values are fixed for the factory's
 * lifetime. They go unchanged to every loader it creates, together with the string the dialog
 * hands to createLoader.
 */
package com.braletix.mobile.msales.ui.prospects.run_events.addruneventfragment;

import android.content.Context;
import android.database.Cursor;

import com.belroren.mcommons.activity.dialog.ListWithSearchDialog;

import androidx.loader.content.Loader;

import app.data.action.Site;
import app.comm.CursorSelectAdapter;
import app.event.form.loader.DevelopmentsLoader;

public final class DevelopmentsFactory extends ListWithSearchDialog.Factory {
    public final int kco;
    public final String userId;
    public final boolean oneSite;
    public final String eventCode;
    public final long prospectId;

    public DevelopmentsFactory(int kco, String userId, boolean oneSite, String eventCode, long prospectId) {
        super(Site.class);
        this.kco = kco;
        this.userId = userId;
        this.oneSite = oneSite;
        this.eventCode = eventCode;
        this.prospectId = prospectId;
    }

    @Override
    public CursorSelectAdapter<CursorSelectAdapter.ViewHolder> createAdapter(Context context) {
        return new CursorSelectAdapter<>(context, "job_num", "vsi_name");
    }

    @Override
    public Object createItem(Cursor cursor) {
        return new Site(cursor);
    }

    @Override
    public Loader<Cursor> createLoader(Context context, String str) {
        return new DevelopmentsLoader(context, kco, userId, oneSite, eventCode, prospectId, str);
    }

}
