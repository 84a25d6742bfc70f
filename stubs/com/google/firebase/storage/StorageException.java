// Stand-in for Firebase Storage (not served): a failed storage operation with its error code.
package com.google.firebase.storage;

public class StorageException extends Exception {
    public static final int ERROR_OBJECT_NOT_FOUND = -13010;
    public static final int ERROR_CANCELED = -13040;
    private final int errorCode;

    StorageException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
