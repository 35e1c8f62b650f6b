/*
 * Holds a code and a title for a list-dialog row. The title is what is shown and also what
 * toString returns; the code is the subtitle.
 */
package com.belroren.mcommons.model;

/**
 * An element of a list dialog: a code and the title shown for it.
 */
public abstract class AbstractListDialogElem implements ListDialogElem {

    public static final long serialVersionUID = 1L;

    public final String code;
    public final String title;

    public AbstractListDialogElem(String code, String title) {
        this.code = code;
        this.title = title;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubtitle() {
        return code;
    }

    @Override
    public String toString() {
        return title;
    }
}
