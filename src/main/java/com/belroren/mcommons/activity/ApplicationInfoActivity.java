/*
 * Shows the application information screen. It loads the layout and titles the action bar with the
 * app name and an information subtitle. It allows no dialogs and does no communication:
 * submissions do nothing, fetches return null and every dialog result is reported as unhandled.
 */
package com.belroren.mcommons.activity;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import app.login.BaseActivity;
import app.login.BaseApplication;
import com.coinsglobal.msales.R;
import app.resources.StringResources;
import app.comm.data.CommunicationHelper;
import app.comm.data.Response;

public class ApplicationInfoActivity<T extends CommunicationHelper< ? >, U extends BaseApplication< ? >> extends BaseActivity<T, U>
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mcm_application_info_activity);
		
		// The theme may provide no action bar, and in that case the titles are skipped.
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			actionBar.setTitle(application.getAppName());
			actionBar.setSubtitle(StringResources.information);
		}
	}

	@Override
	public boolean allowsDialogs()
	{
		return false;
	}

	@Override
	public boolean onDialogResult(int requestCode, int resultCode, Object data)
	{
		return false;
	}

	@Override
	public void submitToComm(Object... objects)
	{
	}

	@Override
	public Response fetchFromComm(Object... objects)
	{
		return null;
	}
}
