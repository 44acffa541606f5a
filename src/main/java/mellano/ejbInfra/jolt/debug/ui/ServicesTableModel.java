/*
 * Adapts a caller-supplied Vector of DebugService objects to a Swing table: column 0 shows each
 * service's name, and columns 1 and 2 show and edit its debug-in and debug-out flags as Booleans.
 * Edits write straight into the DebugService objects held in that shared Vector, and the row count
 * follows its current size.
 */
package mellano.ejbInfra.jolt.debug.ui;

import mellano.ejbInfra.jolt.debug.DebugService;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Provides data model for the tables containing list of debugged services
 * and the list of all services
 */
public class ServicesTableModel extends AbstractTableModel
{
    /**
     * Holds DebugService elements; when null, the table shows no rows.
     */
    Vector data;
    String[] columnNames;

    public ServicesTableModel(Vector tableData, String[] colNames)
    {
        columnNames=colNames;
        data=tableData;
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        int sum=0;
        if (data!=null)
            sum=data.size();
        return sum;
    }

    /**
     * Returns null rather than throwing when col is past the supplied names.
     */
    public String getColumnName(int col)
    {
        if (columnNames.length>col)
            return columnNames[col];
        else
            return null;
    }

    public Object getValueAt(int row, int col) {
        if (data!=null) {
            switch (col) {
                case 0:
                    return ((DebugService)data.elementAt(row)).getName();
                case 1:
                    return new Boolean(((DebugService)data.elementAt(row)).getDebugIn());
                case 2:
                    return new Boolean(((DebugService)data.elementAt(row)).getDebugOut());
            }
        }
        return null;
    }

    public Class getColumnClass(int col) {
        switch (col) {
            case 0: return String.class;
            case 1: return Boolean.class;
            case 2: return Boolean.class;
            default: return Object.class;
        }
    }

    /**
     * Only column 0, the name, is read-only.
     */
    public boolean isCellEditable(int row, int col) {
        if (col<1)
            return false;
        else
            return true;
    }

    /**
     * For columns 1 and 2, value must be a Boolean; other columns change nothing but still fire an
     * update.
     */
    public void setValueAt(Object value, int row, int col) {
        switch (col) {
            case 1:
                ((DebugService)data.elementAt(row)).setDebugIn(((Boolean)value).booleanValue());
                break;
            case 2:
                ((DebugService)data.elementAt(row)).setDebugOut(((Boolean)value).booleanValue());
                break;
        }
        // Notifies table listeners so the view redraws the edited cell.
        fireTableCellUpdated(row,col);
    }
}
