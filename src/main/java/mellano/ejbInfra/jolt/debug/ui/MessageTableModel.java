/*
 * Presents a Vector of DebugField objects to a Swing table as three columns, name, occurrence and
 * value, with one row per element. The Vector is held by reference and never copied here. No
 * change events are fired, so the table shows changes to its elements only when it repaints.
 */
package mellano.ejbInfra.jolt.debug.ui;

import mellano.ejbInfra.jolt.debug.DebugField;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

 public class MessageTableModel extends AbstractTableModel {

     Vector data;
	 String [] columnNames = {"Name","Oc","Value"};

     public MessageTableModel(Vector tableData) {

         data = tableData;
     }

     public int getColumnCount() {

         return columnNames.length;
     }

     /**
      * A null Vector gives zero rows instead of an exception.
      */
     public int getRowCount() {

		 int sum = 0;

		 if (data != null) sum = data.size();

         return sum;
     }

	 public String getColumnName(int col) {

        // Column indexes past the last name return null rather than throwing.
        return (columnNames.length > col)? columnNames[col]: null;

    }


     /**
      * The row must be within the Vector's bounds, or elementAt throws; columns other than 0 to 2
      * return null.
      */
     public Object getValueAt(int row, int col) {

		 Object result = null;

         if (data != null) {

             DebugField debugField = (DebugField) data.elementAt(row);

             switch (col) {

                 case 0:
                 {
                     result = debugField.getName();
                     break;
                 }

                 case 1:
                 {
                     // The occurrence count is boxed as an Integer because the table model returns
                     // Objects.
                     result = new Integer(debugField.getOccurence());
                     break;
                 }

                 case 2:
                 {
                     result = debugField.getValue();
                     break;
                 }
             }
         }
         return result;
     }



 }
