/*
 * Login screen with three routes to a session: username and password, Azure sign-in through MSAL,
 * and a biometric prompt that decrypts a stored password and replays the password login. The
 * password and Azure routes both end in fetchDataAsync on the host. The server answer comes back
 * through onDialogResult, which stores the username, checks password expiry, and then lets
 * continueLogin pick a company and start the session. onCreate builds the cipher, the prompt and
 * the flags from the arguments, onViewCreated binds the views, and onResume sets which login
 * controls are visible. The callback classes read and write the public fields directly.
 */
package app.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.core.content.SharedPreferencesCompat;

import com.coinsglobal.msales.R;
import app.resources.McmIds;
import app.resources.StringResources;
import app.resources.TimeIds;
import app.resources.ViewIds;
import app.comm.data.UserPasswordState;
import app.log.Logger;
import app.text.SimpleTextWatcher;

import com.microsoft.identity.client.ISingleAccountPublicClientApplication;
import com.microsoft.identity.client.PublicClientApplication;
import com.belroren.comms.model.M1xWebServiceUser;
import com.belroren.mcommons.controller.datahandling.Preferences;
import com.belroren.mcommons.controller.datahandling.Session;
import com.belroren.mcommons.controller.datahandling.UserPasswordExpirationInfo;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executor;

public class LoginFragment extends BaseFragment<BaseLoginActivity<?,?>> implements View.OnClickListener, TextView.OnEditorActionListener{
    public EditText usernameField;
    public EditText passwordField;
    public Button loginButton;
    public Button azureLoginButton;
    public ISingleAccountPublicClientApplication msalApp;
    /**
     * Cleared whenever a new MSAL client is created and set on the first error, so
     * AzureAuthCallback retries at most once per client.
     */
    public boolean azureRetried;
    public View loginContainer;
    public View usernameLayout;
    public View passwordLayout;
    public View touchIdLayout;
    public boolean showMenu = true;
    public boolean showLogout;
    public boolean usernameLocked;
    public BiometricPrompt biometricPrompt;
    public BiometricPrompt.PromptInfo promptInfo;
    public Decryptor cipher;
    /**
     * Holds the Preferences.isAzureAdEnabled value, and outside re-login it decides whether the
     * Azure button shows.
     */
    public boolean touchIdAvailable = true;
    public boolean reLogin;
    /**
     * Set during re-login when the session user's stored password is empty; such a user sees only
     * the Azure button and gets no biometric login.
     */
    public boolean hasEmptyPassword;
    public String username;
    public String password;
    public int messageRes;

    public LoginFragment() {
        hasEmptyPassword = false;
    }

    @Override
    public boolean onDialogResult(int type, int requestCode, Object extra) {
        // Starts as consumed and only the final else clears it, so results not matched here go on
        // to the host.
        boolean consumed = true;

        // Type -1 is the company dialog opened by continueLogin. Its extra is parsed as an int, so
        // a non-numeric string throws NumberFormatException.
        if (type == -1)
        {
            // user selected the company
            int companyId = Integer.parseInt((String)extra);
            ((BaseLoginActivity)host).setKco(companyId);
            ((BaseLoginActivity)host).startSession();
        }
        else if (type == -2 &&
                (requestCode == -2130706431 || requestCode == -2130706424 ||
                requestCode == -2130706422)) {
            // login answered by the server
            UserPasswordState result = (UserPasswordState)extra;

            BaseLoginActivity<?,?> activity = (BaseLoginActivity<?,?>)host;
            // The chained assignment stores the user on the activity and copies its id into
            // activity.username, which is then saved as the remembered username.
            activity.username = (activity.user = result.user).id;

            // apply writes the preference in the background without blocking the UI thread.
            SharedPreferences.Editor editor = activity.getPreferences(Context.MODE_PRIVATE).edit();
            editor.putString("username", activity.username);
            SharedPreferencesCompat.EditorCompat.getInstance().apply(editor);

            UserPasswordExpirationInfo info = result.passwordExpiration;
            // An expired password goes straight to change-password. A warning first shows dialog
            // -7 with request code 1, whose answer is handled further down. Only otherwise does
            // the login continue.
            if (info.passwordExpired)
            {
                Logger.info("LoginFragment", "Password expired");
                passwordField.setText("");
                ((BaseLoginActivity)host).openChangePassword();
            }
            else if (info.passwordExpiryWarning)
            {
                // daysLeft both picks the plural form and fills in the number; for example, 3
                // selects the "other" plural text and shows 3.
                int daysLeft = info.daysBeforeExpiry;
                showDialog(-7, 1,
                        getResources().getQuantityString(
                                TimeIds.password_expiration_warning, daysLeft, daysLeft),
                        Boolean.FALSE, Boolean.TRUE);
            }
            else
            {
                continueLogin();
            }
        }
        else if (type == -2 && requestCode == -2130706423){
            // authentication configuration for the Azure login
            File config = (File) extra;

            // A null file means the configuration could not be fetched, so an error dialog is
            // shown instead. Clearing msalApp and azureRetried gives the new client a fresh retry.
            if (config != null){
                msalApp = null;
                azureRetried = false;
                PublicClientApplication.createSingleAccountPublicClientApplication(
                        getContext(), config, new AuthClientCreatedListener(this));
            } else {
                showDialog(-7, -1,
                        getString(StringResources.e_fetch_authentication_config_failed), Boolean.TRUE);
            }
        }
        else if (type == -7 && requestCode == 1)
        {
            // answer to the password expiration warning
            if ("OK".equals(extra))
            {
                passwordField.setText("");
                ((BaseLoginActivity)host).openChangePassword();
            }
            else
            {
                continueLogin();
            }
        }
        else
        {
            consumed = false;
        }

        return consumed;
    }

    public final void continueLogin(){
        // With several companies and none chosen yet, the selection dialog opens and the session
        // waits for its answer under type -1. With a single company, or one already chosen,
        // resetKco runs before the session starts. With an empty list the session starts directly.
        if (!((BaseLoginActivity)host).getCompanies().isEmpty())
        {
            List<String> companies = ((BaseLoginActivity)host).getCompanies();
            if (companies != null && companies.size() > 1 && ((BaseLoginActivity)host).hasNoCompany())
            {
                showDialog(-1,
                        -1, companies,
                        getString(
                                StringResources.company_selection));
            }
            else
            {
                ((BaseLoginActivity)host).resetKco();
                ((BaseLoginActivity)host).startSession();
            }
        }
        else
        {
            ((BaseLoginActivity)host).startSession();
        }
    }

    /**
     * Stores the message resource and the re-login flag in the arguments, so they survive
     * recreation and are read back in onCreate.
     */
    public static LoginFragment newInstance(int messageRes, boolean reLogin)
    {
        LoginFragment login = new LoginFragment();
        Bundle args = new Bundle();
        args.putInt("message", messageRes);
        args.putBoolean("reLogin", reLogin);

        login.setArguments(args);

        return login;
    }

    public final void attemptLogin(){
        Context ctx = getContext();
        String domain = Preferences.getDomain(ctx);

        // Both the domain and the credentials are checked before any request; each failure shows
        // dialog -7 and returns.
        if (domain.isEmpty()){

            showDialog(
                    -7,
                    -1,
                    getString(StringResources.e_no_domain_master),
                    Boolean.TRUE);
            return;
        }

        username = usernameField.getText().toString().trim();

        // The username is fully trimmed, but the password loses only trailing whitespace, so "  pw
        // \t" becomes "  pw". A password made only of spaces becomes empty and is rejected below.
        password = passwordField.getText().toString();
        // remove trailing whitespace
        password = password.replaceFirst("\\s++$", "");

        if (username.length() == 0 || password.length() == 0)
        {
            showDialog(
                    -7,
                    -1, getString(
                            StringResources.e_no_user_pass), Boolean.TRUE);
            return;
        }

        loginContainer.requestFocus();

        Preferences.hideKeyboard(getContext(), getView(), true);

        // Signing in as a different user than the remembered one resets the biometric setting to
        // TOUCH_ID_NOT_SET.
        if(!username.equals(((BaseLoginActivity<?,?>)host).getUsername())){
            Preferences.setTouchIdEnabled(ctx, Preferences.BiometricEnabled.TOUCH_ID_NOT_SET);
        }

        boolean skipSync = ((BaseLoginActivity<?,?>)host).shouldSkipSync();
        boolean skipDomainConfig = ((BaseLoginActivity<?,?>)host).shouldReloadConfig();
        // The params are the request code, username, password, domain, skip-sync flag and
        // reload-config flag; the Azure success call uses another order, with the token last.
        fetchDataAsync(true, -2130706431, username, password, Preferences.getDomain(getContext()), skipSync, skipDomainConfig);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity().setTitle(StringResources.mcm_login);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.mcm_login_button) {
            attemptLogin();
        } else if (id == ViewIds.mcm_login_via_azure_button) {
            String domain = Preferences.getDomain(getContext());

            if (domain.isEmpty()) {

                showDialog(
                        -7,
                        -1,
                        getString(StringResources.e_no_domain_master),
                        Boolean.TRUE);
                return;
            }

            // Fetches the Azure authentication configuration; it arrives in onDialogResult as a
            // File under request code -2130706423.
            fetchDataAsync(true, -2130706423);

        } else if (id == ViewIds.mcm_logout_button) {
            ((BaseLoginActivity<?, ?>) host).confirmLogout();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String SECRET_KEY_NAME = getString(StringResources.secret_key_name);
        // The decryptor and the biometric prompt are built before the view exists, because
        // BiometricCallback and the touch button listener use them.
        cipher = new KeystoreAesDecryptor(SECRET_KEY_NAME);

        Executor executor = ContextCompat.getMainExecutor(getContext());
        biometricPrompt = new BiometricPrompt(this, executor, new BiometricCallback(this));

        String dialogTitle = ((BaseApplication)getContext().getApplicationContext()).getAppName();

        // Below API 30, device credentials are allowed through setDeviceCredentialAllowed. From
        // API 30 on, the allowed authenticators are listed explicitly as strong biometrics, weak
        // biometrics or device credential.
        if (Build.VERSION.SDK_INT < 30) {
            promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle(getString(StringResources.mcm_fingerprint_promt_message, dialogTitle))
                    .setConfirmationRequired(false)
                    .setDeviceCredentialAllowed(true)
                    .build();
        } else {
            promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle(getString(StringResources.mcm_fingerprint_promt_message, dialogTitle))
                    .setAllowedAuthenticators(
                            BiometricManager.Authenticators.BIOMETRIC_STRONG |
                                    BiometricManager.Authenticators.BIOMETRIC_WEAK |
                                    BiometricManager.Authenticators.DEVICE_CREDENTIAL)
                    .build();
        }

        // Read again in onResume, so a change made in the preferences screen shows up on return.
        touchIdAvailable = Preferences.isAzureAdEnabled(this.getContext());

        Bundle args = getArguments();
        if (args != null)
        {
            messageRes = args.getInt("message");

            reLogin = args.getBoolean("reLogin", false);
            // Re-login hides the options menu, shows logout and locks the username field. host is
            // already set here because onAttach runs before onCreate.
            if (reLogin)
            {
                showMenu = false;
                showLogout = true;
                usernameLocked = true;
                M1xWebServiceUser user = ((BaseApplication)((BaseLoginActivity)host).getApplication()).getSessionUser();
                // A null session user leaves hasEmptyPassword false; only an existing user with an
                // empty password sets it.
                hasEmptyPassword = (user != null && user.password.isEmpty());
            }
            else
            {
                showMenu = true;
                showLogout = false;
                usernameLocked = false;
            }
        }

        // Without arguments, showMenu keeps its default of true, so the menu is shown.
        if (showMenu)
            setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(McmIds.mcm_login, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.mcm_login, container, false);
    }

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent event) {
        if (id == EditorInfo.IME_ACTION_DONE) {
            attemptLogin();
            return true;
        }

        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() ==  ViewIds.mcm_menu_settings) {
            ((BaseLoginActivity)host).openPreferences();
            return true;
        }
        else{
            return super.onOptionsItemSelected(item);
        }
    }

    public boolean isTouchIdLoginEnabled(){

        // A user without a password never gets biometric login during re-login, because the
        // biometric route replays a password login.
        if (reLogin && hasEmptyPassword) {
            return false;
        }

        // A missing preference reads as TOUCH_ID_NOT_SET, so only an explicit TOUCH_ID_ENABLED
        // code returns true.
        int touchId = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext()).
                getInt("touchIdEnabled", Preferences.BiometricEnabled.TOUCH_ID_NOT_SET.code);

        if (touchId == Preferences.BiometricEnabled.TOUCH_ID_ENABLED.code){
            return true;
        }
        else{
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        touchIdAvailable = Preferences.isAzureAdEnabled(this.getContext());
        // Visibility is recomputed on every resume. In re-login, an empty password shows only the
        // Azure button, and otherwise only the password form. Outside re-login, the Azure button
        // follows the Azure AD preference.
        touchIdLayout.setVisibility(isTouchIdLoginEnabled() ? View.VISIBLE : View.GONE);
        if (reLogin)
        {
            if (hasEmptyPassword)
            {
                azureLoginButton.setVisibility(View.VISIBLE);
                loginButton.setVisibility(View.GONE);
                usernameLayout.setVisibility(View.GONE);
                passwordLayout.setVisibility(View.GONE);
            }
            else {
                azureLoginButton.setVisibility(View.GONE);
                loginButton.setVisibility(View.VISIBLE);
                usernameLayout.setVisibility(View.VISIBLE);
                passwordLayout.setVisibility(View.VISIBLE);
            }
        }
        else
            azureLoginButton.setVisibility(!touchIdAvailable ?  View.GONE :  View.VISIBLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        TextView message = view.findViewById(ViewIds.mcm_login_message);
        usernameField = view.findViewById(ViewIds.mcm_username);
        usernameLayout = view.findViewById(ViewIds.mcm_username_layout);
        passwordLayout = view.findViewById(ViewIds.mcm_password_layout);
        passwordField = view.findViewById(ViewIds.mcm_password);
        loginButton = view.findViewById(ViewIds.mcm_login_button);
        azureLoginButton = view.findViewById(ViewIds.mcm_login_via_azure_button);
        View logoutButton = view.findViewById(ViewIds.mcm_logout_button);
        loginContainer = view.findViewById(ViewIds.mcm_login_container);

        touchIdLayout = view.findViewById(ViewIds.mcm_login_via_touch_id_layout);

        // The touch button gets its listener only when biometric login is enabled at view
        // creation; the layout's visibility is changed later by the text watcher and by onResume.
        if(isTouchIdLoginEnabled()) {
            View touchIdButton = view.findViewById(ViewIds.mcm_login_via_touch_id_button);
            touchIdButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    biometricPrompt.authenticate(promptInfo);
                }
            });

            // A non-empty userVector means an encrypted password is stored. If it is null, reading its
            // length throws.
            boolean autoInit = ((BaseLoginActivity<?,?>)host).userVector.length != 0;
            // An expired session opens the biometric prompt at once, without waiting for a tap.
            if (autoInit)
            {
                Session session = ((BaseLoginActivity<?,?>)host).application.session;
                if (session != null && session.isExpired())
                {
                    touchIdButton.performClick();
                }
            }
        }

        passwordField.setOnEditorActionListener(this);

        // The biometric row shows only while the typed name equals the remembered username and
        // biometric login is enabled.
        usernameField.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextUpdated(String text) {

                if (isTouchIdLoginEnabled() && text.equals(((BaseLoginActivity<?,?>)host).getUsername())) {
                    touchIdLayout.setVisibility(View.VISIBLE);
                }
                else{
                    touchIdLayout.setVisibility(View.GONE);
                }
            }
        });

        loginButton.setOnClickListener(this);
        azureLoginButton.setOnClickListener(this);

        logoutButton.setOnClickListener(this);

        // When state is being restored, what the user typed is kept instead of being overwritten
        // with the remembered name.
        if (savedInstanceState == null)
        {
            String username = ((BaseLoginActivity<?,?>)host).getUsername();
            usernameField.setText(username);
        }

        if (messageRes != 0)
        {
            message.setVisibility(View.VISIBLE);
            message.setText(messageRes);
        }

        if (showLogout)
            logoutButton.setVisibility(View.VISIBLE);

        // Disabling the field and making it neither clickable nor focusable together keep the
        // locked username from being edited by touch or keyboard.
        if (usernameLocked)
        {
            usernameField.setEnabled(false);
            usernameField.setClickable(false);
            usernameField.setFocusable(false);
        }
    }

    public static void signInWithAzure(LoginFragment loginFragment) {
        if (loginFragment.getActivity() != null ) {
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(
                    loginFragment.getContext().getApplicationContext());
            String tenant = defaultSharedPreferences.getString("azureTenant", "");

            String[] scopes = {"https://" + tenant + "/M1x/.default"};
            loginFragment.msalApp.signIn(loginFragment.getActivity(), null, scopes, new AzureAuthCallback(loginFragment));
        }
    }
}
