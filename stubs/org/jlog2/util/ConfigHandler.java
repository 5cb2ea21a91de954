/*
 * Stand-in for the outside logging library org.jlog2 (not served by any registry):
 * only the members that the program calls, written from its callers.
 */
package org.jlog2.util;

/** Defaults of the logger configuration. */
public class ConfigHandler {

    /** The size, in kilobytes, that a log file reaches before it is rolled over. */
    public static int getDefaultFileSize() {
        return 1024;
    }
}
