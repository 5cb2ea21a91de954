package org.calmebex.data;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

import org.calmebex.eval.EvaluateBase;
import org.jlog2.util.StringHandler;

/**
 * Represents a whole dataset. A dataset has a row id. Optionally, a category for each row. 
 *
 */
public class Dataset implements DatasetModel{
	// the row or column keys
	protected ArrayList dataKeys = null;
	// this is the data
	protected ArrayList dataList = null;// a list of double[]
	
	// categories on a dataset
	protected HashMap<String, ArrayList<Integer>> categories;

	/**
	 * Constructor for an empty Dataset.
	 */
	public Dataset(){
		// Every row added to dataList must have a matching entry in dataKeys at the same index,
		// since getDataKey(i) reads the key for getData(i).
		dataList = new ArrayList();
		dataKeys = new ArrayList();
		
		this.categories = new HashMap<String, ArrayList<Integer>>();
	}// Constructor
	
	/**
	 * Constructor for Dataset.
	 * @param fileName - the file to read the data from
	 * @param separator - separation word for each column 
	 * @param catStartEnd -0=no category, 1=start, 2=end
	 */
	public Dataset(String fileName, String separator,
			int catStartEnd) throws Exception{

		// All three collections are created before reading, so a file with no lines still gives an
		// empty but usable dataset.
		dataKeys = new ArrayList();
		dataList = new ArrayList();
		this.categories = new HashMap<String, ArrayList<Integer>>();
		// read the file
		int rowNum = 0;
		File file = new File(fileName);
		FileReader fr = new FileReader(file);
		BufferedReader input = new BufferedReader(fr);
		// read one line
		String line;
		// Each line becomes one row; rowNum counts only lines that produced a non-empty row, so
		// keys and category indexes stay aligned with dataList.
		while ((line = input.readLine()) != null) {

			// build a table
			ArrayList dataTable = StringHandler.tokenize(line,
							separator, false);
			int tableLength = dataTable.size();
			String category = null;

			// create new row and add to table
			double[] dataRow;
			if (catStartEnd == 0) {
				dataRow = new double[tableLength];
			} else {
				// One token is the category, so the numeric row is one shorter; a line with no
				// tokens gives an empty row, which is not added.
				dataRow = new double[Math.max(tableLength - 1, 0)];
			}// if else

			// put all the data in the row
			int index = 0;
			for (int i = 0; i < tableLength; i++) {
				// With catStartEnd 1 the first token is the category; with 2 the last is. Any
				// other non-zero value shrinks the row but no token is skipped, so the last value
				// overflows the row.
				if (i == 0 && catStartEnd == 1) {
					category = (String) dataTable.get(i);
					if (!this.categories.containsKey(category)) {
						this.categories.put(category, new ArrayList<Integer>());
					}// if

				} else if (i == tableLength - 1 && catStartEnd == 2) {
					category = (String) dataTable.get(i);
					if (!this.categories.containsKey(category)) {
						this.categories.put(category, new ArrayList<Integer>());
					}// if
				} else {
					String nextToken = (String) dataTable
							.get(i);
					// Empty or null tokens leave the slot at 0.0 but still advance index, so
					// column positions stay fixed; e.g. "1,,3" gives [1.0, 0.0, 3.0].
					if (nextToken != null && !nextToken.equals("")) {
						dataRow[index] = Double
								.parseDouble(nextToken);
					}// if
					index++;
				}// if else
			}// for

			// add to dataset
			if (dataRow.length > 0) {
				// set the key
				String nextToken = "row_" + String.valueOf(rowNum);
				dataKeys.add(nextToken);

				// add to dataset
				dataList.add(dataRow);

				// add to categories
				if (category != null) {
					// Categories map to row indexes in dataList, not to row keys.
					this.categories.get(category).add(rowNum);
				}// if
				rowNum++;
			}// if

		}// while
		// The reader is closed only on normal exit; a parse error leaves the file open.
		fr.close();
	}// Constructor
	
	
	/**
	 * Constructor for Dataset.
	 * @param dataSet - each java object to a row
	 * @param catAttName - the attribute name, if it is not null or "" than is the category name 
	 */
	@SuppressWarnings("rawtypes")
	public Dataset(ArrayList<LinkedHashMap<String, Object>> dataSet, String catAttName) throws Exception{

		dataList = new ArrayList();
		dataKeys = new ArrayList();
		this.categories = new HashMap<String, ArrayList<Integer>>();
		
		boolean withCat = false;
		if(catAttName != null && !catAttName.equalsIgnoreCase("")){
			withCat = true;
		}// if
		// build dataset
		for(int i = 0; i < dataSet.size(); i++){
			// Column order comes from the map's insertion order, so all maps must list their
			// attributes in the same order for columns to line up.
			LinkedHashMap objRow = dataSet.get(i);
			List allKeys = new ArrayList(objRow.keySet());
			
			String category = null;
			
			// create new row and add to table
			double[] dataRow;
			if (withCat) {
				dataRow = new double[allKeys.size() - 1];
			} else {
				dataRow = new double[allKeys.size()];
			}// if else
	
			// put all the data in the row
			int index = 0;
			for (int j = 0; j < allKeys.size(); j++) {
				String nextKey = (String) allKeys.get(j);
				// The category attribute is matched ignoring case and is skipped from the numeric
				// row.
				if (withCat && nextKey.equalsIgnoreCase(catAttName)) {
					// category
					category = (String) objRow.get(nextKey);
					if (!this.categories.containsKey(category)) {
						this.categories.put(category, new ArrayList<Integer>());
					}// if
				} else {
					// Here dataKeys holds column names, not row keys, so its size is the column
					// count rather than the row count.
					if(!this.dataKeys.contains(nextKey)){
						this.dataKeys.add(nextKey);
					}// if
					
					Object dataValue = objRow.get(nextKey);
					// convert the value to a double
					dataValue = new Double(
							EvaluateBase.valueToString(Double.class.getName(), dataValue));
					
					// Every non-category value must convert to a number, or construction throws.
					dataRow[index] = (Double)dataValue;
					index++;
				}// if else
			}// for
			
			// add to data
			this.dataList.add(dataRow);
			// add to categories
			if (category != null) {
				// The category index is the position in dataSet, which equals the row index
				// because every map adds exactly one row.
				this.categories.get(category).add(i);
			}// if
		}// for
	
	}// Constructor

	/**********************************************
	 * Method to split the dataset into train and test
	 * with the test set being testPercent% of the samples of each category
	 * @return - [train,test]
	 */
	public Dataset[] trainTest(int testPercent){
		// Using the clock as seed makes each call give a different split; pass a seed for
		// repeatable results.
		return this.trainTest(testPercent, System.currentTimeMillis());
	}// trainTest
	
	/**********************************************
	 * Method to split the dataset into train and test
	 * with the test set being testPercent% of the samples of each category
	 * @return - [train,test]
	 */
	public Dataset[] trainTest(int testPercent, long seed){
		Dataset train = new Dataset();
		
		Dataset test = new Dataset();
		
		Dataset[] trainTest = new Dataset[2];
		trainTest[0] = train;
		trainTest[1] = test;
		
		// The same Random serves every category, so the split also depends on HashMap iteration
		// order of the categories.
		Random rnd = new Random(seed);
		// built data on each category
		Iterator<String> catIterator = this.categories.keySet().iterator();
		while(catIterator.hasNext()){
			String cat = catIterator.next();
			// arraylist of rows in that category
			@SuppressWarnings("unchecked")
			ArrayList<Integer> rowIndexes = (ArrayList<Integer>)this.categories.get(cat).clone();
			// number of rows on test set
			int numberOfRows = (int)(rowIndexes.size() * testPercent/100.0);
			if(rowIndexes.size() > 0){
				ArrayList<Integer> tstIndexes = new ArrayList<Integer>();
				
				while(tstIndexes.size() < numberOfRows){
					int index = rnd.nextInt(rowIndexes.size());
					// Removing the chosen index samples without replacement, so no row goes to
					// both sets.
					tstIndexes.add(rowIndexes.remove(index));
				}// while
				
				// add the remaining rows to the training set and categories 
				ArrayList<Integer> dataIndexes = new ArrayList<Integer>();
				for(Integer rowIndex : rowIndexes){
					String nextToken = "row_" + train.getDataset().size();
					train.getDataKeys().add(nextToken);
					
					// Rows are shared, not copied, so normalising one split also changes the
					// parent and the other split.
					train.getDataset().add(this.dataList.get(rowIndex));
					// not necessary to be the same order as rowIndex
					// this is for the category
					
					dataIndexes.add(train.getDataSize() - 1);
				}// for
				train.getCategories().put(cat, dataIndexes);
				
				// add to test set and categories
				dataIndexes = new ArrayList<Integer>();
				for(Integer rowIndex : tstIndexes){
					String nextToken = "row_" + test.getDataset().size();
					test.getDataKeys().add(nextToken);
					
					// get the data row from the dataset (all dataset)
					test.getDataset().add(this.dataList.get(rowIndex));
					// not necessary to be the same order as rowIndex
					// this is for the category
					dataIndexes.add(test.getDataSize() - 1);
				}// for
				test.getCategories().put(cat, dataIndexes);
			}// if
			
		}	// while
		
		return trainTest;
	}// trainTest
	
	@Override
	public ArrayList getDataKeys(){
		return this.dataKeys;
	}// getDataKeys
	
	@Override
	public String getDataKey(int index){
		return (String)this.dataKeys.get(index);
	}// getDataKey
	
	@Override
	public ArrayList getDataset(){
		return this.dataList;
	}// getDataset
	
	@Override
	public double[] getData(int index){
		return (double[])this.dataList.get(index);
	}// getData
	
	@Override
	public HashMap<String, ArrayList<Integer>> getCategories() {
		return categories;
	}
	
	@Override
	public String toString(){
		String text = "";
		int dataSize = dataList.size();
		for(int i=0; i<dataSize; i++){
			text += "[";
			double[] vector = (double[])dataList.get(i);
			int vectorSize = vector.length;
			for(int j=0; j<vectorSize; j++){
				text += vector[j];
				if(j < vectorSize - 1){
					text += ", ";
				}// if
			}// for
			text +="]\n";
		}// for
		
		return text;
	}// toString

	@Override
	public int getDataSize(){
		return this.dataList.size();
	}// getDataSize
	

	/**
	 * Takes the length of the first row; throws on an empty dataset and assumes all rows are the
	 * same length.
	 */
	public int getRowLength(){
		return ((double[])this.dataList.get(0)).length;
	}// getRowLength

}// Dataset
