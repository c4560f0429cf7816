// Stand-in for Google's User Messaging Platform (a consent service no registry here serves): the
// error a consent form reports when it cannot be loaded or shown.
package com.google.android.ump;

public class FormError {
    /** The form was asked for at a time it cannot be loaded or shown. */
    public static final int INVALID_OPERATION = 1;

    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
