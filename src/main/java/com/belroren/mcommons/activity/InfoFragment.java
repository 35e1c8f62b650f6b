package com.belroren.mcommons.activity;

import app.shared.commons.login.BaseInfoFragment;

/**
 * Info screen that passes false to BaseInfoFragment.
 */
public class InfoFragment extends BaseInfoFragment {

    /**
     * Fragments need a public no-argument constructor so the system can create them again.
     */
    public InfoFragment() {
        super(false);
    }
}
