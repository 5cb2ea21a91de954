package org.calvelin.util;

import java.util.ArrayList;

import org.melrafen.abs.Element;

/**
 * Type names used for method return types and parameter types: the full class names, so that the
 * server can load or compare them directly.
 */
public class TypeConst {

    /** No return value. */
    public static final String VOID = "void";

    /**
     * getName gives "java.lang.String", a full name that ObjectHandler.valueFromString also
     * accepts.
     */
    public static final String STRING = String.class.getName();

    public static final String BOOLEAN = Boolean.class.getName();

    public static final String ARRAYLIST = ArrayList.class.getName();

    /**
     * This is the XML element type of org.melrafen.abs, not the DOM one.
     */
    public static final String ELEMENT = Element.class.getName();
}
