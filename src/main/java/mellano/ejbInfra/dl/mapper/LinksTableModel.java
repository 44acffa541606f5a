/*
 * Adapts a Vector of LinkElement rows and a caller-supplied array of column names to a Swing
 * table. Each row shows the link container's full access name, the direction, "instance.field",
 * and the in and out rules. The rule columns report RuleElement as their class. A helper extracts
 * the part of a service instance name after its first underscore.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.LinkElement;
import mellano.ejbInfra.dl.datatypes.RuleElement;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class LinksTableModel extends AbstractTableModel {
	Vector   data; 
	String[] columnNames;

    public LinksTableModel(Vector tableData, String[] colNames) {
		columnNames = colNames;
		data = tableData;
    }

    public int getColumnCount() {
        return columnNames.length;
    }

    /**
     * A null vector gives zero rows.
     */
    public int getRowCount() {
        int sum = 0;
        if (data != null) sum = data.size();
        return sum;
    }

    /**
     * Returns null for a column index past the end of the names array.
     */
    public String getColumnName(int col) {
        if (columnNames.length > col)
		   return columnNames[col];
		else 
		   return null;
    }

    public Object getValueAt(int row, int col) {
		if (data != null) {
		    // Every element of the vector must be a LinkElement, or this cast throws.
		    LinkElement linkElement = (LinkElement)data.elementAt(row);
			switch(col) {
				case 0: return linkElement.getLinkContainer().fullAccessName;
				case 1: return linkElement.getLinkDirection();
				// Service instance name and field name
				case 2: return linkElement.getServiceInstanceName() + "." +
				               linkElement.getFieldName();
				case 3: return linkElement.getInRule();
				case 4: return linkElement.getOutRule();
				default: return null;
			}	
		}
		return null;
    }

    public Class getColumnClass(int col) {
       switch (col) {
         case 0: return String.class;
	     case 1: return String.class;
	     case 2: return String.class;
	     case 3: return RuleElement.class;
	     case 4: return RuleElement.class;
	   }
	   return Object.class;
    }

    /**
     * Returns the text after the first underscore, so "acct_2" gives "2" and "a_b_c" gives "b_c".
     * A name that has no underscore, is null, or starts with "_" gives null.
     */
    String getServiceTypeIndex(String serviceInstanceName) {
      // Part of the instance name after the first "_"
      String typeIndex = null;
      if (serviceInstanceName != null && serviceInstanceName.indexOf("_") > 0) {
          int _index = serviceInstanceName.indexOf("_");
          typeIndex = serviceInstanceName.substring(_index + 1, serviceInstanceName.length());
     }
     return typeIndex;

    }
}
