/*
 * Unchecked exception that holds only a message, so callers need not declare it.
 */
package com.pridelor.libbase.exception;

public class RequestPermissionsException extends RuntimeException {
    public RequestPermissionsException(String message) {
        super(message);
    }
}
