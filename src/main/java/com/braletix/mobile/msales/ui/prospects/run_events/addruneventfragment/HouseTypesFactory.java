/*
 * Supplies a ListWithSearchDialog with the pieces to list house types for one kco and job number.
 * These are an adapter over the HouseType_code and HouseType_name columns, a HouseTypesLoader
 * built from those two values plus the dialog's string, and a converter from a cursor row to a
 * HouseType.
 */
package com.braletix.mobile.msales.ui.prospects.run_events.addruneventfragment;

import android.content.Context;
import android.database.Cursor;

import com.belroren.mcommons.activity.dialog.ListWithSearchDialog;

import androidx.loader.content.Loader;

import app.data.action.HouseType;
import app.event.form.loader.HouseTypesLoader;
import app.comm.CursorSelectAdapter;

public final class HouseTypesFactory extends ListWithSearchDialog.Factory {
    public final int kco;
    public final String jobNum;

    public HouseTypesFactory(int kco, String jobNum) {
        super(HouseType.class);
        this.kco = kco;
        this.jobNum = jobNum;
    }

    @Override
    public CursorSelectAdapter<CursorSelectAdapter.ViewHolder> createAdapter(Context context) {
        return new CursorSelectAdapter<>(context, "HouseType_code", "HouseType_name");
    }

    @Override
    public Object createItem(Cursor cursor) {
        // Reads the five HouseType_ columns by name from the current row. getColumnIndex returns
        // -1 for a missing column, so the loader's cursor must include all of them.
        return new HouseType(
                cursor.getInt(cursor.getColumnIndex("HouseType_kco")),
                cursor.getString(cursor.getColumnIndex("HouseType_job_num")),
                cursor.getString(cursor.getColumnIndex("HouseType_phase")),
                cursor.getString(cursor.getColumnIndex("HouseType_code")),
                cursor.getString(cursor.getColumnIndex("HouseType_name")));
    }

    @Override
    public Loader<Cursor> createLoader(Context context, String str) {
        return new HouseTypesLoader(context, kco, jobNum, str);
    }

}
