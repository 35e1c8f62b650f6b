/*
 * Exercises dialogs opened through BaseFragment.showDialog. show launches the app to its login
 * screen, attaches an Owner fragment there, asks it to show a dialog of the given type and
 * sub-type, and finds the dialog fragment by its tag. Each test then drives the dialog's views and
 * checks the type and data recorded by Owner.onDialogResult.
 */
package com.braletix.mobile.msales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.login.BaseActivity;
import app.login.BaseFragment;
import app.resources.ViewIds;
import com.belroren.mcommons.widget.DateTimePicker;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** Dialogs shown through BaseActivity.showDialog on the login screen hand their result to the owner. */
public class DialogsTest extends AppTest {

    /** The dialog's owner: keeps what reaches its onDialogResult. */
    public static class Owner extends BaseFragment<BaseActivity<?, ?>> {
        /**
         * The type of the last result delivered, checked against the type passed to showDialog.
         */
        int type;
        /**
         * The data of the last result: a file path for the signature dialog, a date string for the
         * date-time dialog.
         */
        Object result;

        @Override
        public boolean onDialogResult(int type, int code, Object data) {
            this.type = type;
            result = data;
            return true;
        }
    }

    /**
     * JUnit makes a new test instance for each test method, so every test starts with an Owner
     * that has recorded nothing.
     */
    private final Owner owner = new Owner();

    /** Opens the app to its login screen, adds the owner there and shows the dialog; returns the dialog's view. */
    private View show(String tag, int type, int subType, Object... args) throws Exception {
        FragmentActivity screen = (FragmentActivity) start();
        // commitNow attaches the owner at once, so it is in place before showDialog is called on
        // it.
        screen.getSupportFragmentManager().beginTransaction().add(owner, "owner").commitNow();
        owner.showDialog(type, subType, args);
        // Idling lets the dialog fragment create its view before it is looked up by tag.
        ShadowLooper.idleMainLooper();
        return screen.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    @Test
    public void signatureDialogReturnsAPngPath() throws Exception {
        View dialog = show("mcm:signatureDialog", -12, 0, "");
        View canvas = dialog.findViewById(ViewIds.signature_canvas);
        long t = SystemClock.uptimeMillis();
        // A down, move and up from (10,10) to (80,40) draw a stroke, so the signature is not
        // blank.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 40, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 80, 40, 0));
        dialog.findViewById(ViewIds.dialog_ok).performClick();
        assertEquals(-12, owner.type);
        String path = (String) owner.result;
        // The result must be a path ending in .png whose file exists and is not empty.
        assertTrue(path, path.endsWith(".png") && new File(path).length() > 0);
    }

    @Test
    public void dateTimeDialogReturnsTheChosenDate() throws Exception {
        // Type -5 with sub-type 3, an initial date and time string, and the argument 1.
        View dialog = show("mcm:dateTimeDialog", -5, 3, "2021-03-04T10:20:00", 1);
        // DatePicker months start at 0, so month 11 is December; the result 2022-12-25 comes back
        // with midnight as its time.
        dialog.<DateTimePicker>findViewById(ViewIds.date_time_picker).datePicker.updateDate(2022, 11, 25);
        dialog.findViewById(ViewIds.dialog_ok).performClick();
        assertEquals(-5, owner.type);
        assertEquals("2022-12-25T00:00:00", owner.result);
    }
}
