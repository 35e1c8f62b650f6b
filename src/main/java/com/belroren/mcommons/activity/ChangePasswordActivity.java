/*
 * Hosts a ChangePasswordFragment and acts as its host. It supplies the password rules of the
 * current user and validates the new password against them. It sends the submission through the
 * model when the fragment asks fetchFromComm for the one handled state. After a successful change
 * it ends the session and restarts the home screen in a new, cleared task. Its dialog and
 * biometric hooks do nothing.
 */
package com.belroren.mcommons.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.Toolbar;

import com.belroren.comms.model.M1xWebServiceUser;
import com.belroren.mcommons.controller.datahandling.UserPasswordRules;
import com.belroren.mcommons.model.User;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.coinsglobal.msales.R;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.comm.data.CommunicationHelper;
import app.comm.data.Response;
import app.login.BaseActivity;
import app.login.BaseApplication;
import app.login.ChangePasswordFragment;
import app.search.ValidationResult;

public class ChangePasswordActivity extends BaseActivity<CommunicationHelper<?>, BaseApplication<?>>
implements ChangePasswordFragment.ChangePasswordHost {

	@Override
	public boolean usesPasswordConstraints() {
		User user = this.application.getCurrentUser();
		// With no user or no rules, strength checks stay on.
		return user == null || user.userPasswordRules == null || user.userPasswordRules.checkStrength;
	}

	@Override
	public int getMinPasswordLength() {
		User user = this.application.getCurrentUser();
		// A minimum length of 0 is returned when there is no user or no rules.
		return user == null || user.userPasswordRules == null ? 0 : user.userPasswordRules.minLength;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mcm_base_activity_with_toolbar);
		Toolbar toolbar = (Toolbar) findViewById(ViewIds.mcm_activity_toolbar);
		setSupportActionBar(toolbar);
		// The fragment is added only on first creation; after recreation the fragment manager
		// restores it.
		if (savedInstanceState == null) {
			ChangePasswordFragment fragment = ChangePasswordFragment.newInstance(0);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction trans = fm.beginTransaction();
			trans.replace(ViewIds.mcm_activity_content, fragment, "ChangePasswordFragment");
			trans.commit();
		}
		setTitle(StringResources.mcm_change_password);
	}

	@Override
	public ValidationResult validatePasswords(String password, String text) {
		User user = this.application.getCurrentUser();
		ValidationResult result;
		if (user == null) {
			result = new ValidationResult();
		} else {
			UserPasswordRules rules = user.userPasswordRules;
			if (rules == null) {
				result = new ValidationResult();
			} else {
				result = new ValidationResult();
				if (UserPasswordRules.matchesPattern("\\p{Space}", password)) {
					result.addError(StringResources.password_validation_no_spaces);
				}
				if (rules.checkStrength) {
					if (password.length() < 6) {
						result.addErrorWithMessage(StringResources.password_validation_min_six_lenght,
												   UserPasswordRules.PasswordError.PASSWORD_VALIDATION_MIN_SIX_LENGHT.code);
					}
					if (!UserPasswordRules.matchesPattern("\\p{Lower}", password)) {
						result.addErrorWithMessage(StringResources.password_validation_at_least_lower_case,
												   UserPasswordRules.PasswordError.PASSWORD_VALIDATION_AT_LEAST_LOWER_CASE.code);
					}
					if (!UserPasswordRules.matchesPattern("\\p{Upper}", password)) {
						result.addErrorWithMessage(StringResources.password_validation_at_least_upper_case,
												   UserPasswordRules.PasswordError.PASSWORD_VALIDATION_AT_LEAST_UPPER_CASE.code);
					}
					if (!UserPasswordRules.matchesPattern("\\p{Digit}", password)) {
						result.addErrorWithMessage(StringResources.password_validation_at_least_digit,
												   UserPasswordRules.PasswordError.PASSWORD_VALIDATION_AT_LEAST_DIGIT.code);
					}
					if (!UserPasswordRules.matchesPattern("[^\\p{Alnum}]", password)) {
						result.addErrorWithMessage(StringResources.password_validation_at_least_special,
												   UserPasswordRules.PasswordError.PASSWORD_VALIDATION_AT_LEAST_SPECIAL.code);
					}
				} else if (rules.minLength > 0 && password.length() < rules.minLength) {
					// error entry carrying the required minimum length as a message argument
					String[] args = { Integer.toString(rules.minLength) };
					result.entries.add(new ValidationResult.ValidationMessage(StringResources.password_validation_at_least_n_length,
											   result.sourceTag, result.sourceId, false,
											   UserPasswordRules.PasswordError.PASSWORD_VALIDATION_AT_LEAST_NUM_CHARS_MATCH.code,
											   args, null));
					result.errorCount++;
				}

				// Two empty passwords are equal but still fail here, so an empty password never
				// passes.
				if (!password.equals(text) || (TextUtils.isEmpty(password) && TextUtils.isEmpty(text))) {
					result.addErrorWithMessage(StringResources.password_validation_repeated_do_not_match,
											   UserPasswordRules.PasswordError.PASSWORD_VALIDATION_REPEATED_DO_NOT_MATCH.code);
				}
			}
		}
		return result;
	}

	@Override
	public boolean onDialogResult(int requestCode, int resultCode, Object userInfo) {
		return false;
	}

	@Override
	public Response fetchFromComm(Object... data) {
		Response response;
		// data[0] must be an Integer state code, and for the handled code data[1] must be the new
		// password. Any other code returns null.
		int state = ((Integer)data[0]).intValue();
		switch (state) {
		case -2130706426: // submit the new password
			response = this.model.submitNewPassword((String)data[1]);
			break;
		default:
			response = null;
			break;
		}
		return response;
	}

	@Override
	public void submitToComm(Object... data) {

	}

	@Override
	public void onPasswordChanged() {
		// FLAG_ACTIVITY_NEW_TASK is needed because the intent is started from the application
		// context. The clear flags drop the old back stack.
		this.application.endSession();
		Intent intent = this.application.createHomeIntent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | 
						Intent.FLAG_ACTIVITY_SINGLE_TOP | 
						Intent.FLAG_ACTIVITY_NEW_TASK | 
						Intent.FLAG_ACTIVITY_CLEAR_TASK);
		this.application.startActivity(intent);
		Activity activity = BaseApplication.currentActivity;
		if (activity != null) {
			activity.finish();
		}
	}

	@Override
	public boolean allowsDialogs() {
		return false;
	}

	@Override
	public void promptBiometricSetup() {
	}

	@Override
	public String getUsername() {
		M1xWebServiceUser currentUser = this.application.getCurrentUser();
		// An empty name is returned when no user is signed in.
		return currentUser == null ? "" : currentUser.id;
	}
}
