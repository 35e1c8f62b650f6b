/*
 * Routes the results of a set of Android dialog fragments back to whichever FragmentActions
 * handler is registered for each kind of dialog. Each kind has a negative integer code from
 * DIALOG_TYPE_CODES, and the static dialogs table maps that code to a handler that getDialog
 * resolves. Nested fragment subclasses turn button presses and cancellations into
 * dismissDialogByType followed by takeAction, passing the type code, a subType or result code, and
 * a payload. Nested DialogFactory subclasses build those fragments from an untyped argument array,
 * choosing the argument layout by the array's length. onDialogAction runs the per-instance
 * dismissal callback for a code and then clears that code from both tables.
 */
package app.login;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentManager;

import app.log.Logger;
import app.navigation.dialog.AlertDialogFragment;
import app.navigation.dialog.AlertDialogState;
import app.navigation.dialog.Chooser;
import app.navigation.dialog.DateTimeDialogFragment;
import app.navigation.dialog.DateTimeValueProvider;
import app.navigation.dialog.DialogArgumentsProvider;
import app.navigation.dialog.ExceptionDialogView;
import app.navigation.dialog.SingleChoiceListDialog;
import app.navigation.dialog.ListDialogContract;
import app.navigation.dialog.ListDialogView;
import app.navigation.dialog.MultiSelectDialog;
import app.navigation.dialog.MultiSelectView;
import app.navigation.dialog.ProgressDialogFragment;
import app.navigation.dialog.ScanDialog;
import app.navigation.dialog.SignaturePathSource;
import app.navigation.dialog.SpinnerDialogContract;
import app.navigation.dialog.SubTypeProvider;
import app.navigation.dialog.TextInputDialogFragment;
import app.navigation.dialog.ValueProvider;
import app.resources.StringResources;

import com.belroren.mcommons.activity.dialog.ListWithSearchDialog;
import com.belroren.mcommons.model.ListDialogElem;

import java.util.ArrayList;
import java.util.Map;

/**
 * Holds the FragmentManager given at construction and a per-instance callback table. The static
 * members are shared by every instance and by every nested fragment, and the fragments reach their
 * handler only through getDialog, never through an instance of this class.
 */
public final class DialogManager extends DialogListener {

    /**
     * Static handler table keyed by the negative type codes, shared by all DialogManager instances
     * and read by getDialog. onDialogAction removes a code's entry when that dialog is dismissed,
     * so after that getDialog for the same code falls back to the current activity until a handler
     * is stored again.
     */
    public static SparseArray<FragmentActions> dialogs = new SparseArray<>();
    /**
     * Per-instance dismissal callbacks keyed by the same type codes as dialogs. onDialogAction
     * calls onDialogDismissed on the entry for a code and then removes it, so each entry is used
     * for at most one dismissal.
     */
    public SparseArray<DialogFragmentCallback> fragments;
    /**
     * Stored exactly as passed to the constructor, with no null check.
     */
    public FragmentManager fragmentManager;

    /**
     * Maps the string names of the dialog types to the negative codes used as keys in dialogs and
     * fragments. The codes must stay distinct and must match the literals in the nested handlers.
     * Example: "mcm:editDialogEx" is -11, which EditDialogEx passes to DialogManager.getDialog(-11).
     */
    public static final Map<String, Integer> DIALOG_TYPE_CODES = new ArrayMap<>();

    static {
        // Each code is negative and appears once, so no two names share a key. -8, -9 and -10 are
        // not assigned; -10 is the value onDialogAction treats as no event.
        DIALOG_TYPE_CODES.put("mcm:alertDialog", -7);
        DIALOG_TYPE_CODES.put("mcm:editDialog", -6);
        DIALOG_TYPE_CODES.put("mcm:editDialogEx", -11);
        DIALOG_TYPE_CODES.put("mcm:dateTimeDialog", -5);
        DIALOG_TYPE_CODES.put("mcm:spinnerDialog", -4);
        DIALOG_TYPE_CODES.put("mcm:exceptionDialog", -3);
        DIALOG_TYPE_CODES.put("mcm:progressDialog", -2);
        DIALOG_TYPE_CODES.put("mcm:listDialog", -1);
        DIALOG_TYPE_CODES.put("mcm:signatureDialog", -12);
        DIALOG_TYPE_CODES.put("mcm:multiSelectionDialog", -13);
        DIALOG_TYPE_CODES.put("mcm:singleSelectionDialog", -14);
        DIALOG_TYPE_CODES.put("mcm:listWithSearchDialog", -15);
    }

    /**
     * Resolves the handler for a type code in three steps: the stored entry, then that entry's
     * findHandler result if the entry is inactive, then BaseApplication.currentActivity. For
     * example, getDialog(-7) with no stored entry skips straight to the current activity. The
     * result is null only if that activity is null as well, and the nested fragments call the
     * result without a null check.
     */
    public static FragmentActions getDialog(int dialogType) {
        FragmentActions dialog = dialogs.get(dialogType);
        // An inactive entry is never returned as is; findHandler's result replaces it, and if that
        // result is null the next step takes over.
        if (dialog != null && !dialog.isActive()) dialog = dialog.findHandler();
        if (dialog == null) dialog = BaseApplication.currentActivity;
        return dialog;
    }

    /**
     * Only the per-instance fragments table starts empty here; the static dialogs table keeps
     * whatever earlier code stored in it.
     */
    public DialogManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        fragments = new SparseArray<DialogFragmentCallback>();
    }

    /**
     * Synchronized on this instance, so two dismissals on the same manager never interleave. The
     * static dialogs table is also cleared here, which affects lookups made from every instance
     * and fragment.
     */
    @Override
    public synchronized void onDialogAction(int subType) {
        Logger.prepare();

        // -10 means there is no dialog event to handle
        if (subType == -10) return;

        // A missing callback is not an error; it is logged at info level and the tables are still
        // cleared in the finally block.
        final DialogFragmentCallback dialogFragment = fragments.get(subType);
        // Exceptions thrown by the callback are logged instead of propagated, so a failing
        // callback cannot stop the cleanup or reach the caller.
        try {
            if (dialogFragment != null) {
                dialogFragment.onDialogDismissed();
            } else {
                Logger.info("DialogFragments", "The is no dialog with " + " " + subType + " type");
            }
        } catch (Exception e) {
            Logger.error("DialogFragments","Exception in dismissing dialog", e);
        } finally {
            // Runs whether the callback was found, succeeded or threw. Removing a key that
            // SparseArray does not hold does nothing, so repeated dismissals of the same code are
            // harmless.
            fragments.remove(subType);
            dialogs.remove(subType);
        }
    }

    /**
     * Alert dialog fragment.
     */
    public static class AlertDialog extends AlertDialogFragment implements DialogFragmentCallback {

        //Adding YES/NO buttons
        public static AlertDialog newInstanceWithButtonIds(int subType, int alertType, CharSequence message,
                                                          boolean yesnoDialog, boolean showInformButton,
                                                          int yesBtnStr, int noBtnStr) {
            // Both static builders pass 0 as the last createArguments value; only the
            // seven-argument case in AlertDialogFactory supplies one there.
            AlertDialog alertDialogFragment = new AlertDialog();
            Bundle args = createArguments(subType, alertType, message, yesnoDialog, showInformButton, yesBtnStr, noBtnStr, 0);
            alertDialogFragment.setArguments(args);
            return alertDialogFragment;
        }

        public static AlertDialog newInstance(int subType, CharSequence message, boolean yesnoDialog, boolean showInformButton,
                                             int yesBtnStr, int noBtnStr) {
            AlertDialog alertDialogFragment = new AlertDialog();

            // Passes 0 in the slot where newInstanceWithButtonIds passes the caller's alertType.
            Bundle args = createArguments(subType, 0, message, yesnoDialog, showInformButton, yesBtnStr, noBtnStr, 0);

            alertDialogFragment.setArguments(args);

            return alertDialogFragment;
        }

        /**
         * Positive reports "OK"; negative and neutral both report "CANCEL". Any other button value
         * falls through the switch, so the dialog is neither dismissed nor reported. In each
         * reporting branch the dialog is dismissed before takeAction is called, and the alert type
         * from the state is passed as the second argument.
         */
        @Override
        public void onButtonResult(AlertDialogState s, int btn) {
            final AlertDialogState result = (AlertDialogState) s;
            // The handler is looked up at press time, so the result goes to whatever is registered
            // for -7 at that moment, not when the fragment was built.
            FragmentActions dialog = DialogManager.getDialog(-7);

            switch (btn) {
                case BUTTON_POSITIVE:
                    dialog.dismissDialogByType(-7);
                    dialog.takeAction(-7, result.getAlertType(), "OK");
                    break;
                case BUTTON_NEGATIVE:
                case BUTTON_NEUTRAL:
                    dialog.dismissDialogByType(-7);
                   dialog.takeAction(-7, result.getAlertType(), "CANCEL");
                    break;
            }


        }

        /**
         * Always dismisses. A CANCEL is reported only when the state is not inform-only, unlike
         * onButtonResult, which reports on all three buttons regardless of that flag.
         */
        @Override
        public void onCancelled(AlertDialogState s) {
            final AlertDialogState result = (AlertDialogState) s;
            final FragmentActions dialog = DialogManager.getDialog(-7);

            dialog.dismissDialogByType(-7);

            if (!result.isInformOnly()) {
                dialog.takeAction(-7, result.getAlertType(), "CANCEL");
            }
        }

    }

    /**
     * Edit dialog fragment.
     */
    public static class EditDialog extends TextInputDialogFragment implements DialogFragmentCallback {

        /**
         * Accepts any entry whose code is the negative button, and otherwise only positive or
         * neutral codes whose value is not exactly ".". With the standard DialogInterface
         * constants, (BUTTON_POSITIVE, "12") gives true, (BUTTON_POSITIVE, ".") gives false,
         * (BUTTON_NEGATIVE, ".") gives true, and a code such as -4 gives false. value is read only
         * after the code check, so a null value fails only for positive or neutral codes.
         */
        public static boolean isValidEntry(int code, String value) {
            return code == BUTTON_NEGATIVE ||
                    ((code == BUTTON_POSITIVE || code == BUTTON_NEUTRAL) && !value.equals("."));
        }

        /**
         * Only the positive button can report a value. A rejected entry returns before the dismiss
         * call, so the dialog stays open for correction. Negative and neutral dismiss without
         * calling takeAction, so the handler hears nothing. The code sent to takeAction is the one
         * reported by the ValueProvider, not the button pressed.
         */
        @Override
        public void onButtonResult(ValueProvider s, int btn) {

            final ValueProvider result = (ValueProvider) s;
            FragmentActions dialog = DialogManager.getDialog(-6);

            switch (btn) {
                case BUTTON_POSITIVE:
                    final String value = result.getValue();
                    final int code = result.getCode();

                    if (!isValidEntry(code, value)) return;

                    dialog.dismissDialogByType(-6);
                    dialog.takeAction(-6, code, value);
                    break;
                case BUTTON_NEGATIVE:
                case BUTTON_NEUTRAL:
                    dialog.dismissDialogByType(-6);
                    break;
            }
        }

        /**
         * A cancel only dismisses; like the negative button, it reports nothing to the handler.
         */
        @Override
        public void onCancelled(ValueProvider s) {
            final ValueProvider result = (ValueProvider) s;
            dismissDialog();
        }

        /**
         * Looks the handler up again on each call rather than caching it, matching the button
         * path.
         */
        public void dismissDialog() {
            final FragmentActions dialog = DialogManager.getDialog(-6);
            dialog.dismissDialogByType(-6);
        }
    }

    /**
     * EditDialog dialog fragment.
     */
    public static class EditDialogEx extends ScanDialog implements DialogFragmentCallback {

        /**
         * Unlike EditDialog, every button reports an EditDialogResult carrying the value, dialog
         * type and dialog args. The two trailing flags are false/false for positive, true/false
         * for negative and true/true for neutral. value and code are read once, before the switch,
         * for all branches.
         */
        @Override
        public void onButtonResult(DialogArgumentsProvider s, int btn) {

            DialogArgumentsProvider result = (DialogArgumentsProvider) s;
            FragmentActions dialog = DialogManager.getDialog(-11);

            final String value = result.getValue();
            final int code = result.getCode();

            switch (btn) {
                case BUTTON_POSITIVE:
                    // a scan (code -4) is passed on without validating the value
                    final boolean scanPressed = code == -4;

                    // This compares the code reported by the fragment, not a dialog type key, so
                    // it is unrelated to the spinner's -4 in DIALOG_TYPE_CODES. Without the
                    // bypass, isValidEntry would reject -4, since it matches none of the button
                    // constants.
                    if (!scanPressed && !EditDialog.isValidEntry(code, value)) return;

                    final EditDialogResult editDialogResult = new EditDialogResult(
                            value, result.getDialogType(), result.getDialogArgs(), false, false);

                    dialog.dismissDialogByType(-11);
                    dialog.takeAction(-11, code, editDialogResult);
                    break;
                case BUTTON_NEGATIVE:
                    EditDialogResult res = new EditDialogResult(result.getValue(), result.getDialogType(), result.getDialogArgs(), true, false);
                    dialog.dismissDialogByType(-11);
                    dialog.takeAction(-11, code, res);
                    break;
                // The only branch that reports without dismissing, so the fragment stays on screen
                // after the handler receives the result.
                case BUTTON_NEUTRAL:
                    res = new EditDialogResult(result.getValue(), result.getDialogType(), result.getDialogArgs(), true, true);
                    dialog.takeAction(-11, code, res);
                    break;
            }


        }

        /**
         * Builds the same payload as the negative button, true/false flags included, so the
         * handler cannot tell a cancel from a negative press.
         */
        @Override
        public void onCancelled(DialogArgumentsProvider s) {
            final DialogArgumentsProvider result = (DialogArgumentsProvider) s;
            final FragmentActions dialog = DialogManager.getDialog(-11);

            EditDialogResult res = new EditDialogResult(result.getValue(), result.getDialogType(), result.getDialogArgs(), true, false);

            dialog.dismissDialogByType(-11);
            dialog.takeAction(-11, result.getCode(), res);

        }

    }

    /**
     * Date/time dialog fragment.
     */
    public static class DateTimeDialog extends DateTimeDialogFragment implements DialogFragmentCallback {

        /**
         * minVal and maxVal go in as longs under "minDate" and "maxDate"; DateTimeDialogFactory
         * passes 0 for any bound the caller leaves out. "showClearButton" is never set here; only
         * the factory's five-argument case adds it.
         */
        public static DateTimeDialog newInstance(int subType, String date, int shows, long minVal, long maxVal) {

            DateTimeDialog dialog = new DateTimeDialog();

            Bundle args = new Bundle();
            args.putInt("subType", subType);
            args.putString("value", date);
            args.putInt("shows", shows);
            args.putLong("minDate", minVal);
            args.putLong("maxDate", maxVal);

            dialog.setArguments(args);

            return dialog;
        }

        /**
         * Positive reports getFormattedDate() and neutral reports an empty string, each after
         * dismissing. Negative dismisses without reporting. The second takeAction argument is the
         * subType read back from the provider.
         */
        @Override
        public void onButtonResult(DateTimeValueProvider s, int btn) {

            final DateTimeValueProvider editDialogResult = (DateTimeValueProvider) s;
            FragmentActions dialog = DialogManager.getDialog(-5);

            switch (btn) {
                case BUTTON_NEUTRAL:
                    dialog.dismissDialogByType(-5);
                    dialog.takeAction(-5, editDialogResult.getSubType(), "");
                    break;

                case BUTTON_POSITIVE:
                    final String date = editDialogResult.getFormattedDate();
                    dialog.dismissDialogByType(-5);
                    dialog.takeAction(-5, editDialogResult.getSubType(), date);
                    break;
                case BUTTON_NEGATIVE:
                    dialog.dismissDialogByType(-5);
                    break;
            }

        }

        @Override
        public void onCancelled(DateTimeValueProvider s) {
            // A cancel dismisses without reporting, the same as the negative button.
            final DateTimeValueProvider result = (DateTimeValueProvider) s;
            dismissDialog();
        }

        public void dismissDialog() {
            final FragmentActions dialog = DialogManager.getDialog(-5);
            dialog.dismissDialogByType(-5);
        }

    }

    /**
     * Spinner dialog fragment.
     */
    public static class SpinnerDialog extends app.navigation.dialog.SpinnerDialog implements DialogFragmentCallback {

        /**
         * The list is stored as a CharSequence array under "list", and the chosen index is what
         * onButtonResult later reports.
         */
        public static SpinnerDialog newInstance(int subType, String message, CharSequence[] list) {

            SpinnerDialog dialog = new SpinnerDialog();

            Bundle args = new Bundle();
            args.putInt("subType", subType);
            args.putString("message", message);
            args.putCharSequenceArray("list", list);

            dialog.setArguments(args);

            return dialog;
        }

        /**
         * Negative and neutral only dismiss. Positive reports the selected index as an int, not
         * the item's text, so the handler must map it back to its own list.
         */
        @Override
        public void onButtonResult(SpinnerDialogContract s, int btn) {

            final SpinnerDialogContract result = (SpinnerDialogContract) s;
            FragmentActions dialog = DialogManager.getDialog(-4);

            switch (btn) {
                case BUTTON_NEUTRAL:
                case BUTTON_NEGATIVE:
                    dialog.dismissDialogByType(-4);
                    break;

                case BUTTON_POSITIVE:
                    final int pos = result.getSelectedItemPos();
                    // Only valid positions (0 and above) are accepted. A negative position keeps
                    // the dialog open and sends nothing.
                    if (pos >= 0) {
                        dialog.dismissDialogByType(-4);
                        dialog.takeAction(-4, result.getSubType(), pos);
                    }
                    break;
            }

        }

        @Override
        public void onCancelled(SpinnerDialogContract s) {
            final SpinnerDialogContract result = (SpinnerDialogContract) s;
            // A cancel only dismisses; no position is reported.
            dismissDialog();
        }

        public void dismissDialog() {
            final FragmentActions dialog = DialogManager.getDialog(-4);
            dialog.dismissDialogByType(-4);
        }

    }

    /**
     * Exception dialog fragment.
     */
    public static class ExceptionDialog extends app.navigation.dialog.ExceptionDialog implements DialogFragmentCallback {

        /**
         * "title" is always stored as an empty string, and yesnoOption is stored under
         * "hasAction". ExceptionDialogFactory passes 0 for okTypeAction when the caller gives only
         * three arguments.
         */
        public static ExceptionDialog newInstance(int subType, String exceptionMessage, boolean yesnoOption, String actionName,
                                                  int okTypeAction) {

            ExceptionDialog dialog = new ExceptionDialog();

            Bundle args = new Bundle();
            args.putInt("subType", subType);
            args.putString("title", "");
            args.putString("exceptionMessage", exceptionMessage);
            args.putBoolean("hasAction",yesnoOption);
            args.putString("actionName",actionName);
            args.putInt("okTypeAction",okTypeAction);


            dialog.setArguments(args);


            return dialog;
        }

        /**
         * Routes a cancel through the neutral branch, so a cancel also runs the okTypeAction
         * follow-up.
         */
        @Override
        public void onCancelled(ExceptionDialogView s) {
            onButtonResult((ExceptionDialogView) s, BUTTON_NEUTRAL);
        }

        /**
         * Negative and neutral dismiss first and then act on okTypeAction: 1 calls onDialogResult
         * with -2, the subType and null, 2 calls logoutAndRestart on the application, and any
         * other value, such as the factory's default 0, does nothing more. Positive dismisses and
         * reports an empty string through takeAction under -3.
         */
        @Override
        public void onButtonResult(ExceptionDialogView s, int btn) {
            final ExceptionDialogView result = s;
            FragmentActions dialog = DialogManager.getDialog(-3);

            final int okTypeAction = result.getOkTypeAction();

            switch (btn) {
                case BUTTON_NEGATIVE:
                case BUTTON_NEUTRAL:
                    dialog.dismissDialogByType(-3);
                    if (okTypeAction == 1) {
                        dialog.onDialogResult(-2, result.getSubType(), null);
                    } else if (okTypeAction == 2) {
                        ((BaseApplication) getActivity().getApplication()).logoutAndRestart();
                    }
                    break;
                case BUTTON_POSITIVE:
                    dialog.dismissDialogByType(-3);
                    dialog.takeAction(-3, result.getSubType(), "");
                    break;
            }
        }

    }

    /**
     * Progress dialog fragment.
     */
    public static class ProgressDialog extends ProgressDialogFragment implements DialogFragmentCallback {

        /**
         * Android re-creates fragments through a public no-argument constructor, so all setup goes
         * through the arguments Bundle that ProgressDialogFactory sets.
         */
        public ProgressDialog() {
            super();
        }

        /**
         * This class overrides no button handler, so a cancel that dismisses it is the only path
         * this file handles for it, and it reports nothing.
         */
        @Override
        public void onCancelled(SubTypeProvider s) {
            final SubTypeProvider state = (SubTypeProvider) s;
            dismissDialog();
        }

        public void dismissDialog() {
            final FragmentActions dialog = DialogManager.getDialog(-2);
            dialog.dismissDialogByType(-2);
        }

    }

    /**
     * Reports the path from its SignaturePathSource on the positive button only; negative, neutral
     * and cancel all close it without telling the handler.
     */
    public static class SignatureDialog extends app.navigation.dialog.SignatureDialog implements DialogFragmentCallback {

        /**
         * Called when a dialog button is pressed
         *
         * @param s dialog arguments
         * @param btn which button was pressed
         */
        @Override
        public void onButtonResult(SignaturePathSource s, int btn) {
            final SignaturePathSource result = (SignaturePathSource) s;
            FragmentActions dialog = DialogManager.getDialog(-12);

            switch (btn) {
                case BUTTON_NEGATIVE:
                case BUTTON_NEUTRAL:
                    dialog.dismissDialogByType(-12);
                    break;
                case BUTTON_POSITIVE:
                    dialog.dismissDialogByType(-12);
                    dialog.takeAction(-12, -1, result.getSignaturePath());
                    break;
            }

        }

        @Override
        public void onCancelled(SignaturePathSource s) {
            // A cancel dismisses without reporting the path.
            final SignaturePathSource result = (SignaturePathSource) s;
            dismissDialog();
        }

        public void dismissDialog() {
            final FragmentActions dialog = DialogManager.getDialog(-12);
            dialog.dismissDialogByType(-12);
        }
    }

    public static class ListDialog extends app.navigation.dialog.ListDialog implements DialogFragmentCallback {

        /**
         * options is a java.util.ArrayList, which is Serializable, so the list can be stored with
         * putSerializable.
         */
        public static ListDialog newInstance(String title, int subType, ArrayList<ListDialogElem> options) {

            ListDialog fragment = new ListDialog();

            Bundle argsQuestion = new Bundle();
            argsQuestion.putString("title", title);
            argsQuestion.putInt("subType", subType);

            argsQuestion.putSerializable("options", options);

            fragment.setArguments(argsQuestion);

            return fragment;
        }

        /**
         * Positive with nothing selected returns before dismissing, so the list stays open.
         * Otherwise the selected code, not the element, is reported together with the subType.
         * Negative and neutral only dismiss.
         */
        @Override
        public void onButtonResult(ListDialogView s, int btn) {
            final ListDialogView result = (ListDialogView) s;
            FragmentActions dialog = DialogManager.getDialog(-1);

            switch (btn) {
                case BUTTON_NEUTRAL:
                case BUTTON_NEGATIVE:
                    dialog.dismissDialogByType(-1);
                    break;
                case BUTTON_POSITIVE:
                    if (!result.hasSelection()) return;

                    dialog.dismissDialogByType(-1);
                    dialog.takeAction(-1, result.getSubType(), result.getSelectedCode());
                    break;
            }
        }

        @Override
        public void onCancelled(ListDialogView s) {
            final ListDialogView result = (ListDialogView) s;
            dismissDialog();
        }

        public void dismissDialog() {
            final FragmentActions dialog = DialogManager.getDialog(-1);
            dialog.dismissDialogByType(-1);
        }

    }

    /**
     * Reports the whole selection as a list on the positive button; the other buttons and a cancel
     * only close it.
     */
    public static class MultiSelectionDialog extends MultiSelectDialog implements DialogFragmentCallback {

        /**
         * options and selectedOptions are stored separately, so the initial selection is passed in
         * rather than derived from the option list.
         */
        public static MultiSelectionDialog newInstance(int subType, ArrayList<ListDialogElem> options, ArrayList<ListDialogElem> selectedOptions) {

            MultiSelectionDialog fragment = new MultiSelectionDialog();

            Bundle argsQuestion = new Bundle();
            argsQuestion.putInt("subType", subType);
            argsQuestion.putSerializable("options", options);
            argsQuestion.putSerializable("selectedOptions", selectedOptions);

            fragment.setArguments(argsQuestion);

            return fragment;
        }

        /**
         * Unlike ListDialog, positive has no selection check: whatever getSelectedOptions returns,
         * an empty list included, is passed on after dismissing.
         */
        @Override
        public void onButtonResult(MultiSelectView s, int btn) {
            final MultiSelectView result = (MultiSelectView) s;
            FragmentActions dialog = DialogManager.getDialog(-13);

            switch (btn) {
                case BUTTON_NEUTRAL:
                case BUTTON_NEGATIVE:
                    dialog.dismissDialogByType(-13);
                    break;
                case BUTTON_POSITIVE:
                    final ArrayList<ListDialogElem> selectedOptions = result.getSelectedOptions();
                    dialog.dismissDialogByType(-13);
                    dialog.takeAction(-13, result.getSubType(), selectedOptions);
                    break;
            }
        }

        @Override
        public void onCancelled(MultiSelectView s) {
            final MultiSelectView result = (MultiSelectView) s;
            dismissDialog();
        }

        public void dismissDialog() {
            final FragmentActions dialog = DialogManager.getDialog(-13);
            dialog.dismissDialogByType(-13);
        }

    }

    /**
     * Reports one chosen element on the positive button; the other buttons and a cancel only close
     * it.
     */
    public static class SingleSelectionDialog extends SingleChoiceListDialog implements DialogFragmentCallback {

        /**
         * selectedOption is stored under its own key, so the initially chosen element is passed in
         * rather than looked up.
         */
        public static SingleSelectionDialog newInstance(int subType, ArrayList<ListDialogElem> options, ListDialogElem selectedOption) {

            SingleSelectionDialog fragment = new SingleSelectionDialog();

            Bundle argsQuestion = new Bundle();
            argsQuestion.putInt("subType", subType);
            argsQuestion.putSerializable("options", options);
            argsQuestion.putSerializable("selectedOption", selectedOption);

            fragment.setArguments(argsQuestion);

            return fragment;
        }

        /**
         * Positive passes getSelectedOption() on without the hasSelection-style guard that
         * ListDialog uses, so whatever it returns reaches takeAction.
         */
        @Override
        public void onButtonResult(ListDialogContract s, int btn) {
            final ListDialogContract result = (ListDialogContract) s;
            FragmentActions dialog = DialogManager.getDialog(-14);

            switch (btn) {
                case BUTTON_NEUTRAL:
                case BUTTON_NEGATIVE:
                    dialog.dismissDialogByType(-14);
                    break;
                case BUTTON_POSITIVE:
                    final ListDialogElem selectedOption = result.getSelectedOption();
                    dialog.dismissDialogByType(-14);
                    dialog.takeAction(-14, result.getSubType(), selectedOption);
                    break;
            }
        }

        @Override
        public void onCancelled(ListDialogContract s) {
            final ListDialogContract result = (ListDialogContract) s;
            dismissDialog();
        }

        public void dismissDialog() {
            final FragmentActions dialog = DialogManager.getDialog(-14);
            dialog.dismissDialogByType(-14);
        }

    }

    public static class SearchableListDialog extends ListWithSearchDialog implements DialogFragmentCallback {

        /**
         * The boolean stored under "selectionSearchableFactoryIsParcelable" holds the result of
         * isFactoryParcelable on the first factory. Both factories are stored with
         * putSerializable, and the parameterised one may be null, as three of the
         * SearchableListDialogFactory layouts pass it.
         */
        public static SearchableListDialog newInstance(String title,
                                                       int subType, ListWithSearchDialog.Factory<?, ?> singleSelectionSearchableFactory,
                                                       String otherActionLabel, ListWithSearchDialog.FactoryWithParameter<?, ?, ?> singleSelectionSearchableWithParameterFactory,
                                                       String leftLabel, String rightLabel) {

            boolean factoryIsSerializable = ListWithSearchDialog.isFactoryParcelable(singleSelectionSearchableFactory);
            Bundle argsQuestion = new Bundle();
            argsQuestion.putString("title", title);
            argsQuestion.putInt("subType", subType);

            argsQuestion.putSerializable("selectionSearchableFactory", singleSelectionSearchableFactory);
            argsQuestion.putBoolean("selectionSearchableFactoryIsParcelable", factoryIsSerializable);

            argsQuestion.putSerializable("selectionSearchableFactoryWithParameter", singleSelectionSearchableWithParameterFactory);
            argsQuestion.putString("otherActionLabel", otherActionLabel);

            argsQuestion.putString("left_label_arg", leftLabel);
            argsQuestion.putString("right_label_arg", rightLabel);


            SearchableListDialog fragment = new SearchableListDialog();
            fragment.setArguments(argsQuestion);

            return fragment;
        }

        /**
         * Neutral dismisses and reports a ListWithSearchDialogResult built with no choice.
         * Positive requires isSelectable(); otherwise it returns with the dialog still open, and
         * if selectable it reports the choice. Negative only dismisses.
         */
        @Override
        public void onButtonResult(Chooser s, int btn) {
            final Chooser result = (Chooser) s;
            FragmentActions dialog = DialogManager.getDialog(-15);

            switch (btn) {
                case BUTTON_NEUTRAL:
                    dialog.dismissDialogByType(-15);

                    dialog.takeAction(-15, result.getSubType(),
                            new ListWithSearchDialogResult());
                    break;
                case BUTTON_NEGATIVE:
                    dialog.dismissDialogByType(-15);
                    break;
                case BUTTON_POSITIVE:
                    if (!result.isSelectable()) return;

                    dialog.dismissDialogByType(-15);
                    dialog.takeAction(-15, result.getSubType(),
                            new ListWithSearchDialogResult(result.getChoice()));
                    break;
            }
        }

        @Override
        public void onCancelled(Chooser s) {
            // A cancel dismisses without reporting, like the negative button.
            final Chooser result = (Chooser) s;

            dismissDialog();
        }

        public void dismissDialog() {
            final FragmentActions dialog = DialogManager.getDialog(-15);
            dialog.dismissDialogByType(-15);
        }
    }

    /**
     * Base for the factories below. Each factory's create switches on arguments.length and throws
     * createArgumentError for any length it does not accept. A null array fails on its first
     * access with NullPointerException.
     */
    public static abstract class DialogFactory {

        protected DialogFactory() {
        }

        /**
         * Returns the exception rather than throwing it, so callers write "throw
         * createArgumentError(...)" and the compiler sees the switch end. The message carries only
         * the length, for example "Invalid number of arguments - 4".
         */
        public RuntimeException createArgumentError(Object[] arguments) {
            return new IllegalArgumentException("Invalid number of arguments - " + arguments.length);
        }

    }

    public static class ListDialogFactory extends DialogFactory {

        /**
         * Accepts [options] or [options, title]; the title comes second even though newInstance
         * takes it first, and a missing title becomes "". The casts are unchecked, so a wrong
         * element type surfaces as a ClassCastException here or later when the list is read.
         */
        public DialogFragmentCallback create(int subType, Object[] arguments) {
            DialogFragmentCallback dialogFragment;
            switch (arguments.length) {
                case 1:
                    dialogFragment = ListDialog.newInstance("", subType, (ArrayList<ListDialogElem>) arguments[0]);
                    break;
                case 2:
                    dialogFragment = ListDialog.newInstance((String) arguments[1], subType, (ArrayList<ListDialogElem>) arguments[0]);
                    break;
                default:
                    throw createArgumentError(arguments);
            }

            return dialogFragment;
        }

    }

    public static class SingleSelectionDialogFactory extends DialogFactory {

        /**
         * Accepts only [options, selectedOption]; any other length throws.
         */
        public DialogFragmentCallback create(int subType, Object[] arguments) {
            DialogFragmentCallback dialogFragment;
            switch (arguments.length) {
                case 2:
                    dialogFragment = SingleSelectionDialog.newInstance(subType,
                            (ArrayList<ListDialogElem>) arguments[0], (ListDialogElem) arguments[1]);
                    break;
                default:
                    throw createArgumentError(arguments);
            }

            return dialogFragment;
        }

    }

    public static class MultiSelectionDialogFactory extends DialogFactory {

        /**
         * Accepts only [options, selectedOptions], both lists of ListDialogElem.
         */
        public DialogFragmentCallback create(int subType, Object[] arguments) {
            DialogFragmentCallback dialogFragment;
            switch (arguments.length) {
                case 2:
                    dialogFragment = MultiSelectionDialog.newInstance(subType,
                            (ArrayList<ListDialogElem>) arguments[0], (ArrayList<ListDialogElem>) arguments[1]);
                    break;
                default:
                    throw createArgumentError(arguments);
            }

            return dialogFragment;
        }

    }

    public static class SearchableListDialogFactory extends DialogFactory {

        /**
         * Layouts by length: 1 is [factory]; 2 adds a title at index 1; 3 adds an other-action
         * label; 4 adds a parameterised factory; 6 adds left and right labels. Length 5 is
         * rejected. Missing strings become "", and a missing parameterised factory becomes null.
         * For example, [f, "Pick"] builds title "Pick" with every label "".
         */
        public DialogFragmentCallback create(int subType, Object[] arguments) {
            DialogFragmentCallback dialogFragment;
            switch (arguments.length) {
                case 1:
                    dialogFragment = SearchableListDialog.newInstance("", subType,
                            (ListWithSearchDialog.Factory<?, ?>) arguments[0], "", null, "", "");
                    break;
                case 2:
                    dialogFragment = SearchableListDialog.newInstance((String) arguments[1], subType,
                            (ListWithSearchDialog.Factory<?, ?>) arguments[0], "", null, "", "");
                    break;
                case 3:
                    dialogFragment = SearchableListDialog.newInstance((String) arguments[1], subType,
                            (ListWithSearchDialog.Factory<?, ?>) arguments[0], (String) arguments[2], (ListWithSearchDialog.FactoryWithParameter<?, ?, ?>) null, "", "");
                    break;
                case 4:
                    dialogFragment = SearchableListDialog.newInstance((String) arguments[1], subType,
                            (ListWithSearchDialog.Factory<?, ?>) arguments[0], (String) arguments[2],
                            (ListWithSearchDialog.FactoryWithParameter<?, ?, ?>) arguments[3], "", "");
                    break;
                case 6:
                    dialogFragment = SearchableListDialog.newInstance((String) arguments[1], subType,
                            (ListWithSearchDialog.Factory<?, ?>) arguments[0], (String) arguments[2],
                            (ListWithSearchDialog.FactoryWithParameter<?, ?, ?>) arguments[3],
                            (String) arguments[4], (String) arguments[5]);
                    break;
                default:
                    throw createArgumentError(arguments);
            }

            return dialogFragment;
        }

    }

    public static class ProgressDialogFactory extends DialogFactory {

        /**
         * Accepts only [message], which goes under "message" along with subType in a Bundle built
         * inline rather than through a static builder.
         */
        public DialogFragmentCallback create(int subType, Object[] arguments) {
            ProgressDialog dialogFragment;
            switch (arguments.length) {
                case 1:
                    dialogFragment = new ProgressDialog();
                    Bundle args = new Bundle();
                    args.putString("message", (String) arguments[0]);
                    args.putInt("subType", subType);
                    dialogFragment.setArguments(args);
                    break;
                default:
                    throw createArgumentError(arguments);
            }

            return dialogFragment;
        }

    }

    public static class SpinnerDialogFactory extends DialogFactory {

        /**
         * Accepts only [message, items], where items must be a CharSequence array.
         */
        public DialogFragmentCallback create(int subType, Object[] arguments) {
            SpinnerDialog dialogFragment;
            switch (arguments.length) {
                case 2:
                    dialogFragment = SpinnerDialog.newInstance(subType, (String) arguments[0],
                            (CharSequence[]) arguments[1]);
                    break;
                default:
                    throw createArgumentError(arguments);
            }

            return dialogFragment;
        }

    }

    public static class DateTimeDialogFactory extends DialogFactory {

        /**
         * Layouts by length: [date], [date, shows], [date, shows, minDate], [date, shows, minDate,
         * maxDate], each defaulting shows to 3 and missing bounds to 0. Length 5 adds a Boolean
         * for "showClearButton" and builds the Bundle inline, because newInstance has no parameter
         * for it. The Integer, Long and Boolean values are unboxed, so a null element throws
         * NullPointerException.
         */
        public DialogFragmentCallback create(int subType, Object[] arguments) {
            DateTimeDialog dialogFragment;
            switch (arguments.length) {
                case 1:
                    dialogFragment = DateTimeDialog.newInstance(subType, (String) arguments[0], 3, 0, 0);
                    break;
                case 2:
                    dialogFragment = DateTimeDialog.newInstance(subType, (String) arguments[0], (Integer) arguments[1], 0, 0);
                    break;
                case 3:
                    dialogFragment = DateTimeDialog.newInstance(subType, (String) arguments[0], (Integer) arguments[1], (Long) arguments[2], 0);
                    break;
                case 4:
                    dialogFragment = DateTimeDialog.newInstance(subType, (String) arguments[0], (Integer) arguments[1], (Long) arguments[2], (Long) arguments[3]);
                    break;
                case 5:
                    dialogFragment = new DateTimeDialog();

                    Bundle args = new Bundle();
                    args.putInt("subType", subType);
                    args.putString("value", (String) arguments[0]);
                    args.putInt("shows", (Integer) arguments[1]);
                    args.putLong("minDate", (Long) arguments[2]);
                    args.putLong("maxDate", (Long) arguments[3]);
                    args.putBoolean("showClearButton", (Boolean) arguments[4]);
                    dialogFragment.setArguments(args);

                    break;
                default:
                    throw createArgumentError(arguments);
            }

            return dialogFragment;
        }

    }

    public static class EditDialogFactory extends DialogFactory {

        public DialogFragmentCallback create(int subType, Object[] arguments) {
            // Read before the length check, so an empty array fails here with
            // ArrayIndexOutOfBoundsException rather than createArgumentError.
            String message = (String) arguments[0];

            String hint = "";

            int maxLen = -1;

            switch (arguments.length) {
                case 1:
                    break;

                // With two arguments the runtime type of the second decides its role: a String
                // sets the hint and an Integer sets maxLen. For example, ["Qty", 5] gives hint ""
                // and maxLen 5, and any other type leaves both defaults.
                case 2:
                    if (arguments[1] instanceof String) {
                        hint = (String) arguments[1];
                    } else if (arguments[1] instanceof Integer) {
                        maxLen = (Integer) arguments[1];
                    }
                    break;

                // With three arguments the order is fixed as [message, hint, maxLen]; a swapped
                // order throws ClassCastException.
                case 3:
                    hint = (String) arguments[1];
                    maxLen = (Integer) arguments[2];
                    break;

                default:
                    throw createArgumentError(arguments);
            }

            EditDialog dialogFragment = new EditDialog();

            dialogFragment.setArguments(TextInputDialogFragment.createArguments(subType, message, hint,
                    maxLen));
            return dialogFragment;
        }


    }

    public static class EditDialogExFactory extends DialogFactory {

        public DialogFragmentCallback create(int subType, Object[] arguments) {
            // Index 0 is the event type and index 1 the message; both are read before the length
            // is checked, so an empty array fails here with ArrayIndexOutOfBoundsException rather
            // than createArgumentError.
            int eventType = (Integer) arguments[0];
            String message = (String) arguments[1];

            // Index 2 is the extras Bundle when present; shorter arrays leave it null, and that
            // null is still stored under "extras".
            Bundle args = arguments.length >= 3 ? (Bundle) arguments[2] : null;

            String hint = "";

            int maxLen = -1;

            switch (arguments.length) {
                case 1:
                case 2:
                case 3:

                    break;

                // The optional hint and maxLen come after the extras slot, so they start at index
                // 3. For example, [7, "Code", extras, "hint", 20] gives hint "hint", maxLen 20 and
                // "subType" 7.
                case 4:
                    if (arguments[3] instanceof String) {
                        hint = (String) arguments[3];
                    } else if (arguments[3] instanceof Integer) {
                        maxLen = (Integer) arguments[3];
                    }
                    break;

                case 5:
                    hint = (String) arguments[3];
                    maxLen = (Integer) arguments[4];
                    break;

                default:
                    throw createArgumentError(arguments);
            }

            EditDialogEx dialogFragment = new EditDialogEx();

            Bundle args2 = TextInputDialogFragment.createArguments(subType, message, hint, maxLen);
            // Any value createArguments placed under "subType" is replaced by eventType, so the
            // fragment sees the caller's event type there rather than the subType parameter.
            args2.putInt("subType", eventType);
            args2.putBundle("extras", args);

            dialogFragment.setArguments(args2);
            return dialogFragment;
        }


    }

    public static class AlertDialogFactory extends DialogFactory {

        /**
         * The runtime type of the first element picks the layout. A CharSequence means [message,
         * yesno], [message, yesno, inform] or the same with yes and no string ids appended.
         * Anything else means alertType first, then message, yesno, optional inform, optional
         * button ids, and with seven elements one more integer for the last createArguments slot.
         * For example, ["Delete?", true] builds newInstance(subType, "Delete?", true, false, yes,
         * no). An empty array fails at the instanceof check.
         */
        public DialogFragmentCallback create(int subType, Object[] arguments) {
            AlertDialog dialogFragment;
            if (arguments[0] instanceof CharSequence) {
                switch (arguments.length) {
                    case 2:
                        dialogFragment = AlertDialog.newInstance(subType, (CharSequence) arguments[0],
                                (Boolean) arguments[1], false, StringResources.yes, StringResources.no);
                        break;
                    case 3:
                        dialogFragment = AlertDialog.newInstance(subType, (CharSequence) arguments[0],
                                (Boolean) arguments[1], (Boolean) arguments[2], StringResources.yes, StringResources.no);
                        break;
                    case 5:
                        dialogFragment = AlertDialog.newInstance(subType, (CharSequence) arguments[0],
                                (Boolean) arguments[1], (Boolean) arguments[2], (Integer) arguments[3], (Integer) arguments[4]);
                        break;
                    default:
                        throw createArgumentError(arguments);
                }

            } else {
                switch (arguments.length) {
                    case 3:
                        dialogFragment = AlertDialog.newInstanceWithButtonIds(subType, (Integer) arguments[0],
                                (CharSequence) arguments[1], (Boolean) arguments[2], false, StringResources.yes, StringResources.no);
                        break;
                    case 4:
                        dialogFragment = AlertDialog.newInstanceWithButtonIds(subType, (Integer) arguments[0],
                                (CharSequence) arguments[1], (Boolean) arguments[2], (Boolean) arguments[3], StringResources.yes, StringResources.no);
                        break;
                    case 6:
                        dialogFragment = AlertDialog.newInstanceWithButtonIds(subType, (Integer) arguments[0], (CharSequence) arguments[1],
                                (Boolean) arguments[2], (Boolean) arguments[3], (Integer) arguments[4], (Integer) arguments[5]);
                        break;
                    case 7:
                        // The seven-element layout is the only one that supplies the last
                        // createArguments value, which both static builders fix at 0, so it builds
                        // the fragment directly.
                        int alertType = (Integer) arguments[0];

                        Bundle args = AlertDialogFragment.createArguments(subType, alertType, (CharSequence) arguments[1],
                                (Boolean) arguments[2], (Boolean) arguments[3], (Integer) arguments[4],
                                (Integer) arguments[5], (Integer) arguments[6]);

                        AlertDialog b = new AlertDialog();
                        b.setArguments(args);
                        dialogFragment = b;
                        break;
                    default:
                        throw createArgumentError(arguments);
                }
            }

            return dialogFragment;
        }

    }

    public static class ExceptionDialogFactory extends DialogFactory {

        /**
         * Accepts [message, hasAction, actionName] with okTypeAction 0, or the same plus an
         * Integer okTypeAction. That value decides the follow-up in
         * ExceptionDialog.onButtonResult: 1 and 2 trigger extra steps, and other values only
         * dismiss.
         */
        public DialogFragmentCallback create(int subType, Object[] arguments) {
            ExceptionDialog dialogFragment;
            switch (arguments.length) {
                case 3:
                    dialogFragment = ExceptionDialog.newInstance(subType,
                            (String) arguments[0], (Boolean) arguments[1], (String) arguments[2], 0);

                    break;
                case 4:
                    dialogFragment = ExceptionDialog.newInstance(subType,
                            (String) arguments[0], (Boolean) arguments[1], (String) arguments[2], (Integer) arguments[3]);

                    break;
                default:
                    throw createArgumentError(arguments);
            }

            return dialogFragment;
        }

    }

    public static class SignatureDialogFactory extends DialogFactory {

        /**
         * Takes exactly one argument, the signature path. No subType is stored, which matches the
         * fixed -1 reported in SignatureDialog.onButtonResult.
         */
        public DialogFragmentCallback create(int subType, Object[] arguments) {
            SignatureDialog dialogFragment;
            switch (arguments.length) {
                case 1:
                    dialogFragment = new SignatureDialog();
                    Bundle args = new Bundle();
                    args.putString("signaturePath", (String) arguments[0]);
                    dialogFragment.setArguments(args);
                    break;
                default:
                    throw createArgumentError(arguments);
            }

            return dialogFragment;
        }

    }
}
