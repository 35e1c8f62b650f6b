package com.belroren.mcommons.model;

import java.io.Serializable;

/**
 * A company available to the user
 */
public class Company extends AbstractListDialogElem implements Serializable {

    public static final long serialVersionUID = 2L;

    // ----------------------- VARIABLES

    public int kco;

    // ----------------------- PUBLIC METHODS

    public Company(int kco, String title) {
        // The code is the company number zero-padded to three digits, for example 7 becomes "007".
        // Numbers above 999 keep all their digits.
        super(String.format("%03d", kco), title);
        this.kco = kco;
    }
	
}
