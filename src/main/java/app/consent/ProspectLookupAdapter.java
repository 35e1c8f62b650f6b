/*
 * Turns the rows of a cursor into prospect lookup cards in a RecyclerView. onCreateViewHolder
 * inflates the prospect_lookup_card layout into a ProspectViewHolder, and bindView gives that
 * holder the cursor for its row along with the shared listener. The holder fills the name,
 * address, email and phone views from the row. It also sets a click listener that passes a
 * ProspectPersons, built from the same row, to the listener. The constructor passes null as the
 * superclass cursor.
 */
package app.consent;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.coinsglobal.msales.R;
import com.belroren.mcommons.controller.datahandling.Preferences;

import app.support.ContentUtils;

import app.data.action.Person;
import app.data.action.Prospect;
import app.data.action.ProspectPersons;
import app.comm.CursorRecyclerAdapter;

import app.ui.ids.ViewIds;

import java.util.ArrayList;
import java.util.Objects;

public final class ProspectLookupAdapter
                                        extends CursorRecyclerAdapter {

    /**
     * Receives card clicks. It is fixed at construction, and every holder gets this same instance
     * on each bind.
     */
    public final CardActionsListener cardActionsListener;

    public interface CardActionsListener {
        void onProspectSelected(final ProspectPersons prospectPersons);
    }

    /**
     * The listener is stored without a null check, so a null listener fails only when a card is
     * clicked, inside the click lambda.
     */
    public ProspectLookupAdapter(final Context context,
                                 final CardActionsListener cardActionsListener) {
        super(context, null);

        this.cardActionsListener = cardActionsListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.prospect_lookup_card,
                                    parent,
                                    false);
        return new ProspectViewHolder(v);
    }

    /**
     * The cast holds because onCreateViewHolder creates only ProspectViewHolder instances,
     * whatever the view type.
     */
    @Override
    public void bindView(final RecyclerView.ViewHolder holder,
                         final int position,
                         final Cursor cursor) {

        ((ProspectViewHolder) holder).bind(cursor, cardActionsListener);
    }

    public final class ProspectViewHolder
                        extends RecyclerView.ViewHolder {

        public ProspectViewHolder(final View itemView) {
            super(itemView);
        }

        /**
         * Reads the cursor's current row during the call, so the cursor must already sit on this
         * holder's row. The phone view shows the mobile, home and work numbers, joined with line
         * breaks.
         */
        private void bind(final Cursor cursor,
                          final CardActionsListener cardActionsListener) {

            final long id     = cursor.getLong(cursor.getColumnIndex("Prospects__id"));
            final int kco     = cursor.getInt(cursor.getColumnIndex("Prospects_kco"));
            final long hviRef = cursor.getLong(cursor.getColumnIndex("Prospects_hvi_ref"));

                   final String levelOfInterest = cursor.getString(cursor.getColumnIndex("Prospects_hvi_level"));
                   final String lastEventDesc   = cursor.getString(cursor.getColumnIndex("Prospects_RO_hvi_eventDesc"));
                   final String fullName        = ContentUtils.getFullName(cursor);
                   final String address         = ContentUtils.getAddress(", ", cursor);
                   final String color           = Objects.toString(cursor.getString(cursor.getColumnIndex(
                                                                             "color")), "");
                   final String description     = Objects.toString(cursor.getString(cursor.getColumnIndex(
                                                                             "LevelOfInterest_desc")), "");
                   final String mobilePhone     = cursor.getString(cursor.getColumnIndex("Persons_ppp_mphone"));
                   final String homePhone       = cursor.getString(cursor.getColumnIndex("Persons_ppp_hphone"));
                   final String workPhone       = cursor.getString(cursor.getColumnIndex("Persons_ppp_wphone"));
                   final String email           = cursor.getString(cursor.getColumnIndex("Persons_ppp_email"));
            final int    noEmailConsent = cursor.getInt(cursor.getColumnIndex("Persons_ppp_noemail"));

            final int isMy = cursor.getInt(cursor.getColumnIndex("isMy"));
            final int hasEmailConsent = cursor.getInt(cursor.getColumnIndex("Persons_email_consent"));



            // Prospect and Person are built now, while the cursor is on this row. The click lambda
            // then keeps this row's data instead of reading a cursor that will have moved on by
            // the time of the click. The list holds exactly one Person.
            final Prospect prospect = new Prospect(cursor);
            final ArrayList<Person> persons = new ArrayList<>();
            persons.add(new Person(cursor));

            // Each bind replaces the listener, so a recycled view never reports the row it showed
            // before.
            itemView.setOnClickListener(v ->
                    cardActionsListener.onProspectSelected(
                            new ProspectPersons(prospect, persons, true)
            ));


            ((TextView) itemView.findViewById(ViewIds.personName))
                            .setText(fullName);
            ((TextView) itemView.findViewById(ViewIds.personAddress))
                            .setText(address);
            ((TextView) itemView.findViewById(ViewIds.personEmail))
                            .setText(email);
            ((TextView) itemView.findViewById(ViewIds.personPhone))
                            .setText(Preferences.joinNonEmptyVarargs("\n",
                                        mobilePhone,
                                        homePhone,
                                        workPhone));
        }
    }
}
