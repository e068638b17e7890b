package com.valtavo.lib.util;

import android.content.Context;

import com.google.gson.Gson;
import com.valtavo.lib.data.pojo.ErrorResponse;

import okhttp3.ResponseBody;
import retrofit2.HttpException;
import vpn.uk.R;

public final class ErrorHelper {
    private ErrorHelper() {
    }

    /** The JSON error body of an HTTP error, else null. */
    public static ErrorResponse parseError(Throwable error) {
        if (!(error instanceof HttpException)) return null;
        try {
            ResponseBody body = ((HttpException) error).response().errorBody();
            return body == null ? null : new Gson().fromJson(body.string(), ErrorResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    /** The message for an error code of the API, or the code itself. */
    public static String getErrorMessage(String code, Context context) {
        if ("invalid_code".equals(code)) return context.getString(R.string.error_invalid_code);
        return code;
    }
}
