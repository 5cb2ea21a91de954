package org.calvelin.service.link;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The linking methods a Linker service can use to weigh the dynamic links between services, and
 * the text that lists the methods chosen for one Linker (LinkSpec.linkMethod): the names joined
 * by METHODSEPARATOR, for example "Memory:Keyword".
 * <ul>
 * <li>Memory - a link gains weight each time the linked service answers a call passed to it.</li>
 * <li>Keyword - a link gains weight when the two services share keywords.</li>
 * <li>Query - a link gains weight when the linked service's reply matches a query.</li>
 * </ul>
 */
public class LinkConfig {

	/** the separator between the method names in a method list */
	public static final String METHODSEPARATOR = ":";

	/**
	 * getLinkMethods lists the names in this order.
	 */
	private static final String[] LINKMETHODS = { "Memory", "Keyword", "Query" };

	/**
	 * Returns the names of the linking methods (a new list).
	 */
	public static ArrayList getLinkMethods() {
		return new ArrayList(Arrays.asList(LINKMETHODS));
	}// getLinkMethods

	/**
	 * Returns the method list with a method added at its end; a method already listed is not
	 * added again.
	 * @param methodList the current list (null or blank for none)
	 * @param linkMethod the method to add
	 * @throws Exception when linkMethod is not one of getLinkMethods
	 */
	public static String addLinkMethod(String methodList, String linkMethod) throws Exception {
		// The name is checked after trimming but with case, so " Memory " is accepted and "memory"
		// is rejected.
		if (linkMethod == null || !Arrays.asList(LINKMETHODS).contains(linkMethod.trim())) {
			throw new Exception("Unknown link method: " + linkMethod);
		}
		linkMethod = linkMethod.trim();
		if (methodList == null || methodList.trim().equals("")) return linkMethod;
		methodList = methodList.trim();
		// Only exact names match. For example, adding "Memory" to "Memory:Keyword" returns it
		// unchanged, while adding "Query" gives "Memory:Keyword:Query".
		if (Arrays.asList(methodList.split(METHODSEPARATOR)).contains(linkMethod)) return methodList;
		return methodList + METHODSEPARATOR + linkMethod;
	}// addLinkMethod

}// LinkConfig
