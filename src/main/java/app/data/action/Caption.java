/*
 * Holds one caption item: its ids, its position index, a label, a CaptionType, a retired flag, the
 * raw values text and a description. An item is built from a JSON object, where per-item keys end
 * in "__" plus the index, or rebuilt from a Parcel. Both of those paths go through typeOf to turn
 * a type code string into a CaptionType, and an unmatched code falls back to CHAR. The type is
 * parcelled as its code, so it survives the round trip only when typeOf can match that code again.
 */
package app.data.action;

import android.os.Parcel;
import android.os.Parcelable;

import com.braletix.mobile.msales.models.CaptionType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Class that represents a caption
 */
public final class Caption implements Parcelable {
	@NotNull
	public static final CaptionCreator CREATOR = new CaptionCreator(null);

	/**
	 * Holds -1 when the caption was built from JSON, because that constructor passes -1L.
	 */
	public final long captionId;
	public final int kco;
	public final long code;
	public final int index;

	@NotNull
	public final String label;
	@NotNull
	public final CaptionType type;

	public final boolean retired;

	@NotNull
	public final String values;
	@NotNull
	public final String description;

	public void writeToParcel(@NotNull Parcel parcel, int flags) {
		Intrinsics.checkParameterIsNotNull(parcel, "parcel");
		parcel.writeLong(this.captionId);
		parcel.writeInt(this.kco);
		parcel.writeLong(this.code);
		parcel.writeInt(this.index);
		parcel.writeString(this.label);
		// Only the type's code is written; the creator turns it back into a CaptionType through
		// typeOf.
		parcel.writeString(this.type.code);
		// The boolean is stored as byte 1 or 0, and the creator reads any nonzero byte as true.
		parcel.writeByte((byte)(this.retired ? 1 : 0));
		parcel.writeString(this.values);
		parcel.writeString(this.description);
	}

	public int describeContents() {
		return 0;
	}

	public Caption(long captionId, int kco, long code, int index, @NotNull String label,
				   @NotNull CaptionType type, boolean retired, @NotNull String values,
				   @NotNull String description) {
		Intrinsics.checkParameterIsNotNull(label, "label");
		Intrinsics.checkParameterIsNotNull(type, "type");
		Intrinsics.checkParameterIsNotNull(values, "values");
		Intrinsics.checkParameterIsNotNull(description, "description");
		this.captionId = captionId;
		this.kco = kco;
		this.code = code;
		this.index = index;
		this.label = label;
		this.type = type;
		this.retired = retired;
		this.values = values;
		this.description = description;
	}
	// region kotlin
	// Reads the caption item with the given index; item keys end with that index
	public Caption(int index, @NotNull JSONObject jsonObject) throws JSONException {
		// For index 2 this reads "scp_item_label__2", "scp_item_type__2", "scp_retired__2" and
		// "scp_values__2", while kco, scp_code and scp_desc have no suffix and are shared by every
		// item. A missing key or a wrong type makes the getters throw JSONException.
		this(-1L,
				jsonObject.getInt("kco"),
				jsonObject.getLong("scp_code"),
				index,
				jsonObject.getString("scp_item_label__" + index),
				typeOf(jsonObject.getString("scp_item_type__" + index)),
				jsonObject.getBoolean("scp_retired__" + index),
				jsonObject.getString("scp_values__" + index),
				jsonObject.getString("scp_desc"));
	}

	// Finds the caption type whose code matches, ignoring case; CHAR when none does
	private static CaptionType typeOf(String typeCode) {
		// Types are checked in declaration order and the first match wins; because case is
		// ignored, a code that differs only in letter case still matches, and an empty code
		// reaches CHAR unless some type's code is empty.
		for (CaptionType type : CaptionType.values()) {
			if (StringsKt.equals(type.code, typeCode, true)) {
				return type;
			}
		}
		return CaptionType.CHAR;
	}

	public static final class CaptionCreator implements Creator {
		public CaptionCreator(DefaultConstructorMarker $constructor_marker) {
		}

		@NotNull
		public Object createFromParcel(@NotNull Parcel parcel) {
			Intrinsics.checkParameterIsNotNull(parcel, "parcel");
			Intrinsics.checkParameterIsNotNull(parcel, "parcel");
			// The fields are read in exactly the order writeToParcel writes them.
			long captionId = parcel.readLong();
			int kco = parcel.readInt();
			long code = parcel.readLong();
			int index = parcel.readInt();
			String label = parcel.readString();
			if (label == null) {
				label = "";
			}

			String typeCode = parcel.readString();
			if (typeCode == null) {
				typeCode = "";
			}

			// A type code that was null in the parcel became "" above and so resolves through the
			// same CHAR fallback.
			CaptionType type = typeOf(typeCode);

			boolean retired = parcel.readByte() != (byte) 0;
			String values = parcel.readString();
			if (values == null) {
				values = "";
			}

			String description = parcel.readString();
			if (description == null) {
				description = "";
			}

			return new Caption(captionId, kco, code, index, label, type, retired, values, description);
		}

		@NotNull
		public Object[] newArray(int size) {
			return new Caption[size];
		}
	}

	//region kotlin generated
	//region equals & hashCode
	public boolean equals(@Nullable Object other) {
		if (this != other) {
			if (other instanceof Caption) {
				Caption caption = (Caption)other;
				if (this.captionId != caption.captionId) {
					return false;
				}

				if (this.kco != caption.kco) {
					return false;
				}

				if (this.code != caption.code) {
					return false;
				}

				if (this.index != caption.index) {
					return false;
				}

				if (!Intrinsics.areEqual(this.label, caption.label)) {
					return false;
				}

				if (!Intrinsics.areEqual(this.type, caption.type)) {
					return false;
				}

				if (this.retired != caption.retired) {
					return false;
				}

				if (!Intrinsics.areEqual(this.values, caption.values)) {
					return false;
				}

				if (!Intrinsics.areEqual(this.description, caption.description)) {
					return false;
				}

				return true;
			}

			return false;
		} else {
			return true;
		}
	}

	public int hashCode() {
		// Long.hashCode folds the high and low 32 bits together, so captionId -1 (all bits set)
		// hashes to 0.
		int result = Long.hashCode(this.captionId);
		result = (result * 31 + this.kco) * 31 + Long.hashCode(this.code);
		result = (result * 31 + this.index) * 31 + this.label.hashCode();
		result = result * 31 + this.type.hashCode();
		// The retired flag adds 1 when set and 0 otherwise, which mirrors how a boolean hashes in
		// a data class.
		int retiredHash = this.retired ? 1 : 0;

		return ((result * 31 + retiredHash) * 31 + this.values.hashCode()) * 31 + this.description.hashCode();
	}
	//endregion

	//region toString
	@NotNull
	public String toString() {
		// Prints the captionId field under the name "id".
		return "Caption(id=" + this.captionId + ", kco=" + this.kco + ", code=" + this.code + ", index=" + this.index + ", label=" + this.label + ", type=" + this.type + ", retired=" + this.retired + ", values=" + this.values + ", description=" + this.description + ")";
	}
	//endregion
	//endregion
	//endregion
}
