package androidx.appcompat.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import d.b.q.g0;
import d.b.q.g_2;

import com.coinsglobal.msales.R;
@SuppressLint("RestrictedApi")
public class WatsonTintableCompoundDrawablesButton extends AppCompatButton {
    /**
     * Stays null unless the compoundDrawablesTint attribute is set, so the setters below need the
     * attribute present or they throw.
     */
    public g0 compoundDrawableTint;

    public WatsonTintableCompoundDrawablesButton(Context context) {
        this(context, null);
    }

    public WatsonTintableCompoundDrawablesButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.buttonStyle);
    }


    public WatsonTintableCompoundDrawablesButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passes 0 as defStyleRes, so only the theme style named by defStyleAttr and the XML attrs
        // feed this lookup.
        TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.TintableCompoundDrawablesButton, defStyleAttr, 0);
        try {
            if (styledAttributes.hasValue(R.styleable.TintableCompoundDrawablesButton_compoundDrawablesTint)) {
                ColorStateList colorStateList = styledAttributes.getColorStateList(R.styleable.TintableCompoundDrawablesButton_compoundDrawablesTint);
                compoundDrawableTint = new g0();
                compoundDrawableTint.b = PorterDuff.Mode.SRC_IN;
                compoundDrawableTint.a = colorStateList;
                compoundDrawableTint.d = true;
                compoundDrawableTint.c = true;
                // Runs after every field of the tint is filled, so the drawables already set by
                // super get tinted at once.
                applyCompoundDrawablesTints();
            }

        } finally {
            // In finally so the TypedArray is recycled even if reading the tint throws.
            styledAttributes.recycle();
        }
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // Reapplies the tint each time the state changes, so a ColorStateList can pick the color
        // for pressed, focused and similar states.
        applyCompoundDrawablesTints();
    }

    public void setCompoundDrawableTint(int color) {
        compoundDrawableTint.a = ColorStateList.valueOf(color);
        compoundDrawableTint.d = true;
        applyCompoundDrawablesTints();
    }

    @Override
    public void setCompoundDrawableTintList(ColorStateList colorStateList) {
        this.compoundDrawableTint.a = colorStateList;
        this.compoundDrawableTint.d = true;
        applyCompoundDrawablesTints();
    }

    /**
     * Does nothing while no tint is set; otherwise tints the start, top, end and bottom compound
     * drawables, skipping empty slots.
     */
    public final void applyCompoundDrawablesTints() {
        if (compoundDrawableTint != null) {
            Drawable[] compoundDrawables = getCompoundDrawables();
            int[] drawableState = getDrawableState();

            Drawable drawable0 = compoundDrawables[0];
            if (drawable0 != null)
                g_2.f(drawable0, compoundDrawableTint, drawableState);

            Drawable drawable1 = compoundDrawables[1];
            if (drawable1 != null)
                g_2.f(drawable1, compoundDrawableTint, drawableState);

            Drawable drawable2 = compoundDrawables[2];
            if (drawable2 != null)
                g_2.f(drawable2, compoundDrawableTint, drawableState);

            Drawable drawable3 = compoundDrawables[3];
            if (drawable3 != null)
                g_2.f(drawable3, compoundDrawableTint, drawableState);
        }
    }
}
