/*
 * Enumerates field keys with HSA_, HTR_ and HSN_ prefixes. The constants carry no data, so only
 * their names and ordinals distinguish them.
 */
package com.braletix.mobile.msales.models;

public enum DefaultValueField {

    HSA_ACTTYPE,
    HSA_SUBJECT,
    HSA_ACTTIMEDESC,
    HSA_ENDTIMEDESC,
    HSA_DESC,
    HSA_PROGRESS,
    HSA_REMINDER,
    HSA_REMDATE,
    HSA_REMTIME,
    HSA_DUEDATE,
    HSA_ACTDATE,
    HSA_ENDDATE,
    HSA_PRIORITY,
    HSA_STATUS,
    HSA_PCENTCOMP,
    HSA_COMPLETE,
    HTR_DATE,
    HTR_LOG__1,
    HTR_COMMENT,
    HSN_NOTE;

    DefaultValueField() {

    }
}
