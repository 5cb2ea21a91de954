/*
 * Stand-in for the outside logging library org.jlog2 (not served by any registry):
 * only the members that the program calls, written from its callers.
 */
package org.jlog2.channel;

/** A place that log messages are written to; registered with LoggerHandler.addLogChannel. */
public abstract class LogChannel {

    protected abstract void createLogChannel() throws Exception;

    public abstract void writeMessage(String message) throws Exception;

    public abstract void writeError(String message) throws Exception;
}
