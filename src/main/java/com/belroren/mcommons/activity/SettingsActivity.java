/*
 * Shows the settings layout, with the application name as the action-bar title and a settings
 * subtitle. fetchFromComm returns null, submitToComm and promptBiometricSetup do nothing, and
 * onDialogResult and allowsDialogs return false. The type parameters pass straight through to
 * BaseActivity.
 */
package com.belroren.mcommons.activity;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.coinsglobal.msales.R;
import app.resources.StringResources;
import app.comm.data.CommunicationHelper;
import app.comm.data.Response;
import app.login.BaseActivity;
import app.login.BaseApplication;

public class SettingsActivity<T extends CommunicationHelper<?>, U extends BaseApplication<?>> extends BaseActivity<T, U> {

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mcm_settings_activity);
		ActionBar actionBar = getSupportActionBar();
		// getSupportActionBar returns null when the theme has no action bar, and in that case the
		// titles are skipped.
		if (actionBar != null) {
			actionBar.setTitle(this.application.getAppName());
			actionBar.setSubtitle(StringResources.settings);
		}
    }

	@Override
	public Response fetchFromComm(Object... data) {
		return null;
	}

	@Override
	public void submitToComm(Object... data) {
	}

	@Override
	public boolean onDialogResult(int requestCode, int resultCode, Object userInfo) {
		return false;
	}

	@Override
	public boolean allowsDialogs() {
		return false;
	}

	@Override
	public void promptBiometricSetup() {
	}
}
