/*
 * Shows the dialog_support_us layout. Its rate button opens an ACTION_VIEW intent for the
 * market_link string with this app's package name appended, then closes the dialog.
 */
package com.valtavo.lib.feature.naviagation;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import vpn.uk.R;

/**
 * Asks for a rating; its button opens the app's page in the store.
 */
public class SupportUsDialog extends Dialog {
    public SupportUsDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_support_us);
        findViewById(R.id.rateButton).setOnClickListener(view -> {
            Context context = getContext();
            // The package name is joined directly to market_link with no separator, so market_link
            // has to end exactly where the package id goes.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(context.getString(R.string.market_link) + context.getPackageName())));
            // The dialog closes only after the store intent has been started.
            dismiss();
        });
    }
}
