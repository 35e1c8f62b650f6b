/*
 * Runs as the process-wide application object and owns the login session, alarms, configuration
 * and device identity. attachBaseContext turns on the feature flags and sets up crash reporting.
 * onCreate uses those flags to register receivers, build the communication helper and read the
 * serialized session from the private file. A restored session goes through resumeSession, which
 * refreshes configuration and reschedules alarms. Later, updateSession, endSession and the
 * SessionListener keep that file in step with the session. setVisible, called as screens come and
 * go, records idle time and marks the session expired so that redirectToAuthentication can send
 * the user back to login.
 */
package app.login

import android.app.AlarmManager
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.location.Location
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.provider.Settings
import android.util.Log
import androidx.collection.ArrayMap
import androidx.collection.ArraySet
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.multidex.MultiDex
import app.cache.response.CommunicationHelper as SalesCommunicationHelper
import app.comm.data.CommunicationHelper
import app.comm.data.ConfigChangeReceiver
import app.comm.data.ConfigSource
import app.comm.data.ConfigValue
import app.comm.data.DataException
import app.comm.data.Response
import app.broadcast.AlarmReceiver
import app.broadcast.ConnectivityReceiver
import app.crash.reporting.CrashReporting
import app.log.Logger
import app.modules.Module
import app.modules.ModuleLoader
import com.coinsglobal.msales.R.color as ColorRes
import com.coinsglobal.msales.R.drawable as Drawables
import app.resources.StringResources
import com.braletix.mobile.msales.MsalesApplication
import com.braletix.mobile.msales.datahandling.MsalesSession
import com.braletix.mobile.msales.service.MsalesFetchUpdatesService
import com.belroren.mcommons.activity.AuthenticationActivity
import com.belroren.mcommons.controller.datahandling.Preferences
import com.belroren.mcommons.controller.datahandling.Session
import com.belroren.mcommons.model.User
import app.support.AppHelpers
import m1x.webservice.WebServiceHelper
import java.beans.PropertyChangeEvent
import java.beans.PropertyChangeListener
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.util.Arrays
import java.util.Collections
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Base for the concrete application; S is the session type held in session, and subclasses supply
 * the home intent and may override onCleanup and resumeSession.
 */
abstract class BaseApplication<S : Session?> : Application() {
    @JvmField var visible: Boolean = false
    var deviceInfo: String? = null
    var deviceId: String? = null
        /**
         * Computed once under this object's lock and then cached. If the platform gives no
         * ANDROID_ID, the generated UUID is saved under "_installationId", so later launches reuse
         * the same value until the app data is cleared.
         */
        @Synchronized get() {
            if (field == null) {
                var installationName: String? = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID)
                // Fall back to a generated id stored in the preferences
                if (installationName == null) {
                    val sharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.applicationContext)
                    installationName = sharedPreferences.getString("_installationId", null)
                    if (installationName == null) {
                        installationName = UUID.randomUUID().toString()
                        sharedPreferences.edit().putString("_installationId", installationName).apply()
                    }
                }
                field = installationName
            }
            return field
        }
    var appName: String? = null
        /**
         * Filled lazily by loadPackageInfo, which sets versionName and debuggable in the same
         * pass, so one read of either property loads all three.
         */
        @Synchronized get() {
            if (field == null) {
                loadPackageInfo()
            }
            return field;
        }
    var versionName: String?=null
        @Synchronized get() {
            if (field == null) {
                loadPackageInfo()
            }
            return field
        }
    /**
     * Only written by loadPackageInfo; read it through isDebuggable so that the package info is
     * loaded first.
     */
    protected var debuggable = false
    // Receiver for connectivity changes while alarms are scheduled
    var connectivityReceiver: ConnectivityReceiver? = null
    // True when a session was restored from storage
    @JvmField var hasPreviousSession: Boolean = false
    @JvmField var communicationHelper: CommunicationHelper<*>? = null
    @JvmField var session: S? = null
    lateinit var mainHandler: Handler
    @JvmField var sessionTimer: IdleAuthTimer? = null
    var appEnabled: Boolean = false
    @JvmField var applicationUser: User? = null
    // Task run by BaseActivity.runPendingTask when a screen resumes
    @JvmField var pendingTask: PendingTask? = null
    // AUTHENTICATEONSTART is applied on the first content screen after the session was restored
    private var startAuthChecked = false

    /**
     * Wrapped in a synchronized set so that flags can be added and read from different threads;
     * showUpdatesNotification adds to it.
     */
    @JvmField val pendingUpdateFlags: MutableSet<Int> = Collections.synchronizedSet(ArraySet<Int>())
    /**
     * Table name to ConfigValue; every read and replace locks on the map itself, so getConfigValue
     * never sees a half-filled map during refreshConfig.
     */
    @JvmField protected val configMap: ArrayMap<String, ConfigValue> = ArrayMap<String, ConfigValue>()
    @JvmField protected val stringOverrides: ArrayMap<String, String> = ArrayMap<String, String>()

    @JvmField var commonsModules: List<Module>?=null

    abstract fun createHomeIntent(): Intent

     /**
      * Records the time of leaving a content screen when the app goes to the background, then on
      * return decides whether the session must be re-authenticated. It also registers the
      * restrictions receiver only while visible.
      */
     fun setVisible(visible:Boolean){
        val timer: IdleAuthTimer? = sessionTimer
        // Only the visible-to-hidden transition counts, so repeated calls with false do not move
        // lastVisibleTime forward. Splash and login screens are skipped so that time spent there
        // is not treated as idle.
        if(timer!=null && this.visible && !visible) {
            val activity = currentActivity
            if(timer.active && activity !is SplashActivity && activity !is BaseLoginActivity<*, *>) {
                val time = System.currentTimeMillis()
                timer.lastVisibleTime = time
                // Persisted through AppHelpers as well as kept on the timer, so the idle start
                // survives beyond this object.
                AppHelpers.setLastVisibleTime(timer.activity, time)
                Logger.prepare()
            }
        }
        this.visible = visible
        // Back on a content screen: an expired session, an idle time past AUTHENTICATEAFTERIDLETIME or,
        // once for a restored session, AUTHENTICATEONSTART asks for the login again.
        val s: S? = session
        val shown = currentActivity
        if (timer != null && visible && timer.active && !timer.lockPending && s != null && !s.isInvalid &&
            shown !is SplashActivity && shown !is BaseLoginActivity<*, *> && shown !is BaseLoginWaitActivity<*, *>) {
            // Example: with idleTimeoutMillis at 300000, leaving at 1000000 and coming back at
            // 1400000 gives 400000 > 300000, so the session is marked expired.
            val idle = timer.idleAuthEnabled && System.currentTimeMillis() - timer.lastVisibleTime > timer.idleTimeoutMillis
            if (s.isExpired || idle || (timer.authOnStart && hasPreviousSession && !startAuthChecked)) {
                s.expired = true
                // Only the expired flag is set here; the redirect to login happens later through
                // redirectToAuthentication when it sees isLoggedIn turn false or is asked by a
                // screen.
                timer.updateLastVisible(shown)
            }
            // Set on the first qualifying return whether or not it triggered, so the start rule
            // can fire at most once per process.
            startAuthChecked = true
        }
        // Stays raised while restrictions are applied and the receiver is toggled, and is lowered
        // again at the end of the method.
        Preferences.resetSuppressed = true
        if (visible) {
            Preferences.applyRestrictions(this)
            if (Preferences.broadcastReceiver == null) {
                Preferences.broadcastReceiver = ConfigChangeReceiver()
                val filter = IntentFilter(Intent.ACTION_APPLICATION_RESTRICTIONS_CHANGED)
                // Registered only while visible, so restriction changes made in the background are
                // picked up by applyRestrictions on the next return to the foreground.
                this.registerReceiver(Preferences.broadcastReceiver, filter)
            }
        } else {
            val broadcastReceiver: BroadcastReceiver? = Preferences.broadcastReceiver
            if (broadcastReceiver != null) {
                try {
                    // Failures here are swallowed so that a receiver the system already dropped
                    // cannot crash the hide path; the field is cleared either way.
                    this.unregisterReceiver(broadcastReceiver)
                } catch (ex: Exception) { }
                Preferences.broadcastReceiver = null
            }
        }
        Preferences.resetSuppressed = false
    }

    open fun onCleanup() { // Hook for subclasses
    }

    fun needsAuthentication(): Boolean {
        return redirectToAuthentication(currentActivity)
    }
    /**
     * Returns true when it started AuthenticationActivity, or when the given activity is itself
     * that screen. It returns false when there is no activity, the app is hidden, authEnabled is
     * off, or a login or authentication screen is already on top.
     */
    fun redirectToAuthentication(activity: BaseActivity<*,*>?): Boolean{
        Logger.prepare()
        val topActivity = currentActivity
        val active =
            (activity != null && visible && authEnabled && topActivity !is AuthenticationActivity && topActivity !is BaseLoginActivity<*, *>)
        if (active) {
            val intent = Intent(this, AuthenticationActivity::class.java)
            // SINGLE_TOP reuses an authentication screen that is already on top instead of
            // stacking a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            activity!!.startActivity(intent)
            return true
        }
        if (activity is AuthenticationActivity) {
            return true
        }
        return false
    }
    /**
     * Renews the current session after a successful login. It reuses the existing session object,
     * so a session must already exist or a NullPointerException is thrown.
     */
    fun updateSession(user: User){
        Logger.verbose(LOG_TAG, "Update session", null)
        val current: S = session ?: throw NullPointerException()
        current!!.id=(user.sessionKey)
        current.startTime=(System.currentTimeMillis())
        current.invalid=(false)
        current.expired=(false)
        current.user = (user)
        // Saved before the login is reported and alarms start, so the file already holds the
        // renewed session if the process dies afterwards.
        saveSession(this.session)
        // isLoggedIn is read after expired and invalid were cleared above, so with tracking on the
        // login is reported unless the session reports itself expired for another reason.
        if (trackingEnabled && this.isLoggedIn) {
            val deviceId: String? = this.deviceId
            communicationHelper!!.registerDeviceActivity("Login", deviceId)
        }
        if (alarmsEnabled) {
            scheduleAlarm(true)
        }
        val timer: IdleAuthTimer? = sessionTimer
        if (timer != null) {
            // Clearing lockPending lets setVisible evaluate the idle rules again on the next
            // return to the foreground.
            timer.active = true
            timer.lockPending = false
        }
    }

    /**
     * Stops the repeating update alarm and the connectivity receiver that scheduleAlarm started.
     */
    fun cancelAlarm(){
        Logger.prepare()
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver)
            connectivityReceiver = null
        }
        // Matches the alarm from scheduleAlarm because it uses the same action and request code
        // -1; the "type" extra is ignored when intents are compared, so leaving it out still
        // cancels that alarm.
        val alarmIntent: PendingIntent? = PendingIntent.getBroadcast(this, -1, Intent(alarmAction), PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val manager = this.getSystemService(ALARM_SERVICE) as AlarmManager
        manager.cancel(alarmIntent)
    }

    /**
     * Starts the repeating update alarm with a period taken from the update frequency preference,
     * in minutes, and optionally fires one tick at once.
     */
    fun scheduleAlarm(triggerFirstAlarm:Boolean){
        val time = Preferences.getUpdateFrequency(this)
        Logger.prepare()
        // Example: a frequency of 15 gives 900000 ms, so the first tick is due 900000 ms from now
        // and then repeats about every 900000 ms; the repeat is inexact, so the system may batch
        // ticks.
        val updateInterval = TimeUnit.MINUTES.toMillis(time.toLong())
        val updateTime = System.currentTimeMillis() + updateInterval
        val callIntent = Intent(alarmAction)
        callIntent.putExtra("type", -1)
// Cancel existing alarms
        val alarmIntent = PendingIntent
            .getBroadcast(this, -1, callIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        (this.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
            .setInexactRepeating(
                AlarmManager.RTC_WAKEUP,
                updateTime,
                updateInterval,
                alarmIntent
            )
        // Registered only once; cancelAlarm unregisters it and clears the field, so calling this
        // again does not register a second receiver.
        if (connectivityReceiver == null) {
            connectivityReceiver = ConnectivityReceiver()
            this.registerReceiver(
                connectivityReceiver,
                IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            )
        }
        if (triggerFirstAlarm) {
// Launch the initial tick, since the next tick will take some time
            try {
                // Sending the PendingIntent delivers the broadcast right away. If the intent was
                // cancelled in the meantime, only a warning is logged.
                alarmIntent.send(this, 0, null)
            } catch (ex: PendingIntent.CanceledException) {
                Logger.warning(LOG_TAG, "Error triggering the initial alarm tick", ex)
            }
        }
    }
    /**
     * Runs before onCreate. The flags set here replace the companion defaults for the rest of the
     * process, so onCreate and every later method see them as true.
     */
    override fun attachBaseContext(base: Context){
        super.attachBaseContext(base)
        // Robolectric is detected by whether its class can be loaded; under tests MultiDex
        // installation is skipped.
        inTestEnvironment = try {
            Class.forName("org.robolectric.Robolectric")
            true
        } catch (ignored: ClassNotFoundException) {
            false
        }
// Enable MultiDex support for api levels lower than 20
        var hasMultidex = false
        try {
            Class.forName("android.support.multidex.MultiDex")
            hasMultidex = true
        } catch (ignored: ClassNotFoundException) {
        }
        if (hasMultidex && !inTestEnvironment) {
            MultiDex.install(this)
        }

        crashReportingEnabled = true;
        loggingEnabled = true;
        alarmsEnabled = true;
        trackingEnabled = true;
        authEnabled = true;
        debugLogging = true;
        CrashReporting.getInstance().reporter.init(this)
        Logger.installSinks(crashReportingEnabled)
        // In the crash reporter's own process appEnabled stays false, so onCreate skips all
        // session, alarm and receiver setup there.
        appEnabled = !CrashReporting.getInstance().reporter.isReporterProcess()
    }

    /**
     * Clears the pending requests and cached table data and then releases every loaded module; it
     * does not touch the session object or the session file.
     */
    fun clearSession(){
        Logger.verbose(LOG_TAG, "Cleaning Session", null)
        val helper: CommunicationHelper<*>? = communicationHelper
        if (helper != null) {
            helper.requestQueue.clear()
            val cache = helper.cacheHelper
            cache.ensureInitialized()
            for (tableHandler in cache.tableHandlers) {
                if (tableHandler.isEnabled()) {
                    // Only enabled handlers are asked to clear, with event code 2, the same level
                    // that endSession passes to requestCleanLevel.
                    tableHandler.clearForEvent(2)
                }
            }
        }
        // Uses the same lock on this as commonsModuleList and onTrimMemory, so modules are never
        // released while they are being loaded or trimmed.
        synchronized(this) {
            if (commonsModules != null) {
                for (module: Module? in commonsModules!!) {
                    module!!.release()
                }
            }
        }
    }

    /**
     * Does nothing when there is neither a live session nor a restored one. Otherwise it ends the
     * session and starts the home intent in a fresh task, so no earlier screen stays reachable
     * with Back.
     */
    fun logoutAndRestart() {
        if (hasPreviousSession || session != null) {
            endSession()
            val home: Intent = this.createHomeIntent()
            home.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            this.startActivity(home)
            val activity = currentActivity
            // The top activity is finished as well, in case it outlives the cleared task.
            activity?.finish()
        }
    }
     /**
      * Tears the session down. The logout is reported while isLoggedIn is still true, and the
      * session is marked invalid only afterwards; reversing the order would stop the logout from
      * being sent.
      */
     fun endSession() {
        Logger.verbose(LOG_TAG, "End session", null)
        if (trackingEnabled && this.isLoggedIn) {
            val deviceId: String? = this.deviceId
            communicationHelper!!.registerDeviceActivity("Logout", deviceId)
        }
        cancelAlarm()
        hasPreviousSession = false
        // Writes a null object into the session file, so the next onCreate reads null and takes
        // the no-session path instead of resuming.
        saveSession(null)
        if(session!=null)
            session!!.invalid=true
// Clean all data when the session ends
        SessionExecutionManager.pendingTask = CleanDataTask(this)
        // The clean task is queued first and the clean level requested next. Execution is then
        // paused, so queued session work stops until something resumes it.
        SessionExecutionManager.requestCleanLevel(
            this,
            2
        )
        if (alarmsEnabled) {
            stopService(Intent(this as MsalesApplication, MsalesFetchUpdatesService::class.java))
        }
        SessionExecutionManager.pauseExecution()
    }

    /**
     * Applies a session restored from the file at startup. It gives the user to both web service
     * layers, saves the session again on every property change, reloads configuration and restarts
     * alarms without an immediate tick.
     */
    protected open fun resumeSession(){
        Logger.verbose(LOG_TAG, "Resume session", null)
        val restored: MsalesSession = MsalesSession.getCurrent(session as MsalesSession)
        session = restored as S
        val helper: CommunicationHelper<*> = communicationHelper!!
        val user: User? = session!!.user
        WebServiceHelper.setUser(user)
        helper.setUser(user)
        // Each change to the session triggers SessionListener, which rewrites the whole session
        // file.
        session!!.pCSupport.addPropertyChangeListener(SessionListener())
// Refresh configuration case something was updated
        refreshConfig()
        setCrashReportKeys()
        if (alarmsEnabled) {
            scheduleAlarm(false)
        }
    }

    /**
     * Returns an empty string when the table has no entry, so callers such as isRegistered read a
     * missing table as not set.
     */
    fun getConfigValue(table: String, name: String?): String{
        val value: ConfigValue?
        synchronized(configMap) { value = configMap.get(table) }
        return if (value == null) "" else value!!.resolve(name)
    }
    /**
     * True only for a session that exists, has not expired and has not been invalidated;
     * setVisible and endSession change this by flipping those flags.
     */
    val isLoggedIn: Boolean
        get() = session != null && !session!!.isExpired && !session!!.isInvalid

    /**
     * Does nothing beyond logging setup in the reporter process. Otherwise the order matters:
     * alarmAction must be set before the alarm receiver is registered, and communicationHelper
     * must exist before resumeSession uses it.
     */
    override fun onCreate() {
        super.onCreate();
        if(appEnabled) {
            resources.configuration.locale.displayCountry
            // Example: for package "a.b" the alarm action becomes
            // "a.b.intent.action.HANDLE_ALARM", replacing the companion default so that only this
            // app's broadcasts match.
            alarmAction = packageName.toString() + ".intent.action.HANDLE_ALARM"
            Preferences.applyRestrictions(this)


// Create channel to show notifications.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager =
                    getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                val channelId = getString(StringResources.mcm_default_notification_channel_id)
                val channelName =
                    getString(StringResources.mcm_default_notification_channel_name)
                val channelDescription =
                    getString(StringResources.mcm_default_notification_channel_description)
                val channel =
                    NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)
                channel.description = channelDescription
                notificationManager.createNotificationChannel(channel)
            }
// Enabling background service and updates with alarms
            alarmsEnabled = alarmsEnabled or false
            foregroundServiceEnabled =
                foregroundServiceEnabled or (alarmsEnabled or false)
            // The idle lock follows authEnabled, and it only takes effect if it is on when the
            // timer below is created.
            idleLockEnabled = idleLockEnabled or authEnabled
// Create receiver if it is needed
            if (alarmsEnabled) {
                val alarmReceiver = AlarmReceiver()
                this.registerReceiver(alarmReceiver, IntentFilter(alarmAction))
            }
// Timer to handle authentication
            if (idleLockEnabled) {
                // sessionTimer stays null when the idle lock is off, and every timer step in
                // setVisible, updateSession and refreshConfig is then skipped.
                sessionTimer = IdleAuthTimer(this)
            }
            val application = this as MsalesApplication
            val services = arrayOf("mSales", "M1xHouseBuilding", "M1xDocuments", "M1xPassThrough", "M1xDomainService")
            val masterHost = Preferences.getMasterHost(application)
            val helper: CommunicationHelper<*>? = SalesCommunicationHelper(
                services,
                application,
                masterHost
            )
            communicationHelper = helper
            if (helper != null) {
                // Each handler is given the helper as its owner by casting it to ConfigSource, so
                // every handler the helper returns must implement that type.
                for (handler in helper.handlers) {
                    (handler as ConfigSource).owner = helper
                }
            } else {
                Logger.info(LOG_TAG, "commHelper is null ")
            }
            Logger.prepare()
            var restored: Session? = null
            try {
                // Reads the session written by saveSession; a file that holds null from endSession
                // yields restored == null.
                val s: FileInputStream = openFileInput("sessionData")
                val stream = ObjectInputStream(s)
                restored = stream.readObject() as Session
                stream.close()
                Logger.verbose(LOG_TAG, "Success loading session", null)
            } catch (ex: FileNotFoundException) {
                Logger.info(LOG_TAG, "Session file don't exist")
            } catch (ex: Exception) {
                if (crashReportingEnabled) {
                    try {
                        CrashReporting.getInstance().reporter.reportException(ex)
                    } catch (ex2: Exception) {
                        Log.e(LOG_TAG, "Exception sending possible error", ex2)
                    }
                } else {
                    Logger.error(LOG_TAG, "Possible error in the application", ex)
                }
                // Any other read failure deletes the file, so the next start does not fail on the
                // same data again.
                deleteFile("sessionData")
            }
            session = restored as MsalesSession?
            if (restored == null) {
                hasPreviousSession = false
                // Without a session, a deferred clean is queued and execution is paused until a
                // login resumes it.
                SessionExecutionManager.pendingTask = CleanDataDeferredTask(this)
                SessionExecutionManager.pauseExecution()
            } else {
                hasPreviousSession = true
                resumeSession()
            }
            // Created last and only in the app process; dispatchToActivity uses it, and reading it
            // before this line throws UninitializedPropertyAccessException.
            mainHandler = Handler(Looper.getMainLooper())
        }else{
            Logger.prepare()
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Only modules that are already loaded are trimmed; this does not trigger loading.
        synchronized(this) { commonsModules?.forEach { it.trimMemory() } }
    }

    /**
     * Set some keys to be reported together with a crash report
     */
    fun setCrashReportKeys(){
        val session = this.session
        if (crashReportingEnabled) {
            val domain       : String?
            val mCommonsVersion : String
            val mLibVersion  : String
            val crashReporting: CrashReporting = CrashReporting.getInstance()
            if (session != null) {
                domain = session.user!!.domain
                crashReporting.reporter.setCustomKey("domain",domain)
            }
            mCommonsVersion = "5.2.4"
            mLibVersion     = "3.1.0";
            crashReporting.reporter.setCustomKey("mcommons",mCommonsVersion);
            crashReporting.reporter.setCustomKey("m1xlib",    mLibVersion)
        }
    }


    /**
     * Loads the package information.
     */
    protected fun loadPackageInfo() {
        val pm: PackageManager = getPackageManager()
        var packageVersion: String? = null
        try {
            packageVersion = pm.getPackageInfo(this.getPackageName(), 0).versionName
        } catch (ex: PackageManager.NameNotFoundException) {
            Logger.info(LOG_TAG, "Fail to read package information")
        }
        this.versionName = packageVersion ?: "unknown";
        val appInfo: ApplicationInfo = getApplicationInfo();
        this.appName = appInfo.loadLabel(pm).toString();
        // debuggable comes from the FLAG_DEBUGGABLE bit in the manifest flags and is not tied to
        // the build type.
        this.debuggable = (appInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }



    /**
     * True when the table's value is "Y" or "True", in any letter case; a missing table gives ""
     * and so returns false.
     */
    fun isRegistered(table: String, defaultValue: String?): Boolean {
        val `val`: String = getConfigValue(table, null)
        return "Y".equals(`val`, ignoreCase = true) || "True".equals(
            `val`,
            ignoreCase = true
        )
    }

    val isDebuggable:Boolean
    /**
     * Reading versionName runs loadPackageInfo on first access, which also fills debuggable before
     * it is returned.
     */
    @Synchronized get() {
        if (versionName == null) {
            loadPackageInfo();
        }
        return debuggable
    }

    /**
     * Reloads configuration from the cache for the logged-in user and then lets the idle timer
     * reload its settings. Without a session user nothing happens, and with a user but no
     * communication helper a NullPointerException is thrown.
     */
    protected fun refreshConfig() {
        // Avoid refreshing the configuration when there is not a user logged in
        if (sessionUser != null) {
            val handler:CommunicationHelper<*>? = communicationHelper
            if(handler==null){
                throw NullPointerException()
            }
            val exceptions:ArrayList<DataException> = ArrayList<DataException>()
            val u: User? = handler.user
            var loadedValues:Map<String,ConfigValue>? = null
            if(u != null){
                val cache = handler.cacheHelper
                cache.ensureInitialized()
                val tableValues: Map<String, ConfigValue> = cache.loadFilters(u.id, u.domain, u.kco)
                // An empty result leaves loadedValues null, so the existing configMap is kept
                // instead of being wiped.
                if (tableValues.isEmpty()) {
                    Logger.info("CommunicationHelper", "Empty configuration values")
                } else {
                    loadedValues = tableValues
                }
            }
            val response = Response(loadedValues, exceptions)
            val values = response.`object` as Map<String, ConfigValue>?;
            if(values!=null && !response.hasExceptions()) {
                synchronized(this.configMap) {
                    // Clear and putAll run under the map lock, so readers see either the old table
                    // set or the new one.
                    this.configMap.clear()
                    this.configMap.putAll(values)
                }
            }
            val timer: IdleAuthTimer? = sessionTimer
            if(timer!=null){
                // Runs after the map is replaced, so timer settings are reloaded from the new
                // values.
                timer.loadSettings()
            }
        }
    }

    /**
     * Posts the result to the main thread. With no target it goes to the current activity's
     * handleResult. An inactive target passes it to the handler from findHandler, and an active
     * one handles it itself.
     */
    fun dispatchToActivity(activity: FragmentActions?, b: Bundle?, result: Int, response: Response?) {
        mainHandler.post(Runnable {
            val timerActivity:FragmentActions? = activity
            if (timerActivity == null) {
                val current = currentActivity
                current?.handleResult(current, b, result, null)
            } else if (!timerActivity.isActive()) {
                timerActivity.findHandler().handleAsyncData(b, result, null);
            } else {
                timerActivity.handleAsyncData(b, result, null);
            }
        })
    }



    /**
     * Records the updates flag and reloads configuration. In the foreground it sends the same flag
     * as "type" to the current screen; in the background it posts a notification instead.
     */
    fun showUpdatesNotification() {
        pendingUpdateFlags.add(-2147483645)
// Refresh the configuration
        refreshConfig()
        if (visible) {
            val b1 = Bundle(1)
            b1.putInt("type", -2147483645)
            dispatchToActivity(currentActivity,b1,-1, null);
        } else {
            val title = this.getString(StringResources.updates)
            val updatesText = this.getString(StringResources.notification_updates)
            val channelId = this.getString(StringResources.mcm_default_notification_channel_id)
            val builder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(Drawables.mcm_ic_stat_notify)
                .setContentTitle(title)
                .setColor(ContextCompat.getColor(this,ColorRes.coins_logo_orange))
                .setStyle(NotificationCompat.BigTextStyle().bigText(updatesText))
                .setContentText(updatesText)
            val manager =
                this.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val i:Intent
            // The notification reopens the screen class the session last recorded, or the home
            // intent when there is none.
            if (session != null && session!!.currentActivityClass != null) {
                i = Intent(this, session!!.currentActivityClass)
            } else {
                i = createHomeIntent()
            }
            i.putExtra("fromNotification", true)
            // REORDER_TO_FRONT brings an existing instance of that screen forward instead of
            // creating another.
            i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            val intent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_IMMUTABLE)
            builder.setContentIntent(intent)
            // A null tag with a fixed id means each new updates notification replaces the previous
            // one.
            manager.notify(null, -1, builder.build())
        }
    }

    /**
     * deviceInfo is built on first call as BRAND/MODEL/RELEASE under this object's lock and
     * cached; reading deviceId here may also create and store the installation id.
     */
    override fun toString(): String {
        val deviceInfo: String?
        synchronized(this) {
            if (this.deviceInfo == null) {
                this.deviceInfo = String.format("%s/%s/%s", Build.BRAND, Build.MODEL, Build.VERSION.RELEASE)
            }
            deviceInfo = this.deviceInfo
        }
        return "" + javaClass.getSimpleName() + " {deviceId='" + deviceId + '\'' +
                ", deviceInfo='" + deviceInfo + '\'' +
                ", visible=" + visible +
                ", session=" + session +
                ", hasPreviousSession=" + hasPreviousSession +
                ", updateFlags=" + pendingUpdateFlags +
                ", configMap=" + configMap +
                '}'
    }

     val sessionUser:User?
        get() = session?.user

    val currentUser: User?
        get() = if (applicationUser != null) applicationUser else sessionUser

    /**
     * List of the mCommons modules, loaded and configured on first access.
     */
    val commonsModuleList: List<Module?>?
        get() {
            // Loaded and configured once under the lock on this; later calls return the same list,
            // and clearSession and onTrimMemory use the same lock.
            synchronized(this) {
                if (commonsModules == null) {
                    commonsModules = ModuleLoader(this).loadModules()
                    for (module in commonsModules!!) {
                        val message = "onCreate mCommons module: " + module
                        module.configure(this)
                    }
                }
                return commonsModules
            }
        }

    /**
     * Gets all the table names that are synced.
     * @param throttledUpdate If this is a throttled update
     * @return Collection with the table IDs
     */
    fun getSyncTableNames(throttledUpdate:Boolean): Collection<String> {
        // An ArraySet, so a table listed both here and by a module appears only once in the
        // result.
        val tables: ArraySet<String> = ArraySet<String>(
            Arrays.asList(
                "AUTHENTICATEONSTART",
                "AUTHENTICATEAFTERIDLETIME",
                "SY/TERMCODE",
                "OAVERSION",
                "CHANGECOMPANY"
            )
        )

        if(throttledUpdate) {
            tables.addAll(
                Arrays.asList<String>(
                    "HS/VISMANEV",
                    "HS/MPERFLD",
                    "HS/MQAFLDS",
                    "COLL/%HSHVIHOTLOI",
                    "HS/SRCFORCE",
                    "HS/DPCONCAT",
                    "HS/LOISCORE"
                )
            );
        }else {
            tables.addAll(
                Arrays.asList<String>(
                    "HS/VISMANEV",
                    "HS/MPERFLD",
                    "HS/MQAFLDS",
                    "COLL/%HSHVIHOTLOI",
                    "HS/SRCFORCE",
                    "HS/DPCONCAT",
                    "HS/LOISCORE"
                )
            )
        }
// Add tables from the modules
        for (module in this.commonsModuleList!!) {
            // Each module adds its own tables for the given throttling mode; the first call also
            // loads the modules through commonsModuleList.
            tables.addAll(module!!.getDependencies(throttledUpdate))
        }
        return tables
    }

    /**
     * Saves the given session to the private session file.
     * @param session Session to save, or null to clear it
     */
    @Synchronized fun saveSession(session: Session?) {
        try {
            val fis = openFileOutput("sessionData", MODE_PRIVATE)
            val oos = ObjectOutputStream(fis)
            oos.writeObject(session)
            oos.close()
        } catch (ex: Exception) {
            Logger.warning(LOG_TAG, "Exception Saving session", ex)
        }
    }




    /**
     * Attached in resumeSession so that every change to the session property support is saved
     * right away.
     */
    inner class SessionListener : PropertyChangeListener{
        override fun propertyChange(event: PropertyChangeEvent?) {
            saveSession(session)
        }
    }

    companion object{
        protected const val LOG_TAG: String = "BaseApplication"
        @JvmField var reportCrashes:Boolean = false

        /**
         * A boolean flag to indicate if login and logout activity should be registered
         */
        @JvmField var trackingEnabled:Boolean = false

        @JvmField var restrictionsEnabled:Boolean = false

        /**
         * A rule to show the authentication activity when the application is not active anymore
         */
        @JvmStatic var authEnabled:Boolean = false

        /**
         * A boolean flag to indicate if the timer that detects user's inactivity should be activated
         */
        @JvmStatic var idleLockEnabled:Boolean = false

        @JvmField var debugLogging:Boolean = false

        @JvmStatic var serviceEnabled:Boolean = false;
        /**
         * A reference to the currently active activity to use in Runnables and other classes
         */
        @JvmField var currentActivity:BaseActivity<*,*>? = null;
        @Volatile @JvmStatic var ready = false;
        @JvmField var inTestEnvironment = false

        /**
         * Default value only; onCreate replaces it with one derived from the package name before
         * any alarm is scheduled.
         */
        @JvmField var alarmAction:String = "com.belroren.mCommons.intent.action.HANDLE_ALARM";

        @Deprecated("Does nothing")
        @JvmStatic fun handleLocation(loc:Location) {
        }
// Enabling or disabling features without removing the code
        @JvmField  var crashReportingEnabled:Boolean = false;
        @JvmField var loggingEnabled      :Boolean = false;
        @JvmField var notificationsEnabled:Boolean = false;
        @JvmField var backgroundSyncEnabled:Boolean= false;
        @JvmField var alarmsEnabled       :Boolean= false;
        @JvmField var foregroundServiceEnabled:Boolean = true;
    }

}
