/*
 * Holds one house type offered on a job phase, built from a server JSON object or rebuilt from a
 * Parcel, and formatted for display by toString. writeToParcel and
 * HouseTypeCreator.createFromParcel must keep the same field order. equals and hashCode cover all
 * five fields.
 */
package app.data.action;

import android.os.Parcel;
import android.os.Parcelable;

import com.belroren.mcommons.controller.datahandling.Preferences;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class HouseType implements Parcelable {
    public static final HouseTypeCreator CREATOR = new HouseTypeCreator(null);
    public final int companyCode;
    public final String jobNum;
    public final String jobPhase;
    public final String houseTypeCode;
    public final String houseTypeName;

    /**
     * This constructor performs no null checks. toString and hashCode call methods on the strings,
     * so callers should pass non-null values; the JSON and parcel paths do.
     */
    public HouseType(int companyCode, String jobNum, String jobPhase, String houseTypeCode, String houseTypeName) {
        this.companyCode = companyCode;
        this.jobNum = jobNum;
        this.jobPhase = jobPhase;
        this.houseTypeCode = houseTypeCode;
        this.houseTypeName = houseTypeName;
    }

    public final String toString() {
        // An empty name gives only the code. Otherwise the result is "code: name", so code "A1"
        // with name "Villa" gives "A1: Villa".
        if (this.houseTypeName.length() == 0) {
            return this.houseTypeCode;
        }
        return this.houseTypeCode + ": " + this.houseTypeName;
    }

    /**
     * kco, job_num, jph_phase and vud_code are required, since getInt and getString throw
     * JSONException for a missing key. vud_name is read through Preferences.getJsonString instead.
     */
    public HouseType(JSONObject jsonObject) throws JSONException {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        int companyCode = jsonObject.getInt("kco");
        String jobNum = jsonObject.getString("job_num");
        Intrinsics.checkNotNullExpressionValue(jobNum,
                "jsonObject.getString(JSONTags.Common.JOB_NUM)");
        String jobPhase = jsonObject.getString("jph_phase");
        Intrinsics.checkNotNullExpressionValue(jobPhase,
                "jsonObject.getString(JSO\u2026ags.HouseTypes.JPH_PHASE)");
        String houseTypeCode = jsonObject.getString("vud_code");
        Intrinsics.checkNotNullExpressionValue(houseTypeCode,
                "jsonObject.getString(JSONTags.HouseTypes.VUD_CODE)");
        String jsonString = Preferences.getJsonString(jsonObject, "vud_name");
        Intrinsics.checkNotNullExpressionValue(jsonString,
                "getStringOrEmpty(jsonObj\u2026Tags.HouseTypes.VUD_NAME)");
        this.companyCode = companyCode;
        this.jobNum = jobNum;
        this.jobPhase = jobPhase;
        this.houseTypeCode = houseTypeCode;
        this.houseTypeName = jsonString;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        // The write order must match the read order in HouseTypeCreator.createFromParcel.
        parcel.writeInt(this.companyCode);
        parcel.writeString(this.jobNum);
        parcel.writeString(this.jobPhase);
        parcel.writeString(this.houseTypeCode);
        parcel.writeString(this.houseTypeName);
    }

    @Override
    public final boolean equals(Object obj) {
        // Compares the company code and all four strings. Intrinsics.areEqual treats two nulls as
        // equal.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HouseType)) {
            return false;
        }
        HouseType houseType = (HouseType) obj;
        if (this.companyCode != houseType.companyCode) {
            return false;
        }
        if (!Intrinsics.areEqual(this.jobNum, houseType.jobNum)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.jobPhase, houseType.jobPhase)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.houseTypeCode, houseType.houseTypeCode)) {
            return false;
        }
        return Intrinsics.areEqual(this.houseTypeName, houseType.houseTypeName);
    }

    @Override
    public final int hashCode() {
        // Uses a multiply-by-31 chain over the same five fields as equals, so equal house types
        // hash alike.
        return (((((((Integer.hashCode(this.companyCode) * 31) + this.jobNum.hashCode()) * 31) + this.jobPhase.hashCode()) * 31) + this.houseTypeCode.hashCode()) * 31) + this.houseTypeName.hashCode();
    }

    public final static class HouseTypeCreator implements Parcelable.Creator {
        public HouseTypeCreator(DefaultConstructorMarker marker) {
        }

        @Override
        public final Object createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            // Reads in write order, and each null string becomes "" so toString and hashCode can
            // rely on non-null values.
            int companyCode = parcel.readInt();
            String jobNumValue = parcel.readString();
            String jobNum = jobNumValue == null ? "" : jobNumValue;
            String jobPhaseValue = parcel.readString();
            String jobPhase = jobPhaseValue == null ? "" : jobPhaseValue;
            String codeValue = parcel.readString();
            String code = codeValue == null ? "" : codeValue;
            String nameValue = parcel.readString();
            return new HouseType(companyCode, jobNum, jobPhase, code, nameValue == null ? "" : nameValue);
        }

        @Override
        public final Object[] newArray(int size) {
            // Returns an array of nulls of the requested size.
            return new HouseType[size];
        }

    }
}
