/*
 * Thin subclass of WatsonTintableView that forwards each standard view constructor unchanged, so
 * it can be inflated from XML.
 */
package com.belroren.mcommons.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.WatsonTintableView;

public class TintableView extends WatsonTintableView {
    public TintableView(Context context) {
        super(context);
    }

    public TintableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TintableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
