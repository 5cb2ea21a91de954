/*
 * Checks that a sorted JTable's row count and selection follow the model as rows are added and
 * cleared.
 */
package org.belrifen.control;

import static org.junit.Assert.assertEquals;

import javax.swing.JTable;

import org.junit.Test;

public class EditableTableModelTest {

    @Test
    public void aSortedTableFollowsRowsAddedAndCleared() {
        EditableTableModel model = new EditableTableModel(2, new String[]{"Variable", "Value"},
                new int[]{1}, new Class[]{String.class, String.class});
        JTable table = new JTable(model);
        // The sorter maps view rows to model rows, so the counts below depend on the model's
        // change events.
        table.setAutoCreateRowSorter(true);
        model.addValue("None", 0);
        model.setValueAt("Epochs", 1, 0);
        assertEquals(2, table.getRowCount());
        // Selecting a row before clearing lets the last assertion show that the clear drops it.
        table.setRowSelectionInterval(1, 1);
        model.clear();
        model.addValue("None", 0);
        assertEquals(1, table.getRowCount());
        assertEquals(0, table.getSelectedRowCount());
    }
}
