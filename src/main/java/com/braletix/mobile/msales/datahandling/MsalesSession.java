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
     * Shared static slot, set by getCurrent when the application resumes a stored session.
     */
    public static MsalesSession current;

    /**
     * Makes the given (restored) session the current one and returns it.
     */
    public static MsalesSession getCurrent(MsalesSession session) {
        current = session;
        return session;
    }

    public static final Companion Companion = new Companion(null);

    public boolean isInitialized;

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }
}
