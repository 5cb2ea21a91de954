/*
 * Maps each LinkSpec field to a child element of Link_Spec and back, with both directions using
 * the same element names. serialize writes numbers with String.valueOf and skips null text
 * settings. parse starts from a new LinkSpec and sets only the fields whose elements are present
 * and not blank.
 */
package org.calvelin.parsers;

import java.util.Iterator;

import org.calmebex.def.ParserDef;
import org.calvelin.service.spec.LinkSpec;
import org.melrafen.abs.Element;
import org.melrafen.abs.XMLFactory;

/**
 * Converts a LinkSpec to and from a Link_Spec element with one child per setting. The function
 * config is written as Entry children (Key attribute, value as text) and reads back with String
 * values. A missing or empty setting reads back as the default of a new LinkSpec.
 */
public class LinkSpecParser implements ParserDef {

	public Element serialize(Object toSerialize) throws Exception {

		// Any object that is not a LinkSpec fails here with a ClassCastException.
		LinkSpec spec = (LinkSpec) toSerialize;
		Element linkElem = XMLFactory.getInstance().createElement("Link_Spec");
		addValue(linkElem, "Link_Threshold", String.valueOf(spec.linkThreshold));
		addValue(linkElem, "Monitor_Threshold", String.valueOf(spec.monitorThreshold));
		addValue(linkElem, "Link_Number", String.valueOf(spec.linkNumber));
		addValue(linkElem, "Monitor_Number", String.valueOf(spec.monitorNumber));
		addValue(linkElem, "Possible_Number", String.valueOf(spec.possibleNumber));
		addValue(linkElem, "Link_Increment", String.valueOf(spec.linkIncrement));
		addValue(linkElem, "Link_Weight_Dec", String.valueOf(spec.linkWeightDec));
		addValue(linkElem, "Link_Method", spec.linkMethod);
		addValue(linkElem, "Function_Activate", spec.functionActivate);

		// A null map and an empty map both leave Function_Config out, so parse keeps whatever map
		// a new LinkSpec holds.
		if (spec.functionConfig != null && !spec.functionConfig.isEmpty()) {
			Element configElem = XMLFactory.getInstance().createElement("Function_Config");
			Iterator keys = spec.functionConfig.keySet().iterator();
			while (keys.hasNext()) {
				Object key = keys.next();
				// Keys and values go through String.valueOf, so an Integer value 5 is written as
				// "5" and comes back as the String "5"; entries follow the map's iteration order.
				Element entry = XMLFactory.getInstance().createElement("Entry", String.valueOf(spec.functionConfig.get(key)));
				entry.setAttribute("Key", String.valueOf(key));
				configElem.addContent(entry);
			}
			linkElem.addContent(configElem);
		}
		return linkElem;
	}

	/**
	 * Throws NumberFormatException when a number setting is not a number.
	 */
	public Object parse(Element toParse) throws Exception {

		LinkSpec spec = new LinkSpec();
		// Children with names matched by no branch fall through every test and are ignored.
		for (Element nextElem : toParse.getElementChildren()) {
			String name = nextElem.getName();
			// Trimmed so that " 0.5 " parses as 0.5; an empty result means the setting was left
			// blank.
			String text = nextElem.getText().trim();
			// Tested before the blank check, since the wrapper holds only Entry children and its
			// own text is blank.
			if (name.equals("Function_Config")) {
				for (Element entry : nextElem.getElementChildren()) {
					// Entry text is not trimmed, unlike the settings, so spaces around a config
					// value are kept.
					spec.functionConfig.put(entry.getAttributeValue("Key"), entry.getText());
				}
			}
			else if (text.equals("")) {
				// A blank setting keeps the default of the new LinkSpec instead of failing in a
				// parse call.
				continue;
			}
			else if (name.equals("Link_Threshold")) spec.linkThreshold = Float.parseFloat(text);
			else if (name.equals("Monitor_Threshold")) spec.monitorThreshold = Float.parseFloat(text);
			else if (name.equals("Link_Number")) spec.linkNumber = Integer.parseInt(text);
			else if (name.equals("Monitor_Number")) spec.monitorNumber = Integer.parseInt(text);
			else if (name.equals("Possible_Number")) spec.possibleNumber = Integer.parseInt(text);
			else if (name.equals("Link_Increment")) spec.linkIncrement = Float.parseFloat(text);
			else if (name.equals("Link_Weight_Dec")) spec.linkWeightDec = Float.parseFloat(text);
			else if (name.equals("Link_Method")) spec.linkMethod = text;
			else if (name.equals("Function_Activate")) spec.functionActivate = text;
		}
		return spec;
	}

	private static void addValue(Element parent, String name, String value) {
		// A null value writes no element: a null linkMethod leaves Link_Method out, and parse then
		// keeps the default.
		if (value != null) parent.addContent(XMLFactory.getInstance().createElement(name, value));
	}
}
