package org.calvelin.ai_solver.mediator.problem;

import java.net.URI;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;

import org.calmebex.eval.metric.MetricDataset;
import org.calmebex.eval.metric.MetricValue;
import org.calvelin.ai_solver.mediator.ProblemSolverMediator;
import org.calvelin.ai_solver.spec.ProblemScript;
import org.calvelin.ai_solver.spec.test.TestSpec;
import org.calvelin.service.spec.ServerSpec;
import org.calvelin.util.ObjectHandler;
import org.melrafen.abs.Element;

/**
 * Holds the problem of a test: its data type, where its services run, and the problem set of
 * named datasets read from the data files.
 */
public class ProblemMediator {

	/** The server of a test's services, with the mediator that created them (null in a local run). */
	public static class SolverServerSpec extends ServerSpec {
		public ProblemSolverMediator serviceMediator;
	}// SolverServerSpec

	/** The problem set: named datasets, with the category of each dataset that has one. */
	public static class Problem {
		/**
		 * Insertion order is kept, so the problem set lists the datasets in the order they were
		 * added.
		 */
		protected LinkedHashMap<String, MetricDataset> problemSet = new LinkedHashMap<String, MetricDataset>();
		/**
		 * Keyed by object identity, not equals, so two datasets with equal contents keep separate
		 * categories.
		 */
		protected IdentityHashMap<Object, String> valueCategories = new IdentityHashMap<Object, String>();

		public void setProblemSet(LinkedHashMap<String, MetricDataset> theProblemSet) {
			problemSet = theProblemSet;
		}// setProblemSet

		public LinkedHashMap<String, MetricDataset> getProblemSet() {
			return problemSet;
		}// getProblemSet

		/**
		 * Returns the category of the named dataset (its data file's Category attribute), or null.
		 */
		public String getCategory(String datasetName) {
			MetricDataset dataset = problemSet.get(datasetName);
			// A missing dataset, or one with no values, has no category.
			if (dataset == null || dataset.getData().isEmpty()) return null;
			return valueCategories.get(dataset.getData().get(0).getValue());
		}// getCategory
	}// Problem

	/** the value class the data are read as */
	public String datasetType;
	/** the service type of the test's services */
	public String serviceType;
	public SolverServerSpec serverSpec;
	protected Problem problem;

	public ProblemMediator() {
		// Created here so copyToConfig can fill in its fields; serviceMediator stays null until it
		// is assigned.
		serverSpec = new SolverServerSpec();
		problem = new Problem();
	}// Constructor

	/**
	 * Takes the data type, service type and server of the spec's script.
	 */
	public void copyToConfig(TestSpec testSpec) {
		ProblemScript script = testSpec.getTestScript();
		datasetType = script.datasetType;
		serviceType = script.serviceType;
		// Copied field by field, so serverSpec stays the same SolverServerSpec and keeps its
		// serviceMediator.
		serverSpec.serverAddress = script.serverSpec.serverAddress;
		serverSpec.password = script.serverSpec.password;
		serverSpec.adminKey = script.serverSpec.adminKey;
		serverSpec.startThreads = script.serverSpec.startThreads;
	}// copyToConfig

	public Problem getProblem() {
		return problem;
	}// getProblem

	/**
	 * Reads a data document as a dataset named by its Name attribute: one value per child
	 * element (named by the child's Name attribute; a child with children of its own is a
	 * nested dataset), or the document's own text when it has no children. Values are read as
	 * the given class; the document's Category attribute becomes the dataset's category.
	 *
	 * @throws NumberFormatException when a value is not a number of a numeric class
	 */
	public Object parseProblemDataset(String dataClass, Element document) throws Exception {
		MetricDataset dataset = toDataset(dataClass, document);
		String category = document.getAttributeValue("Category");
		// The key is this dataset instance. A document without a Category attribute adds no entry.
		if (category != null) problem.valueCategories.put(dataset, category);
		return dataset;
	}// parseProblemDataset

	private static MetricDataset toDataset(String dataClass, Element element) {
		ArrayList<MetricValue> values = new ArrayList<MetricValue>();
		// Only a childless element uses its own text, as a single unnamed value. An element with
		// children uses only their values.
		if (!element.hasChildren()) values.add(MetricValue.toValue(null, dataClass, toValue(dataClass, element.getText())));
		for (Element child : element.getElementChildren()) {
			// Nested datasets are read as the same class as their parent.
			Object value = child.hasChildren() ? toDataset(dataClass, child) : toValue(dataClass, child.getText());
			values.add(MetricValue.toValue(child.getAttributeValue("Name"), dataClass, value));
		}
		return MetricDataset.toDataset(element.getAttributeValue("Name"), dataClass, values);
	}// toDataset

	private static Object toValue(String dataClass, String text) {
		// The text is trimmed because whitespace around the element text would make URI.create
		// throw IllegalArgumentException.
		if (URI.class.getName().equals(dataClass)) return URI.create(text.trim());
		Object value = ObjectHandler.valueFromString(dataClass, text);
		// When valueFromString gives null, the value is kept as the original String.
		return (value != null) ? value : text;
	}// toValue

}// ProblemMediator
