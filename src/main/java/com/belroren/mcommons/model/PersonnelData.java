/*
 * Immutable, serializable holder of a user's personnel record: an int kco plus seven string
 * fields, all set once in the constructor.
 */
package com.belroren.mcommons.model;

import java.io.Serializable;

/**
 * user personal data
 */
public class PersonnelData implements Serializable {

    public static final long serialVersionUID = 1L;

    /**
     * A placeholder with kco -1 and empty strings; User falls back to it when no record is given,
     * so its field is not left null by the constructor.
     */
    public static final PersonnelData EMPTY = new PersonnelData(-1, "", "", "", "", "", "", "");

	// ----------------------- INSTANCE VARIABLES

	public final int kco;
    public final String prPersno;
    public final String prName;
    public final String prTradelist;
    public final String swrPtrade;
    public final String fmvCode;
    public final String stlCode;
    public final String swrEmail;

    // ----------------------- PUBLIC METHODS

	public PersonnelData(int kco, String prPersno, String prName, String prTradelist,
						 String swrPtrade, String fmvCode, String stlCode, String swrEmail) {
		this.kco = kco;
		this.prPersno = prPersno;
		this.prName = prName;
		this.prTradelist = prTradelist;
		this.swrPtrade = swrPtrade;
		this.fmvCode = fmvCode;
		this.stlCode = stlCode;
		this.swrEmail = swrEmail;
	}

	@Override
	public String toString() {
		// Includes every field; User.toString embeds this text.
		return "PersonnelData{" +
			"kco=" + kco +
			", prPersno='" + prPersno + '\'' +
			", prName='" + prName + '\'' +
			", prTradelist='" + prTradelist + '\'' +
			", swrPtrade='" + swrPtrade + '\'' +
			", fmvCode='" + fmvCode + '\'' +
			", stlCode='" + stlCode + '\'' +
			", swrEmail='" + swrEmail + '\'' +
			'}';
	}

}
