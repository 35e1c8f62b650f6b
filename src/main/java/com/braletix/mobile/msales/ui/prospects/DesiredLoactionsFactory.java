/*
 * Supplies a searchable location picker. The dialog gets an adapter that shows each location's
 * code and description, and a loader that fetches rows for the kco given at construction and the
 * typed search term. It also gets a converter that turns a cursor row into a Location.
 */
package com.braletix.mobile.msales.ui.prospects;

import android.content.Context;
import android.database.Cursor;

import androidx.loader.content.Loader;

import com.belroren.mcommons.activity.dialog.ListWithSearchDialog;

import app.comm.CursorSelectAdapter;
import app.data.action.Location;
import app.consent.LocationsLoader;

public final class DesiredLoactionsFactory extends ListWithSearchDialog.Factory {
    public final int kco;

    public DesiredLoactionsFactory(int kco) {
        super(Location.class);
        this.kco = kco;
    }

    @Override
    public CursorSelectAdapter<CursorSelectAdapter.ViewHolder> createAdapter(Context context) {
        return new CursorSelectAdapter<>(context, "Location_code", "Location_description");
    }

    @Override
    public Object createItem(Cursor cursor) {
        // Builds the Location from the kco, code and description columns of the current cursor
        // row.
        return new Location(
                cursor.getInt(cursor.getColumnIndex("Location_kco")),
                cursor.getString(cursor.getColumnIndex("Location_code")),
                cursor.getString(cursor.getColumnIndex("Location_description"))
        );
    }

    @Override
    public Loader<Cursor> createLoader(Context context, String searchTerm) {
        return new LocationsLoader(context, kco, searchTerm);
    }
}
