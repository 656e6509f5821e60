/*
 * Tests the phone-number confirmation flow that PushUI runs in a Robolectric activity, using
 * register(), server and await() inherited from PushTestBase. Each test starts at
 * showPhoneNumberInputDialog. It then types into whichever AlertDialog is newest and clicks its
 * positive button. PushUI reports the outcome only through the Callback, so the tests end by
 * reading what that callback recorded. The three paths covered are a fresh number that needs a
 * code, a number already confirmed through PushController, and a malformed number that leads to
 * the error dialog.
 */
package com.zalmelio.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class PushUITest extends PushTestBase {
    /**
     * Each callback method appends its own name, so an exact match on "success" also proves that
     * no other callback fired and that success fired only once.
     */
    private final StringBuilder events = new StringBuilder();
    private final PushUI.Callback callback = new PushUI.Callback() {
        @Override
        public void onSuccess() {
            events.append("success");
        }

        @Override
        public void onCancel() {
            events.append("cancel");
        }

        @Override
        public void onError() {
            events.append("error");
        }
    };

    @Test
    public void phoneDialogThenCodeDialogThenSuccess() throws Exception {
        register();
        new PushUI(Robolectric.buildActivity(Activity.class).setup().get()).showPhoneNumberInputDialog(callback);
        AlertDialog phoneDialog = enter("+1 (555) 123-4567");
        // Waits until the newest dialog is neither the phone dialog nor a ProgressDialog, so the
        // code dialog has replaced the progress shown while the request runs.
        await(() -> dialog() != phoneDialog && !(dialog() instanceof ProgressDialog));

        TextView hint = dialog().findViewById(R.id.text_phone_hint);
        assertEquals("Enter the code from the message; it is valid until 02:00", hint.getText().toString());
        // The server holds codes under the digits of the number only: "+1 (555) 123-4567" becomes
        // "15551234567". The code dialog uses the same R.id.input_phone field, which lets enter()
        // serve both dialogs.
        enter(server.confirmationCode("15551234567"));
        // The callback arrives after the server round trip, so the test polls rather than idling
        // the looper once.
        await(() -> events.length() > 0);
        assertEquals("success", events.toString());
    }

    @Test
    public void aConfirmedNumberSucceedsWithoutACode() throws Exception {
        PushController controller = register();
        // The number is confirmed through the controller beforehand, so entering it again ends in
        // success without a code dialog.
        controller.setPhoneNumber("+1 (555) 123-4567");
        controller.confirmPhoneNumber(server.confirmationCode("15551234567"));
        new PushUI(Robolectric.buildActivity(Activity.class).setup().get()).showPhoneNumberInputDialog(callback);
        enter("+1 (555) 123-4567");
        await(() -> events.length() > 0);
        assertEquals("success", events.toString());
    }

    @Test
    public void anErrorShowsTheErrorDialog() throws Exception {
        register();
        new PushUI(Robolectric.buildActivity(Activity.class).setup().get()).showPhoneNumberInputDialog(callback);
        // The input "12" brings up an error dialog at once, with no server round trip to wait for.
        enter("12");
        ShadowAlertDialog error = shadowOf(dialog());
        assertEquals("Wrong phone number format", error.getMessage().toString());
        // onError fires only after the error dialog is dismissed. The looper is idled so that the
        // click handler runs before events is read.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("error", events.toString());
    }

    /**
     * Casts the newest dialog Robolectric saw, so it throws if that dialog is not an AlertDialog.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Returns the dialog it typed into, so a caller can tell later whether a different dialog has
     * replaced it.
     */
    private static AlertDialog enter(String text) {
        AlertDialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.input_phone)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper before the test goes on.
        ShadowLooper.idleMainLooper();
        return dialog;
    }
}
