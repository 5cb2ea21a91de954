/*
 * Stand-in for the outside logging library org.jlog2 (not served by any registry):
 * only the members that the program calls, written from its callers.
 */
package org.jlog2.util;

/** One shared object that threads synchronise on. */
public class Monitor {

    private static final Monitor monitor = new Monitor();
    private final Object syncOn = new Object();

    public static Monitor getMonitor() {
        return monitor;
    }

    public Object getSyncOn() {
        return syncOn;
    }
}
