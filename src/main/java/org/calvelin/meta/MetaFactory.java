package org.calvelin.meta;

import org.melrafen.abs.Element;
import org.melrafen.abs.XMLFactory;

/**
 * Makes the elements of a service's admin metadata.
 */
public class MetaFactory {

	/**
	 * Returns an empty element with the given name, to hold a list of meta entries.
	 */
	public static Element createMeta(String name) {
		return XMLFactory.getInstance().createElement(name);
	}// createMeta

	/**
	 * Returns an element with the given name whose text is the value (trimmed; null gives no text).
	 */
	public static Element createMetaValue(String name, String value) {
		Element elem = XMLFactory.getInstance().createElement(name);
		// The value is trimmed, so surrounding whitespace is dropped; an empty or blank value
		// still sets empty text.
		if (value != null) elem.setText(value.trim());
		return elem;
	}// createMetaValue

}// MetaFactory
