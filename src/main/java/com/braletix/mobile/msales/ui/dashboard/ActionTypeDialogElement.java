/*
 * Wraps an ActionType with a display label so it can appear as a row in a list dialog. The label
 * serves as both title and string form, and the constant's name serves as subtitle. Equality and
 * hash use both fields, so two elements match only when type and label are equal.
 */
package com.braletix.mobile.msales.ui.dashboard;

import com.belroren.mcommons.model.ListDialogElem;

public final class ActionTypeDialogElement implements ListDialogElem {
    public final ActionType actionType;
    public final String description;

    public ActionTypeDialogElement(ActionType actionType, String description) {
        this.actionType = actionType;
        this.description = description;
    }

    @Override
    public String getTitle() {
        return description;
    }

    @Override
    public String getSubtitle() {
        return actionType.name();
    }

    @Override
    public String toString() {
        return description;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ActionTypeDialogElement)) {
            return false;
        }
        ActionTypeDialogElement element = (ActionTypeDialogElement) other;
        if (actionType != element.actionType) {
            return false;
        }
        // A null description throws NullPointerException here and in hashCode.
        if (!description.equals(element.description)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = actionType.hashCode();
        result = 31 * result + description.hashCode();
        return result;
    }
}
