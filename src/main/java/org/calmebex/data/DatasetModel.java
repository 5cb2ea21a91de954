/*
 * Read access to a table of double[] rows, each with a string key, and category names mapped to
 * lists of row indexes.
 */
package org.calmebex.data;

import java.util.ArrayList;
import java.util.HashMap;

public interface DatasetModel {

	public int getDataSize();
	
	public ArrayList getDataKeys();
	
	public String getDataKey(int index);
	
	public ArrayList getDataset();
	
	public double[] getData(int index);
	
	public HashMap<String, ArrayList<Integer>> getCategories();
	
	public String toString();

}// DatasetModel
