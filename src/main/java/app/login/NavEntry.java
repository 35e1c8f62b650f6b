/*
 * Immutable navigation entry created through a validating builder. The builder resolves the title
 * and icon from resources and records the target fragment class by name. build() checks the fields
 * and fills in defaults before the entry copies them. Entries are equal, and hash, by key alone.
 */
package app.login;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;

/**
 *  Navigation entry vo
 */
public class NavEntry {

    /**
     * Identity of the entry. Defaults to the target class name.
     */
    public final String key;

    /**
     * Falls back to the title when no tag is given.
     */
    public final String tag;

    public final String title;

    public final Drawable icon;

    public final String targetClass;

    public final Bundle entryBundle;

    /**
     * entryBundle and entryArgs come from builder fields that no builder method sets, so callers
     * assign them directly.
     */
    public final String entryArgs;

    /**
     * True only once a target class has been set through the builder.
     */
    public final boolean enabled;

    public final boolean keepAlive;

    /**
     * Always false when built.
     */
    public final boolean checked;

    public NavEntry(Builder builder){
        icon = builder.icon;
        targetClass = builder.targetClass;
        title = builder.title;
        tag = builder.tag;
        entryArgs = builder.args;
        key = builder.key;
        entryBundle = builder.bundle;
        enabled = builder.enabled;
        checked = false;
        keepAlive = builder.keepAlive;
    }

    /**
     * Nav entry builder
     */
    public static final class Builder {
        public final Context context;
        public String title;
        public String tag;
        public Drawable icon;
        public String targetClass;
        public Bundle bundle;
        public String args;
        public String key;
        public boolean enabled;
        /**
         * keepAlive starts true, while enabled starts false.
         */
        public boolean keepAlive = true;

        /**
         * Nav entry builder
         * @param context   context
         */
        public Builder(@NonNull Context context) {
            this.context = context;
        }

        /**
         * Set nav title
         * @param title title res id
         * @return builder
         */
        @NonNull
        public Builder title(@StringRes int title){
            // Resolved to text immediately, so the builder's context must be able to read
            // resources.
            this.title = context.getString(title);
            return this;
        }

        /**
         * Set icon
         * @param icon  icon res
         * @return builder
         */
        @NonNull
        public Builder icon(@DrawableRes int icon){
            // Resource id 0 means no icon. Otherwise the drawable is mutated, so changing it will
            // not affect other users of the same resource. It also gets bounds of its intrinsic
            // size so it can be drawn as is; a 24 by 24 image gets bounds 0,0,24,24.
            Drawable drawable = (icon != 0
                    ? AppCompatResources.getDrawable(context, icon)
                    : null);
            if (drawable != null) {
                drawable = drawable.mutate();
                drawable.setBounds(0,0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
            } else {
                drawable = null;
            }
            this.icon = drawable;
            return this;
        }

        /**
         * Set target class
         * @param clazz  target class
         * @return builder
         * @throws IllegalStateException    if target already set
         */
        @NonNull
        public Builder targetClass(@NonNull Class<? extends Fragment> clazz){
            // One target per builder: a second call throws, even for the same class.
            if (this.targetClass != null){
                throw new IllegalStateException("The target is already defined");
            }

            this.targetClass = clazz.getName();

            // A key assigned before this call is kept.
            if (key == null){
                key = clazz.getName();
            }

            this.enabled = true;
            return this;
        }

        /**
         * Build
         * @return nav entry
         */
        public NavEntry build(){
            // Checked in this order, so a builder with a title but no target and no key fails on
            // the key first.
            if (TextUtils.isEmpty(key)){
                throw new IllegalArgumentException("Tag cannot be empty");
            } else if (TextUtils.isEmpty(title)){
                throw new IllegalArgumentException("Entry title cannot be empty");
            } else if (targetClass == null){
                throw new IllegalArgumentException("Target class cannot be null");
            }
            // For example, an entry titled "Home" with no tag gets the tag "Home".
            if (TextUtils.isEmpty(tag)){
                tag = title;
            }
            return new NavEntry(this);
        }
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj)
            return true;

        // Requires an exact class match, so an instance of a subclass is never equal to a
        // NavEntry.
        if (obj == null || NavEntry.class != obj.getClass())
            return false;

        NavEntry entry = (NavEntry) obj;
        // Title, tag and target are ignored. Two entries with the same key are equal and hash
        // alike, so sets and maps keep only one of them.
        return this.key.equals(entry.key);
    }

    @Override
    public int hashCode() {
        return this.key.hashCode();
    }
}
