package org.calvelin.ai_solver.util;

import org.calmebex.eval.metric.MetricDataset;
import org.melrafen.abs.Element;

/**
 * Finds the names that problem data carry.
 */
public class NameHandler {

	/**
	 * Returns the name a parsed data value carries: a dataset's name or an element's Name
	 * attribute; null if it has none.
	 */
	public static String checkforName(Object value) {
		String name = null;
		if (value instanceof MetricDataset) name = ((MetricDataset) value).getName();
		else if (value instanceof Element) name = ((Element) value).getAttributeValue("Name");
		// A blank or whitespace-only name counts as none, and any other name is trimmed: " A1 "
		// gives "A1".
		return (name == null || name.trim().equals("")) ? null : name.trim();
	}// checkforName

}// NameHandler
