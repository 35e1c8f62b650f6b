/*
 * Drives the login screen. onCreate restores the stored username and the two Base64 password
 * fields and wires a keyboard listener that hides the logo and title while the soft keyboard takes
 * up space. It then starts a session at once for a user passed in the intent, shows the first
 * login fragment on a fresh start, or restores the user from saved state. Login fragments send
 * server requests through fetchFromComm, which picks a model call by the integer request type in
 * params[0]. startSession wraps the user field in a new session and ends by calling the abstract
 * onLoginComplete, so user must be set before it runs.
 */
package app.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.coinsglobal.msales.R;
import app.resources.ViewIds;
import app.comm.data.CommunicationHelper;
import app.comm.data.DataException;
import app.comm.data.UserPasswordState;
import app.comm.data.Response;
import app.log.Logger;

import com.braletix.mobile.msales.datahandling.MsalesSession;
import com.belroren.mcommons.activity.ChangePasswordActivity;
import com.belroren.mcommons.activity.PreferencesActivity;
import com.belroren.mcommons.controller.datahandling.Preferences;
import com.belroren.mcommons.controller.datahandling.Session;
import com.belroren.mcommons.model.Company;
import com.belroren.mcommons.model.PersonnelData;
import com.belroren.mcommons.model.User;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Base implementation of login screen.
 */
public abstract class BaseLoginActivity<T extends CommunicationHelper<?>, U extends BaseApplication<?>> extends BaseActivity<T, U> implements FragmentManager.OnBackStackChangedListener
{
    /**
     * Root view of the login layout; onCreate registers the keyboard listener on its view tree
     * observer and onDestroy removes it from the same observer, so it must stay set for the
     * activity's lifetime.
     */
    public View loginScreen;

    /**
     * Read from this activity's own private preferences under "username" in onCreate, defaulting
     * to an empty string when nothing is stored.
     */
    public String username;

    /**
     * The user being logged in, taken from the intent or the saved state; getCompanies,
     * hasNoCompany, setKco, resetKco and startSession dereference it without null checks, so they
     * need it set first.
     */
    public User user;

    public KeyboardLayoutListener layoutListener;

    @Override
    public void onBackStackChanged()
    {
        // Ending the session at a count of 0 means the last login step was popped; a fragment
        // placed by showLoginFragment is not on the back stack, so it never raises the count.
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        if (backStackCount == 0)
        {
            application.endSession();
        }
    }

    public List<Company> getCompanies()
    {
        // Returns the user's own list reference, so changes made by the caller show up in the
        // user's companies.
        return user.kcos;
    }

    /**
     * The skip-sync flag sent with the server login; a plain login does not skip it.
     */
    public boolean shouldSkipSync()
    {
        return false;
    }

    /**
     * The reload-config flag sent with the server login.
     */
    public boolean shouldReloadConfig()
    {
        return false;
    }

    public boolean isBiometricEnabled()
    {
        return false;
    }


    @Override
    public void promptBiometricSetup()
    {
    }

    /**
     * Handles login layout adjustments when keyboard appears.
     */
    public static class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
    {
        public final View root;
        public final View logo;
        public final View title;

        /**
         * The title may be null because findViewById gives null when the layout lacks the view;
         * onGlobalLayout checks both views for that reason.
         */
        public KeyboardLayoutListener(View window, ImageView image, View title)
        {
            this.root = window;
            this.logo = image;
            this.title = title;
        }

        @Override
        public void onGlobalLayout()
        {
            Rect r = new Rect();
            // The visible display frame excludes the area the keyboard covers, so the root height
            // minus its bottom edge is the keyboard height; with a 2000 px root and a frame ending
            // at 1200, keypadHeight is 800.
            root.getWindowVisibleDisplayFrame(r);
            int screenHeight = root.getRootView().getHeight();

            int keypadHeight = screenHeight - r.bottom;

            Logger.prepare();

            // With a 2000 px root the threshold is 300 px: 800 hides the logo and title, while a
            // 100 px difference leaves them visible.
            if (keypadHeight > screenHeight * 0.15)
            { // 0.15 ratio is perhaps enough to determine keypad height.
                if (logo != null)
                {
                    logo.setVisibility(View.GONE);
                }
                if (title != null)
                {
                    title.setVisibility(View.GONE);
                }
            }
            else
            {
                if (title != null)
                {
                    title.setVisibility(View.VISIBLE);
                }
                if (logo != null)
                {
                    logo.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Called as the last step of startSession, after the session is saved and resumed.
     */
    public abstract void onLoginComplete();

    public boolean isAuthRequired()
    {
        return true;
    }

    @Override
    public boolean onDialogResult(int code, int result, Object data)
    {
        return false;
    }

    @Override
    public boolean allowsDialogs()
    {
        return false;
    }

    @Override
    public void runPendingTask()
    {

    }

    public TextView titleView;

    public void openPreferences()
    {
        startActivity(new Intent(application, PreferencesActivity.class));
    }

    /**
     * A kco of -1 marks a user with no company selected.
     */
    public boolean hasNoCompany()
    {
        return user.kco == -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Set before super.onCreate and setContentView so the window resizes for the keyboard; the
        // layout listener measures that resize.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcm_login_activity);
        // This store is scoped to the activity, while the vector and password below come from the
        // app's default shared preferences, which are a separate store.
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        username = settings.getString("username", "");
        // Both values are decoded with NO_WRAP; Base64.decode throws IllegalArgumentException if a
        // stored value is not valid Base64.
        userVector = Base64.decode(PreferenceManager.getDefaultSharedPreferences(application.getApplicationContext()).getString("userVector", ""), Base64.NO_WRAP);
        encryptedPassword = Base64.decode(PreferenceManager.getDefaultSharedPreferences(application.getApplicationContext()).getString("userEncPassword", ""), Base64.NO_WRAP);
        // remove toolbar at login
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowCustomEnabled(false);
        }
        /**
         * Views that are hidden while the keyboard is shown
         */
        loginScreen = findViewById(ViewIds.login_screen);
        ImageView logo = (ImageView) findViewById(ViewIds.mcm_login_logo);
        // Kept in a field as well, because onTitleChanged writes later titles into it.
        TextView titleView = this.titleView = (TextView) findViewById(ViewIds.mcm_login_title);

        layoutListener = new KeyboardLayoutListener(loginScreen, logo, titleView);
        loginScreen.getViewTreeObserver().
                addOnGlobalLayoutListener(layoutListener);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // Registers this activity as a back stack listener.
        supportFragmentManager.addOnBackStackChangedListener(this);
        //a user passed in starts the session at once
        User user = (User) getIntent().getSerializableExtra("USER_ARG");
        // A user passed in the intent skips the login fragment entirely; a recreated activity only
        // restores the user, because the fragment manager restores its fragments by itself.
        if (user != null)
        {
            this.user = user;
            startSession();
        }
        else if (savedInstanceState == null)
        {
            showLoginFragment(0);
        }
        else
        {
            this.user = (User) savedInstanceState.getSerializable("user");
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Removing the listener here uses loginScreen, which onCreate always sets; the field is
        // cleared afterwards.
        loginScreen.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        layoutListener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saved so the recreate branch of onCreate can read it back under the same "user" key.
        outState.putSerializable("user", user);
    }

    @Override
    public void onTitleChanged(CharSequence title, int color)
    {
        super.onTitleChanged(title, color);
        if (titleView != null)
        {
            titleView.setText(title);
        }
        else
        {
            Logger.info("BaseLoginActivity", "No title view");
        }
    }

    public String getUsername()
    {
        return username;
    }

    public byte[] userVector;

    public byte[] encryptedPassword;

    @Override
    public Response fetchFromComm(Object... params)
    {
        Response response = null;
        // params[0] must be a boxed Integer, or the cast throws. Each case casts the remaining
        // params by position, so callers must keep the order: for example, login takes three
        // strings and then two booleans in params[1] to params[5].
        switch ((int) params[0])
        {
            case -2130706431:
                response = model.login((String) params[1], (String) params[2], (String) params[3], (Boolean) params[4], (Boolean) params[5]);
                break;
            case -2130706424:
                response = model.loginWithEmail((String) params[1], (Boolean) params[2], (Boolean) params[3], (String) params[4]);
                break;
            case -2130706427:
                response = model.refreshTermCodes(false);
                // The application config is refreshed only when the refresh succeeded; a false or
                // null result returns the response unchanged.
                if (!response.isFalseOrNull())
                {
                    application.refreshConfig();
                }
                break;
            case -2130706426:
                String newPassword = (String) params[1];
                response = model.submitNewPassword(newPassword);
                break;
            case -2130706429:
                response = model.syncMobileSetup(false);
                if (!response.isFalseOrNull())
                {
                    application.refreshConfig();
                }
                break;
            case -2130706423:
                response = new Response(CommunicationHelper.getHostConfig(model.dataStore));
                break;
            // Logs the current model user in again by email. The server's user replaces it but
            // first receives the kco, personnel data and company list read beforehand, and is then
            // saved to the data store.
            case -2130706422: {
                String email = (String) params[1];
                boolean firstFlag = (Boolean) params[2];
                boolean secondFlag = (Boolean) params[3];
                String value = (String) params[4];
                User currentUser = model.user;
                // Throws instead of returning, so the exception propagates out of fetchFromComm to
                // the task that called it.
                if (currentUser == null)
                {
                    throw new IllegalStateException("The is not current initialize user");
                }
                //keep the company data of the current user
                int kco = currentUser.kco;
                PersonnelData personnelData = currentUser.personnelData;
                List<Company> kcos = currentUser.kcos;
                response = model.loginWithEmail(email, firstFlag, secondFlag, value);
                if (response.object != null)
                {
                    User loggedUser = ((UserPasswordState) response.object).user;
                    loggedUser.kco = kco;
                    Preferences.checkNotNull(personnelData);
                    loggedUser.personnelData = personnelData;
                    Preferences.checkNotNull(kcos);
                    loggedUser.kcos = kcos;
                    model.dataStore.saveUser(loggedUser);
                    break;
                }
                // With no object in the response, its exceptions are replaced by the list
                // addAuthenticationError builds, so the caller's dialog shows that error instead
                // of the server's.
                ArrayList<DataException> exceptions = new ArrayList<>();
                app.support.AppHelpers.addAuthenticationError(exceptions);
                response.exceptions.clear();
                response.exceptions.addAll(exceptions);
            }
            break;
            default:
                // An unknown type returns null; RequestManager.handleResponse then only logs a
                // null response.
                Logger.info("BaseLoginActivity", "Invalid fetch request type");
        }

        return response;
    }

    public void startSession()
    {
        U application = this.application;
        User user = this.user;
        Logger.verbose("BaseApplication", "Start session", null);
        // Every session gets a random UUID and the current wall-clock time as its start.
        String sessionId = UUID.randomUUID().toString();
        long startTime = System.currentTimeMillis();
        // The new session is assigned to the application's session field and saved in one
        // expression; the next line reads it back from that field.
        application.saveSession(((BaseApplication) application).session = new MsalesSession(sessionId, startTime, user));
        Session session = application.session;
        BaseApplication.SessionListener sessionListener = application.new SessionListener();
        // The listener must be attached after saveSession, because it observes the session just
        // created.
        session.pCSupport.addPropertyChangeListener(sessionListener);
        // Device activity is registered only when tracking is enabled and the application reports
        // a logged-in state.
        if (BaseApplication.trackingEnabled && application.isLoggedIn())
        {
            String trackingValue = application.getDeviceId();
            application.communicationHelper.registerDeviceActivity("Login", trackingValue);
        }
        application.resumeSession();
        IdleAuthTimer sessionMonitor = application.sessionTimer;
        // The timer may be null; when it exists it is set active and any pending lock is cleared
        // for the new session.
        if (sessionMonitor != null)
        {
            sessionMonitor.active = true;
            sessionMonitor.lockPending = false;
        }
        onLoginComplete();
    }

    public void setKco(int kco)
    {
        user.kco = kco;
    }

    public void resetKco()
    {
        // Restores the user's default company after a temporary choice made through setKco.
        user.kco = user.defaultKco;
    }

    public void showLoginFragment(int step)
    {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        LoginFragment fragment = LoginFragment.newInstance(step, false);
        // The transaction is not added to the back stack, so a later step replaces the earlier one
        // and leaves the back stack count at 0.
        transaction.replace(ViewIds.mcm_login_placeholder, fragment, "LoginFragment");
        transaction.commit();
    }

    public boolean withoutLogin()
    {
        return false;
    }

    public void openChangePassword()
    {
        // The user is handed over through the application field, because the intent carries no
        // extras.
        application.applicationUser = user;
        Intent myIntent = new Intent(this, ChangePasswordActivity.class);
        startActivity(myIntent);
    }
}
