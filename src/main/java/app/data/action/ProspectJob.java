/*
 * Immutable value that pairs a prospect id and a company number (kco) with a job number string,
 * with field-by-field equality, hashing and a readable toString. Unlike the other action models in
 * this package, it has no Parcel or database conversion.
 */
package app.data.action;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

/**
 * Links a prospect to a development, identified by its job number.
 */
public final class ProspectJob {
	public final long prospectId;
	public final int kco;
	@NotNull
	public final String jobNum;

	/**
	 * The no-argument form uses -1 for both numbers and "" for the job number.
	 */
	public ProspectJob() {
		this(-1,-1,"");
	}

	public ProspectJob(long prospectId, int kco, @NotNull String jobNum) {
		this.prospectId = prospectId;
		this.kco = kco;
		this.jobNum = jobNum;
	}
	// region kotlin
	//region kotlin generated
	//region equals & hashCode
	public boolean equals(@Nullable Object other) {
		if (this != other) {
			if (other instanceof ProspectJob) {
				ProspectJob job = (ProspectJob)other;
				if (this.prospectId != job.prospectId) {
					return false;
				}

				if (this.kco != job.kco) {
					return false;
				}

				if (!Intrinsics.areEqual(this.jobNum, job.jobNum)) {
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
		// Long.hashCode folds the id's two 32-bit halves, so the default instance (-1, -1, "")
		// hashes to (0*31-1)*31+0 = -31.
		return (Long.hashCode(this.prospectId) * 31 + this.kco) * 31 + this.jobNum.hashCode();
	}
	//endregion

	//region toString
	@NotNull
	public String toString() {
		// The printed labels "ProspectToDevelopment" and "prospect_id" differ from the class and
		// field names.
		return "ProspectToDevelopment(prospect_id=" + this.prospectId + ", kco=" + this.kco + ", jobNum=" + this.jobNum + ")";
	}
	//endregion
	//endregion
	//endregion
}
