/*
 * Thin subclass of WatsonTintableCompoundDrawablesButton that passes all three standard view
 * constructors straight through. The (Context, AttributeSet) form is the one used when the view is
 * inflated from XML.
 */
package com.belroren.mcommons.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.WatsonTintableCompoundDrawablesButton;

public class TintableCompoundDrawablesButton extends WatsonTintableCompoundDrawablesButton {
    public TintableCompoundDrawablesButton(Context context) {
        super(context);
    }

    public TintableCompoundDrawablesButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TintableCompoundDrawablesButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
