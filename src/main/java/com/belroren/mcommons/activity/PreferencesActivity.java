/*
 * A concrete subclass of the abstract BasePreferencesActivity, so it can be launched.
 */
package com.belroren.mcommons.activity;

public class PreferencesActivity extends BasePreferencesActivity {
}
