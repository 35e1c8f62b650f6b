/*
 * Drives drawer navigation for a BaseActivity. onCreate binds the views and footer listeners,
 * refreshItem fills the entries, and onPostCreate opens the first one. Opening an enabled entry
 * puts a tagged fragment in the content area and records selectedIndex; any other entry launches
 * an activity. A back stack listener turns back mode on once the fragment back stack count exceeds
 * backStackThreshold: the drawer is locked, the toggle animates, and the toolbar navigation pops
 * the stack. updateSelection keeps the action bar title and the adapter highlight in step with
 * selectedIndex, and the selection survives recreation through two saved-state keys.
 */
package app.login;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import app.resources.StringResources;
import app.resources.ViewIds;
import app.comm.SelectionListener;
import app.log.Logger;
import ui.speeddial.DrawerAdapter;
import ui.speeddial.DrawerItem;
import com.belroren.mcommons.controller.datahandling.Preferences;
import com.belroren.mcommons.widget.CustomToolbar;
import com.belroren.mcommons.widget.NavigationDrawer;

import java.util.ArrayList;

public class NavigationController {
    /**
     * Entries in drawer order; their indices must match the adapter's row positions, which
     * refreshItem, openItem and updateSelection all rely on.
     */
    public ArrayList<NavEntry> items;
    public final boolean showDrawer;
    /**
     * Back stack entry count above which back mode starts; with 0, the first pushed fragment
     * already switches the toggle and locks the drawer.
     */
    public final int backStackThreshold;
    /**
     * keepAlive is fixed to false here; openItem uses each entry's own keepAlive flag instead.
     */
    public final boolean multiPane, keepAlive;
    public final BackStackWatcher backStackWatcher = new BackStackWatcher();
    public NavigationDrawer drawer;
    public RecyclerView recyclerView;
    public String selectedTag;
    public ViewGroup container;
    public ValueAnimator animator;
    public CustomToolbar toolbar;
    public BaseActivity<?, ?> activity;
    public DrawerAdapter adapter;
    public ActionBar actionBar;
    /**
     * -1 means nothing is selected; any other value is an index into items.
     */
    public int selectedIndex = -1;
    public ActionBarDrawerToggle drawerToggle;
    /**
     * backMode holds the last state applied by setBackMode, so repeated calls with the same value
     * change nothing.
     */
    public boolean backMode, resumed;

    public NavigationController(BaseActivity activity, boolean multiPane,
                                int backStackThreshold) {
        this.activity = activity;
        this.multiPane = multiPane;
        this.backStackThreshold = backStackThreshold;
        showDrawer = true;
        selectedTag = null;
        keepAlive = false;
    }

    /**
     * Replaces an entry in place when items already holds an equal one, keeping its position in
     * both the list and the adapter; otherwise appends it to both. List and adapter change
     * together so their indices stay aligned.
     */
    public void refreshItem(NavEntry updatedEntry) {
        Preferences.checkNotNull(updatedEntry);
        int index = items.indexOf(updatedEntry);

        if (index > -1) {
            adapter.removeItem(index);
            items.remove(index);
            adapter.addItem(index,
                    new DrawerItem(updatedEntry.title, updatedEntry.icon, updatedEntry.checked));
            items.add(index, updatedEntry);
        } else {
            adapter.addItem(
                    new DrawerItem(updatedEntry.title, updatedEntry.icon, updatedEntry.checked));
            items.add(updatedEntry);
        }
    }

    /**
     * Binds the drawer views of the host layout (drawer_layout, mcm_drawer, mcm_drawer_list,
     * mcm_toolbar and the footer buttons), makes the toolbar the action bar and restores the
     * selection. Entries are added afterwards through refreshItem.
     */
    public void onCreate(Bundle savedInstanceState) {
        // The list is recreated here, so entries must be added after onCreate; a refreshItem call
        // before it finds no list.
        items = new ArrayList<>();
        drawer = activity.findViewById(ViewIds.drawer_layout);
        container = activity.findViewById(ViewIds.mcm_drawer);
        recyclerView = activity.findViewById(ViewIds.mcm_drawer_list);
        toolbar = activity.findViewById(ViewIds.mcm_toolbar);
        // The toolbar must be installed as the support action bar before getSupportActionBar
        // returns it for the later title updates.
        activity.setSupportActionBar(toolbar);
        actionBar = activity.getSupportActionBar();
        adapter = new DrawerAdapter(activity, new ItemSelectHandler(), true);
        recyclerView.setAdapter(adapter);
        drawerToggle = new DrawerStateToggle(this, activity, drawer, toolbar,
                StringResources.drawer_open, StringResources.drawer_close);
        drawer.addDrawerListener(drawerToggle);
        // From here on, every fragment push or pop runs BackStackWatcher and so setBackMode.
        activity.getSupportFragmentManager().addOnBackStackChangedListener(backStackWatcher);
        setFooterListener(ViewIds.mcmDrawerSettings, new SettingsClickListener(this));
        setFooterListener(ViewIds.mcm_drawer_info, new ApplicationInfoClickListener(this));
        setFooterListener(ViewIds.mcm_change_password, new ChangePasswordClickListener(this));
        setFooterListener(ViewIds.mcm_change_company,
                new CompanyChangeClickListener(this, activity.application, activity.application.getSessionUser()));
        setFooterListener(ViewIds.mcm_drawer_logout, new ToolbarBackClickListener(this));
        // Only the selection written by onSaveInstanceState is restored here; the fragments are
        // brought back by the fragment manager.
        if (savedInstanceState != null) {
            selectedTag = savedInstanceState.getString(SELECTED_TAG_KEY);
            selectedIndex = savedInstanceState.getInt(SELECTED_INDEX_KEY, -1);
        }
    }

    private void setFooterListener(int id, View.OnClickListener listener) {
        View button = activity.findViewById(id);
        // Footer buttons that the layout does not contain are skipped instead of failing.
        if (button != null) {
            button.setOnClickListener(listener);
        }
    }

    /**
     * Syncs the toggle; on a fresh start opens the selected (or first enabled) entry, after a
     * restore the fragments are back already and only the toolbar state is refreshed.
     */
    public void onPostCreate(Bundle savedInstanceState) {
        // Aligns the toggle icon with the drawer's current open state.
        drawerToggle.syncState();
        if (savedInstanceState == null) {
            int index = findSelectedIndex();
            if (index != -1) {
                openItem(index);
            }
        } else {
            // Calling the watcher directly sets back mode from the restored back stack count
            // before the title is refreshed.
            backStackWatcher.onBackStackChanged();
            updateSelection();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        drawerToggle.onConfigurationChanged(newConfig);
    }

    public void onSaveInstanceState(Bundle outState) {
        // Stores the selected entry's key so a later findSelectedIndex can match it by key; with
        // no selection it keeps the tag restored earlier.
        outState.putString(SELECTED_TAG_KEY, selectedIndex != -1 ? items.get(selectedIndex).key : selectedTag);
        outState.putInt(SELECTED_INDEX_KEY, selectedIndex);
    }

    /**
     * Back closes an open drawer first, then pops the fragment back stack, and finishes the
     * activity when nothing is left to pop.
     */
    public void onBackPressed() {
        FragmentManager manager = activity.getSupportFragmentManager();
        if (drawer.isDrawerOpen(container)) {
            drawer.closeDrawer(container, true);
        } else if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            activity.finish();
        }
    }

    private static final String SELECTED_TAG_KEY = "NavigationController.selectedTag";
    private static final String SELECTED_INDEX_KEY = "NavigationController.selectedIndex";

    public final void animateToggle(boolean reverse) {
        // Cancelling a running animation first stops two animators from driving the toggle at
        // once.
        if (animator != null) {
            animator.cancel();
        }

        // Forward runs the slide offset from 0 to 1 and reverse from 1 to 0, each over 400 ms with
        // deceleration.
        if (!reverse) {
            animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        } else {
            animator = ValueAnimator.ofFloat(1.0F, 0.0F);
        }

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // The offset goes to onDrawerSlide, so the toggle icon moves while the drawer
                // itself stays put.
                drawerToggle.onDrawerSlide(drawer, value);
            }
        });
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(400L);
        animator.start();
    }

    /**
     * With no selectedTag, returns the first enabled entry. With a tag, returns the first enabled
     * entry whose key equals it, or -1 if none matches; disabled entries are never chosen.
     */
    public final int findSelectedIndex() {
        int itemsCount = items.size();
        boolean hasSelection = selectedTag != null;
        int defaultSelectedIndex = -1;

        for (int index = 0; index < itemsCount; ++index) {
            NavEntry item = items.get(index);
            if (item.enabled) {
                // Example: with a null tag and entries [disabled, enabled], index 1 is returned at
                // once; with tag "b" and enabled keys [a, b], 1 is returned; with keys [a, c], the
                // loop ends and gives -1.
                if (defaultSelectedIndex == -1) {
                    if (!hasSelection) {
                        return index;
                    }

                    defaultSelectedIndex = index;
                }

                // selectedTag is non-null here, because the null case already returned above.
                if (selectedTag.equals(item.key)) {
                    return index;
                }
            }
        }

        return -1;
    }

    public void setBackMode(boolean backMode) {
        // Acts only on a change, so back stack events that keep the same result do not restart the
        // animation.
        if (this.backMode != backMode) {
            if (backMode) {
                drawer.setDrawerLockMode(1);
                animateToggle(false);
                // In back mode the toolbar's navigation click goes to DrawerBackClickListener,
                // which pops one entry; passing null on the way out removes it again.
                toolbar.setPreferentialNavigationListener(new DrawerBackClickListener());
                this.backMode = true;
            } else {
                drawer.setDrawerLockMode(0);
                animateToggle(true);
                toolbar.setPreferentialNavigationListener(null);
                this.backMode = false;
                // On leaving back mode, the title and highlight of the selected top-level entry
                // are restored.
                this.updateSelection();
            }

        }
    }

    /**
     * Enabled entries are shown as a fragment, reusing one already found by key; other
     * entries are treated as an activity class named by targetClass and launched.
     */
    public void openItem(int index) {
        NavEntry item = this.items.get(index);

        try {
            Class<Activity> activityClass;
            ClassLoader loader;
            if (item.enabled) {
                FragmentManager manager = this.activity.getSupportFragmentManager();
                // A fragment already registered under the key is reused together with its state;
                // otherwise a new one is built from targetClass and entryBundle.
                Fragment fragment = manager.findFragmentByTag(item.key);
                if (fragment == null) {
                    fragment = Fragment.instantiate(this.activity, item.targetClass, item.entryBundle);
                }

                // pops the whole back stack (inclusive) before showing the new top-level fragment
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                // The new fragment is tagged with key so a later open finds and reuses it.
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(ViewIds.mcm_activity_content, fragment, item.key);
                transaction.commit();
                this.drawer.closeDrawer(this.container, true);
                // selectedIndex is set before updateSelection so that the title and highlight
                // follow the entry just opened.
                this.selectedIndex = index;
                this.updateSelection();
            } else {
                loader = this.activity.getClassLoader();
                activityClass = Activity.class;
                Class<?> targetClass = loader.loadClass(item.targetClass);
                // Only Activity subclasses are launched; any other class throws
                // IllegalArgumentException, and an unknown class name ends in the RuntimeException
                // below.
                if (activityClass.isAssignableFrom(targetClass)) {
                    Intent intent = new Intent(this.activity, targetClass);
                    // FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_REORDER_TO_FRONT
                    intent.setFlags(67239936);
                    if (item.entryBundle != null) {
                        intent.putExtras(item.entryBundle);
                    }

                    boolean keepAlive = item.keepAlive;
                    // The launch is posted through runOnUiThread with the entry's keepAlive flag;
                    // selectedIndex stays unchanged for activity entries.
                    this.activity.runOnUiThread(new DeferredActivityLaunch(this, intent, keepAlive));
                    this.drawer.closeDrawer(this.container, true);
                } else {
                    throw new IllegalArgumentException("Class '" + item.targetClass + "' is not a valid activity");
                }
            }
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("Invalid target activity class");
        }
    }

    public void updateSelection() {
        // Does nothing in back mode; setBackMode(false) calls it again when back mode ends.
        if (!backMode) {
            // An index past the end of items skips the whole update.
            if (selectedIndex <= items.size() - 1) {
                if (selectedIndex == -1 && items.size() > 0) {
                    // Example: with no selection and a null tag, the first enabled entry becomes
                    // the selection here.
                    selectedIndex = findSelectedIndex();
                }

                if (selectedIndex == -1) {
                    actionBar.setTitle("");
                    actionBar.setSubtitle("");
                } else {
                    NavEntry item = items.get(selectedIndex);
                    // The title comes from the entry's tag and the subtitle from entryArgs.
                    actionBar.setTitle(item.tag);
                    actionBar.setSubtitle(item.entryArgs);
                }

                // The adapter's previous selection is read before setSelectedItem overwrites it,
                // so that row can be unselected afterwards.
                int selectedIndex = this.selectedIndex;
                int currentSelectedIndex = this.adapter.selectedIndex;
                this.adapter.setSelectedItem(this.selectedIndex);
                if (selectedIndex != -1) {
                    DrawerAdapter adapter = this.adapter;
                    adapter.ensureVisible(selectedIndex);
                }

                if (currentSelectedIndex != -1) {
                    this.adapter.unSelectItem(currentSelectedIndex);
                }

            }
        }
    }

    /**
     * Back mode is on while the back stack count exceeds backStackThreshold; with threshold 0, one
     * pushed entry turns it on and popping that entry turns it off.
     */
    public class BackStackWatcher implements FragmentManager.OnBackStackChangedListener {
        @Override
        public void onBackStackChanged() {
            FragmentManager fragmentManager = NavigationController.this.activity.getSupportFragmentManager();

            int count = fragmentManager.getBackStackEntryCount();
            Logger.prepare();

            setBackMode(count > backStackThreshold);
        }
    }

    private class DrawerBackClickListener implements View.OnClickListener {
        private final NavigationController nav;

        private DrawerBackClickListener() {
            this.nav = NavigationController.this;
        }

        @Override
        public void onClick(View v) {
            // pops the topmost back stack entry
            FragmentManager manager = nav.activity.getSupportFragmentManager();
            manager.popBackStack();
        }
    }

    /**
     * The adapter reports row positions here, and each one opens the entry at that index.
     */
    public class ItemSelectHandler implements SelectionListener<Integer> {
        @Override
        public void onSelected(Integer item) {
            NavigationController.this.openItem(item);
        }
    }
}
