/*
 * Stand-in for the outside logging library org.jlog2 (not served by any registry):
 * only the members that the program calls, written from its callers.
 */
package org.jlog2.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/** Reads and writes the logger configuration file (system property jlog2.config, default log.properties). */
public class PropertiesParser {

    private final File configFile = new File(System.getProperty("jlog2.config", "log.properties"));

    /** The stored settings; empty when there is no file yet. */
    public Properties getProperties() throws Exception {
        Properties props = new Properties();
        if (configFile.isFile()) {
            try (InputStream in = new FileInputStream(configFile)) {
                props.load(in);
            }
        }
        return props;
    }

    public void writeToFile(Properties props) throws Exception {
        try (OutputStream out = new FileOutputStream(configFile)) {
            props.store(out, "logger settings");
        }
    }
}
