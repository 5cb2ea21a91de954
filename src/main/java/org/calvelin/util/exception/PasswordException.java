package org.calvelin.util.exception;

/**
 * Thrown when no password or admin key is known for a service handle, or when a given one is wrong.
 */
public class PasswordException extends LicasException {

    /**
     * Fixed so serialized instances stay readable after the class is recompiled.
     */
    private static final long serialVersionUID = 1L;

    public PasswordException(String message) {
        super(message);
    }
}
