package app.login;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.search.ui.ViewHelper;

/**
 * Holds the fragment manager, view helper and view of a screen.
 */
public class ScreenHolder <T extends BaseActivity<?,?>>
{
    public FragmentManager fragmentManager;
    public ViewHelper viewHelper;
    public View view;

    public ScreenHolder (FragmentManager fragmentManager, ViewHelper viewHelper, View view)
    {
        this.fragmentManager = fragmentManager;
        this.viewHelper = viewHelper;
        this.view = view;
    }

}
