/*
 * Holds a consent source as a code and a description, built from a JSON object or from a Parcel,
 * and shown as text through toString, which returns only the description. JSON input must carry
 * the code but may omit the description. The creator reads the two strings in the order
 * writeToParcel writes them and maps null to "".
 */
package app.data.action;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import org.jetbrains.annotations.Contract;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConsentSource
        implements Parcelable {

    public ConsentSource(@NonNull String code,
                         @NonNull String description) {
        this.code = code;
        this.description = description;
    }

    public ConsentSource(@NonNull @org.jetbrains.annotations.NotNull JSONObject jsonObject)
            throws JSONException {
        // getString throws JSONException when sta_code is absent, while optString yields "" when
        // sta_desc is absent, so {"sta_code":"A"} gives code "A" and description "".
        this(
                jsonObject.getString("sta_code"),
                jsonObject.optString("sta_desc")
        );
    }

    /**
     * Returns only the description; the code does not appear in the text.
     */
    @Override
    public String toString() {
        return description;
    }

    @Override
    public void writeToParcel(@NonNull Parcel parcel,
                              int i) {
        // The creator reads these two strings back in this same order, so the order here and there
        // must stay in step.
        parcel.writeString(this.code);
        parcel.writeString(this.description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final class ConsentSourceCreator
            implements Parcelable.Creator {

        @Override
        @NonNull
        public Object createFromParcel(@NonNull Parcel parcel) {
            // A null read is replaced by "" so that equals and hashCode, which call methods on
            // both fields, never receive null from this path.
            String code = parcel.readString();
            String description = parcel.readString();
            return new ConsentSource(
                    code != null ?
                            code :
                            "",
                    description != null ?
                            description :
                            ""
            );
        }

        @Override
        @NonNull
        public Object[] newArray(int i) {
            return new ConsentSource[i];
        }

    }

    @Override
    @Contract(value = "null -> false", pure = true)
    public boolean equals(Object other) {

        if (this == other)
            return true;
        if (!(other instanceof ConsentSource))
            return false;
        @NonNull ConsentSource right = (ConsentSource) other;
        // Two sources are equal only when both code and description match; any other type,
        // including null, is unequal.
        if (!this.code.equals(right.code))
            return false;
        return this.description.equals(right.description);
    }

    @Override
    @Contract(pure = true)
    public int hashCode() {
        int result = code.hashCode();
        result = 31 * result + description.hashCode();
        return result;
    }

    public final String code;

    public final String description;

    public static final ConsentSourceCreator CREATOR =
            new ConsentSourceCreator();

}
