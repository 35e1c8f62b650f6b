/*
 * Immutable pair of a BaseFragment subclass and the title of its tab. The constructor throws when
 * either argument is null.
 */
package app.actions.ui;

import app.login.BaseFragment;

import kotlin.jvm.internal.Intrinsics;

public final class TabDescriptor {
    public final Class<? extends BaseFragment<?>> fragmentClass;
    public final String title;
    
    public TabDescriptor(Class<? extends BaseFragment<?>> fragmentClass, String title) {
        Intrinsics.checkNotNullParameter(fragmentClass, "fragmentClass");
        Intrinsics.checkNotNullParameter(title, "title");
        this.fragmentClass = fragmentClass;
        this.title = title;
    }
}
