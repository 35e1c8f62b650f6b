package com.braletix.mobile.msales.datahandling;

import com.belroren.mcommons.controller.datahandling.Session;
import com.belroren.mcommons.model.User;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MsalesSession extends Session {
    /**
     * Fixed so serialized sessions stay readable while the class shape stays compatible.
     */
    public static final long serialVersionUID = 1L;

    public MsalesSession(String id, long createTime, User user) {
        super(id, createTime, user);
    }

    /**
     * Shared static slot; nothing here keeps it in step with the base application's session.
     */
    public static MsalesSession current;

    public static final Companion Companion = new Companion(null);

    public boolean isInitialized;

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }
}
