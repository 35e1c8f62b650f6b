/*
 * Loading screen that runs in two phases, tracked by running. While running is false,
 * buildOperations returns the user config sync step, and only when logging is enabled; progress is
 * indeterminate in this phase. When that phase completes, onOperationsComplete sets running,
 * appends the lookup data steps and runs them. When they complete in turn, onFinished calls
 * onLoginCompleted. running is kept in the saved state, so a recreated activity continues in the
 * same phase.
 */
package app.login;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.resources.StringResources;
import app.comm.data.CommunicationHelper;
import app.comm.data.DataException;
import app.comm.data.Response;
import app.log.Logger;

import com.braletix.mobile.msales.MsalesApplication;
import com.braletix.mobile.msales.ui.LoginWaitActivity;
import com.coinsglobal.msales.R;

import java.util.ArrayList;
import java.util.List;

/*
 * Loading screen shown after login; runs the user config operation and then the lookup data operations.
 */
public abstract class BaseLoginWaitActivity <T extends CommunicationHelper<?>, U extends BaseApplication<?>> extends BaseLoadingActivity<T, U>
{
    /**
     * Phase flag. It is false for the config phase and true for the lookup phase, and
     * buildOperations, isIndeterminate and onOperationsComplete all branch on it.
     */
    public boolean running;

    @Override
    public final List<? extends LoadingStep> buildOperations()
    {
        if (running)
        {
            BaseActivity activity = (LoginWaitActivity) this;
            List<LoadingStep> loadingOperations = new ArrayList<>();
            // The steps are listed in this order, so code 2 comes before code 1.
            loadingOperations.add(new LoadingStep(0, R.string.loading_developments));
            loadingOperations.add(new LoadingStep(2, R.string.action_lookup_data));
            loadingOperations.add(new LoadingStep(1, R.string.loading_lookup_data));
            loadingOperations.add(new LoadingStep(3, R.string.actions));
            loadingOperations.add(new LoadingStep(4, R.string.captions));
            loadingOperations.add(new LoadingStep(5, R.string.event_rules));
            loadingOperations.add(new LoadingStep(6, R.string.default_values));
            loadingOperations.add(new LoadingStep(7, R.string.desired_locations));
            loadingOperations.add(new LoadingStep(8, R.string.plots));
            loadingOperations.add(new LoadingStep(9,
                    R.string.house_types));
            // The two consent steps are added only when the application reports "HS/DPCONCAT" as
            // registered, and the lead status step only when isLoisCoreEnabled is true.
            if(((MsalesApplication) activity.application).isRegistered("HS/DPCONCAT",null))
            {
                    loadingOperations.add(new LoadingStep(10, R.string.consent_categories));
                    loadingOperations.add(new LoadingStep(11,R.string.consent_sources));
            }
            if (((MsalesApplication) activity.application).isLoisCoreEnabled())
            {
                loadingOperations.add(new LoadingStep(12, R.string.lead_status_label));
            }
            return loadingOperations;
        }
        else
        {
            // With logging disabled, the first phase list is empty.
            List<LoadingStep> operations = new ArrayList<>(2);
            if (BaseApplication.loggingEnabled)
            {
                operations.add(new LoadingStep(-2130706429, StringResources.mcm_loading_user_config));
            }
            return operations;
        }
    }

    @Override
    public final boolean isIndeterminate()
    {
        // The config phase shows an indeterminate bar; the lookup phase shows determinate
        // progress.
        return !running;
    }

    @Override
    public Response fetchFromComm(Object... params)
    {
        return runTransaction(params);
    }

    /**
     * Runs one loading step; subclasses run their own steps when this returns null.
     */
    public Response runTransaction(Object... params)
    {
        Response response = null;
        // params[0] must be a boxed Integer; unknown codes are logged and give a null response,
        // which subclasses use to run their own steps.
        switch ((int) params[0])
        {
            case -2130706427:
                Logger.prepare();
                response = model.refreshTermCodes(false);
                // The config is refreshed only when the sync returned a result that is not false
                // or null.
                if (!response.isFalseOrNull())
                {
                    application.refreshConfig();
                }
                break;
            case -2130706429:
                Logger.prepare();
                response = model.syncMobileSetup(false);
                if (!response.isFalseOrNull())
                {
                    application.refreshConfig();
                }
                break;
            default:
                Logger.info("BaseLoginWaitActivity", "Invalid fetch request type");
        }

        return response;
    }

    @Override
    public void submitToComm(Object... params)
    {

    }

    @Override
    public final void onFinished()
    {
        onLoginCompleted();
    }

    /**
     * Called when every loading step is done.
     */
    public abstract void onLoginCompleted();

    /**
     * Runs the second group of operations once the first one is done.
     */
    @Override
    public void onOperationsComplete()
    {

        if (running)
        {
            onFinished();
        }
        else
        {
            // running must be set before buildOperations, because buildOperations picks the phase
            // from it; otherwise the config step would be queued again.
            running = true;
            operations.addAll(buildOperations());
            refreshProgress();
            runNextOperation();
        }


    }

    @Override
    public void onBackPressed()
    {
        // Back logs out and restarts the application instead of returning to the login screen.
        application.logoutAndRestart();
    }

    @Override
    public void onCreate(Bundle savedInstance)
    {
        super.onCreate(savedInstance);
        setTitle(StringResources.mcm_loading_data_title);
        if (savedInstance != null)
        {
            // On a fresh start running keeps its default of false, so the config phase runs first.
            this.running = savedInstance.getBoolean("runningAppOperation");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("runningAppOperation", this.running);
    }

    @Override
    public int resolveCode(int requestType, DataException exception)
    {
        // Every error gets action 2; RequestManager passes this value to the error dialog.
        return 2;
    }

    //Parcelable loading step
    public static class LoadingStep extends LoadingOperation
    {

        /**
         * Reads the two ints in the same order writeToParcel writes them: operation id first, then
         * label resource id.
         */
        public static final Parcelable.Creator<LoadingStep> CREATOR = new Creator()
        {
            @Override
            public Object createFromParcel(Parcel source)
            {
                int operationId = source.readInt();
                int labelId = source.readInt();
                return new LoadingStep(operationId, labelId);
            }

            @Override
            public Object[] newArray(int size)
            {
                return new LoadingStep[size];
            }
        };

        public LoadingStep(int code, int label)
        {
            super(code, label);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeInt(operationId);
            dest.writeInt(labelResId);
        }

        @Override
        public int describeContents()
        {
            return 0;
        }
    }
}
