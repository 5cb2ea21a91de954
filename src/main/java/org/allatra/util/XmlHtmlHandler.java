package org.allatra.util;

import org.melrafen.abs.Element;

/**
 * Reads attributes that XML and HTML write in different cases.
 */
public class XmlHtmlHandler {

	/**
	 * The value of the element's "name" attribute, or of "Name" if it has none; null if it has
	 * neither or the value is empty.
	 */
	public static String getNameAttr(Element elem){
		String name = elem.getAttributeValue("name");
		// An empty "name" also falls back to "Name".
		if (name==null || name.equals(""))
			name = elem.getAttributeValue("Name");
		return (name==null || name.equals("")) ? null : name;
	}

}
