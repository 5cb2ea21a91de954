package org.calmebex.data;

/**
 * normalize data 
 *
 */
public class Normalise {

	/*
	 * minimum value of the attributes of the entire set for accumulation
	 */
	private static double[] inputMinValues;

	/*
	 * maximum value of the attributes of the entire set for accumulation
	 */
	private static double[] inputMaxValues;

	/*****************************************************
	 * Method to normalise variables to values between
	 * zero and one.
	 * All values are normalise from the min and max
	 * of the particular variable (column).
	 *
	 * @param dataset - a set of data as a matrix (in double)
	 **/
	public static void normaliseSeparate(Dataset dataset){
		normaliseSeparate(dataset, true);
	}// normaliseSeparate

	/*****************************************************
	 * Method to normalise variables.
	 * All values are normalise from the min and max
	 * of the particular variable (column).
	 * @param dataset - a set of data as a matrix (in double)
	 * @param changeBounds - whether to recompute the bounds from this dataset
	 *                       or reuse the previously stored ones
	 */
	public static void normaliseSeparate(Dataset dataset, boolean changeBounds){
		// number of rows
		int rows = dataset.getDataSize();
		int columns = dataset.getRowLength();
		
		if(changeBounds){
			// initialise
			inputMinValues = new double[columns];
			inputMaxValues = new double[columns];
			
			int i,j;//count
			// initialise
			for(i = 0; i < columns; i++){
				inputMinValues[i] = Double.MAX_VALUE;
				// Starts at the most negative double, not Double.MIN_VALUE, which is the smallest
				// positive value.
				inputMaxValues[i] = -Double.MAX_VALUE;
				
			}//for
			// get bounds
			for(i = 0; i < rows; i++){
				double[] dataRow = (double[])dataset.getDataset().get(i);
				
				for(j = 0; j < columns; j++){
					double val1 = dataRow[j];
					if(val1 < inputMinValues[j]){
						inputMinValues[j] = val1;
					}// if
					if(val1 > inputMaxValues[j]){
						inputMaxValues[j] = val1;
					}// if
				}// for
			}// for
		}// if
		// normalise columns
		for(int i = 0; i < rows; i++){
			double[] dataRow = (double[])dataset.getDataset().get(i);
			
			double[] nDataRow = new double[dataRow.length];
			
			for(int j = 0; j < columns; j++){
				double val1 = dataRow[j];
				
				// A constant column is left unchanged rather than divided by zero. Values outside
				// reused bounds map outside 0 to 1; e.g. min 2, max 6, value 8 gives 1.5.
				if(inputMaxValues[j] != inputMinValues[j]){
					double maxMin = inputMinValues[j];
					val1 = val1 - maxMin;
					double val2 = inputMaxValues[j];
					val2 = val2 - maxMin;
					if(val2 != 0){
						val1 = val1/val2;
					}// if
				}// if
				nDataRow[j] = val1;
			}// for
			
			// replace
			dataset.getDataset().set(i, nDataRow);
		}// for
	}// normaliseSeparate

}// Normalise
