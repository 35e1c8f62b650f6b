/*
 * Holds a User and password expiration info in two final fields, so both travel together as one
 * value.
 */
package app.comm.data;

import com.belroren.mcommons.controller.datahandling.UserPasswordExpirationInfo;
import com.belroren.mcommons.model.User;

public class UserPasswordState {
    public final User user;
    public final UserPasswordExpirationInfo passwordExpiration;

    public UserPasswordState(final User user,
                             final UserPasswordExpirationInfo passwordExpiration) {
        this.user = user;
        this.passwordExpiration = passwordExpiration;
    }
}
