/*
 * AppCompatButton that tints all four compound drawables with one shared TintInfo. The tint comes
 * from the compoundDrawablesTint attribute at construction or from the two setters, which create
 * the TintInfo on first use. Every change and every drawable state change ends in
 * applyCompoundDrawablesTints. It passes the current drawable state, so a ColorStateList resolves
 * the color for states such as pressed or focused.
 */
package androidx.appcompat.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.coinsglobal.msales.R;
@SuppressLint("RestrictedApi")
public class WatsonTintableCompoundDrawablesButton extends AppCompatButton {
    /**
     * Stays null unless the compoundDrawablesTint attribute is set or a tint is set from code by
     * the setters below.
     */
    public TintInfo compoundDrawableTint;

    public WatsonTintableCompoundDrawablesButton(Context context) {
        this(context, null);
    }

    public WatsonTintableCompoundDrawablesButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.buttonStyle);
    }


    public WatsonTintableCompoundDrawablesButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Read with defStyleAttr so a theme style can supply the tint. The TypedArray is recycled
        // in the finally block even if reading throws.
        TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.TintableCompoundDrawablesButton, defStyleAttr, 0);
        try {
            if (styledAttributes.hasValue(R.styleable.TintableCompoundDrawablesButton_compoundDrawablesTint)) {
                ColorStateList colorStateList = styledAttributes.getColorStateList(R.styleable.TintableCompoundDrawablesButton_compoundDrawablesTint);
                compoundDrawableTint = new TintInfo();
                // Only the attribute path sets a mode, SRC_IN, which keeps the drawable's shape
                // and replaces its color. The setters leave the mode as it is.
                compoundDrawableTint.mTintMode = PorterDuff.Mode.SRC_IN;
                compoundDrawableTint.mTintList = colorStateList;
                compoundDrawableTint.mHasTintList = true;
                compoundDrawableTint.mHasTintMode = true;
                // Drawables declared in XML are already set by the superclass constructor, so they
                // are tinted here right away.
                applyCompoundDrawablesTints();
            }

        } finally {
            styledAttributes.recycle();
        }
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // A state change can pick a different color from the ColorStateList, so the tint is
        // applied again. Any call made before a tint exists returns at once.
        applyCompoundDrawablesTints();
    }

    public void setCompoundDrawableTint(int color) {
        if (compoundDrawableTint == null) compoundDrawableTint = new TintInfo();
        // ColorStateList.valueOf gives the same color for every state.
        compoundDrawableTint.mTintList = ColorStateList.valueOf(color);
        compoundDrawableTint.mHasTintList = true;
        applyCompoundDrawablesTints();
    }

    @Override
    public void setCompoundDrawableTintList(ColorStateList colorStateList) {
        if (this.compoundDrawableTint == null) this.compoundDrawableTint = new TintInfo();
        this.compoundDrawableTint.mTintList = colorStateList;
        this.compoundDrawableTint.mHasTintList = true;
        applyCompoundDrawablesTints();
    }

    public final void applyCompoundDrawablesTints() {
        if (compoundDrawableTint != null) {
            // getCompoundDrawables returns left, top, right and bottom in that order; empty slots
            // are null and skipped.
            Drawable[] compoundDrawables = getCompoundDrawables();
            int[] drawableState = getDrawableState();

            Drawable drawable0 = compoundDrawables[0];
            if (drawable0 != null)
                AppCompatDrawableManager.tintDrawable(drawable0, compoundDrawableTint, drawableState);

            Drawable drawable1 = compoundDrawables[1];
            if (drawable1 != null)
                AppCompatDrawableManager.tintDrawable(drawable1, compoundDrawableTint, drawableState);

            Drawable drawable2 = compoundDrawables[2];
            if (drawable2 != null)
                AppCompatDrawableManager.tintDrawable(drawable2, compoundDrawableTint, drawableState);

            Drawable drawable3 = compoundDrawables[3];
            if (drawable3 != null)
                AppCompatDrawableManager.tintDrawable(drawable3, compoundDrawableTint, drawableState);
        }
    }
}
