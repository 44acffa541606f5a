/*
 * Edits the header of one DlElement: its name, imports, superclass, interfaces and singleton flag.
 * load must set the owning DlMapper before showClass, which copies the element into the fields and
 * locks them when the element or the project in work is read-only. saveProperties writes the
 * fields back; string2vector turns comma or space separated text into Vectors and vector2string
 * does the reverse. Any edit enables the mapper's save menu item and save button through one
 * shared SaveKeyListener.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.DlElement;
import mellano.ejbInfra.dl.datatypes.Mutil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

/**
 * The dl class panel: name, imports, extends, implements and singleton of a dl class.
 */
public class DlClassPanel extends JPanel {

    /**
     * Set by load and read by showClass and saveProperties for the project's read-only flag.
     */
    DlMapper parent = null;
    /**
     * The element last passed to showClass; saveProperties does nothing while it is null.
     */
    DlElement dlElement = null;

    BorderLayout borderLayout1 = new BorderLayout();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JPanel jPanelClass = new JPanel();
    JLabel jLabelName = new JLabel();
    JTextField jTextFieldName = new JTextField();
    JLabel jLabelImports = new JLabel();
    JTextField jTextFieldImports = new JTextField();
    JLabel jLabelExtends = new JLabel();
    JTextField jTextFieldExtends = new JTextField();
    JLabel jLabelImplements = new JLabel();
    JTextField jTextFieldImplements = new JTextField();
    JCheckBox jCheckBoxSingleton = new JCheckBox();

    public DlClassPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        jPanelClass.setLayout(gridBagLayout1);
        jPanelClass.setBorder(BorderFactory.createCompoundBorder(
            new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142)), "Dl Class"),
            BorderFactory.createEmptyBorder(20, 20, 20, 20)));
        jLabelName.setText("Class Name:");
        jLabelImports.setText("Imports:");
        jLabelExtends.setText("Extends:");
        jLabelImplements.setText("Implements:");
        jTextFieldImports.setToolTipText("Comma separated list of imports");
        jTextFieldImplements.setToolTipText("Comma separated list of interfaces");
        jCheckBoxSingleton.setText("Singleton");
        SaveKeyListener listener = new SaveKeyListener();
        jTextFieldName.addKeyListener(listener);
        jTextFieldImports.addKeyListener(listener);
        jTextFieldExtends.addKeyListener(listener);
        jTextFieldImplements.addKeyListener(listener);
        jCheckBoxSingleton.addActionListener(listener);

        // Rows 0 to 4 stack from top to bottom; the check box row has no label, so its column 0
        // stays empty.
        addRow(jPanelClass, 0, jLabelName, jTextFieldName);
        addRow(jPanelClass, 1, jLabelImports, jTextFieldImports);
        addRow(jPanelClass, 2, jLabelExtends, jTextFieldExtends);
        addRow(jPanelClass, 3, jLabelImplements, jTextFieldImplements);
        addRow(jPanelClass, 4, null, jCheckBoxSingleton);
        this.add(jPanelClass, BorderLayout.NORTH);
    }

    // a label and its field on a row of a grid bag panel
    static void addRow(JPanel panel, int row, Component label, Component field) {
        // Labels sit in column 0 at their natural width, while fields take column 1 with weight
        // 1.0 and stretch horizontally, so any extra width goes to the fields.
        Insets insets = new Insets(4, 4, 4, 4);
        if (label != null) {
            panel.add(label, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                    GridBagConstraints.NONE, insets, 0, 0));
        }
        panel.add(field, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                                GridBagConstraints.HORIZONTAL, insets, 0, 0));
    }

    void load(DlMapper p) {
        parent = p;
    }

    void showClass(DlElement dl) {
        dlElement = dl;
        jTextFieldName.setText(dl.name == null ? "" : dl.name);
        jTextFieldImports.setText(vector2string(dl.dlImport));
        jTextFieldExtends.setText(dl.dlExtends == null ? "" : dl.dlExtends);
        jTextFieldImplements.setText(vector2string(dl.dlImplements));
        jCheckBoxSingleton.setSelected(dl.isSingleton);

        // Either the element's own flag or the project's flag locks every field. A gray background
        // marks the locked fields, and the check box is disabled instead of made read-only.
        boolean readOnly = dl.readOnly || (parent.inWorkProject != null && parent.inWorkProject.readOnly);
        JTextField[] fields = {jTextFieldName, jTextFieldImports, jTextFieldExtends, jTextFieldImplements};
        for (int i = 0; i < fields.length; i++) {
            fields[i].setEditable(!readOnly);
            fields[i].setBackground(readOnly ? Color.lightGray : Color.white);
        }
        jCheckBoxSingleton.setEnabled(!readOnly);
    }

    boolean saveProperties() {
        // Returns true without writing anything when nothing is editable, so callers can take true
        // as leave to proceed. Only an empty name gives false, after an error dialog.
        if (dlElement == null || dlElement.readOnly || parent.inWorkProject.readOnly) {
            return true;
        }
        String name = jTextFieldName.getText().trim();
        if (name.length() == 0) {
            JOptionPane.showMessageDialog(this, "The class name is empty.", "Dl Class Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        // Runs before the name is overwritten, because the comparison needs the old name: after a
        // rename from Order to Orders, each method's ownerClass becomes Orders.
        if (!name.equals(dlElement.name) && dlElement.methods != null) {
            for (int i = 0; i < dlElement.methods.size(); i++) {
                ((mellano.ejbInfra.dl.datatypes.MethodElement)dlElement.methods.elementAt(i)).ownerClass = name;
            }
        }
        dlElement.name = name;
        // Imports and interfaces become null when the field holds no names, which showClass turns
        // back into empty text.
        dlElement.dlImport = string2vector(jTextFieldImports.getText());
        dlElement.dlExtends = text(jTextFieldExtends.getText());
        dlElement.dlImplements = string2vector(jTextFieldImplements.getText());
        dlElement.isSingleton = jCheckBoxSingleton.isSelected();
        return true;
    }

    // the trimmed text, null when empty
    static String text(String s) {
        return s.trim().length() == 0 ? null : s.trim();
    }

    static String vector2string(Vector vector) {
        if (vector == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        // Joins with a bare comma, so [java.util.*, java.io.*] shows as java.util.*,java.io.*,
        // text that string2vector splits back into the same two elements.
        for (int i = 0; i < vector.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(vector.elementAt(i));
        }
        return sb.toString();
    }

    static Vector string2vector(String string) {
        Vector vector = new Vector();
        // Commas and spaces both separate, and runs of them yield no empty tokens: 'A, B,,C' gives
        // [A, B, C], and text with no names gives null rather than an empty Vector.
        StringTokenizer st = new StringTokenizer(string, ", ");
        while (st.hasMoreTokens()) {
            vector.addElement(st.nextToken());
        }
        return vector.size() == 0 ? null : vector;
    }

    /**
     * Enables the save of the mapper when a field of its panels changes.
     */
    static class SaveKeyListener extends KeyAdapter implements ActionListener {
        public void keyReleased(KeyEvent e) {
            // The cast holds because only text fields are registered for keys. Keys that
            // Mutil.isKeyTextModifier rejects, and fields that are not editable, leave the save
            // controls alone.
            if (e != null && Mutil.isKeyTextModifier(e) && ((JTextField)e.getSource()).isEditable()) {
                changed((Component)e.getSource());
            }
        }
        public void actionPerformed(ActionEvent e) {
            // Fired by the check box, which is disabled when read-only, so every toggle counts as
            // a change.
            changed((Component)e.getSource());
        }
        private void changed(Component c) {
            // Finds the enclosing window when the event fires; when the panel sits in anything
            // other than a DlMapper, nothing is enabled.
            Window w = SwingUtilities.getWindowAncestor(c);
            if (w instanceof DlMapper) {
                ((DlMapper)w).jMenuItemSaveProject.setEnabled(true);
                ((DlMapper)w).buttonSave.setEnabled(true);
            }
        }
    }
}
