/*
 * Exit confirmation dialog. Its content depends on whether the account is paid: a free account
 * sees the native ad headline when an ad is present, and a paid account gets the "don't show
 * again" button. Every button dismisses the dialog first; the exit and "don't show again" buttons
 * then call the listener.
 */
package com.valtavo.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;

import vpn.uk.R;

/**
 * Exit confirmation. A free account sees the native ad's headline; a paid one may choose not to
 * see the dialog again.
 */
public class CloseAppDialog extends Dialog {
    public interface OnCloseAppDialogListener {
        void onCloseConfirmed();

        void onCloseDontShowAgain();
    }

    /**
     * Fixed at construction; the dialog has to be rebuilt to reflect a change of account type.
     */
    private final boolean paid;
    private final NativeAd nativeAd;
    private final OnCloseAppDialogListener listener;

    public CloseAppDialog(Context context, boolean paid, boolean cancelable, NativeAd nativeAd, OnCloseAppDialogListener listener) {
        super(context);
        this.paid = paid;
        this.nativeAd = nativeAd;
        this.listener = listener;
        // Controls whether the back key and touches outside the dialog may close it without a
        // choice.
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_close_app);
        TextView adHeadline = findViewById(R.id.adHeadline);
        // The headline stays in its layout default state unless the account is free and an ad was
        // passed; a null ad is allowed.
        if (!paid && nativeAd != null) {
            adHeadline.setText(nativeAd.getHeadline());
            adHeadline.setVisibility(View.VISIBLE);
        }
        View dontShowAgain = findViewById(R.id.dontShowAgainButton);
        dontShowAgain.setVisibility(paid ? View.VISIBLE : View.GONE);
        // Dismissing before the callback lets the listener finish the activity without a dialog
        // still attached.
        dontShowAgain.setOnClickListener(v -> {
            dismiss();
            listener.onCloseDontShowAgain();
        });
        findViewById(R.id.exitButton).setOnClickListener(v -> {
            dismiss();
            listener.onCloseConfirmed();
        });
        // Cancel only closes the dialog and tells the listener nothing.
        findViewById(R.id.cancelButton).setOnClickListener(v -> dismiss());
    }
}
