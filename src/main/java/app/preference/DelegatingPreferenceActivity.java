/*
 * Connects an AppCompatDelegate to a PreferenceActivity by overriding content-view, menu, title,
 * configuration and lifecycle methods. Every method reaches the delegate through getDelegate,
 * which creates it on first use, so all of them share one instance. onCreate prepares the delegate
 * before the framework's own onCreate runs. onConfigurationChanged, onPostCreate, onStop and
 * onDestroy call the superclass first and then the delegate. The setContentView and addContentView
 * overrides call only the delegate and never the superclass.
 */
package app.preference;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;

/**
 * Sends content-view, menu and lifecycle calls to an AppCompatDelegate so that a PreferenceActivity can
 * use it.
 */
public abstract class DelegatingPreferenceActivity extends PreferenceActivity {

   /**
    * Stays null until the first getDelegate call and is reused after that; code should go through
    * getDelegate instead of reading this field directly.
    */
   public AppCompatDelegate delegate;

   public final AppCompatDelegate getDelegate() {
      if (delegate == null) {
         // The activity itself is passed as the host and null as the AppCompatCallback, so no
         // callback is notified of action-mode events.
         delegate = AppCompatDelegate.create(this, null);
      }
      return delegate;
   }

   @Override
   public void addContentView(View view, ViewGroup.LayoutParams params) {
      getDelegate().addContentView(view, params);
   }

   @Override
   public MenuInflater getMenuInflater() {
      return getDelegate().getMenuInflater();
   }

   @Override
   public void invalidateOptionsMenu() {
      getDelegate().invalidateOptionsMenu();
   }

   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      getDelegate().onConfigurationChanged(newConfig);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // The view factory has to be installed before super.onCreate inflates anything, so that
      // AppCompat can replace inflated widgets; moving this line after super breaks that.
      getDelegate().installViewFactory();
      getDelegate().onCreate(savedInstanceState);
      super.onCreate(savedInstanceState);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // The delegate is torn down after the activity's own onDestroy has run.
      getDelegate().onDestroy();
   }

   @Override
   public void onPostCreate(Bundle savedInstanceState) {
      super.onPostCreate(savedInstanceState);
      getDelegate().onPostCreate(savedInstanceState);
   }

   @Override
   public void onPostResume() {
      super.onPostResume();
      AppCompatDelegate delegateImpl = getDelegate();
      // The delegate's action bar, when there is one, gets its show/hide animation enabled.
      ActionBar actionBar = delegateImpl.getSupportActionBar();
      if (actionBar != null) {
         actionBar.setShowHideAnimationEnabled(true);
      }
   }

   @Override
   public void onStop() {
      super.onStop();
      getDelegate().onStop();
   }

   @Override
   public void onTitleChanged(CharSequence title, int color) {
      super.onTitleChanged(title, color);
      // Mirrors each title change into the delegate, so the support action bar shows the same
      // title as the framework window.
      getDelegate().setTitle(title);
   }

   @Override
   public void setContentView(int layoutResID) {
      // Only the delegate is called, so the layout is placed inside the delegate's own decor and
      // not straight into the PreferenceActivity window.
      getDelegate().setContentView(layoutResID);
   }

   @Override
   public void setContentView(View view) {
      getDelegate().setContentView(view);
   }

   @Override
   public void setContentView(View view, ViewGroup.LayoutParams params) {
      getDelegate().setContentView(view, params);
   }

}
