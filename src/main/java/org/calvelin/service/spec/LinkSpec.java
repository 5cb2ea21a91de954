package org.calvelin.service.spec;

import java.util.HashMap;

/**
 * The settings of the dynamic links between services. A child service "Linker" made with these
 * values creates a link once its weight passes linkThreshold and monitors one once it passes
 * monitorThreshold; each use adds linkIncrement and each idle step takes away linkWeightDec. No
 * more than linkNumber links, monitorNumber monitored links and possibleNumber possible links are
 * kept. A linkNumber of 0 and a null linkMethod mean that no linking is done.
 */
public class LinkSpec {

	/** weight above which a link is made */
	public float linkThreshold;

	/** weight above which a link is monitored */
	public float monitorThreshold;

	/** the most links kept */
	public int linkNumber;

	/** the most monitored links kept */
	public int monitorNumber;

	/** the most possible links remembered */
	public int possibleNumber;

	/** weight added to a link each time it is used */
	public float linkIncrement;

	/** weight taken from a link each time it is not used */
	public float linkWeightDec;

	/** the linking method names, as built by LinkConfig.addLinkMethod */
	public String linkMethod;

	/** the activation function name */
	public String functionActivate;

	/** the activation function settings, by name */
	public HashMap functionConfig;

	/**
	 * Constructor for a spec that makes no links.
	 */
	public LinkSpec() {
		// Only the settings map is made here; the other fields keep their Java defaults (zero
		// weights, a linkNumber of 0, a null linkMethod), which is the spec that makes no links.
		functionConfig = new HashMap();
	}// Constructor

}// LinkSpec
