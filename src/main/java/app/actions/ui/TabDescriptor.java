package app.actions.ui;

import app.login.BaseFragment;

import g.c.b.d_2;

/**
 * Describes one tab: the fragment class to create and its title. Neither value may be null.
 */
public final class TabDescriptor {
    public final Class<? extends BaseFragment<?>> fragmentClass;
    public final String title;
    
    public TabDescriptor(Class<? extends BaseFragment<?>> fragmentClass, String title) {
        d_2.d(fragmentClass, "fragmentClass");
        d_2.d(title, "title");
        this.fragmentClass = fragmentClass;
        this.title = title;
    }
}
