/*
 * ConfigSource for the single key M1xLocation. Its code is 1 when enabled is true and 0 otherwise.
 */
package app.ui.feature;

import app.comm.data.ConfigSource;
import app.login.BaseApplication;

public class LocationFeature extends ConfigSource
{
    public final boolean enabled;

    /**
     * Both branches assign false, so getCode returns 0 whichever way reportCrashes is set.
     */
    public LocationFeature()
    {
        if (BaseApplication.reportCrashes)
            enabled = false;
        else
            enabled = false;
    }

    @Override
    public String[] getKeys()
    {
        return new String[] {"M1xLocation"};
    }

    @Override
    public int getCode()
    {
        return enabled ? 1 : 0;
    }
}
