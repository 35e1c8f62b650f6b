package com.belroren.mcommons.model;

import app.search.Named;

import java.io.Serializable;

/**
 * A list dialog element
 */
public interface ListDialogElem extends Serializable, Named {
}
