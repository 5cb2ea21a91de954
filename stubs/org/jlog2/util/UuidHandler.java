/*
 * Stand-in for the outside logging library org.jlog2 (not served by any registry):
 * only the members that the program calls, written from its callers.
 */
package org.jlog2.util;

import java.util.UUID;

/** Makes random identifiers. */
public class UuidHandler {

    /** A random hexadecimal identifier of the given length. */
    public static String getUuid(int length) {
        StringBuilder id = new StringBuilder();
        while (id.length() < length) {
            id.append(UUID.randomUUID().toString().replace("-", ""));
        }
        return id.substring(0, length);
    }
}
