package com.belroren.mcommons.activity;

/**
 * Info screen that passes false to app.login.InfoFragment.
 */
public class InfoFragment extends app.login.InfoFragment {

    /**
     * Fragments need a public no-argument constructor so the system can create them again.
     */
    public InfoFragment() {
        super(false);
    }
}
