/*
 * Gathers validation messages with error and warning counters, and can be merged, iterated, turned
 * into text and sent through a Parcel. The add methods append a ValidationMessage stamped with
 * this result's sourceTag and sourceId, then raise errorCount. merge appends another result's
 * entries and adds its counters to these. Equality and hashing look only at the set of entries,
 * and a message counts as equal to another on messageResId alone. So counters, source fields,
 * texts and arguments do not affect equality. The Parcel constructor must read fields in exactly
 * the order writeToParcel writes them.
 */
package app.search;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.StringRes;

import androidx.collection.ArraySet;

import java.util.ArrayList;
import java.util.Iterator;

public class ValidationResult implements Parcelable, Iterable<ValidationResult.ValidationMessage> {

    public static final Creator<ValidationResult> CREATOR = new Creator<ValidationResult>() {
        @Override
        public ValidationResult createFromParcel(Parcel source) {
            return new ValidationResult(source);
        }

        @Override
        public ValidationResult[] newArray(int size) {
            return new ValidationResult[size];
        }
    };

    /**
     * Keeps insertion order; iterator and getErrorMessages follow that order.
     */
    public final ArrayList<ValidationMessage> entries;
    /**
     * The no-argument constructor sets -1 and null here, and no method changes them, so messages
     * added here carry those values.
     */
    public final long sourceId;
    public final String sourceTag;
    /**
     * None of the add methods raises warningCount; only merge and the Parcel constructor change
     * it.
     */
    public int errorCount;
    public int warningCount;

    public ValidationResult() {
        this.entries = new ArrayList<>();
        this.errorCount = 0;
        this.warningCount = 0;
        this.sourceTag = null;
        this.sourceId = -1;
    }

    /**
     * Reads in the order writeToParcel writes: entries, errorCount, warningCount, sourceTag,
     * sourceId.
     */
    public ValidationResult(Parcel source) {
        this.entries = source.createTypedArrayList(ValidationMessage.CREATOR);
        this.errorCount = source.readInt();
        this.warningCount = source.readInt();
        this.sourceTag = source.readString();
        this.sourceId = source.readLong();
    }

    public void merge(ValidationResult other) {
        // Merging a result into itself is refused; the other result's sourceTag and sourceId are
        // not taken over.
        if (other == this) {
            throw new IllegalArgumentException("Not self applicable");
        }
        entries.addAll(other.entries);
        errorCount += other.errorCount;
        warningCount += other.warningCount;
    }

    public void addError(int messageResId) {
        // Stores an empty message, a null tag, no format arguments and dismissible as false.
        entries.add(new ValidationMessage(messageResId, sourceTag, sourceId, false, "", null, null));
        errorCount++;
    }

    public void addErrorWithMessage(int messageResId, String tag) {
        // The tag argument is stored in the message's message field, and the message's own tag
        // stays null.
        entries.add(new ValidationMessage(messageResId, sourceTag, sourceId, false, tag, null, null));
        errorCount++;
    }

    public void addErrorWithArgs(int messageResId, String... args) {
        // The varargs become the message's formatArgs, which getErrorMessages later uses to format
        // the string resource.
        entries.add(new ValidationMessage(messageResId, sourceTag, sourceId, false, "", args, null));
        errorCount++;
    }

    /**
     * The texts of all entries, one per line: each entry's string resource, formatted with its
     * format arguments when it has any.
     */
    public String getErrorMessages(Context context) {
        StringBuilder builder = new StringBuilder();
        for (ValidationMessage entry : entries) {
            if (builder.length() > 0) {
                builder.append('\n');
            }
            // If formatArgs is {"5"} and the resource reads "Max %1$s", the line is "Max 5"; with
            // no entries the result is an empty string.
            builder.append(entry.formatArgs == null
                    ? context.getString(entry.messageResId)
                    : context.getString(entry.messageResId, (Object[]) entry.formatArgs));
        }
        return builder.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ValidationResult)) {
            return false;
        }
        final ValidationResult that = (ValidationResult) o;
        // Both entry lists are wrapped in an ArraySet before being compared, so the comparison is
        // a set comparison (order and duplicates ignored) rather than a plain list comparison.
        final ArraySet<ValidationMessage> entries1 = new ArraySet<>(this.entries);
        final ArraySet<ValidationMessage> entries2 = new ArraySet<>(that.entries);
        // Entries [A(id 1), B(id 2)] and [B, A, A] give equal results, because the sets match by
        // messageResId.
        return entries1.equals(entries2);
    }

    @Override
    public int hashCode() {
        // The hash comes from the ArraySet wrapper of the entry list, matching what equals compares.
        return new ArraySet<>(entries).hashCode();
    }

    @Override
    public Iterator<ValidationMessage> iterator() {
        // Removing through this iterator changes entries but leaves errorCount and warningCount
        // unchanged.
        return entries.iterator();
    }

    public static class ValidationMessage implements Parcelable {
        /**
         * Reads in writeToParcel's order, then passes the values in the constructor's order:
         * sourceTag goes into source and sourceId into position.
         */
        public static final Creator<ValidationMessage> CREATOR = new Creator<ValidationMessage>() {
            @Override
            public ValidationMessage createFromParcel(Parcel source) {
                final String message = source.readString();
                final int messageResId = source.readInt();
                final String[] formatArgs = source.createStringArray();
                final String tag = source.readString();
                final boolean dismissible = source.readByte() != 0;
                final String sourceTag = source.readString();
                final long sourceId = source.readLong();
                return new ValidationMessage(messageResId, sourceTag, sourceId, dismissible, message, formatArgs, tag);
            }

            @Override
            public ValidationMessage[] newArray(int size) {
                return new ValidationMessage[size];
            }
        };

        @StringRes
        public final int messageResId;
        public final boolean dismissible;
        public final String message;
        public final String source;
        public final String[] formatArgs;
        public final String tag;
        public final long position;

        public ValidationMessage(@StringRes int messageResId, String source, long position, boolean dismissible, String message, String[] formatArgs, String tag) {
            this.messageResId = messageResId;
            this.dismissible = dismissible;
            this.message = message;
            this.source = source;
            this.position = position;
            this.formatArgs = formatArgs;
            this.tag = tag;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ValidationMessage)) {
                return false;
            }

            final ValidationMessage that = (ValidationMessage) o;

            // Only the string resource id is compared, so two messages with the same id but
            // different arguments, tags or sources are equal.
            return this.messageResId == that.messageResId;

        }

        @Override
        public int hashCode() {
            // Uses the resource id as the hash, which matches what equals compares.
            return messageResId;
        }

        @Override
        public String toString() {
            // Shows only the resource id, in hexadecimal.
            return "Entry{" +
                    "messageResId=" + Integer.toHexString(messageResId) +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(message);
            dest.writeInt(messageResId);
            // A null formatArgs array is written so that createStringArray reads it back as null.
            dest.writeStringArray(formatArgs);
            dest.writeString(tag);
            // The boolean is written as byte 1 or 0 and read back as true for any non-zero byte.
            dest.writeByte(dismissible ? (byte) 1 : (byte) 0);
            dest.writeString(source);
            dest.writeLong(position);
        }
    }

    @Override
    public String toString() {
        // Two errors and no warnings give "ValidationResult {2E 0W}".
        return "ValidationResult {" + errorCount + "E " + warningCount + "W" +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each message is written with its own writeToParcel, in list order.
        dest.writeTypedList(entries);
        dest.writeInt(this.errorCount);
        dest.writeInt(this.warningCount);
        dest.writeString(this.sourceTag);
        dest.writeLong(this.sourceId);
    }
}
