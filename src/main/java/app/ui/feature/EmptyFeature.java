/*
 * Same behaviour as DefaultFeature: an empty key array and code 0.
 */
package app.ui.feature;

import app.comm.data.ConfigSource;

public class EmptyFeature extends ConfigSource
{
    @Override
    public String[] getKeys()
    {
        return new String[] {};
    }

    @Override
    public int getCode()
    {
        return 0;
    }
}
