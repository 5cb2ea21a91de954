package org.calmebex.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.calmebex.model.FactoryInfo;

/**
 * Names of the learning and activation functions that the heuristics offer.
 */
public class AiHeuristicConst {

	private static final String[] LEARNFUNCTIONS = { "Kohonen Learning", "Batch Learning" };

	private static final String[] ACTIVATIONFUNCTIONS = { "Function Hard Limit",
			"Function Symmetric Hard Limit", "Function Linear", "Function Linear Plus",
			"Function Saturating Linear", "Function Symmetric Saturating Linear",
			"Function Log Sigmoid", "Function Tan Sigmoid" };

	/**
	 * Returns a new list of the learning function names.
	 */
	public static ArrayList<String> learnFunctions() {
		// Arrays.asList writes through to the array, so copying it keeps the shared constants
		// unchanged whatever callers do.
		return new ArrayList<String>(Arrays.asList(LEARNFUNCTIONS));
	}// learnFunctions

	/**
	 * Returns a new list of the activation function names; callers may change it.
	 */
	public static ArrayList<String> activationFunctions() {
		return new ArrayList<String>(Arrays.asList(ACTIVATIONFUNCTIONS));
	}// activationFunctions

	/**
	 * Returns the key under which the given class name is held in the map of factory details, or
	 * null if no entry has that class name.
	 */
	public static String getAiFactoryKey(String className, HashMap<String, FactoryInfo> factoryInfo) {
		// A null class name or a null map gives null rather than throwing.
		if (className != null && factoryInfo != null) {
			for (Map.Entry<String, FactoryInfo> entry : factoryInfo.entrySet()) {
				// The search is linear, and entries with a null value are skipped. If several
				// entries hold the class name, which key comes back depends on the HashMap's
				// order.
				if (entry.getValue() != null && className.equals(entry.getValue().className)) {
					return entry.getKey();
				}// if
			}// for
		}// if
		return null;
	}// getAiFactoryKey

}// AiHeuristicConst
