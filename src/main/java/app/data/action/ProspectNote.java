/*
 * Represents a note attached to a prospect as it moves between four forms: a server JSON record
 * (JSON constructor), a local database row (Cursor constructor and toContentValues), an outbound
 * JSON request (toJson), and a Parcel. A reference of -1 marks a note with no server reference.
 * hasReference uses that sentinel to make toJson emit an insert ("I") without hsn_ref, or an
 * update ("U") with it. The ids and date are final. externalRef, userName, userId, notes,
 * inserting and updated can be changed after construction.
 */
package app.data.action;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import app.util.DateUtils;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProspectNote implements Parcelable {

	/**
	 * Set to -1 by the JSON constructor. The Cursor constructor fills it from the
	 * ProspectNotes__id column, and toContentValues never writes it.
	 */
	public long externalRef;
	public final int kco;
	@NotNull public String userName;
	@NotNull public String userId;
	public final long reference;
	public final long prospectId;
	public final long prospectReference;
	/**
	 * When built from JSON, this holds the value DateUtils.epochDay returns for the hsn_sysdate
	 * string, not the string itself.
	 */
	public final long date;
	@NotNull public String notes;
	/**
	 * Stored in the database and read back as true only when the column holds exactly 1.
	 */
	public boolean inserting;
	public boolean updated;


	public final boolean hasReference() {
		// -1 is the only value treated as having no reference; 0 and any other number count as
		// referenced.
		return reference != -1L;
	}


	@NotNull
	public final ContentValues toContentValues() {
		// The keys are bare column names, while the Cursor constructor reads
		// ProspectNotes_-prefixed names, so the query that feeds it must supply those prefixed
		// columns.
		ContentValues contentValues = new ContentValues();

		contentValues.put("kco", kco);
		contentValues.put("userName", userName);
		contentValues.put("userId", userId);
		contentValues.put("reference", reference);
		contentValues.put("prospectId", prospectId);
		contentValues.put("prospectReference", prospectReference);
		contentValues.put("notes", notes);
		contentValues.put("date", date);
		contentValues.put("inserting", inserting);
		contentValues.put("updated", updated);

		return contentValues;
	}


	@NotNull
	public final JSONObject toJson() throws JSONException {
		// A note with reference 42 yields hsn_ref 42 and rsp_action "U". A note with reference -1
		// omits hsn_ref and sends "I". userName, userId, prospectId, date and the two flags are
		// not sent.
		JSONObject jsonObject = new JSONObject();

		jsonObject.put("kco", kco);
		jsonObject.put("externalRef", externalRef);
		if(hasReference()) { jsonObject.put("hsn_ref", reference); }
		jsonObject.put("hsn_note", notes);
		jsonObject.put("hvi_ref", prospectReference);
		jsonObject.put("rsp_action", hasReference() ? "U" : "I");

		return jsonObject;
	}


	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(final @NotNull Parcel parcel, final int flags) {
		// Booleans go out as single bytes, 1 or 0. The order of the writes must match the reads in
		// CREATOR exactly.
		parcel.writeLong(externalRef);
		parcel.writeInt(kco);
		parcel.writeString(userName);
		parcel.writeString(userId);
		parcel.writeLong(reference);
		parcel.writeLong(prospectId);
		parcel.writeLong(prospectReference);
		parcel.writeLong(date);
		parcel.writeString(notes);
		parcel.writeByte(inserting ? (byte)1 : 0);
		parcel.writeByte(updated ? (byte)1 : 0);
	}


	public ProspectNote(
		final long externalRef,
		final int kco,
		final @NotNull String userName,
		final @NotNull String userId,
		final long reference,
		final long prospectId,
		final long prospectReference,
		final long date,
		final @NotNull String notes,
		final boolean inserting,
		final boolean updated
	) {
		this.externalRef = externalRef;
		this.kco = kco;
		this.userName = userName;
		this.userId = userId;
		this.reference = reference;
		this.prospectId = prospectId;
		this.prospectReference = prospectReference;
		this.date = date;
		this.notes = notes;
		this.inserting = inserting;
		this.updated = updated;
	}


	// JSON constructor.
	public ProspectNote(final @NotNull JSONObject prospectNote, final long prospectId) throws JSONException {
		this(
			-1,
			prospectNote.getInt("kco"),
			prospectNote.getString("hsn_sysuser"),
			prospectNote.getString("hsn_revby"),
			prospectNote.getLong("hsn_ref"),
			prospectId,
			prospectNote.getLong("hvi_ref"),
			DateUtils.epochDay(prospectNote.getString("hsn_sysdate"), DateUtils.getDATE_FORMATTER()),
			prospectNote.getString("hsn_note"),
			false,
			false
		);
	}


	public ProspectNote(final @NotNull Cursor cursor) {
		// getColumnIndex returns -1 for a column the cursor lacks, so every ProspectNotes_ column
		// named here must be present in the query result.
		this(
			cursor.getLong(cursor.getColumnIndex("ProspectNotes__id")),
			cursor.getInt(cursor.getColumnIndex("ProspectNotes_kco")),
			cursor.getString(cursor.getColumnIndex("ProspectNotes_userName")),
			cursor.getString(cursor.getColumnIndex("ProspectNotes_userId")),
			cursor.getLong(cursor.getColumnIndex("ProspectNotes_reference")),
			cursor.getLong(cursor.getColumnIndex("ProspectNotes_prospectId")),
			cursor.getLong(cursor.getColumnIndex("ProspectNotes_prospectReference")),
			cursor.getLong(cursor.getColumnIndex("ProspectNotes_date")),
			cursor.getString(cursor.getColumnIndex("ProspectNotes_notes")),
			cursor.getInt(cursor.getColumnIndex("ProspectNotes_inserting")) == 1,
			cursor.getInt(cursor.getColumnIndex("ProspectNotes_updated")) == 1
		);
	}


	@Override
	public boolean equals(final Object other) {
		if (this == other) return true;

		if (!(other instanceof ProspectNote)) return false;

		final long castOther$id = ((ProspectNote) other).externalRef;
		// Includes the mutable fields, so two notes that differ only in inserting or updated are
		// not equal.
		if (externalRef != castOther$id) return false;

		if (kco != ((ProspectNote) other).kco) return false;
		if (!userName.equals(((ProspectNote) other).userName)) return false;
		if (!userId.equals(((ProspectNote) other).userId)) return false;

		if (reference != ((ProspectNote) other).reference) return false;

		final long castOther$prospectId = ((ProspectNote) other).prospectId;
		if (prospectId != castOther$prospectId) return false;

		final long castOther$prospectReference = ((ProspectNote) other).prospectReference;
		if (prospectReference != castOther$prospectReference) return false;

		final long castOther$date = ((ProspectNote) other).date;
		if (date != castOther$date) return false;

		if (!notes.equals(((ProspectNote) other).notes)) return false;

		final boolean castOther$inserting = ((ProspectNote) other).inserting;
		if (inserting != castOther$inserting) return false;

		final boolean castOther$updated = ((ProspectNote) other).updated;
		if (updated != castOther$updated) return false;

		return true;
	}


	@Override
	public int hashCode() {
		// Long.hashCode folds each 64-bit value into an int. Because mutable fields take part,
		// changing one changes the hash, so a note must not be changed while it is held in a
		// hashed collection.
		int result = Long.hashCode(externalRef);
		result = 31 * result + kco;
		result = 31 * result + userName.hashCode();
		result = 31 * result + userId.hashCode();
		result = 31 * result + Long.hashCode(reference);
		result = 31 * result + Long.hashCode(prospectId);
		result = 31 * result + Long.hashCode(prospectReference);
		result = 31 * result + Long.hashCode(date);
		result = 31 * result + notes.hashCode();
		result = 31 * result + (inserting ? 1 : 0);
		result = 31 * result + (updated ? 1 : 0);
		return result;
	}


	@NotNull
	@Override
	public String toString() {
		// externalRef is printed under the label "id".
		return "ProspectNote(id=" + externalRef + ", " +
			"kco=" + kco + ", " +
			"userName=" + userName + ", " +
			"userId=" + userId + ", " +
			"reference=" + reference + ", " +
			"prospectId=" + prospectId + ", " +
			"prospectReference=" + prospectReference + ", " +
			"date=" + date + ", " +
			"notes=" + notes + ", " +
			"inserting=" + inserting + ", " +
			"updated=" + updated + ')';
	}


	@SuppressWarnings("unused")
	public static final Creator<ProspectNote> CREATOR = new Creator<ProspectNote>() {
		@Override
		@NotNull
		public ProspectNote createFromParcel(final @NotNull Parcel parcel) {
			// Reads follow the exact order of writeToParcel. A byte is read as true when it is
			// nonzero, and null strings become "" to honour @NotNull.
			final long externalRef = parcel.readLong();
			final int kco = parcel.readInt();
			final String userName = parcel.readString();
			final String userId = parcel.readString();
			final long reference = parcel.readLong();
			final long prospectId = parcel.readLong();
			final long prospectReference = parcel.readLong();
			final long date = parcel.readLong();
			final String notes = parcel.readString();
			final boolean inserting = parcel.readByte() != 0;
			final boolean updated = parcel.readByte() != 0;
			return new ProspectNote(
				externalRef,
				kco,
				userName == null ? "" : userName,
				userId == null ? "" : userId,
				reference,
				prospectId,
				prospectReference,
				date,
				notes == null ? "" : notes,
				inserting,
				updated
			);
		}


		@Override
		@NotNull
		public ProspectNote[] newArray(final int size) {
			return new ProspectNote[size];
		}
	};

}
