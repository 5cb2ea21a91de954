package org.calmebex.def;

import org.melrafen.abs.Element;

/**
 * Definition of a parser that turns an object into XML and back.
 */
public interface ParserDef {

	/**
	 * Returns the XML form of the given object.
	 */
	public Element serialize(Object toSerialize) throws Exception;

	/**
	 * Returns the object that the given XML describes.
	 */
	public Object parse(Element toParse) throws Exception;

}// ParserDef
