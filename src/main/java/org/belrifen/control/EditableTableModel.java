package org.belrifen.control;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * This class is an extended tablemodel. Allows only certain
 * columns to be editable.
 * 
 *
 */
public class EditableTableModel extends AbstractTableModel {

	//number of table columns
	private int	numberOfColumns;

	//editable column index
	private int editableIndex[];

	//list of the row data
	private final List<String[]>	rowList;

	//the column names
	private final String[] columnNames;

	//the column class
	private final Class[] columnClass;
	
	/**
	 * Create a new extended table model.
	 * 
	 * @param cols the number of columns
	 * @param names the column names
	 * @param index the editable column indexes
	 * @param classes the column classes
	 */
	public EditableTableModel(int cols, String[] names, int[] index, Class[] classes) {
		// New rows get cols cells, but getColumnCount uses names.length. These two must match, or
		// some columns raise ArrayIndexOutOfBoundsException.
		numberOfColumns = cols;
		editableIndex = index;
		
		columnNames = names;
		columnClass = classes;
		
		rowList = new ArrayList<String[]>();
	}
	
	/**
	 * Clears the table values.
	 */
	public void clear() {
		rowList.clear();
		fireTableDataChanged();
	}

	/**
	 * Returns the name of a specific column.
	 * 
	 * @param column the column index
	 * @return the column name
	 */
	public String getColumnName(int column) {
		return columnNames[column];
	}

	/**
	 * Returns the column count.
	 * 
	 * @return the column count
	 */
	public int getColumnCount() {
		return columnNames.length;
	}

	/**
	 * Returns the class of a specific column.
	 * 
	 * @param column the column index
	 * @return the column class
	 */
	public Class<?> getColumnClass(int column) {
		return columnClass[column];
	}

	/**
	 * Returns the row count in the model.
	 * 
	 * @return the row count
	 */
	public int getRowCount() {
		return rowList.size();
	}

	/**
	 * Returns the value for a specific cell.
	 * 
	 * @param row row index
	 * @param column column index
	 * @return the column value object
	 */
	public Object getValueAt(int row, int column) {
		return rowList.get(row)[column];
	}

	/**
	 * Returns if a cell is editable or not.
	 * 
	 * @param row the row index
	 * @param column the column index
	 * @return if the cell is editable
	 */
	public boolean isCellEditable(int row, int column) {
		// Editability depends only on the column, so every row behaves the same.
		for(int loop = 0; loop < editableIndex.length; loop++) {
			if(editableIndex[loop] == column) {
				return true;
			}	
		}
			
		return false;
	}

	/**
	 * Sets the object for a specific cell in the model.
	 * 
	 * @param value the object value
	 * @param row the row index
	 * @param column the column index
	 */
	public void setValueAt(Object value, int row, int column) {
		//if value is in table already then update that cell
		//otherwise add a new row for the value
		if(rowList.size() > row) {
			// Any row at or past the end appends exactly one row at the end. For example, with 2
			// rows, setting row 5 creates row index 2. A null value is stored as "null".
			rowList.get(row)[column] = String.valueOf(value);
			fireTableCellUpdated(row, column);
		} else {
			//create new row
			String[] data = createEmptyRow();
			data[column] = String.valueOf(value);
			rowList.add(data);
			fireTableRowsInserted(rowList.size() - 1, rowList.size() - 1);
		}
	}

	/**
	 * Returns true if the value and column is contained in the model.
	 * 
	 * @param value the value to test the model for
	 * @param column the column index
	 * @return if the value exists in the table
	 */
	public boolean containsValue(Object value, int column) {
		for(int loop = 0; loop < rowList.size(); loop++) {
			// The trimmed cell text is compared with equals, so a value that is not a String never
			// matches.
			if(rowList.get(loop)[column].trim().equals(value)) return true;
		}
		
		return false;
	}
	
	/**
	 * Adds a new value to a particular column in the model.
	 * 
	 * @param value the value
	 * @param column the column index
	 */
	public void addValue(Object value, int column) {
		// This always appends a new row with only this column filled.
		String[] data = createEmptyRow();
		data[column] = String.valueOf(value);
		rowList.add(data);
		fireTableRowsInserted(rowList.size() - 1, rowList.size() - 1);
	}
	
	/* creates an empty row for use in the table model */
	private String[] createEmptyRow() {
	  // Cells start as "" rather than null, so the trim in containsValue always has a string to
	  // work on.
	  String[] row = new String[numberOfColumns];
	  for(int loop = 0; loop < numberOfColumns; loop++) {
	  	//fill the row with empty values
			row[loop] = "";
		}
		return row;
	}
}
