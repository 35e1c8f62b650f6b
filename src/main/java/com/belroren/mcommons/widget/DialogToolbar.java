/*
 * Toolbar that shows its title in its own centered, single-line, end-ellipsized TextView.
 * setTitle, setTitleTextAppearance and setTitleTextColor store their values and apply them to that
 * view, and getTitle returns the stored text. The subtitle methods do nothing. Each navigation
 * setter zeroes the padding of ImageButton children after the base Toolbar runs.
 */
package com.belroren.mcommons.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.widget.TintTypedArray;

import com.coinsglobal.msales.R;
/**
 * A {@link Toolbar} with a centered single-line title {@link TextView} and no subtitle.
 */
public class DialogToolbar extends Toolbar {
    public int titleTextAppearance;
    public int titleTextColor;
    public CharSequence title;
    public TextView titleView;

    @SuppressLint("PrivateResource")
    public final void setupTitleView(final AttributeSet attrs, final int defStyle) {
        Context context = getContext();
        final TintTypedArray a = TintTypedArray.obtainStyledAttributes(getContext(), attrs,
                R.styleable.Toolbar, defStyle, 0);

        // Only the title text appearance is read from the Toolbar style; the array is recycled
        // right after.
        titleTextAppearance = a.getResourceId(R.styleable.Toolbar_titleTextAppearance, 0);

        a.recycle();

        titleView = new TextView(context);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Zero means no appearance or color was given, so the TextView keeps its defaults.
        if (titleTextAppearance != 0) {
            titleView.setTextAppearance(titleTextAppearance);
        }
        if (titleTextColor != 0) {
            titleView.setTextColor(titleTextColor);
        }


        // Gravity.CENTER places the title in the middle of the toolbar instead of after the
        // navigation button.
        LayoutParams lp = new Toolbar.LayoutParams(Gravity.CENTER);
        titleView.setLayoutParams(lp);

        titleView.setText(title);

        addView(titleView, lp);
    }

    public DialogToolbar(final Context context) {
        super(context);
        setupTitleView(null, R.attr.toolbarStyle);
    }

    public DialogToolbar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setupTitleView(attrs, R.attr.toolbarStyle);
    }

    public DialogToolbar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setupTitleView(attrs, defStyle);
    }

    public final void clearImageButtonPadding() {
        // Clears the padding of every ImageButton child, not only the navigation button.
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child instanceof ImageButton) {
                child.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * Returns the stored text; the base title is never set by this class.
     */
    @Override public CharSequence getTitle() {
        return title;
    }

    @Override public void setNavigationContentDescription(final CharSequence description) {
        super.setNavigationContentDescription(description);
        clearImageButtonPadding();
    }

    @Override public void setNavigationIcon(final Drawable icon) {
        super.setNavigationIcon(icon);
        clearImageButtonPadding();
    }

    @Override public void setNavigationOnClickListener(final OnClickListener listener) {
        super.setNavigationOnClickListener(listener);
        clearImageButtonPadding();
    }

    /**
     * super is not called, so the base Toolbar's own title stays empty and only the centered view
     * shows text.
     */
    @Override public void setTitle(final CharSequence title) {
        if (this.titleView != null) {
            this.titleView.setText(title);
        }
        this.title = title;
    }

    @Override public void setTitleTextAppearance(final Context context, final int resId) {
        this.titleTextAppearance = resId;
        if (this.titleView != null) {
            this.titleView.setTextAppearance(resId);
        }
    }

    @Override public void setTitleTextColor(final int color) {
        this.titleTextColor = color;
        if (this.titleView != null) {
            this.titleView.setTextColor(color);
        }
    }

    /**
     * Subtitles are ignored, and getSubtitle below always returns null.
     */
    @Override public void setSubtitle(final CharSequence subtitle) {}

    @Override public void setSubtitleTextAppearance(final Context context, final int resId) {}

    @Override public void setSubtitleTextColor(final int color) {}

    @Override public CharSequence getSubtitle() {
        return null;
    }
}
