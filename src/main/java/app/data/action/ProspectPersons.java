/*
 * Bundles a Prospect with its list of Person entries and an isLinkedToDev flag so the three travel
 * as one Parcelable. The prospect is written as a nested parcelable, the list with writeList and
 * the flag as a byte. CREATOR reads them back in that order, using the class loaders of Prospect
 * and Person. equals and hashCode delegate to Prospect and to ArrayList equality, which depends on
 * element order.
 */
package app.data.action;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public final class ProspectPersons implements Parcelable {

	@NotNull public Prospect prospect;
	@NotNull  public ArrayList<Person> persons;
	public boolean isLinkedToDev;


	@Override
	public void writeToParcel(final Parcel parcel, final int flags) {
		// writeParcelable records the class name, which is why the reader must pass Prospect's
		// class loader.
		parcel.writeParcelable(prospect, flags);
		parcel.writeList(persons);
		parcel.writeByte(isLinkedToDev ? (byte) 1 : 0);
	}


	@Override
	public int describeContents() {
		return 0;
	}


	public ProspectPersons(final @NotNull Prospect prospect,
						   final @NotNull ArrayList<Person> persons,
						   final boolean isLinkedToDev) {
		this.prospect = prospect;
		this.persons = persons;
	  	this.isLinkedToDev = isLinkedToDev;
	}


	@Override
	public boolean equals(final Object other) {
		if (this == other) return true;
		if (!(other instanceof ProspectPersons)) return false;

		final ProspectPersons castOther = (ProspectPersons) other;
		if (!prospect.equals(castOther.prospect)) return false;
		if (!persons.equals(castOther.persons)) return false;

		return isLinkedToDev == castOther.isLinkedToDev;
	}


	@Override
	public int hashCode() {
		int result = prospect.hashCode();
		result = 31 * result + persons.hashCode();
		result = 31 * result + (isLinkedToDev ? 1 : 0);
		return result;
	}


	@NotNull
	@Override
	public String toString() {
		return "ProspectPersons(prospect=" + prospect + ", " +
			"persons=" + persons + ", " +
			"isLinkedToDev=" + isLinkedToDev + ')';
	}


	@SuppressWarnings("unused")
	public static final Creator<ProspectPersons> CREATOR = new Creator<ProspectPersons>() {
		@NotNull
		@Override
		public ProspectPersons createFromParcel(final @NotNull Parcel parcel) {
			// A prospect written as null reads back as null. requireNonNull turns that into a
			// NullPointerException here instead of building an object that breaks @NotNull.
			Parcelable parcelable = parcel.readParcelable(Prospect.class.getClassLoader());
			Objects.requireNonNull(parcelable);
			@NotNull Prospect prospect = (Prospect) parcelable;

			@NotNull ArrayList<Person> persons = new ArrayList<>();
			// readList appends into the fresh list, resolving each element with Person's class
			// loader.
			parcel.readList(persons, Person.class.getClassLoader());

			boolean isLinkedToDev = parcel.readByte() != 0;
			return new ProspectPersons(prospect, persons, isLinkedToDev);
		}


		@NotNull
		@Override
		public ProspectPersons[] newArray(final int size) {
			return new ProspectPersons[size];
		}
	};

}
