/*
 * An abstract listener whose subclasses handle a dialog action code, plus two immutable holders
 * for dialog results. EditDialogResult carries the entered value, a subtype, extras and flags for
 * cancel and scan. ListWithSearchDialogResult holds either a chosen item or a marker for the other
 * action.
 */
package app.login;

import android.os.Bundle;

public abstract class DialogListener {
	public abstract void onDialogAction(int action);

	public static class EditDialogResult {
		public final String value;
		public final Bundle extras;
		public final int subType;
		public final boolean cancelled;
		public final boolean scan;

		public EditDialogResult(String value, int subType, Bundle extras, boolean cancelled, boolean scan) {
			this.value = value;
			this.subType = subType;
			this.extras = extras;
			this.cancelled = cancelled;
			this.scan = scan;
		}

		@Override
		public String toString() {
			return "EditDialogResult{" +
					"value='" + value + '\'' +
					", subType=" + subType +
					", extras=" + extras +
					", cancelled=" + cancelled +
					", scan=" + scan +
					'}';
		}
	}

	public static class ListWithSearchDialogResult {
		public final Object item;
		public final boolean otherAction;

		/**
		 * Used when an item was picked: otherAction is false and item holds the choice.
		 */
		public ListWithSearchDialogResult(Object item) {
			this.item = item;
			this.otherAction = false;
		}

		/**
		 * Used for the other action: item is null and otherAction is true, so callers check the
		 * flag before using item.
		 */
		public ListWithSearchDialogResult() {
			this.item = null;
			this.otherAction = true;
		}

		@Override
		public String toString() {
			return "ListWithSearchDialogResult{" +
					"item=" + item +
					", otherAction=" + otherAction +
					'}';
		}
	}
}
