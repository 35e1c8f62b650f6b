/*
 * Holds one plot record, a numeric kco plus ten strings, built either from a server JSON object
 * with fixed keys or from a Parcel. Every field is final and non-null. writeToParcel and
 * CREATOR.createFromParcel must use the same field order: the int first, then the ten strings in
 * declaration order. equals and hashCode cover every field, so two plots parsed from identical
 * JSON compare equal and hash alike.
 */
package app.data.action;

import android.os.Parcel;
import android.os.Parcelable;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public final class Plot implements Parcelable {

	public final int kco;
	@NotNull public final String jobNumber;
	@NotNull public final String jphPhase;
	@NotNull public final String vwbCode;
	@NotNull public final String vudName;
	@NotNull public final String salesStatusDesc;
	@NotNull public final String address1;
	@NotNull public final String address2;
	@NotNull public final String address3;
	@NotNull public final String address4;
	@NotNull public final String pcode;


	@Override
	public String toString() {
		// A plot with vwbCode "A1" and an empty vudName shows as "A1". With vudName "Lot" it shows
		// as "A1: Lot", so no trailing separator appears when the name is empty.
		return vudName.isEmpty() ? vwbCode : vwbCode + ": " + vudName;
	}


	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(final Parcel parcel, final int flags) {
		// The write order here is the read order in CREATOR. Reordering, adding or removing a
		// field on one side only makes every later field read back shifted.
		parcel.writeInt(kco);
		parcel.writeString(jobNumber);
		parcel.writeString(jphPhase);
		parcel.writeString(vwbCode);
		parcel.writeString(vudName);
		parcel.writeString(salesStatusDesc);
		parcel.writeString(address1);
		parcel.writeString(address2);
		parcel.writeString(address3);
		parcel.writeString(address4);
		parcel.writeString(pcode);
	}


	public Plot(
		final int kco,
		final @NotNull String jobNumber,
		final @NotNull String jphPhase,
		final @NotNull String vwbCode,
		final @NotNull String vudName,
		final @NotNull String salesStatusDesc,
		final @NotNull String address1,
		final @NotNull String address2,
		final @NotNull String address3,
		final @NotNull String address4,
		final @NotNull String pcode
	) {
		this.kco = kco;
		this.jobNumber = jobNumber;
		this.jphPhase = jphPhase;
		this.vwbCode = vwbCode;
		this.vudName = vudName;
		this.salesStatusDesc = salesStatusDesc;
		this.address1 = address1;
		this.address2 = address2;
		this.address3 = address3;
		this.address4 = address4;
		this.pcode = pcode;
	}


	/**
	 * Each key is required: getInt or getString throws JSONException when a key is missing, so the
	 * plot is not built at all. The JSON key names differ from the field names, and this call is
	 * the only place that maps one to the other.
	 */
	public Plot(final @NotNull JSONObject jsonObject) throws JSONException {
		this(
			jsonObject.getInt("kco"),
			jsonObject.getString("job_num"),
			jsonObject.getString("jph_phase"),
			jsonObject.getString("vwb_code"),
			jsonObject.getString("RO_vud_name"),
			jsonObject.getString("RO_vwb_salesstatusDesc"),
			jsonObject.getString("vwb_add__1"),
			jsonObject.getString("vwb_add__2"),
			jsonObject.getString("vwb_add__3"),
			jsonObject.getString("vwb_add__4"),
			jsonObject.getString("vwb_pcode")
		);
	}


	@Override
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof Plot)) return false;

		Plot castOther = (Plot) other;
		// The int is compared before any string, so plots from different kco values are rejected
		// without string comparisons.
		if (kco != castOther.kco) return false;
		if (!jobNumber.equals(castOther.jobNumber)) return false;
		if (!jphPhase.equals(castOther.jphPhase)) return false;
		if (!vwbCode.equals(castOther.vwbCode)) return false;
		if (!vudName.equals(castOther.vudName)) return false;
		if (!salesStatusDesc.equals(castOther.salesStatusDesc)) return false;
		if (!address1.equals(castOther.address1)) return false;
		if (!address2.equals(castOther.address2)) return false;
		if (!address3.equals(castOther.address3)) return false;
		if (!address4.equals(castOther.address4)) return false;
		return pcode.equals(castOther.pcode);
	}


	@Override
	public int hashCode() {
		// Uses the usual 31-multiplier fold over the same fields equals checks, which keeps
		// hashCode consistent with equals. Overflow simply wraps.
		int result = kco;
		result = 31 * result + jobNumber.hashCode();
		result = 31 * result + jphPhase.hashCode();
		result = 31 * result + vwbCode.hashCode();
		result = 31 * result + vudName.hashCode();
		result = 31 * result + salesStatusDesc.hashCode();
		result = 31 * result + address1.hashCode();
		result = 31 * result + address2.hashCode();
		result = 31 * result + address3.hashCode();
		result = 31 * result + address4.hashCode();
		result = 31 * result + pcode.hashCode();
		return result;
	}


	@SuppressWarnings("unused")
	public static final Creator<Plot> CREATOR = new Creator<Plot>() {
		@Override
		@NotNull
		public Plot createFromParcel(final @NotNull Parcel parcel) {
			final int kco = parcel.readInt();
			// readString can yield null, so each string is defaulted to "" below to keep the
			// @NotNull contract on the fields.
			final String jobNumber = parcel.readString();
			final String jphPhase = parcel.readString();
			final String vwbCode = parcel.readString();
			final String vudName = parcel.readString();
			final String salesStatusDesc = parcel.readString();
			final String address1 = parcel.readString();
			final String address2 = parcel.readString();
			final String address3 = parcel.readString();
			final String address4 = parcel.readString();
			final String pcode = parcel.readString();
			return new Plot(
				kco,
				jobNumber == null ? "" : jobNumber,
				jphPhase == null ? "" : jphPhase,
				vwbCode == null ? "" : vwbCode,
				vudName == null ? "" : vudName,
				salesStatusDesc == null ? "" : salesStatusDesc,
				address1 == null ? "" : address1,
				address2 == null ? "" : address2,
				address3 == null ? "" : address3,
				address4 == null ? "" : address4,
				pcode == null ? "" : pcode
			);
		}


		@Override
		public Plot[] newArray(final int size) {
			// Required by Parcelable.Creator for reading typed arrays; the slots start as null.
			return new Plot[size];
		}
	};

}
