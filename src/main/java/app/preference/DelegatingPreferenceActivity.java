package app.preference;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import d.b.k.h_2;
import d.b.k.i_2;

/**
 * Sends content-view, menu and lifecycle calls to an h_2 delegate so that a PreferenceActivity can
 * use it.
 */
public abstract class DelegatingPreferenceActivity extends PreferenceActivity {

   public h_2 delegate;

   /**
    * The delegate is created on first use, so any override below may be the first caller.
    */
   public final h_2 getDelegate() {
      if (delegate == null) {
         delegate = h_2.d(this, null);
      }
      return delegate;
   }

   @Override
   public void addContentView(View view, ViewGroup.LayoutParams params) {
      getDelegate().c(view, params);
   }

   @Override
   public MenuInflater getMenuInflater() {
      return getDelegate().f();
   }

   @Override
   public void invalidateOptionsMenu() {
      getDelegate().h();
   }

   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      getDelegate().i(newConfig);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // The delegate calls come before super.onCreate, so they run before the framework creates
      // the activity.
      getDelegate().g();
      getDelegate().j(savedInstanceState);
      super.onCreate(savedInstanceState);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      getDelegate().k();
   }

   @Override
   public void onPostCreate(Bundle savedInstanceState) {
      super.onPostCreate(savedInstanceState);
      ((i_2) getDelegate()).C();
   }

   @Override
   public void onPostResume() {
      super.onPostResume();
      i_2 delegateImpl = (i_2) getDelegate();
      delegateImpl.J();
      // Reads field i of the i_2 delegate and passes true to u when that field is set.
      d.b.k.a actionBar = delegateImpl.i;
      if (actionBar != null) {
         actionBar.u(true);
      }
   }

   @Override
   public void onStop() {
      super.onStop();
      getDelegate().l();
   }

   @Override
   public void onTitleChanged(CharSequence title, int color) {
      super.onTitleChanged(title, color);
      getDelegate().r(title);
   }

   @Override
   public void setContentView(int layoutResID) {
      getDelegate().o(layoutResID);
   }

   @Override
   public void setContentView(View view) {
      getDelegate().p(view);
   }

   @Override
   public void setContentView(View view, ViewGroup.LayoutParams params) {
      getDelegate().q(view, params);
   }

}
