/*
 * Table model over a Vector of file path strings, showing each path whole in "paths" mode or only
 * its file name after the last File.separator in "names" mode. It keeps the caller's Vector
 * itself, so edits are seen by the caller.
 */
package mellano.ejbInfra.dl.mapper;

import java.io.File;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class PathsModel extends AbstractTableModel {
    Vector data;
    String[] columnNames;
    String modelMode;

    public PathsModel(Vector paths, String[] cols, String mode) {
        data=paths;
        columnNames=cols;
        modelMode=mode;
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        int sum=0;
        if (data!=null) {
            sum=data.size();
        }
        return sum;
    }

    public String getColumnName(int col) {
        if (columnNames.length>col)
            return columnNames[col];
        return null;
    }

    /**
     * In "names" mode "/lib/a.jar" shows as "a.jar" where the separator is "/". A path without a
     * separator shows unchanged, and any other mode gives null.
     */
    public Object getValueAt(int row, int col) {
        if (data!=null) {
            if ("paths".equals(modelMode))
                return (String)data.elementAt(row);
            else if ("names".equals(modelMode))
                if (((String)data.elementAt(row)).lastIndexOf(File.separator)>=0)
                    return ((String)data.elementAt(row)).substring(((String)data.elementAt(row)).lastIndexOf(File.separator)+1);
                else
                    return (String)data.elementAt(row);
        }
        return null;
    }

    public Class getColumnClass(int col) {
        return String.class;
    }

    public void setValueAt(Object value, int row, int col) {
        // Editing a name keeps the directory: typing "b.jar" over "/lib/a.jar" stores
        // "/lib/b.jar".
        if ("names".equals(modelMode) && ((String)data.elementAt(row)).lastIndexOf(File.separator)>=0)
            value = ((String)data.elementAt(row)).substring(0, ((String)data.elementAt(row)).lastIndexOf(File.separator)+1) + value;
        data.setElementAt(value, row);
    }

    public boolean isCellEditable(int row, int col) {
        System.out.println("isCellEditable return true row: " + row + " col :" + col);
        return true;
    }
}
