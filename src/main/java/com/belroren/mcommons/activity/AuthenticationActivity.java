/*
 * Lets the user of the current session log in again. onCreate gets the user id from the saved
 * state or from the session user, and it logs out and restarts when there is none. fetchFromComm
 * handles the login request: it checks the entered id against the model's user, logs in, copies
 * that user's company and personnel data onto the returned user and updates the session. On
 * failure it puts an authentication error in the response. A completed login closes the screen.
 */
package com.belroren.mcommons.activity;

import android.content.Intent;
import android.os.Bundle;

import com.belroren.comms.model.M1xWebServiceUser;
import com.belroren.mcommons.controller.datahandling.Preferences;
import com.belroren.mcommons.model.Company;
import com.belroren.mcommons.model.PersonnelData;
import com.belroren.mcommons.model.User;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import app.support.AppHelpers;

import app.log.Logger;
import app.resources.ViewIds;
import app.resources.StringResources;
import app.login.BaseApplication;
import app.login.BaseLoginActivity;
import app.login.LoginFragment;
import app.comm.data.CommunicationHelper;
import app.comm.data.DataException;
import app.comm.data.Response;
import app.comm.data.UserPasswordState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AuthenticationActivity<T extends CommunicationHelper< ? >, U extends BaseApplication< ? >> extends BaseLoginActivity<T, U>
{
	/** Save the last user that log in this instance */
	public String currentUserId;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// After recreation the id comes from the bundle written in onSaveInstanceState. On first
		// creation it comes from the session user.
		if (savedInstanceState != null)
		{
			currentUserId = savedInstanceState.getString("currentUserId");
		}
		else
		{
			final M1xWebServiceUser sessionUser = application.getSessionUser();
			if (sessionUser == null)
			{
				Logger.log("AuthenticationActivity", "Not valid user");
				// Without a session user there is nobody to log back in, so the app logs out and
				// restarts and this screen finishes.
				application.logoutAndRestart();
				finish();
			}
			else
			{
				currentUserId = sessionUser.id;
			}
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		
		outState.putString("currentUserId", currentUserId);
	}
	
	@Override
	public String getUsername()
	{
		return currentUserId;
	}

	@Override
	public boolean allowsDialogs()
	{
		return false;
	}
	
	@Override
	public void onBackPressed()
	{
		// Back only pops the fragment back stack. When nothing is on the stack the screen stays
		// open, so the user cannot leave without logging in.
		getSupportFragmentManager().popBackStackImmediate();
	}

	@Override
	public void submitToComm(Object... objects)
	{
	}

	@Override
	public Response fetchFromComm(Object... objects)
	{
		// objects[0] is the request type. For a login it is followed by the user id, password,
		// terminal id, remember flag and single-sign-on flag, in that order.
		final int requestType = (int) objects[0];
		
		// login request
		if (requestType == -2130706431)
		{
			final String userId = (String) objects[1];
			final String password = (String) objects[2];
			final String terminalId = (String) objects[3];
			final boolean remember = (boolean) objects[4];
			final boolean singleSignOn = (boolean) objects[5];
			
			final User user = model.user;
			if (user == null)
			{
				throw new IllegalStateException("The is not current initialize user");
			}
			// The company, personnel data and company list are taken from the current user before
			// login so that they can be copied onto the user the login returns.
			final int kco = user.kco;
			final String id = user.id;
			final PersonnelData pd = user.personnelData;
			final List<Company> companies = user.kcos;
			// The comparison ignores case, so a different capitalisation of the same id is
			// accepted.
			if (!id.equalsIgnoreCase(userId))
			{
				throw new IllegalArgumentException("The is not current user has a different id");
			}
			final Response response = model.login(userId, password, terminalId, remember, singleSignOn);
			if (response.object != null)
			{
				final User logedInUser = ((UserPasswordState)response.object).user;
				
				logedInUser.kco = kco;
				Preferences.checkNotNull(pd);
				logedInUser.personnelData = pd;
				Preferences.checkNotNull(companies);
				logedInUser.kcos = companies;
				
				// The session is updated only on success, so onLoginComplete can simply close the
				// screen.
				model.context.updateSession(logedInUser);
			}
			else
			{
				final List<DataException> e = new ArrayList<>();
				AppHelpers.addAuthenticationError(e);
				
				// On failure the response's own exceptions are replaced by the list that
				// AppHelpers.addAuthenticationError fills.
				response.exceptions.clear();
				response.exceptions.addAll(e);
			}
			return response;
		}
		return super.fetchFromComm(objects);
	}

	@Override
	public void showLoginFragment(int messageId)
	{
		// reenter info
		final FragmentManager fm = getSupportFragmentManager();
		// Replaces any fragment in the login placeholder with a new login form tagged
		// "LoginFragment".
		final FragmentTransaction t = fm.beginTransaction();
		// Message depends on whether sign-in mode (Azure AD) is set.
		t.replace(ViewIds.mcm_login_placeholder, LoginFragment.newInstance(Preferences.isAzureAdEnabled(this) ? StringResources.session_not_valid_sign_in : StringResources.session_not_valid_re_enter, true), "LoginFragment");
		t.commit();
	}

	@Override
	public boolean shouldReloadConfig()
	{
		return false;
	}

	@Override
	public boolean shouldSkipSync()
	{
		return false;
	}

	public void afterLogout()
	{
	}

	@Override
	public List<Company> getCompanies()
	{
		// No companies are offered and requiresCompany is false, so logging in again involves no
		// company choice.
		return Collections.emptyList();
	}

	public boolean requiresCompany()
	{
		return false;
	}

	public void prepareLogin()
	{
	}

	@Override
	public void openChangePassword()
	{
		// The application user is set to the session user before ChangePasswordActivity starts.
		application.applicationUser = application.getSessionUser();
		// redirect to change password activity
		startActivity(new Intent(this, ChangePasswordActivity.class));
	}

	public void afterLogin()
	{
	}

	public void onLoginFailed(int requestCode)
	{
	}

	public void closeLogin()
	{
		finish();
	}

	/**
	 * The user logged in again: the session was updated in fetchFromComm, so the screen closes.
	 */
	@Override
	public void onLoginComplete()
	{
		closeLogin();
	}
}
