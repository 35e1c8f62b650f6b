/*
 * Enumerates five table keys as plain constants. The empty Companion holder adds no behavior, so
 * only names and ordinals identify them.
 */
package com.braletix.mobile.msales.models;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum DefaultValueTable {
    HS_ACTION,
    HS_VISITOR,
    PP_PERSON,
    HS_TRANS,
    HS_NOTE;

    public static final Companion Companion = new Companion(null);

    DefaultValueTable() {
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }
}
