/*
 * Enumerates six event kinds as plain constants without attached data.
 */
package com.braletix.mobile.msales.models;

public enum EventType {
    MEMO,
    ENQUIRY,
    VISIT,
    CLOSE,
    REOPEN,
    LETENQ;

    EventType() {

    }
}
