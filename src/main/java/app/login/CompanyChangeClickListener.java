/*
 * Drawer footer handler for switching company. On click it first checks for a connected active
 * network. If there is one, it collects the session user's companies whose kco differs from the
 * kco of the user captured at construction and offers them in a selection dialog. Otherwise it
 * shows a no-internet dialog.
 */
package app.login;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import app.resources.StringResources;
import app.log.Logger;
import com.belroren.mcommons.model.Company;
import com.belroren.mcommons.model.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CompanyChangeClickListener implements View.OnClickListener {
    public final NavigationController navigator;
    public final BaseApplication host;
    public final User user;

    public CompanyChangeClickListener(NavigationController navigator, BaseApplication host, User user) {
        this.navigator = navigator;
        this.host = host;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        // getActiveNetworkInfo may return null when no network is active, hence the null check
        // before isConnected.
        ConnectivityManager cm = (ConnectivityManager) this.navigator.activity.getSystemService("connectivity");
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            // The companies come from the host's current session user, while the comparison uses
            // the user passed in at construction; for kcos with kco 10 and 20 and user.kco 10,
            // only the 20 entry is offered.
            List<Company> companies = this.host.getSessionUser().kcos;
            ArrayList<Company> selectableCompanies = new ArrayList<>();
            Iterator<Company> iterator = companies.iterator();

            while (iterator.hasNext()) {
                Company company = iterator.next();
                if (company.kco != this.user.kco) {
                    selectableCompanies.add(company);
                }
            }

            // With no other company to choose, no dialog is shown and the click only writes a
            // debug log.
            if (selectableCompanies.isEmpty()) {
                Logger.debug("List of companies is empty ", "user id is " + user.id);
            } else {
                this.navigator.activity.showDialog(this.navigator.activity, -1, -2130706421, selectableCompanies, this.navigator.activity.getString(StringResources.company_selection));
            }
        } else {
            this.navigator.activity.showDialog(this.navigator.activity, -7, -1, this.navigator.activity.getString(StringResources.no_internet), Boolean.TRUE);
        }
    }
}
