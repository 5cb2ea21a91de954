package org.calvelin.util;

import java.util.Collection;

import org.calvelin.call.Handle;
import org.melrafen.abs.Element;
import org.melrafen.model.XmlHandler;

/**
 * Conversions of values: typed values from text, handle paths from links, and the key and value
 * of a link entry.
 */
public class ObjectHandler {

    /**
     * @param type a class name ("java.lang.Integer"), its simple name ("Integer") or a primitive
     *            type ("int"); null leaves the text as it is
     * @param value the text
     * @return the value of that type, the text itself for a null type, or null for a type that
     *         is not a String, Boolean, Character or number
     * @throws NumberFormatException when the text is not a number of that type
     */
    public static Object valueFromString(String type, String value) {
        // A null value stays null whatever the type.
        if (type == null || value == null) {
            return value;
        }
        String name = type.trim();
        // Stripping the prefix lets "java.lang.Integer" and "Integer" reach the same case.
        if (name.startsWith("java.lang.")) {
            name = name.substring("java.lang.".length());
        }
        switch (name) {
            case "String": return value;
            // The number text is trimmed: " 12 " gives 12. "12.5" throws NumberFormatException
            // here.
            case "Integer": case "int": return Integer.valueOf(value.trim());
            case "Long": case "long": return Long.valueOf(value.trim());
            case "Double": case "double": return Double.valueOf(value.trim());
            case "Float": case "float": return Float.valueOf(value.trim());
            case "Short": case "short": return Short.valueOf(value.trim());
            case "Byte": case "byte": return Byte.valueOf(value.trim());
            // Never throws: anything but "true", in any case, gives false.
            case "Boolean": case "boolean": return Boolean.valueOf(value.trim());
            // Not trimmed, and only the first character is kept: " x" gives ' ', and "" gives
            // null.
            case "Character": case "char": return value.isEmpty() ? null : Character.valueOf(value.charAt(0));
            default: return null;
        }
    }

    /**
     * @return true if the class named holds a list of values (a Collection such as ArrayList or
     *         Vector)
     */
    public static boolean isVector(String type) {
        if (type == null) {
            return false;
        }
        try {
            // Looks only in this class's own loader, so a class found only in a jar added through
            // LoadObject gives false. A class that is found is also initialized.
            return Collection.class.isAssignableFrom(Class.forName(type.trim()));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * @return true if cls is parentClass or extends or implements it
     */
    public static boolean classInstance(Class parentClass, Class cls) {
        return cls != null && parentClass.isAssignableFrom(cls);
    }

    /**
     * @param link a handle element, a handle's XML text, a server URL or a service id
     * @return the link as a handle element
     */
    public static Element getElementPath(Object link) throws Exception {
        if (link instanceof Element) {
            return (Element) link;
        }
        String text = String.valueOf(link).trim();
        // XML text is tested before "://", since a handle's XML may contain a URL.
        if (text.startsWith("<")) {
            return XmlHandler.stringToElement(text);
        }
        if (text.contains("://")) {
            return Handle.createNewUrlHandle(text);
        }
        return Handle.asHandleElement(text);
    }

    /**
     * @param entry a link entry as ServiceMeta lists them: a service id or a handle's XML text
     *            (or the handle element)
     * @return the key of the entry: its text
     */
    public static String getKey(Object entry) {
        // An element is turned into its XML text, so every key is a string that can be compared
        // with equals.
        return entry instanceof Element ? XmlHandler.xmlToString((Element) entry) : String.valueOf(entry);
    }

    /**
     * @return the value of a link entry, which is its key (see getKey)
     */
    public static String getValue(Object entry) {
        return getKey(entry);
    }
}
