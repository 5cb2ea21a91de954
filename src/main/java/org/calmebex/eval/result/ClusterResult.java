/*
 * Keeps clusters in a map keyed by cluster name and tells whether a given member list is already
 * held as a cluster. Members may be XML elements or strings, so comparing and printing use their
 * string form from XmlHandler.xmlToString rather than plain equals. addCluster fills the map,
 * containsKey and containsCluster query it, and toString prints each cluster's members on one
 * line.
 */
package org.calmebex.eval.result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.melrafen.abs.Element;
import org.melrafen.model.XmlHandler;

public class ClusterResult extends Result {

	public HashMap<String, Cluster> clusters = new HashMap<String, Cluster>();

	public boolean containsKey(String key) throws Exception {

		return this.clusters.containsKey(key);

	}// containsKey

	public boolean containsCluster(ArrayList<?> list) throws Exception {

		boolean contains = false;

		Iterator<String> allKeys = this.clusters.keySet().iterator();

		// Stops at the first matching cluster; only clusters with the same member count as the
		// list are compared.
		while (!contains && allKeys.hasNext()) {
			String nextKey = allKeys.next();

			Cluster cluster = this.clusters.get(nextKey);
			if (cluster.list.size() == list.size()) {
				// compare
				// remember it may be xml objects, so equals may not work
				contains = true;
				// Each stored member must match some entry of the list, in any order, so stored
				// [a, b] matches list [b, a]; the loop ends once a member finds no match.
				for (int i = 0; contains && i < cluster.list.size(); i++) {
					contains = false;

					Object obj = cluster.list.get(i);

					int j = 0;
					while (!contains && j < list.size()) {
						Object obj2 = list.get(j);
						contains = equals(obj, obj2);
						j++;
					}// while
				}// for
			}// if
		}// while

		return contains;
	}// containsCluster

	public boolean addCluster(Cluster cluster) {
		boolean done = false;
		// A null name or a name already present leaves the map unchanged and returns false, so the
		// first cluster under a name is kept.
		if (cluster.name != null && !this.clusters.containsKey(cluster.name)) {
			done = true;
			this.clusters.put(cluster.name, cluster);
		}// if

		return done;
	}// addCluster

	@Override
	public String toString() {

		StringBuilder solutionStr = new StringBuilder();

		solutionStr.append("Clusters:\n");

		// Clusters are printed in HashMap iteration order, not the order they were added.
		Iterator<String> allKeys = this.clusters.keySet().iterator();
		while (allKeys.hasNext()) {
			String nextKey = allKeys.next();
			Cluster cluster = this.clusters.get(nextKey);
			solutionStr.append(nextKey + ":\n");

			StringBuilder clusterStr = new StringBuilder();
			for (int i = 0; i < cluster.list.size(); i++) {
				String valueStr;
				try {
					valueStr = getValue(cluster.list.get(i));
					clusterStr.append(valueStr);
				} catch (Exception e) {
					// fall back to the plain string value
					valueStr = String.valueOf(cluster.list.get(i));
					clusterStr.append(valueStr);
				}// try

				if (i < cluster.list.size() - 1) {
					clusterStr.append(", ");
				}// if

			}// for
			solutionStr.append(clusterStr + "\n");
		}// while

		return solutionStr.toString();
	}// toString

	private static String getValue(Object theValue) throws Exception {
		String valueStr = null;
		if (theValue != null) {
			if (theValue instanceof Element) {
				valueStr = XmlHandler.xmlToString((Element) theValue);
			} else {
				valueStr = String.valueOf(theValue);
			}// if else
		}// if
		return valueStr;

	}// getValue

	/**
	 * Compares string forms when both sides are elements or strings, so an element and a string
	 * holding the same XML text are equal; other pairings use ob1.equals(ob2).
	 */
	public static boolean equals(Object ob1, Object ob2) throws Exception {
		String val1;
		if (ob1 instanceof Element) {
			val1 = XmlHandler.xmlToString((Element) ob1);
		} else if (ob1 instanceof String) {
			val1 = (String) ob1;
		} else {
			val1 = null;
		}// if else

		String val2;
		if (ob2 instanceof Element) {
			val2 = XmlHandler.xmlToString((Element) ob2);
		} else if (ob2 instanceof String) {
			val2 = (String) ob2;
		} else {
			val2 = null;
		}// if else

		boolean isEqual;
		if ((val1 != null) && (val2 != null)) {
			isEqual = val1.equals(val2);
		} else {
			isEqual = ob1.equals(ob2);
		}// else

		return isEqual;

	}// equals

}// ClusterResult
