/*
 * Edits the generator settings of one ServiceGroup as a tab of the project panel, with ten text
 * fields and five check boxes. Three parallel arrays (fields, labels and boxes) drive both the
 * layout and the copying. Their positions must match the order of the values and flags arrays in
 * showServiceGroup and of the assignments in saveProperties. showServiceGroup copies the group
 * into the widgets and applies the project's read-only state; saveProperties copies the widgets
 * back unless the project is read-only.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.ServiceGroup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * A tab of the project panel: the service generator's settings of one service group.
 */
public class ServiceGroupPanel extends JPanel {

    DlMapper parent = null;
    ServiceGroup serviceGroup = null;

    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanelGroup = new JPanel();
    JPanel jPanelOptions = new JPanel();
    JTextField jTextFieldJavaPackage = new JTextField();
    JTextField jTextFieldJoltPackages = new JTextField();
    JTextField jTextFieldJoltServices = new JTextField();
    JTextField jTextFieldImports = new JTextField();
    JTextField jTextFieldBaseClass = new JTextField();
    JTextField jTextFieldImpl = new JTextField();
    JTextField jTextFieldPrefix = new JTextField();
    JTextField jTextFieldConnection = new JTextField();
    JTextField jTextFieldDefaultPool = new JTextField();
    JTextField jTextFieldAdditionalOptions = new JTextField();
    JCheckBox jCheckBoxTransactionMode = new JCheckBox("Transaction Mode");
    JCheckBox jCheckBoxTrace = new JCheckBox("Trace");
    JCheckBox jCheckBoxVerbose = new JCheckBox("Verbose");
    JCheckBox jCheckBoxDebug = new JCheckBox("Debug");
    JCheckBox jCheckBoxUd = new JCheckBox("Ud");

    /**
     * These arrays are built from the fields declared above them, and Java runs instance
     * initializers in textual order, so moving the arrays above those declarations would fill them
     * with nulls.
     */
    private JTextField[] fields = {jTextFieldJavaPackage, jTextFieldJoltPackages, jTextFieldJoltServices,
                                   jTextFieldImports, jTextFieldBaseClass, jTextFieldImpl, jTextFieldPrefix,
                                   jTextFieldConnection, jTextFieldDefaultPool, jTextFieldAdditionalOptions};
    /**
     * Labels pair with fields by index, so each list must keep the other's order.
     */
    private String[] labels = {"Java Package:", "Jolt Packages:", "Jolt Services:", "Imports:", "Base Class:",
                               "Implements:", "Prefix:", "Connection:", "Default Pool:", "Additional Options:"};
    private JCheckBox[] boxes = {jCheckBoxTransactionMode, jCheckBoxTrace, jCheckBoxVerbose, jCheckBoxDebug, jCheckBoxUd};

    public ServiceGroupPanel(DlMapper p, ServiceGroup group) {
        parent = p;
        serviceGroup = group;
        try {
            jbInit();
        } catch (Exception e) {
            parent.openErrorMessages(e, "Initialization Error");
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        jPanelGroup.setLayout(new java.awt.GridBagLayout());
        jPanelGroup.setBorder(BorderFactory.createCompoundBorder(
            new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(142, 142, 142)), "Service Group"),
            BorderFactory.createEmptyBorder(10, 10, 10, 10)));
        // One DlClassPanel.SaveKeyListener instance serves as the key listener on every text field
        // and the action listener on every check box.
        DlClassPanel.SaveKeyListener listener = new DlClassPanel.SaveKeyListener();
        for (int i = 0; i < fields.length; i++) {
            fields[i].addKeyListener(listener);
            // Each field takes grid row i next to its label, so rows 0 to 9 hold the text fields.
            DlClassPanel.addRow(jPanelGroup, i, new JLabel(labels[i]), fields[i]);
        }
        // One column per check box, all five side by side.
        jPanelOptions.setLayout(new GridLayout(1, boxes.length));
        for (int i = 0; i < boxes.length; i++) {
            boxes[i].addActionListener(listener);
            jPanelOptions.add(boxes[i]);
        }
        // The check-box strip goes in row fields.length, which is 10, just below the last text
        // field.
        DlClassPanel.addRow(jPanelGroup, fields.length, null, jPanelOptions);
        this.add(jPanelGroup, BorderLayout.NORTH);
    }

    void showServiceGroup() {
        ServiceGroup g = serviceGroup;
        // List-valued settings such as joltPackages are shown as one string through
        // DlClassPanel.vector2string; the order here must follow the fields array.
        String[] values = {g.javaPackage, DlClassPanel.vector2string(g.joltPackages),
                           DlClassPanel.vector2string(g.joltServices), DlClassPanel.vector2string(g.imports),
                           g.baseClass, DlClassPanel.vector2string(g.impl), g.prefix, g.connection,
                           g.defaultPool, g.additionalOptions};
        boolean[] flags = {g.transactionMode, g.trace, g.verbose, g.debug, g.ud};
        // With no in-work project the group is treated as editable.
        boolean readOnly = parent.inWorkProject != null && parent.inWorkProject.readOnly;
        for (int i = 0; i < fields.length; i++) {
            // A null setting shows as an empty field.
            fields[i].setText(values[i] == null ? "" : values[i]);
            fields[i].setEditable(!readOnly);
            // Read-only fields are greyed and non-editable, and the boxes below are disabled, so
            // nothing typed can reach the model.
            fields[i].setBackground(readOnly ? Color.lightGray : Color.white);
        }
        for (int i = 0; i < boxes.length; i++) {
            boxes[i].setSelected(flags[i]);
            boxes[i].setEnabled(!readOnly);
        }
    }

    boolean saveProperties() {
        // A read-only project leaves the model untouched and still reports success, so
        // ProjectPanel.saveProperties goes on to the next tab.
        if (parent.inWorkProject != null && parent.inWorkProject.readOnly) {
            return true;
        }
        ServiceGroup g = serviceGroup;
        g.javaPackage = DlClassPanel.text(jTextFieldJavaPackage.getText());
        // List-valued settings are parsed back from their single-string form by
        // DlClassPanel.string2vector.
        g.joltPackages = DlClassPanel.string2vector(jTextFieldJoltPackages.getText());
        g.joltServices = DlClassPanel.string2vector(jTextFieldJoltServices.getText());
        g.imports = DlClassPanel.string2vector(jTextFieldImports.getText());
        g.baseClass = DlClassPanel.text(jTextFieldBaseClass.getText());
        g.impl = DlClassPanel.string2vector(jTextFieldImpl.getText());
        g.prefix = DlClassPanel.text(jTextFieldPrefix.getText());
        g.connection = DlClassPanel.text(jTextFieldConnection.getText());
        g.defaultPool = DlClassPanel.text(jTextFieldDefaultPool.getText());
        g.additionalOptions = DlClassPanel.text(jTextFieldAdditionalOptions.getText());
        g.transactionMode = jCheckBoxTransactionMode.isSelected();
        g.trace = jCheckBoxTrace.isSelected();
        g.verbose = jCheckBoxVerbose.isSelected();
        g.debug = jCheckBoxDebug.isSelected();
        g.ud = jCheckBoxUd.isSelected();
        // Every path returns true, so this panel never stops ProjectPanel.saveProperties.
        return true;
    }
}
