/*
 * Checks small utility rules: typed text converted to values by class or primitive name, time
 * conversion that truncates, and a service category list returned as a fresh copy on each call.
 */
package org.calvelin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UtilRulesTest {

    /** ServiceMethodModule and the option tables convert typed text; unknown types give null. */
    @Test
    public void valueFromStringByType() {
        // Numbers are trimmed of spaces but strings keep them, and a null type returns the text
        // unchanged.
        assertEquals(Integer.valueOf(12), ObjectHandler.valueFromString("java.lang.Integer", " 12 "));
        assertEquals(Double.valueOf(0.5), ObjectHandler.valueFromString("double", "0.5"));
        assertEquals(Boolean.TRUE, ObjectHandler.valueFromString("Boolean", "true"));
        assertEquals(" x ", ObjectHandler.valueFromString("java.lang.String", " x "));
        assertEquals("x", ObjectHandler.valueFromString(null, "x"));
        assertNull(ObjectHandler.valueFromString("org.melrafen.abs.Element", "<a/>"));
        assertTrue(ObjectHandler.isVector("java.util.Vector"));
        assertFalse(ObjectHandler.isVector("java.lang.String"));
    }

    @Test
    public void timeUnitsAndFreshCategoryLists() {
        // 61999 ms gives 61 seconds: the remainder is dropped, not rounded.
        assertEquals(61L, TimeConst.asTimeUnit("Second", 61999L));
        assertEquals(2L, TimeConst.asTimeUnit("minutes", 120000L));
        // Removing an entry from the returned list must not affect the next call.
        ServiceConst.getServiceCategories().remove("Scientific");
        assertTrue(ServiceConst.getServiceCategories().contains("Scientific"));
        assertTrue(ServiceConst.MODULESDIR.endsWith(Const.DIRSEP));
    }
}
