/*
 * Stand-in for the outside logging library org.jlog2 (not served by any registry):
 * only the members that the program calls, written from its callers.
 */
package org.jlog2.util;

import java.util.ArrayList;
import java.util.StringTokenizer;

/** Splits text into tokens. */
public class StringHandler {

    /** The tokens of the text between the delimiter characters, the delimiters too when asked. */
    public static ArrayList<String> tokenize(String text, String delimiters, boolean returnDelimiters) {
        ArrayList<String> tokens = new ArrayList<String>();
        StringTokenizer tokenizer = new StringTokenizer(text, delimiters, returnDelimiters);
        while (tokenizer.hasMoreTokens()) {
            tokens.add(tokenizer.nextToken());
        }
        return tokens;
    }
}
