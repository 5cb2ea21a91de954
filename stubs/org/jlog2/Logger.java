/*
 * Stand-in for the outside logging library org.jlog2 (not served by any registry):
 * only the members that the program calls, written from its callers.
 */
package org.jlog2;

/**
 * A named logger. Messages go to the registered log channels (the console when there are none);
 * debug messages only while debug is on.
 */
public class Logger {

    private final String name;
    private boolean debug;

    public Logger(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean getDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** Logs a message of the given level ("Info", "Error", ...) from the given method. */
    public void logMessage(String level, String method, String message) {
        LoggerHandler.write(this, level, method, message, "Error".equalsIgnoreCase(level));
    }
}
