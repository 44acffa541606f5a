/*
 * Collects a new project into a ProjectElement supplied by the caller. It reuses the GeneralBox
 * rows for the service source on a fresh GeneralElement and adds a project panel above them. OK
 * first checks the name, the directory and the sources directory, then runs checkGeneral. Only
 * after both pass does it fill the project's general element, preferences with the chosen backend
 * type, one source folder and the project file path.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.GeneralElement;
import mellano.ejbInfra.dl.datatypes.PreferencesElement;
import mellano.ejbInfra.dl.datatypes.ProjectElement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * New project: the project file, its first source folder, the backend type
 * and the Jolt services source, filled into the given (temporary) project.
 * Cancel leaves its xmlFileName null.
 */
public class NewProjBox extends GeneralBox {
    ProjectElement project = null;

    JPanel jPanelProject = new JPanel();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    TitledBorder titledBorder2;
    JTextField jTextFieldName = new JTextField();
    JTextField jTextFieldDir = new JTextField();
    JButton jButtonDir = new JButton();
    JTextField jTextFieldSrc = new JTextField();
    JButton jButtonSrc = new JButton();
    JComboBox jComboBoxBackendType = new JComboBox();

    public NewProjBox(DlMapper p, ProjectElement proj) {
        // The superclass builds and packs the general rows first; this class's own jbInit then
        // adds the project panel, and pack runs again to fit both.
        super(p, new GeneralElement());
        project = proj;
        try {
            jbInit();
        } catch(Exception e) {
            parent.openErrorMessages(e, "Initializetion Error");
        }
        pack();
    }

    //Component initialization
    private void jbInit() throws Exception {
        titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), "Project");
        setTitle("New Project");
        jPanelProject.setLayout(gridBagLayout2);
        jPanelProject.setBorder(BorderFactory.createCompoundBorder(titledBorder2, BorderFactory.createEmptyBorder(10, 10, 10, 10)));
        // The project directory defaults to the working directory; the sources directory starts
        // empty and must be filled in.
        jTextFieldDir.setText(System.getProperty("user.dir"));
        jButtonDir.setText("...");
        jButtonDir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chooseFile(jTextFieldDir, JFileChooser.DIRECTORIES_ONLY);
            }
        });
        jButtonSrc.setText("...");
        jButtonSrc.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                chooseFile(jTextFieldSrc, JFileChooser.DIRECTORIES_ONLY);
            }
        });
        // This is the only item, so the backend type stored on OK is always this one value.
        jComboBoxBackendType.addItem("jolt");
        addRow(jPanelProject, 0, new JLabel("Project Name:"), jTextFieldName, null);
        addRow(jPanelProject, 1, new JLabel("Project Directory:"), jTextFieldDir, jButtonDir);
        addRow(jPanelProject, 2, new JLabel("Sources Directory:"), jTextFieldSrc, jButtonSrc);
        jPanelProject.add(new JLabel("Backend Type:"), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 5), 0, 0));
        jPanelProject.add(jComboBoxBackendType, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
        // the general file is named after the project
        jLabelGenFile.setVisible(false);
        jTextFieldGenFile.setVisible(false);
        jButtonGenFile.setVisible(false);
        jPanelTotal.add(jPanelProject, BorderLayout.NORTH);
    }

    /**
     * Replaces the inherited OK: it neither enables the mapper's save controls nor calls
     * updateProjectParser, and it does not attach the element to the project in work.
     */
    void jButtonOk_actionPerformed(ActionEvent e) {
        String name = jTextFieldName.getText().trim();
        String dir = jTextFieldDir.getText().trim();
        String src = jTextFieldSrc.getText().trim();
        if (name.length() == 0 || dir.length() == 0 || src.length() == 0) {
            JOptionPane.showMessageDialog(this, "Please enter the project name, its directory and its sources directory.",
                                          "New Project Message", JOptionPane.ERROR_MESSAGE, null);
            return;
        }
        if (!checkGeneral())
            return;
        // Appends the suffix when it is absent: 'orders' becomes 'orders_prj.xml', while
        // 'orders_prj.xml' stays as typed.
        if (!name.endsWith("_prj.xml"))
            name = name + "_prj.xml";
        saveGeneral(general);
        project.general = general;
        project.preferences = new PreferencesElement();
        project.preferences.backendType = (String)jComboBoxBackendType.getSelectedItem();
        // A new Vector, with the sources directory as its single entry, replaces any earlier list.
        project.projSrc = new Vector();
        project.projSrc.addElement(src);
        // Set last, after every check has passed: directory '/work' and name 'orders_prj.xml' give
        // the absolute path '/work/orders_prj.xml'.
        project.xmlFileName = new File(dir, name).getAbsolutePath();
        closeWindow();
    }
}
