package org.calvelin.parsers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.calmebex.def.ParserDef;
import org.calvelin.meta.ServiceMeta;
import org.calvelin.parsers.admin.ServiceMetaParser;
import org.calvelin.service.link.AssociatedLink;
import org.calvelin.service.link.Link_NM;
import org.calvelin.service.link.PermanentLink;
import org.calvelin.service.spec.LinkSpec;
import org.melrafen.abs.Element;
import org.melrafen.model.XmlHandler;

/**
 * The registry of parsers, kept by the name of the class they parse. An object of a registered
 * class is serialized by its parser, and the root of the XML is marked with a Parsed_Class
 * attribute naming the class, so that parse can find the parser again.
 */
public class Parsers {

	/** the attribute naming the parsed class on a serialized root */
	private static final String PARSEDCLASS = "Parsed_Class";

	/**
	 * Keyed by the fully qualified class name. A subclass has a name of its own, so it finds no
	 * parser unless it is registered too.
	 */
	private static final HashMap<String, ParserDef> parsers = new HashMap<String, ParserDef>();

	static {
		parsers.put(AssociatedLink.class.getName(), new AssociatedLinkParser());
		parsers.put(PermanentLink.class.getName(), new PermanentLinkParser());
		parsers.put(LinkSpec.class.getName(), new LinkSpecParser());
		parsers.put(Link_NM.class.getName(), new DynamicLinkParser());
		parsers.put(ServiceMeta.class.getName(), new ServiceMetaParser());
	}

	/**
	 * Registers a parser for a class, replacing any earlier one.
	 * @param parsedClass the name of the class parsed
	 * @param parser the parser
	 * @return false, registering nothing, when the parser is not a ParserDef or the name is empty
	 */
	public static synchronized boolean addParser(String parsedClass, Object parser) {
		// The name is stored trimmed, but getParser does not trim. A class name looked up with
		// surrounding spaces therefore finds nothing.
		if (parsedClass == null || parsedClass.trim().equals("") || !(parser instanceof ParserDef)) return false;
		parsers.put(parsedClass.trim(), (ParserDef) parser);
		return true;
	}// addParser

	/**
	 * Returns the names of the classes that have a parser, sorted.
	 */
	public static synchronized ArrayList getParsedClasses() {
		// This is a copy, so sorting it or changing it leaves the registry as it is.
		ArrayList list = new ArrayList(parsers.keySet());
		Collections.sort(list);
		return list;
	}// getParsedClasses

	/**
	 * Returns the parser for a class name, or null.
	 */
	private static synchronized ParserDef getParser(String parsedClass) {
		return (parsedClass == null) ? null : parsers.get(parsedClass);
	}// getParser

	/**
	 * Returns the XML of an object whose class has a parser, marked with the class name; an
	 * Element is returned as it is.
	 * @throws Exception when the object is null or its class has no parser
	 */
	public static Element serialize(Object toSerialize) throws Exception {
		// An Element passes through without a Parsed_Class mark. parse therefore returns it
		// unchanged.
		if (toSerialize instanceof Element) return (Element) toSerialize;
		ParserDef parser = (toSerialize == null) ? null : getParser(toSerialize.getClass().getName());
		if (parser == null) throw new Exception("No parser for " + ((toSerialize == null) ? "null" : toSerialize.getClass().getName()));
		Element elem = parser.serialize(toSerialize);
		// The mark is set after the parser runs. It overwrites any Parsed_Class attribute the
		// parser wrote itself.
		elem.setAttribute(PARSEDCLASS, toSerialize.getClass().getName());
		return elem;
	}// serialize

	/**
	 * Returns the object as text: formatted XML for an Element or an object whose class has a
	 * parser, String.valueOf for anything else.
	 */
	public static String serializeToString(Object toSerialize) throws Exception {
		// This is the same test serialize uses to find a parser. A null or unregistered object
		// becomes plain text instead of throwing, and null gives "null".
		if (toSerialize instanceof Element || (toSerialize != null && getParser(toSerialize.getClass().getName()) != null))
			return XmlHandler.xmlToFormattedString(serialize(toSerialize));
		return String.valueOf(toSerialize);
	}// serializeToString

	/**
	 * Returns the object an element describes: parsed by the parser its Parsed_Class attribute
	 * names, or the element itself when it names none that is registered.
	 */
	public static Object parse(Element toParse) throws Exception {
		// A null or unregistered class name finds no parser, so the element itself is returned.
		ParserDef parser = getParser(toParse.getAttributeValue(PARSEDCLASS));
		return (parser == null) ? toParse : parser.parse(toParse);
	}// parse

	/**
	 * Returns the object that XML text describes (see parse(Element)); throws if the text is not
	 * XML.
	 */
	public static Object parse(String toParse) throws Exception {
		return parse(XmlHandler.stringToElement(toParse));
	}// parse

}// Parsers
