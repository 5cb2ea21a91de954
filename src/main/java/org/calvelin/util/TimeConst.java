package org.calvelin.util;

/**
 * Time units.
 */
public class TimeConst {

    /**
     * @param unit "Millisecond", "Second", "Minute", "Hour" or "Day" (a trailing "s" and the case
     *            do not matter)
     * @param millis a time in milliseconds
     * @return the whole number of units in the time
     * @throws IllegalArgumentException for another unit
     */
    public static long asTimeUnit(String unit, long millis) {
        // The case is ignored and one trailing "s" is dropped: "Seconds" gives "second". A null
        // unit throws NullPointerException.
        String name = unit.trim().toLowerCase();
        if (name.endsWith("s")) {
            name = name.substring(0, name.length() - 1);
        }
        switch (name) {
            case "millisecond": return millis;
            // Whole-number division drops the rest: 59999 ms is 59 seconds and 0 minutes. A
            // negative time rounds towards zero.
            case "second": return millis / 1000L;
            case "minute": return millis / 60000L;
            case "hour": return millis / 3600000L;
            case "day": return millis / 86400000L;
            default: throw new IllegalArgumentException("Unknown time unit: " + unit);
        }
    }
}
