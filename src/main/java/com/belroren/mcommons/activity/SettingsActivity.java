package com.belroren.mcommons.activity;

import android.os.Bundle;

import com.coinsglobal.msales.R;
import app.resources.StringResources;
import app.comm.data.CommunicationHelper;
import app.comm.data.Response;
import app.login.BaseActivity;
import app.login.BaseApplication;

/**
 * Shows the settings layout and sets the app name and a settings subtitle on the action bar.
 */
public class SettingsActivity<T extends CommunicationHelper<?>, U extends BaseApplication<?>> extends BaseActivity<T, U> {

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mcm_settings_activity);
		d.b.k.a actionBar = E();
		if (actionBar != null) {
			actionBar.x(this.application.getAppName());
			actionBar.v(StringResources.settings);
		}
    }

	/**
	 * Makes no comm requests and always returns null.
	 */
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
