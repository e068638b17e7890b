/*
 * Error body with a single error text field.
 */
package com.valtavo.lib.data.pojo;

public class ErrorResponse {
    private String error;

    public String getError() {
        return error;
    }
}
