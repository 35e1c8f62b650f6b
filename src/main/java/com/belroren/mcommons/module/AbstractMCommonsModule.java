/*
 * Provides a base Module whose hooks do nothing or return empty results: no config entries,
 * dependencies or tasks, and priority 0. configure stores the given application in a public field,
 * which stays null until configure has run, so subclasses must not read it before then.
 */
package com.belroren.mcommons.module;

import app.comm.data.ConfigSource;
import app.comm.data.TableHandler;
import app.login.BaseApplication;
import app.modules.Module;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class AbstractMCommonsModule implements Module {

    public BaseApplication glideContext;

    @Override
    public List<ConfigSource> getEntries() {
        return Collections.emptyList();
    }

    @Override
    public void configure(BaseApplication context) {
        glideContext = context;
    }

    @Override
    public Collection<String> getDependencies(boolean full) {
        return Collections.emptySet();
    }

    @Override
    public List<TableHandler> getTasks() {
        return Collections.emptyList();
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public void init() {
    }

    @Override
    public void release() {
    }

    @Override
    public void trimMemory() {
    }

    @Override
    public void clearCache() {
    }

    @Override
    public String toString() {
        // The label is fixed, so every subclass that does not override toString reports the same
        // text.
        return "GlideImageModule";
    }

}
