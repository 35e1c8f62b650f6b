/*
 * Keeps the price-from field formatted with the fragment's price format and copies the typed value
 * into the prospect's startPrice. After each edit it detaches itself and clears the field's
 * filters, rewrites the text, then reattaches itself and restores the fragment's price filter. The
 * field is looked up through the fragment's view on each step.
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

public final class PriceRangeFromWatcher implements TextWatcher {

    public final AddEditProspectFragment fragment;

    public PriceRangeFromWatcher(AddEditProspectFragment aContext) {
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
        EditText priceFrom = (EditText)(view == null ? null : view.findViewById(ViewIds.prospectPriceRangeFrom));

        // Detached first because the replace calls below would fire afterTextChanged again and
        // recurse.
        priceFrom.removeTextChangedListener(this);

        View view1 = this.fragment.getView();

        EditText editText = (EditText)(view1 == null ? null : view1.findViewById(ViewIds.prospectPriceRangeFrom));
        // Filters are cleared so the formatted or "0" text is written into the Editable without
        // being filtered by priceFilter.
        editText.setFilters(new InputFilter[0]);

        try {
            // Grouping separators are stripped before parsing. With ',' as the separator, "1,2345"
            // parses to 12345 and is written back with the format's own grouping.
            int startPrice = Integer.parseInt(s.toString().replace(String.valueOf(this.fragment.priceFormat.getDecimalFormatSymbols().getGroupingSeparator()), ""));
            String str = this.fragment.priceFormat.format(Integer.valueOf(startPrice));
            s.replace(0, s.length(), str);

            this.fragment.getProspect().startPrice = startPrice;

        }
        catch(NumberFormatException nfe) {
            // Empty text, stray characters or a value beyond int range all end up as 0 in both the
            // prospect and the field.
            this.fragment.getProspect().startPrice = 0;
            s.replace(0, s.length(), "0");
        }

        // Reattached only after the replace, so the rewrite itself never reaches this watcher.
        View view2 = this.fragment.getView();
        ((EditText)(view2 == null ? null : view2.findViewById(ViewIds.prospectPriceRangeFrom))).addTextChangedListener(this);

        View view3 = this.fragment.getView();
        editText = (EditText)(view3 == null ? null : view3.findViewById(ViewIds.prospectPriceRangeFrom));
        // The fragment's price filter applies again to the next keystrokes.
        editText.setFilters(new InputFilter[]{this.fragment.priceFilter});
    }
}
