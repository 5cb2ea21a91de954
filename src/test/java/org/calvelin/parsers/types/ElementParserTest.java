/*
 * Tests that ElementParser.replaceElementSpecs turns the five XML character references back into
 * their characters in a single pass, so "&amp;lt;" becomes "&lt;" and not "<".
 */
package org.calvelin.parsers.types;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ElementParserTest {

    @Test
    public void characterReferencesAreReadOnce() {
        assertEquals("<a b=\"c\">x & 'y'</a>",
                ElementParser.replaceElementSpecs("&lt;a b=&quot;c&quot;&gt;x &amp; &apos;y&apos;&lt;/a&gt;"));
        assertEquals("&lt;", ElementParser.replaceElementSpecs("&amp;lt;"));
    }
}
