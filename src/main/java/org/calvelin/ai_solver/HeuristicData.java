package org.calvelin.ai_solver;

import java.util.HashMap;
import java.util.Map;

import org.calmebex.model.FactoryInfo;
import org.calvelin.data.gen.DataGenerator;
import org.calvelin.util.classloader.LoadObject;

/**
 * The data generators a heuristic factory offers: the classified classes that are
 * DataGenerators.
 */
public class HeuristicData {

	protected HeuristicClassification heuristicClassif;

	public HeuristicData(HeuristicClassification theHeuristicClassif) {
		heuristicClassif = theHeuristicClassif;
	}// Constructor

	/**
	 * Returns the data generators: description (FactoryInfo) by class name.
	 */
	public HashMap<String, FactoryInfo> getDataGenerators() {
		HashMap<String, FactoryInfo> generators = new HashMap<String, FactoryInfo>();
		// Reads the classification's map directly; this class can see it because both are in the
		// same package.
		for (Map.Entry<String, FactoryInfo> entry : heuristicClassif.factoryInfo.entrySet()) {
			// A null class is skipped. Names that share a class collapse to one entry, and
			// whichever the map yields last is kept.
			Class cls = LoadObject.getClass(entry.getValue().className);
			if (cls != null && DataGenerator.class.isAssignableFrom(cls)) generators.put(entry.getValue().className, entry.getValue());
		}
		return generators;
	}// getDataGenerators

}// HeuristicData
