package org.calvelin.util;

import java.io.File;

/**
 * General constants.
 */
public class Const {

    /** The directory separator of the platform. */
    public static final String DIRSEP = File.separator;
}
