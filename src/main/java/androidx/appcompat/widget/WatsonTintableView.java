/*
 * Abstract View that adds appcompat background tinting. It forwards background changes, tint
 * getters and setters, and drawable state changes to an AppCompatBackgroundHelper created in the
 * constructor. The helper reads tint attributes once, is told of every new background, and
 * reapplies the tint whenever the drawable state changes.
 */
package androidx.appcompat.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

// View subclass that provides appcompat background tint support.
@SuppressLint("RestrictedApi")
public abstract class WatsonTintableView extends View {
    public AppCompatBackgroundHelper backgroundTintHelper;

    public WatsonTintableView(Context context) {
        this(context, null);
    }

    public WatsonTintableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WatsonTintableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TintContextWrapper.wrap(context);
        backgroundTintHelper = new AppCompatBackgroundHelper(this);
        // Reads background tint attributes with the same defStyle as the View itself.
        backgroundTintHelper.loadFromAttributes(attrs, defStyle);
    }

    @Override
    public void setBackground(Drawable background) {
        // Routed through setBackgroundDrawable so both entry points notify the helper.
        setBackgroundDrawable(background);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        // The View constructor can set a background from attributes before backgroundTintHelper is
        // assigned, so each use checks for null.
        if (backgroundTintHelper != null) {
            backgroundTintHelper.onSetBackgroundDrawable(background);
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        if (backgroundTintHelper != null) {
            backgroundTintHelper.onSetBackgroundResource(resId);
        }
    }

    /**
     * Returns null while the helper is absent, as does the mode getter.
     */
    public ColorStateList getSupportBackgroundTintList() {
        return backgroundTintHelper != null
                ? backgroundTintHelper.getSupportBackgroundTintList()
                : null;
    }


    public void setSupportBackgroundTintList(ColorStateList tint) {
        if (backgroundTintHelper != null) {
            backgroundTintHelper.setSupportBackgroundTintList(tint);
        }
    }


    public PorterDuff.Mode getSupportBackgroundTintMode() {
        return backgroundTintHelper != null
                ? backgroundTintHelper.getSupportBackgroundTintMode()
                : null;
    }


    public void setSupportBackgroundTintMode(PorterDuff.Mode tintMode) {
        if (backgroundTintHelper != null) {
            backgroundTintHelper.setSupportBackgroundTintMode(tintMode);
        }
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        if (backgroundTintHelper != null) {
            // Reapplies the tint so a state-dependent tint list follows the new state.
            backgroundTintHelper.applySupportBackgroundTint();
        }
    }
}
