/*
 * Serves a Vector of DebugDefinition entries to a Swing table as five read-only columns, one row
 * per definition. The Vector is kept by reference, so the table shows its contents as they stand
 * whenever it repaints.
 */
package mellano.ejbInfra.jolt.debug.ui;

import mellano.ejbInfra.jolt.debug.DebugDefinition;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Provides data model for the table of the field definitions of the
 * service of the current message
 */
public class DefinitionTableModel extends AbstractTableModel
{
    Vector data;
    String[] columnNames = { "Name", "Id", "Type", "Max Oc", "Max Size" };

    public DefinitionTableModel(Vector tableData)
    {
        data=tableData;
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    /**
     * A null Vector gives an empty table rather than an exception.
     */
    public int getRowCount() {
        int sum=0;
        if (data!=null)
            sum=data.size();
        return sum;
    }

    public String getColumnName(int col)
    {
        // Columns past the fifth have no header and get null.
        return (columnNames.length>col) ? columnNames[col] : null;
    }

    public Object getValueAt(int row, int col) {
        if (data!=null) {
            // Each element must be a DebugDefinition. Numbers are boxed so the table can render
            // them, and any column outside 0 to 4 falls through to null.
            DebugDefinition definition = (DebugDefinition)data.elementAt(row);
            switch (col) {
                case 0:
                    return definition.getName();
                case 1:
                    return new Integer(definition.getId());
                case 2:
                    return definition.getShowType();
                case 3:
                    return new Integer(definition.getMaxOccurences());
                case 4:
                    return new Integer(definition.getMaxSize());
            }
        }
        return null;
    }
}
