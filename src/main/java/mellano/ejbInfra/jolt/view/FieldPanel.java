/*
 * Read-only panel that shows one JoltField's name, ID, type, direction and size in a five-row
 * grid. Each value sits in a borderless, non-editable text field beside a right-aligned label. The
 * panel starts hidden; set fills in the values, and making the panel visible is left to the
 * caller.
 */
package mellano.ejbInfra.jolt.view;

import mellano.ejbInfra.jolt.JoltField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class FieldPanel extends JPanel
{
  GridLayout gridLayout1 = new GridLayout();
  JPanel jPanel2 = new JPanel();
  Border border1;
  JLabel jLabel1 = new JLabel();
  JLabel jLabel2 = new JLabel();
  JLabel jLabel3 = new JLabel();
  JLabel jLabel4 = new JLabel();
  JLabel jLabel5 = new JLabel();
  TitledBorder titledBorder1;
  Border border2;
  BorderLayout borderLayout1 = new BorderLayout();
  JTextField lblSize = new JTextField();
  JTextField lblDirection = new JTextField();
  JTextField lblType = new JTextField();
  JTextField lblID = new JTextField();
  JTextField lblName = new JTextField();
  Border border3;

public FieldPanel()
{
  try
  {

    jbInit();
    // Hidden until a caller has a field to show, since set does not change visibility.
    setVisible(false);
  }
  catch(Exception e)
  {
    e.printStackTrace();
  }
}

/**
 * Moving the caret back to 0 after replacing the text keeps the start of a long value in view
 * rather than its end.
 */
private void setText(JTextField component, String text)
{
  component.setText(text);
  component.setCaretPosition(0);
}

void jbInit() throws Exception
{
  border1 = BorderFactory.createCompoundBorder(new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(142, 142, 142)),BorderFactory.createEmptyBorder(10,10,10,10));
  titledBorder1 = new TitledBorder("");
  // The empty border on the right leaves a 20-pixel gap between each label and its value.
  border2 = BorderFactory.createEmptyBorder(0,0,0,20);
  // With no border, the value fields look like plain labels while their text can still be selected
  // and copied.
  border3 = BorderFactory.createEmptyBorder();
  setEnabled(true);
  setMaximumSize(new Dimension(132, 109));
  setLayout(borderLayout1);
  jPanel2.setLayout(gridLayout1);
  // Five rows of label and value pairs, filled in the order they are added below.
  gridLayout1.setRows(5);
  gridLayout1.setColumns(2);
  jPanel2.setBorder(border1);
  jPanel2.setMaximumSize(new Dimension(600, 150));
  jPanel2.setMinimumSize(new Dimension(0, 0));
  jPanel2.setPreferredSize(new Dimension(300, 150));
  jLabel1.setBorder(border2);
  jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
  jLabel1.setText("Name:");
  jLabel2.setBorder(border2);
  jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
  jLabel2.setText("ID:");
  jLabel3.setBorder(border2);
  jLabel3.setHorizontalAlignment(SwingConstants.RIGHT);
  jLabel3.setText("Type:");
  jLabel4.setBorder(border2);
  jLabel4.setHorizontalAlignment(SwingConstants.RIGHT);
  jLabel4.setText("Direction:");
  jLabel5.setBorder(border2);
  jLabel5.setHorizontalAlignment(SwingConstants.RIGHT);
  jLabel5.setText("Size:");
  lblSize.setBorder(border3);
  lblSize.setToolTipText("");
  lblSize.setEditable(false);
  lblDirection.setBorder(border3);
  lblDirection.setEditable(false);
  lblType.setBorder(border3);
  lblType.setEditable(false);
  lblID.setBorder(border3);
  lblID.setEditable(false);
  lblName.setBorder(border3);
  lblName.setEditable(false);
  add(jPanel2, BorderLayout.NORTH);
  jPanel2.add(jLabel1, null);
  jPanel2.add(lblName, null);
  jPanel2.add(jLabel2, null);
  jPanel2.add(lblID, null);
  jPanel2.add(jLabel3, null);
  jPanel2.add(lblType, null);
  jPanel2.add(jLabel4, null);
  jPanel2.add(lblDirection, null);
  jPanel2.add(jLabel5, null);
  jPanel2.add(lblSize, null);
}

public void set(JoltField field)
{
  // A null field leaves on screen whatever the previous call displayed.
  if (field != null)
  {
    setText(lblName, field.getName());
    // The numeric ID is shown as text; for example, ID 17 appears as "17".
    setText(lblID, String.valueOf(field.getID()));
    setText(lblType, field.getSimpleType());
    // An access type outside these four cases leaves the previous direction text in place.
    switch (field.getAccessType())
    {
      case JoltField.NA :
        setText(lblDirection, "NA");
        break;

      case JoltField.IN :
        setText(lblDirection, "IN");
        break;

      case JoltField.OUT :
        setText(lblDirection, "OUT");
        break;

      case JoltField.BOTH :
        setText(lblDirection, "BOTH");
        break;
    }
    setText(lblSize, String.valueOf(field.getSize()));
  }
}

}
