/*
 * Lists value types for captions. Each constant keeps its display string in the final code field,
 * e.g. DATE holds "Date", and the Companion holder is empty.
 */
package com.braletix.mobile.msales.models;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum CaptionType {

    CHAR("Char"),
    LIST("List"),
    INTEGER("Integer"),
    DECIMAL("Decimal"),
    DATE("Date"),
    LOGICAL("Logical");

    public final String code;

    public static final Companion Companion = new Companion(null);

    CaptionType(String code) {
        this.code = code;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }

}
