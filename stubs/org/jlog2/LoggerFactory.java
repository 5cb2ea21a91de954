/*
 * Stand-in for the outside logging library org.jlog2 (not served by any registry):
 * only the members that the program calls, written from its callers.
 */
package org.jlog2;

/** Holds the factory that makes the program's loggers. */
public class LoggerFactory {

    private static LoggerFactory factory = new LoggerFactory();

    public static void setLoggerFactory(LoggerFactory loggerFactory) {
        factory = loggerFactory;
    }

    public static LoggerFactory getLoggerFactory() {
        return factory;
    }

    /** Makes a logger of the given name. */
    public Logger createLogger(String name) {
        return new Logger(name);
    }
}
