/*
 * Runs a dialog-driven phone number verification flow on top of PushController and reports how it
 * ends to a caller-supplied Callback. showPhoneNumberInputDialog starts it: the entered number
 * goes to setPhoneNumberAsync, and PhoneNumberCallback either finishes with onSuccess or opens the
 * code dialog, whose input goes to confirmPhoneNumberAsync through ConfirmationCallback. An
 * expired code leads to a dialog that re-sends the same number or returns to the first dialog. The
 * callback field and a single ProgressDialog field are shared by every step: showProgress runs
 * before each request and hideProgress runs in each result handler. The Context is held weakly,
 * and any step that needs it stops quietly once it has been collected.
 */
package com.zalmelio.android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmelio.android.exception.PushServerErrorException;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.SimpleTimeZone;

/**
 * Owns one flow at a time, because the callback and progress dialog are plain fields that a new
 * showPhoneNumberInputDialog call overwrites.
 */
public class PushUI {

    public interface Callback {
        void onSuccess();

        void onCancel();

        void onError();
    }

    /**
     * Weak reference, so pending requests and open dialogs don't keep the Context alive; every
     * method that builds UI returns early when get() yields null.
     */
    private final WeakReference<Context> contextWeakReference;
    /**
     * Set only by showPhoneNumberInputDialog and read by every listener, each of which null-checks
     * it, so a null Callback runs the flow with no reports.
     */
    private Callback callback;
    /**
     * Null whenever no progress spinner is showing; hideProgress dismisses it and resets it to
     * null.
     */
    private ProgressDialog dialog;

    public PushUI(Context context) {
        contextWeakReference = new WeakReference<>(context);
    }

    /**
     * Turns a server error code into a localized message. Four transport or server codes share one
     * connection message; an unknown code, or any code once the Context is gone, comes back
     * unchanged. For example "ACCESS_DENIED" gives the error_connection text, while "SOME_OTHER"
     * is shown as "SOME_OTHER".
     */
    private String parseError(String errorType) {
        Context context = contextWeakReference.get();
        if (context != null) {
            switch (errorType) {
                case "PHONE_NUMBER_INVALID":
                    return context.getString(R.string.error_wrong_phone_format);
                case "CONFIRMATION_CODE_INVALID":
                    return context.getString(R.string.error_code_invalid);
                case "CONFIRMATION_CODE_EXPIRED":
                    return context.getString(R.string.error_confirmation_code_expired);
                case "PHONE_NUMBER_IS_EMPTY":
                    return context.getString(R.string.error_phone_number_is_empty);
                case "CONFIRMATION_CODE_IS_EMPTY":
                    return context.getString(R.string.error_confirmation_code_is_empty);
                case "IO_ERROR":
                case "BAD_PARAMETERS":
                case "INTERNAL_SERVER_ERROR":
                case "ACCESS_DENIED":
                    return context.getString(R.string.error_connection);
            }
        }
        return errorType;
    }

    /**
     * Keeps the entered number so the code dialog, and a later retry from it, can reuse it.
     */
    private class PhoneNumberCallback implements RequestCallback<SetPhoneNumberResult, PushServerErrorException> {
        private final String phoneNumber;

        PhoneNumberCallback(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        @Override
        public void onResult(SetPhoneNumberResult result) {
            hideProgress();
            // A number that needs no confirmation (already confirmed) completes the flow.
            if (result.isNeedConfirmation()) {
                // The TTL is passed on only to build the countdown hint in the code dialog.
                showPhoneConfirmationInputDialog(phoneNumber, result.getConfirmationCodeTTL());
            } else if (callback != null) {
                callback.onSuccess();
            }
        }

        @Override
        public void onError(PushServerErrorException exeption) {
            hideProgress();
            // Any failure to set the number ends in the error dialog, and closing that dialog
            // reports onError.
            showErrorDialog(parseError(exeption.getErrorCode()));
        }
    }

    /**
     * Holds the phone number only for the expired-code path, which sends it again.
     */
    private class ConfirmationCallback implements RequestCallback<Void, PushServerErrorException> {

        private final String phoneNumber;

        ConfirmationCallback(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        @Override
        public void onResult(Void result) {
            hideProgress();
            if (callback != null) {
                callback.onSuccess();
            }
        }

        @Override
        public void onError(PushServerErrorException exeption) {
            hideProgress();
            // An expired code is the only error that keeps the flow going; every other code ends
            // in the error dialog.
            if (exeption.getErrorCode().equals("CONFIRMATION_CODE_EXPIRED")) {
                showTryAgainDialog(phoneNumber);
            } else {
                showErrorDialog(parseError(exeption.getErrorCode()));
            }

        }
    }

    /**
     * Public entry point. The callback is stored before the Context check, so if the Context is
     * gone nothing is shown and no Callback method runs. hideProgress first clears any spinner
     * left by an earlier step.
     */
    public void showPhoneNumberInputDialog(Callback callback) {

        this.callback = callback;
        hideProgress();
        final Context context = contextWeakReference.get();
        if (context == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.dialog_phone_number_title);
        @SuppressLint("InflateParams") View dialogContainer = View.inflate(context, R.layout.dialog_phone_number, null);
        TextView phoneHint = (TextView) dialogContainer.findViewById(R.id.text_phone_hint);
        phoneHint.setText(R.string.dialog_phone_hint);
        final EditText phoneNumberView = (EditText) dialogContainer.findViewById(R.id.input_phone);
        phoneNumberView.setHint(R.string.dialog_phone_placeholder);
        phoneNumberView.setInputType(InputType.TYPE_CLASS_PHONE);
        builder.setView(dialogContainer);
        builder.setPositiveButton(R.string.dialog_continue, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // PhoneNumberCallback hides this spinner when either its result or its error
                // arrives.
                showProgress();
                String phoneNumber = phoneNumberView.getText().toString();
                PushController.getInstance(context).setPhoneNumberAsync(phoneNumber, new PhoneNumberCallback(phoneNumber));
                // Dismiss, not cancel, so the OnCancelListener below doesn't report onCancel while
                // the request is still pending.
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // cancel(), unlike dismiss(), fires the OnCancelListener. The Cancel button
                // therefore reports onCancel, just as the back key or a touch outside the dialog
                // does.
                dialogInterface.cancel();
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        // The soft input mode is set on the shown dialog's window so the keyboard opens at once
        // for the number field.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    /**
     * ttl goes to DateFormat.format as a Number, which reads it as milliseconds. With the "mm:ss"
     * pattern, 90000 becomes "01:30", and a full hour or more wraps the minutes, so 3600000
     * becomes "00:00".
     */
    private void showPhoneConfirmationInputDialog(final String phoneNumber, Integer ttl) {
        hideProgress();
        final Context context = contextWeakReference.get();
        if (context == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.dialog_phone_confirmation_title);
        // Reuses the phone number layout. Its input_phone field takes the confirmation code here
        // and keeps its default input type.
        @SuppressLint("InflateParams") View dialogContainer = View.inflate(context, R.layout.dialog_phone_number, null);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
        // A zero-offset zone makes the epoch-based time show the raw duration, not one shifted by
        // the device's offset.
        simpleDateFormat.setTimeZone(new SimpleTimeZone(0, ""));
        String confirmationCodeHint = String.format(context.getString(R.string.dialog_confirmation_hint),
                simpleDateFormat.format(ttl));
        TextView phoneHint = (TextView) dialogContainer.findViewById(R.id.text_phone_hint);
        phoneHint.setText(confirmationCodeHint);
        final EditText phoneConfirmationView = (EditText) dialogContainer.findViewById(R.id.input_phone);

        builder.setView(dialogContainer);
        builder.setPositiveButton(R.string.dialog_send, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                showProgress();
                String confirmationCode = phoneConfirmationView.getText().toString();
                // Only the code is sent. The number goes to ConfirmationCallback so an expiry can
                // send it again.
                PushController.getInstance(context).confirmPhoneNumberAsync(confirmationCode, new ConfirmationCallback(phoneNumber));
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        dialog.show();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    /**
     * Has no standard dialog buttons; the retry and change-phone views in the custom layout drive
     * it, and a back press or outside touch reports onCancel through the listener below.
     */
    private void showTryAgainDialog(final String phoneNumber) {
        final Context context = contextWeakReference.get();
        if (context == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.dialog_code_expired);
        String tryAgainDescription = String.format(context.getString(R.string.dialog_code_expired_description), phoneNumber);

        @SuppressLint("InflateParams") View dialogContainer = View.inflate(context, R.layout.dialog_code_expired, null);

        TextView phoneHint = (TextView) dialogContainer.findViewById(R.id.text_expired_hint);
        phoneHint.setText(tryAgainDescription);
        builder.setView(dialogContainer);

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });

        final AlertDialog dialog = builder.create();
        View btnRetry = dialogContainer.findViewById(R.id.button_retry);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress();
                // Sending the same number again starts a fresh round, so a new code dialog with
                // the new TTL follows if confirmation is still needed.
                PushController.getInstance(context).setPhoneNumberAsync(phoneNumber, new PhoneNumberCallback(phoneNumber));
                dialog.dismiss();
            }
        });

        View btnChangePhone = dialogContainer.findViewById(R.id.button_change_phone);
        btnChangePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopens the first dialog with the same Callback, so the caller still gets
                // exactly the reports it set up.
                showPhoneNumberInputDialog(callback);
                // Dismiss, not cancel: the flow goes on in the new phone dialog, so the Callback
                // gets no onCancel.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows the message, then reports onError from the dismiss listener. A cancel also dismisses,
     * so the Close button, the back key and an outside touch all end in onError.
     */
    private void showErrorDialog(String errorMessage) {
        hideProgress();
        Context context = contextWeakReference.get();
        if (context == null) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.error_dialog_title);
        builder.setMessage(errorMessage);
        builder.setPositiveButton(R.string.dialog_button_close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    callback.onError();
                }
            }
        });
        dialog.show();
    }

    /**
     * When the Context is gone no spinner is created, and the field keeps its previous value,
     * which hideProgress will still dismiss.
     */
    private void showProgress() {
        Context context = contextWeakReference.get();
        if (context == null) {
            return;
        }
        dialog = new ProgressDialog(context);
        dialog.show();
    }

    /**
     * Calling this when nothing is showing does nothing, so the handlers can call it without
     * checking.
     */
    private void hideProgress() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
