/*
 * Stand-in for the outside logging library org.jlog2 (not served by any registry):
 * only the members that the program calls, written from its callers.
 */
package org.jlog2.exception;

import org.jlog2.Logger;

/** Logs a caught exception as an error of the method that caught it, and hands it back to be thrown on. */
public class ExceptionHandler {

    public static <T extends Exception> T handleException(Logger logger, String level, String method, String message, T e) {
        StringBuilder text = new StringBuilder();
        if (message != null && message.length() > 0) {
            text.append(message).append(": ");
        }
        text.append(e);
        if (logger.getDebug()) {
            for (StackTraceElement frame : e.getStackTrace()) {
                text.append("\n    at ").append(frame);
            }
        }
        logger.logMessage(level, method, text.toString());
        return e;
    }
}
