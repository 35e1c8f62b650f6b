/*
 * Supplies a ListWithSearchDialog with the pieces to list plots for one kco and job number. These
 * are an adapter over the Plot_code and Plot_name columns, a PlotsLoader built from those two
 * values plus the string the dialog passes in, and a converter from a cursor row to a Plot.
 */
package com.braletix.mobile.msales.ui.prospects.run_events.addruneventfragment;

import android.content.Context;
import android.database.Cursor;

import com.belroren.mcommons.activity.dialog.ListWithSearchDialog;

import androidx.loader.content.Loader;

import app.data.action.Plot;
import app.comm.CursorSelectAdapter;
import app.event.form.loader.PlotsLoader;

public final class PlotsFactory extends ListWithSearchDialog.Factory {
    public final int kco;
    public final String jobNum;

    public PlotsFactory(int kco, String jobNum) {
        super(Plot.class);
        this.kco = kco;
        this.jobNum = jobNum;
    }

    @Override
    public CursorSelectAdapter<CursorSelectAdapter.ViewHolder> createAdapter(Context context) {
        return new CursorSelectAdapter<>(context, "Plot_code", "Plot_name");
    }

    @Override
    public Object createItem(Cursor cursor) {
        // Builds a Plot from eleven Plot_ columns of the current row, in this constructor order:
        // kco, job number, phase, code, name, sales status description, four address lines and
        // post code. getColumnIndex returns -1 for a missing column, so the cursor must carry
        // every one.
        return new Plot(
                cursor.getInt(cursor.getColumnIndex("Plot_kco")),
                cursor.getString(cursor.getColumnIndex("Plot_job_num")),
                cursor.getString(cursor.getColumnIndex("Plot_phase")),
                cursor.getString(cursor.getColumnIndex("Plot_code")),
                cursor.getString(cursor.getColumnIndex("Plot_name")),
                cursor.getString(cursor.getColumnIndex("Plot_salesStatusDescription")),
                cursor.getString(cursor.getColumnIndex("Plot_address1")),
                cursor.getString(cursor.getColumnIndex("Plot_address2")),
                cursor.getString(cursor.getColumnIndex("Plot_address3")),
                cursor.getString(cursor.getColumnIndex("Plot_address4")),
                cursor.getString(cursor.getColumnIndex("Plot_postCode")));
    }

    @Override
    public Loader<Cursor> createLoader(Context context, String str) {
        return new PlotsLoader(context, kco, jobNum, str);
    }

}
