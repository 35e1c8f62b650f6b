/*
 * A fragment where the user sets a new password. onAttach takes the host activity as a
 * ChangePasswordHost, and onCreate starts loader 1, which runs a health-check request on a
 * background thread. onLoadFinished hands the Boolean result to onHealthCheckResult, which either
 * shows the password form or opens a no-internet dialog. While the user types, watchers on both
 * fields call updateValidationUi, which asks the host to validate the passwords and marks each
 * failing rule. The change button calls fetchData with a dialog code, and onDialogResult answers
 * that same code by telling the host the password changed.
 */
package app.login;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.belroren.mcommons.controller.datahandling.UserPasswordRules;

import app.comm.data.CommunicationHelper;
import app.comm.data.UriLoader;
import com.coinsglobal.msales.R;
import app.resources.StringResources;
import app.resources.ViewIds;
import app.search.ValidationResult;
import app.text.SimpleTextWatcher;
import m1x.webservice.WebServiceHelper;
import m1x.webservice.RequestBuilder;
import m1x.webservice.model.message.ServiceRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The LoaderCallbacks type is raw, so loader results arrive as Object and are cast to Boolean in
 * onLoadFinished.
 */
public class ChangePasswordFragment extends BaseFragment<BaseActivity<?, ?>> implements View.OnClickListener, LoaderManager.LoaderCallbacks {
	public View lockView;
	public View passwordInputView;
	public View pleaseWaitView;
	public View singleConstraintView;
	public TextView atLeastNumText;
	public View atLeastNumTick;
	public View constraintsView;
	public TextView minSixLengthText;
	public View minSixTick;
	public TextView upperCaseText;
	public View upperCaseTick;
	public TextView lowerCaseText;
	public View lowerCaseTick;
	public TextView oneNumberText;
	public View oneNumberTick;
	public TextView specCharText;
	public View specCharTick;
	public View matchTick;
	public View repeatMatchTick;
	public View changeButton;
	public EditText passwordField;
	public EditText repeatPasswordField;

	/**
	 * Cleared whenever a health-check result arrives, and written into the saved state under
	 * "fetchMasterHostIsPending".
	 */
	public boolean fetchPending;
	/**
	 * The attached activity, set in onAttach. Every host call in this fragment goes through it, so
	 * the activity must implement ChangePasswordHost, or the cast in onAttach throws.
	 */
	public ChangePasswordHost host2;

	/**
	 * Validation runs on cur and repeatedCur. Whether the match ticks are shown is decided from
	 * the fields' current text instead.
	 */
	public static void updateValidationUi(ChangePasswordFragment fragment, String cur, String repeatedCur) {
		String value = fragment.passwordField.getText()
				.toString();
		String repeatedValue = fragment.repeatPasswordField.getText()
				.toString();
		ValidationResult validationResult = fragment.host2.validatePasswords(cur, repeatedCur);
		// The match ticks appear once either field has text. The loop below hides them again only
		// when the mismatch rule (ordinal 5) is reported.
		if (!TextUtils.isEmpty(value) || !TextUtils.isEmpty(repeatedValue)) {
			fragment.matchTick.setVisibility(View.VISIBLE);
			fragment.repeatMatchTick.setVisibility(View.VISIBLE);
		}
		if (validationResult.errorCount > 0) { // errors: reset the rule views, then mark each failing rule in bold
			// Both layouts hide the change button while any error remains. One layout has the
			// five-rule list; the other has the single minimum-length rule.
			if (fragment.host2.usesPasswordConstraints()) {
				fragment.singleConstraintView.setVisibility(View.GONE);
				fragment.constraintsView.setVisibility(View.VISIBLE);
				fragment.changeButton.setVisibility(View.GONE);

				// Each rule starts out as passed: normal typeface with its tick visible. The loop
				// below bolds and un-ticks only the rules that are reported.
				fragment.minSixLengthText.setTypeface(null, Typeface.NORMAL);
				fragment.minSixTick.setVisibility(View.VISIBLE);

				fragment.lowerCaseText.setTypeface(null, Typeface.NORMAL);
				fragment.lowerCaseTick.setVisibility(View.VISIBLE);

				fragment.upperCaseText.setTypeface(null, Typeface.NORMAL);
				fragment.upperCaseTick.setVisibility(View.VISIBLE);

				fragment.oneNumberText.setTypeface(null, Typeface.NORMAL);
				fragment.oneNumberTick.setVisibility(View.VISIBLE);

				fragment.specCharText.setTypeface(null, Typeface.NORMAL);
				fragment.specCharTick.setVisibility(View.VISIBLE);
			}
			else {
				fragment.singleConstraintView.setVisibility(View.VISIBLE);
				fragment.constraintsView.setVisibility(View.GONE);
				fragment.changeButton.setVisibility(View.GONE);

				fragment.atLeastNumText.setTypeface(null, Typeface.NORMAL);
				fragment.atLeastNumTick.setVisibility(View.VISIBLE);
			}
			List<ValidationResult.ValidationMessage> list = Collections.unmodifiableList(validationResult.entries);
			for (int i = 0, n = list.size(); i<n; i++) {
				ValidationResult.ValidationMessage entry = list.get(i);
				// A message is matched case-insensitively against the code of each PasswordError.
				// When nothing matches, it falls back to PASSWORD_VALIDATION_ANOTHER_PROBLEM.
				UserPasswordRules.PasswordError error = UserPasswordRules.PasswordError.PASSWORD_VALIDATION_ANOTHER_PROBLEM;
				for (int j = 0; j < UserPasswordRules.PasswordError.values().length; j++) {
					if (entry.message.equalsIgnoreCase(UserPasswordRules.PasswordError.values()[j].code)) {
						error = UserPasswordRules.PasswordError.values()[j];
						break;
					}
				}
				// dispatch on the position of the matched rule in PasswordError
				switch (error.ordinal()) {
					// Ordinals map to views as follows: 0 is minimum length, 1 lowercase, 2
					// uppercase, 3 number, 4 special character, 5 mismatch and 6 the single length
					// rule. For example, a message equal to the code of the constant at ordinal 2
					// bolds upperCaseText and hides its tick. Reordering the enum therefore
					// changes which view is marked, and any other ordinal marks nothing.
					case 0:
						fragment.minSixLengthText.setTypeface(null, Typeface.BOLD);
						fragment.minSixTick.setVisibility(View.GONE);
						break;
					case 1:
						fragment.lowerCaseText.setTypeface(null, Typeface.BOLD);
						fragment.lowerCaseTick.setVisibility(View.GONE);
						break;
					case 2:
						fragment.upperCaseText.setTypeface(null, Typeface.BOLD);
						fragment.upperCaseTick.setVisibility(View.GONE);
						break;
					case 3:
						fragment.oneNumberText.setTypeface(null, Typeface.BOLD);
						fragment.oneNumberTick.setVisibility(View.GONE);
						break;
					case 4:
						fragment.specCharText.setTypeface(null, Typeface.BOLD);
						fragment.specCharTick.setVisibility(View.GONE);
						break;
					case 5:
						// INVISIBLE keeps each tick's space in the layout, so the fields do not
						// shift when the passwords stop matching.
						fragment.matchTick.setVisibility(View.INVISIBLE);
						fragment.repeatMatchTick.setVisibility(View.INVISIBLE);
						break;
					case 6:
						fragment.atLeastNumText.setTypeface(null, Typeface.BOLD);
						fragment.atLeastNumTick.setVisibility(View.GONE);
						break;
					default:
						break;
				}
			}
		}
		else { // No errors
			// With no errors, only the change button stays, and both rule panels are hidden.
			fragment.changeButton.setVisibility(View.VISIBLE);

			fragment.constraintsView.setVisibility(View.GONE);
			fragment.singleConstraintView.setVisibility(View.GONE);
		}
	}


	@Override
	public void onViewCreated(View root, Bundle savedInstanceState) {
		lockView = root.findViewById(ViewIds.lockImage);
		passwordInputView = root.findViewById(ViewIds.passwordInput);
		pleaseWaitView = root.findViewById(ViewIds.mcmPleaseWaitConnectionMessage);
		TextView usernameView = (TextView) root.findViewById(ViewIds.mcm_username);
		passwordField = (EditText) root.findViewById(ViewIds.mcm_password);
		repeatPasswordField = (EditText) root.findViewById(ViewIds.mcm_password_repeated);
		// Each watcher passes its own new text together with the other field's current text, so
		// validation always sees both passwords.
		passwordField.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextUpdated(String text) {
				updateValidationUi(ChangePasswordFragment.this, text, repeatPasswordField.getText()
						.toString());
			}
		});
		repeatPasswordField.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void onTextUpdated(String text) {
				updateValidationUi(ChangePasswordFragment.this, passwordField.getText()
						.toString(), text);
			}
		});
		// host2 is already set here because the fragment lifecycle runs onAttach before
		// onViewCreated.
		usernameView.setText(host2.getUsername());
		changeButton = root.findViewById(ViewIds.mcmChangeButton);
		changeButton.setOnClickListener(this);

		atLeastNumText = (TextView) root.findViewById(ViewIds.passwordValidationAtLeastNumCharsTextView);
		minSixLengthText = (TextView) root.findViewById(ViewIds.passwordValidationMinSixLengthTextView);
		upperCaseText = (TextView) root.findViewById(ViewIds.passwordValidationAtLeastUpperCaseTextView);
		lowerCaseText = (TextView) root.findViewById(ViewIds.passwordValidationAtLeastLowerCaseTextView);
		oneNumberText = (TextView) root.findViewById(ViewIds.passwordValidationAtLeastOneNumberTextView);
		specCharText = (TextView) root.findViewById(ViewIds.passwordValidationAtLeastOneSpecCharTextView);
		minSixTick = root.findViewById(ViewIds.passwordValidationMinSixLengthTick);
		upperCaseTick = root.findViewById(ViewIds.passwordValidationAtLeastUpperCaseTick);
		lowerCaseTick = root.findViewById(ViewIds.passwordValidationAtLeastLowerCaseTick);
		oneNumberTick = root.findViewById(ViewIds.passwordValidationAtLeastOneNumberTick);
		specCharTick = root.findViewById(ViewIds.passwordValidationAtLeastOneSpecCharTick);
		constraintsView = root.findViewById(ViewIds.mcmConstrainsView);

		matchTick = root.findViewById(ViewIds.passwordValidationMatchTick);
		repeatMatchTick = root.findViewById(ViewIds.passwordRepeatedValidationMatchTick);

		atLeastNumTick = root.findViewById(ViewIds.passwordValidationAtLeastNumCharsTick);
		singleConstraintView = root.findViewById(ViewIds.mcmSingleConstraintView);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActivity().setTitle(StringResources.mcm_change_password);
	}

	public static ChangePasswordFragment newInstance(int message) {
		Bundle args = new Bundle();
		args.putInt("message", message);
		ChangePasswordFragment f = new ChangePasswordFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// Throws ClassCastException when the activity does not implement ChangePasswordHost.
		host2 = (ChangePasswordHost) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mcm_change_password_fragment, container, false);
	}

	@Override
	public boolean onDialogResult(int actionId, int dialogType, Object result) {
		// -2130706426 is the code that onClick passes to fetchData, and action -2 on it reports
		// the change to the host. The pair -7/-2000 belongs to the no-internet dialog opened in
		// onHealthCheckResult, and "OK" on it closes the activity. Returns true only when one of
		// these cases handled the result.
		if (actionId == -2 && dialogType == -2130706426) {
			host2.onPasswordChanged();
			return true;
		}
		else if (actionId == -7 && dialogType == -2000 && "OK".equals(result)) {
			host.finish();
			return true;
		}
		return false;
	}

	/**
	 * When the check succeeds, shows the rule panel that fits the host's mode and reveals the
	 * form, hiding the lock and the wait message. When it fails, keeps the lock and wait views and
	 * opens the no-internet dialog.
	 */
	public void onHealthCheckResult(Boolean result) {
		fetchPending = false;
		if (result) {
			if (host2.usesPasswordConstraints()) {
				singleConstraintView.setVisibility(View.GONE);
				constraintsView.setVisibility(View.VISIBLE);
			}
			else {
				// For example, a host minimum length of 8 is formatted into the resource text as
				// 8.
				atLeastNumText.setText(getString(StringResources.password_validation_at_least_n_length, host2.getMinPasswordLength()));
				singleConstraintView.setVisibility(View.VISIBLE);
				constraintsView.setVisibility(View.GONE);
			}
			lockView.setVisibility(View.GONE);
			passwordInputView.setVisibility(View.VISIBLE);
			pleaseWaitView.setVisibility(View.GONE);
		}
		else {
			showDialog(-7, -2000, getString(StringResources.no_internet), true);
			singleConstraintView.setVisibility(View.GONE);
			constraintsView.setVisibility(View.GONE);
			lockView.setVisibility(View.VISIBLE);
			passwordInputView.setVisibility(View.GONE);
			pleaseWaitView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initLoader reuses an existing loader with id 1 when the fragment is recreated, so the
		// check is not started twice.
		super.onCreate(savedInstanceState);
		// Prepare the loader.
		LoaderManager.getInstance(this).initLoader(1, null, this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("fetchMasterHostIsPending", fetchPending);
	}

	public static class ChangePasswordLoader extends UriLoader {
		/**
		 * The last delivered result, which stays null until the first delivery.
		 */
		public Boolean result2 = null;

		public ChangePasswordLoader(Context context) {
			super(context, Uri.parse("content://androidx.multidex/changePassword"));
		}

		@Override
		public void deliverResult(Object data) {
			result2 = (Boolean) data;
			super.deliverResult(data);
		}

		@Override
		public void onStartLoading() {
			// Only a cached true is reused. A false or missing result forces a new check each time
			// loading starts.
			if (result2 != null && result2) {
				// Load has already completed. Deliver cached result immediately.
				super.deliverResult(result2);
			}
			else {
				forceLoad();
			}
		}

		@Override
		public Object loadInBackground() {
			 // The application context must be a BaseApplication with a communicationHelper,
			 // otherwise this throws.
			 CommunicationHelper communicationHelper = ((BaseApplication<?>) getContext().getApplicationContext()).communicationHelper;
			 if (communicationHelper == null) {
				 throw new NullPointerException();
			 }
			 new ArrayList<>();
			 String id = communicationHelper.createRequestId();
			try {
				// The background thread pauses for 3 seconds before building the request, and an
				// interrupt only cuts the pause short.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			JSONObject json = new JSONObject();
			try {
				json.put("m1xConnectivityDetails", new JSONArray());
			}
			catch (JSONException e) {
				e.printStackTrace();
			}

			// Builds a HealthCheck request to M1xSystemService with an empty
			// "m1xConnectivityDetails" array, and deferred set to false.
			RequestBuilder requestBuilder = new RequestBuilder(id, "M1xSystemService", "HealthCheck");
			requestBuilder.withBody(json);
			requestBuilder.deferred = false;
			ServiceRequest request = requestBuilder.build();
			// The result is true only when WebServiceHelper holds a response for this id, that
			// response is not marked failed, and the built request has a payload.
			return WebServiceHelper.hasResponse(id) && !WebServiceHelper.isFailed(id) && request.payload != null;
		}
	}

	@Override
	public Loader<Boolean> onCreateLoader(int id, Bundle args) {
		// Only one loader is used here, so the ID is ignored.
		return new ChangePasswordLoader(getContext());
	}

	@Override
	public void onLoadFinished(Loader loader, Object result) {
		onHealthCheckResult((Boolean) result);
	}

	@Override
	public void onLoaderReset(Loader loader) {
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ViewIds.mcmChangeButton) {
			String newPassword = passwordField.getText()
					.toString();
			// Uses the same dialog code that onDialogResult checks before calling
			// onPasswordChanged.
			fetchData(true, -2130706426, newPassword);
		}
	}

	/**
	 * The host supplies the username, the minimum length and the validation. It also chooses
	 * between the multi-rule and single-rule layouts and receives the completion call.
	 */
	public interface ChangePasswordHost {
		String getUsername();
		int getMinPasswordLength();
		ValidationResult validatePasswords(String newPassword, String confirmedNewPassword);
		boolean usesPasswordConstraints();
		void onPasswordChanged();
	}
}
