/*
 * Does for the price-to field what the from-watcher does for price-from. It reformats the typed
 * amount with the fragment's price format and writes it to the prospect's endPrice. While it
 * rewrites the text, the watcher is unregistered and the field has no input filters; both are
 * restored at the end.
 */
package app.consent;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.braletix.mobile.msales.ui.prospects.AddEditProspectFragment;

import app.ui.ids.ViewIds;
import kotlin.jvm.internal.Intrinsics;

public final class PriceRangeToWatcher implements TextWatcher {

    public final AddEditProspectFragment fragment;

    public PriceRangeToWatcher(AddEditProspectFragment aContext) {
        this.fragment = aContext;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {

        Intrinsics.checkNotNullParameter(s, "s");
        View view = this.fragment.getView();
        EditText priceTo = (EditText)(view == null ? null : view.findViewById(ViewIds.prospectPriceRangeTo));
        // Unregistering before s.replace stops the replacement from calling this method again.
        priceTo.removeTextChangedListener(this);

        View view1 = this.fragment.getView();
        priceTo = (EditText)(view1 == null ? null : view1.findViewById(ViewIds.prospectPriceRangeTo));
        // An empty filter array lets the rewritten text into the field unchecked by priceFilter.
        priceTo.setFilters(new InputFilter[0]);

        try {
            // The locale's grouping separator is removed before parsing, so "50,000" with ','
            // parses to 50000.
            int endPrice = Integer.parseInt(s.toString().replace(String.valueOf(this.fragment.priceFormat.getDecimalFormatSymbols().getGroupingSeparator()), ""));
            String str = this.fragment.priceFormat.format(Integer.valueOf(endPrice));

            s.replace(0, s.length(), str);

            this.fragment.getProspect().endPrice = endPrice;
        }
        catch (NumberFormatException nfe) {
            // Unparseable input, including an empty field, resets endPrice to 0 and the text to
            // "0".
            this.fragment.getProspect().endPrice = 0;
            s.replace(0, s.length(), "0");
        }

        // The watcher and then priceFilter are put back only after the text is final.
        View view2 = this.fragment.getView();

        ((EditText)(view2 == null ? null : view2.findViewById(ViewIds.prospectPriceRangeTo))).addTextChangedListener(this);
        View view3 = this.fragment.getView();

        ((EditText)(view3 == null ? null : view3.findViewById(ViewIds.prospectPriceRangeTo))).setFilters(new InputFilter[]{this.fragment.priceFilter});
    }
}
