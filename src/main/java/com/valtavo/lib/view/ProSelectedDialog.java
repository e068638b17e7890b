package com.valtavo.lib.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import vpn.uk.R;

/**
 * Offered when a free account picks a pro server: get pro, watch an ad (when showRewardOption),
 * or continue without pro. title and showRewardOption are read when the dialog is first shown.
 */
public abstract class ProSelectedDialog extends Dialog {
    public String title;
    public boolean showRewardOption;

    public ProSelectedDialog(Context context) {
        super(context);
    }

    public abstract void onRemoveAdOpened();

    public abstract void onShowAdPrompt();

    public abstract void onContinueWithoutPro();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pro_selected);
        ((TextView) findViewById(R.id.titleText)).setText(title);
        View watchAdButton = findViewById(R.id.watchAdButton);
        watchAdButton.setVisibility(showRewardOption ? View.VISIBLE : View.GONE);
        watchAdButton.setOnClickListener(v -> {
            dismiss();
            onShowAdPrompt();
        });
        findViewById(R.id.removeAdButton).setOnClickListener(v -> onRemoveAdOpened());
        findViewById(R.id.continueButton).setOnClickListener(v -> {
            dismiss();
            onContinueWithoutPro();
        });
    }
}
