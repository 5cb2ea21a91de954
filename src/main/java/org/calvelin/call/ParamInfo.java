package org.calvelin.call;

import java.util.ArrayList;
import java.util.List;

import org.calvelin.parsers.Parsers;
import org.calvelin.service.spec.LinkSpec;
import org.calvelin.util.ObjectHandler;
import org.calvelin.util.TypeConst;
import org.melrafen.abs.Element;
import org.melrafen.abs.XMLFactory;

/**
 * A parameter of a method call: its value and its declared type (the class name of the
 * constructor's argument, so that a null value still has a type).
 */
public class ParamInfo {

    private Object value;

    private String type;

    public ParamInfo(String value) {
        this(value, TypeConst.STRING);
    }

    public ParamInfo(boolean value) {
        this(Boolean.valueOf(value), TypeConst.BOOLEAN);
    }

    public ParamInfo(ArrayList value) {
        this(value, TypeConst.ARRAYLIST);
    }

    public ParamInfo(Element value) {
        this(value, TypeConst.ELEMENT);
    }

    public ParamInfo(LinkSpec value) {
        this(value, LinkSpec.class.getName());
    }

    public ParamInfo(MethodInfo value) {
        this(value, MethodInfo.class.getName());
    }

    /**
     * @param value any value; its type is its class (Object for null)
     */
    public ParamInfo(Object value) {
        // The type comes from the runtime class, so a null value passed here is typed Object,
        // while the String constructor keeps String even for null.
        this(value, value == null ? Object.class.getName() : value.getClass().getName());
    }

    private ParamInfo(Object value, String type) {
        this.value = value;
        this.type = type;
    }

    public Object getValue() {
        return value;
    }

    /**
     * @return the declared type's class name
     */
    public String getType() {
        return type;
    }

    /**
     * @return a Param element: the value (see valueToXml) with the declared type in a Type
     *         attribute
     */
    public Element toXml() throws Exception {
        Element paramElem = valueToXml("Param", value);
        // The Type attribute holds the declared type, which may differ from the Class attribute
        // that valueToXml writes from the runtime class.
        paramElem.setAttribute("Type", type);
        return paramElem;
    }

    /**
     * @param paramElem an element made by toXml
     */
    public static ParamInfo fromXml(Element paramElem) throws Exception {
        return new ParamInfo(valueFromXml(paramElem), paramElem.getAttributeValue("Type"));
    }

    /**
     * Writes a value as an element named elemName whose Class attribute is the value's class:
     * a String, Boolean, Character or number as the text; an Element as a copy in it; a
     * MethodInfo as its MethodInfo element; a list as one Item element per entry; any other
     * object as the element that its registered parser makes. A null value is marked Null="true".
     */
    public static Element valueToXml(String elemName, Object value) throws Exception {
        Element valueElem = XMLFactory.getInstance().createElement(elemName);
        if (value == null) {
            valueElem.setAttribute("Null", "true");
            return valueElem;
        }
        // Every Element implementation is recorded as TypeConst.ELEMENT, so it reads back as an
        // element whatever its class.
        valueElem.setAttribute("Class", value instanceof Element ? TypeConst.ELEMENT : value.getClass().getName());
        // The checks run in this order, so an Element or MethodInfo is never written as a list, as
        // text or through a parser.
        if (value instanceof Element) {
            valueElem.addContent(((Element) value).clone());
        } else if (value instanceof MethodInfo) {
            valueElem.addContent(((MethodInfo) value).toXml());
        } else if (value instanceof List) {
            for (Object item : (List) value) {
                valueElem.addContent(valueToXml("Item", item));
            }
        } else if (isText(value)) {
            valueElem.setText(String.valueOf(value));
        } else {
            valueElem.addContent(Parsers.serialize(value));
        }
        return valueElem;
    }

    /**
     * @param valueElem an element made by valueToXml
     * @return the value it holds
     */
    @SuppressWarnings("unchecked")
    public static Object valueFromXml(Element valueElem) throws Exception {
        // The null mark is checked first because a null value has no Class attribute to read.
        if ("true".equals(valueElem.getAttributeValue("Null"))) {
            return null;
        }
        String className = valueElem.getAttributeValue("Class");
        if (className.equals(TypeConst.ELEMENT)) {
            // The content is cloned, so the returned value is detached from the XML tree.
            return valueElem.getElementChildAtIndex(0).clone();
        }
        if (className.equals(MethodInfo.class.getName())) {
            return MethodInfo.fromXml(valueElem.getElementChildAtIndex(0));
        }
        // Only the JDK's own lists are made from a class name that came with the XML.
        if (className.startsWith("java.util.")) {
            Class<?> listClass = Class.forName(className);
            if (List.class.isAssignableFrom(listClass)) {
                List list;
                try {
                    // A list class without an accessible no-argument constructor
                    // (java.util.Arrays$ArrayList, for example) falls back to ArrayList, so the
                    // items come back in a different list class.
                    list = (List) listClass.getDeclaredConstructor().newInstance();
                } catch (NoSuchMethodException | IllegalAccessException e) {
                    list = new ArrayList();
                }
                for (Element itemElem : valueElem.getElementChildren()) {
                    list.add(valueFromXml(itemElem));
                }
                return list;
            }
        }
        if (!valueElem.hasChildren()) {
            // An element with only text is tried as a simple value first; if that gives null, it
            // goes to the parser.
            Object simple = ObjectHandler.valueFromString(className, valueElem.getText());
            if (simple != null) {
                return simple;
            }
        }
        return Parsers.parse(valueElem.getElementChildAtIndex(0));
    }

    private static boolean isText(Object value) {
        return value instanceof String || value instanceof Boolean || value instanceof Character
                || (value instanceof Number && value.getClass().getName().startsWith("java.lang."));
    }
}
