/*
 * Holds a user's prime group, group set and security level, built either directly or from a JSON
 * object. The constructor puts all groups into a case-insensitive sorted set and adds a non-empty
 * prime group to it. fromJson starts from an empty prime group, no groups and level -1, and keeps
 * whichever defaults were not yet replaced when parsing fails. Equality and hashing look only at
 * the prime group, ignoring case, and at the level.
 */
package com.belroren.mcommons.model;

import android.text.TextUtils;

import com.belroren.mcommons.controller.datahandling.Preferences;

import app.log.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * User security details
 */
public class SecurityDetails implements Serializable {

    public static final long serialVersionUID = 3L;

    /**
     * The default, with an empty prime group, no groups and level -1; User falls back to it for
     * null details.
     */
    public static final SecurityDetails EMPTY = new SecurityDetails("", Collections.<String> emptyList(), -1);

    // ----------------------- INSTANCE VARIABLES

    public final String primeGroup;
    public final Set<String> groups;
    public final int securityLevel;

    // ----------------------- PUBLIC METHODS

    public SecurityDetails(String primeGroup, List<String> groups, int securityLevel) {
        Preferences.checkNotNull(primeGroup);
        Preferences.checkNotNull(groups);

        this.primeGroup = primeGroup;
        // Case-insensitive ordering also removes duplicates: "Admin" and "ADMIN" count as one
        // group, and the first one added is kept.
        this.groups = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);

        this.securityLevel = securityLevel;

        this.groups.addAll(groups);
        // The prime group is therefore always a member of groups unless it is empty.
        if (!TextUtils.isEmpty(primeGroup)) {
            this.groups.add(primeGroup);
        }
    }

    public static SecurityDetails fromJson(JSONObject json) {
        String primeGroup = "";
        List<String> groups = new ArrayList<>();
        int securityLevel = -1;
        try {
            primeGroup = Preferences.getJsonString(json, "sur_primegroup");
            // getInt throws JSONException when the key is missing or not numeric; the catch then
            // leads to no groups and level -1, while keeping any prime group already read.
            securityLevel = json.getInt("su-security");

            JSONArray jsonGroups = json.optJSONArray("su-group");
            // A missing or empty su-group array gives a zero-length array, so the loop never
            // touches a null jsonGroups.
            String[] groupsArray = (jsonGroups == null || jsonGroups.length() == 0) ? new String[0] : new String[jsonGroups.length()];

            for (int i = 0; i < groupsArray.length; i++) {
                groupsArray[i] = jsonGroups.getString(i);
            }

            groups.addAll(Arrays.asList(groupsArray));
        }
        catch (JSONException e) {
            Logger.error("SecurityDetails", "Error parsing ", e);
        }
        return new SecurityDetails(primeGroup, groups, securityLevel);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SecurityDetails)) return false;

        SecurityDetails that = (SecurityDetails) o;

        if (securityLevel != that.securityLevel) return false;

        // Groups are ignored in equality and in hashCode. The prime group matches ignoring case,
        // and it is hashed ignoring case too.
        return primeGroup.equalsIgnoreCase(that.primeGroup);
    }

    @Override
    public int hashCode() {
        int result = Preferences.caseInsensitiveHash(primeGroup);
        result = 31 * result + securityLevel;
        return result;
    }

    @Override
    public String toString() {
        return "SecurityDetails{" +
                "primeGroup='" + primeGroup + '\'' +
                ", securityLevel=" + securityLevel +
                '}';
    }

}
