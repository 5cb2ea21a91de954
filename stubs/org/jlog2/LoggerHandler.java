/*
 * Stand-in for the outside logging library org.jlog2 (not served by any registry):
 * only the members that the program calls, written from its callers.
 */
package org.jlog2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import org.jlog2.channel.LogChannel;

/** Hands out one logger per name and writes their messages to the log channels. */
public class LoggerHandler {

    private static final HashMap<String, Logger> loggers = new HashMap<String, Logger>();
    private static final ArrayList<LogChannel> channels = new ArrayList<LogChannel>();

    public static synchronized Logger getLogger(String name) {
        Logger logger = loggers.get(name);
        if (logger == null) {
            logger = LoggerFactory.getLoggerFactory().createLogger(name);
            loggers.put(name, logger);
        }
        return logger;
    }

    /** The levels a log or debug setting may take (the names the log settings window describes). */
    public static ArrayList<String> getLogLevels() {
        return new ArrayList<String>(Arrays.asList("All", "Info", "Warn", "Error", "Severe"));
    }

    public static void logMessage(Logger logger, String level, String method, String message) {
        logger.logMessage(level, method, message);
    }

    /** Logs the message only while the logger's debug output is on. */
    public static void debugMessage(Logger logger, String level, String method, String message) {
        if (logger.getDebug()) {
            write(logger, level, method, message, false);
        }
    }

    public static synchronized void addLogChannel(LogChannel channel) {
        channels.add(channel);
    }

    public static synchronized void removeLogChannels() {
        channels.clear();
    }

    static synchronized void write(Logger logger, String level, String method, String message, boolean error) {
        String line = new SimpleDateFormat("HH:mm:ss").format(new Date()) + " " + level + " "
                + logger.getName() + "." + method + ": " + message;
        if (channels.isEmpty()) {
            (error ? System.err : System.out).println(line);
            return;
        }
        for (LogChannel channel : channels) {
            try {
                if (error) {
                    channel.writeError(line);
                } else {
                    channel.writeMessage(line);
                }
            } catch (Exception e) {
                System.err.println(line);
            }
        }
    }
}
