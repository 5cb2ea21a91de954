/*
 * Stand-in for the outside logging library org.jlog2 (not served by any registry):
 * only the members that the program calls, written from its callers.
 */
package org.jlog2;

/** The factory that the program sets at its start: loggers with debug output off. */
public class CustomLoggerFactory extends LoggerFactory {

    @Override
    public Logger createLogger(String name) {
        Logger logger = new Logger(name);
        logger.setDebug(false);
        return logger;
    }
}
