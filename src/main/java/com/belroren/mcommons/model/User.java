/*
 * Extends the web-service user with company choices, personnel and security data, and display
 * naming. The constructor swaps null lists and records for empty defaults, and readObject restores
 * SecurityDetails.EMPTY when a deserialized object has no security details. getDisplayName picks
 * the first non-empty value among the name, the personnel number and the user id.
 */
package com.belroren.mcommons.model;

import android.text.TextUtils;

import com.belroren.comms.model.M1xWebServiceUser;
import com.belroren.mcommons.controller.datahandling.UserPasswordRules;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * User
 */
public class User extends M1xWebServiceUser implements Serializable {

    public static final long serialVersionUID = 4L;

    // ----------------------- INSTANCE VARIABLES

    public int kco;
    public List<Company> kcos = Collections.emptyList();
    public int defaultKco;
    public PersonnelData personnelData = PersonnelData.EMPTY;
    public SecurityDetails securityDetails = SecurityDetails.EMPTY;
    public UserPasswordRules userPasswordRules;

	/**
	 * Name to be displayed to the user
	 */
	public String name;

    // ----------------------- PUBLIC METHODS

    public User(int kco,
                String id, String username, String password, String email,
                String firstname, String lastname,
                List<Company> kcos, int defaultKco, PersonnelData personnelData, SecurityDetails securityDetails) {
        super(id, username, password, "", email, firstname, lastname);
        this.kco = kco;
        this.kcos = (kcos == null) ? Collections.<Company> emptyList() : kcos;
        this.defaultKco = defaultKco;
        this.personnelData = (personnelData == null) ? PersonnelData.EMPTY : personnelData;
        this.securityDetails = (securityDetails == null) ? SecurityDetails.EMPTY : securityDetails;
        // Password rules always start unset here, whatever other arguments are given.
        this.userPasswordRules = null;
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
        // Field initializers do not run during deserialization, so a stream with no or null
        // securityDetails leaves the field null until the default is put back here.
        if (securityDetails == null)
            securityDetails = SecurityDetails.EMPTY;

    }

    /**
     * With name null, prPersno "" and id "u7" the result is "u7"; if all three are empty, the
     * result is whatever id holds, which may be null or empty.
     */
    public String getDisplayName() {
        String displayname = this.name;

        // try personnel number
        if (TextUtils.isEmpty(displayname))
            displayname = personnelData.prPersno;

        // try user id
        if (TextUtils.isEmpty(displayname))
            displayname = id;

        return displayname;
    }

    @Override
    public String toString() {
        // Leaves out the name, the ids and the security details; personnelData adds its own full
        // field list.
        return "User{" +
                "kco=" + kco +
                ", kcos=" + kcos +
                ", defaultKco=" + defaultKco +
                ", personnelData=" + personnelData +
                '}';
    }
}
