package org.calvelin.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * URIs of resources that a server offers.
 */
public class UriHandler {

    /** The path under a server's URL at which its Jar_Factory service hands out jar files. */
    public static final String JARFACTORYPATH = "/Jar_Factory";

    /**
     * @param serverUrl the URL of the server whose Jar_Factory holds the jar
     * @param password the password of that server
     * @param jarFile the jar file, as the Jar_Factory knows it
     * @return the jar URL from which a class loader reads the jar through the Jar_Factory:
     *         "jar:" + serverUrl + "/Jar_Factory?file=" + jarFile + "&amp;password=" + password + "!/",
     *         with the values URL-encoded
     */
    public static String createJarFactoryUri(String serverUrl, String password, String jarFile) {
        // Only the file and password are encoded, not serverUrl. The trailing "!/" makes the URL
        // point at the root of the jar.
        return "jar:" + serverUrl + JARFACTORYPATH + "?file=" + encode(jarFile) + "&password=" + encode(password) + "!/";
    }

    private static String encode(String value) {
        // A null value becomes an empty parameter. URLEncoder turns a space into "+".
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }
}
