package com.valtavo.lib.pem;

import android.content.Context;

import vpn.uk.R;

/**
 * Thrown when the app runs under another package than its own.
 */
public class PemGenerationException extends RuntimeException {
    public PemGenerationException(String message) {
        super(message);
    }

    public static void check(Context context) {
        String ownPackage = R.class.getPackage().getName();
        if (!ownPackage.equals(context.getPackageName())) {
            throw new PemGenerationException(context.getPackageName() + " is not " + ownPackage);
        }
    }
}
