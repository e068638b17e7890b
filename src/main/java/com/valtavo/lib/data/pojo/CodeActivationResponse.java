/*
 * Body of a code activation call, holding the message shown to the user.
 */
package com.valtavo.lib.data.pojo;

public class CodeActivationResponse {
    private String message;

    public String getMessage() {
        return message;
    }
}
