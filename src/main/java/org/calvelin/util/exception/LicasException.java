package org.calvelin.util.exception;

/**
 * The framework's own checked exception. Its message is meant for the user, so callers may show it
 * as it is.
 */
public class LicasException extends Exception {

    /**
     * Set explicitly because Exception is Serializable.
     */
    private static final long serialVersionUID = 1L;

    public LicasException(String message) {
        super(message);
    }
}
