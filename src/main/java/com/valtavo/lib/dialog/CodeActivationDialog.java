/*
 * Bottom sheet for entering an activation code. The host sets the two listeners and fills the
 * public text views, such as the error and the private server count. Activate sends the trimmed
 * input and leaves the sheet open for the result. Buy closes the sheet before calling its
 * listener.
 */
package com.valtavo.lib.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.valtavo.lib.data.pojo.CodeActivationResponse;

import vpn.uk.R;

/**
 * Bottom sheet for activating a code: the input, the private server count, errors and the result.
 */
public class CodeActivationDialog extends BottomSheetDialog {
    public interface ActivateListener {
        void onActivate(String code);
    }

    public interface BuyListener {
        void onBuy();
    }

    /**
     * Public so the host can read the input and show errors and the server count directly.
     */
    public final EditText codeInput;
    public final TextView errorText;
    public final TextView privateServersText;
    private final TextView resultText;
    /**
     * Optional; while unset, pressing the button does nothing beyond clearing the error.
     */
    public ActivateListener activateListener;
    public BuyListener buyListener;

    public CodeActivationDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_code_activation);
        codeInput = findViewById(R.id.codeInput);
        errorText = findViewById(R.id.errorText);
        privateServersText = findViewById(R.id.privateServersText);
        resultText = findViewById(R.id.resultText);
        findViewById(R.id.activateButton).setOnClickListener(v -> {
            // Clears the previous error before each new attempt, so only the latest failure is
            // visible.
            errorText.setVisibility(View.GONE);
            // Trimmed, so " ABC " is sent as "ABC"; an empty input is still sent.
            if (activateListener != null) activateListener.onActivate(codeInput.getText().toString().trim());
        });
        findViewById(R.id.buyButton).setOnClickListener(v -> {
            dismiss();
            if (buyListener != null) buyListener.onBuy();
        });
    }

    public void showActivationResult(CodeActivationResponse response) {
        // Shows the server's message; a null message leaves the text empty.
        resultText.setText(response.getMessage());
    }
}
