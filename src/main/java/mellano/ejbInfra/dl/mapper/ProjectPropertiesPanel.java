/*
 * Swing panel that shows and edits the settings of the parent DlMapper's in-work project: the
 * backend type, the output directory, and buttons that open modal dialogs for sources, general XML
 * and classpath. showProjectProperties fills the controls from a ProjectElement and locks or
 * unlocks them by its readOnly flag, while saveProperties writes the control values back into
 * parent.inWorkProject. Typing in the directory field, choosing a directory or changing the
 * backend type enables the parent's save menu item and save button. The three dialog handlers
 * share the results vector: each clears it, hands it to its dialog, and after the modal dialog
 * returns, the sources and classpath handlers read it to update the project.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.Mutil;
import mellano.ejbInfra.dl.datatypes.PreferencesElement;
import mellano.ejbInfra.dl.datatypes.ProjectElement;
import mellano.ejbInfra.dl.datatypes.ServiceGeneratorElement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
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
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class ProjectPropertiesPanel extends JPanel {

    private DlMapper parent = null;
    /**
     * Shared output list for the modal dialogs; each handler clears it before opening a dialog, so
     * it only holds that dialog's answer.
     */
    private Vector results = new Vector();
    private static final String EMPTY_STRING = "";
    /**
     * Backing list of the backend type combo box, so the entry the constructor adds after building
     * the UI shows up in the combo without rebuilding it.
     */
    private Vector backendTypes = new Vector();
    private Vector paths = null;
    private String[] tablePathsCols = {"Sources"};
    private PathsModel keyModelPaths = null;
    private JFileChooser selectSourceDlg = null;

    JPanel jPanelTotal = new JPanel();
    BorderLayout borderLayout14 = new BorderLayout();
    JButton jButtonAdd = new JButton();
    BorderLayout borderLayout1 = new BorderLayout();
    Border border10;
    Border border13;
    Border border1;
    TitledBorder titledBorder1;
    Border border2;
    TitledBorder titledBorder2;
    JPanel jPanelProject = new JPanel();
    JPanel jPanelUpper = new JPanel();
    JPanel jPanelBackendType = new JPanel();
    /**
     * Field initializers run in declaration order, so backendTypes already exists when the combo
     * is built from it.
     */
    JComboBox jComboBoxBackendType = new JComboBox(backendTypes);
    JLabel jLabelBackendType = new JLabel();
    BorderLayout borderLayout3 = new BorderLayout();
    BorderLayout borderLayout2 = new BorderLayout();
    JPanel jPanelOutputDir = new JPanel();
    JTextField jTextFieldOutPutDir = new JTextField();
    BorderLayout borderLayout13 = new BorderLayout();
    JButton jButtonChooserOutDirDl = new JButton();
    JLabel jLabelOutputDir = new JLabel();
    Border border3;
    Border border4;
    JPanel jPanel1 = new JPanel();
    JPanel jPanelDown = new JPanel();
    BorderLayout borderLayout15 = new BorderLayout();
    JButton jButtonClassPath = new JButton();
    JPanel jPanelProperties = new JPanel();
    JPanel jPanelSources = new JPanel();
    JButton jButtonGeneral = new JButton();
    JButton jButtonSources = new JButton();
    BorderLayout borderLayout4 = new BorderLayout();
    JPanel dumi = new JPanel();

    /**
     * jbInit must run before the backend entry is added and selected. setSelectedIndex fires the
     * combo's action listener, whose null checks on parent.inWorkProject keep it from acting at
     * this point. Any exception is reported through the parent.
     */
    public ProjectPropertiesPanel(DlMapper p) {
        try {
            parent = p;
            jbInit();
            // The only entry, so index 0 is both the default and the only valid selection.
            backendTypes.addElement("jolt");
            jComboBoxBackendType.setSelectedIndex(0);
        } catch (Exception e) {
            parent.openErrorMessages(e, "Initializetion Error");
        }
    }

    /**
     * Builds nested BorderLayout panels: the backend type row sits north of the output directory
     * row in the upper part, and the sources panel with its three buttons sits above a spacer in
     * the lower part.
     */
    private void jbInit() throws Exception {

        border1 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),
                                         "Preferences");
        border2 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
        titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),
                                         "Generated Dl & Services Classes");

        // Each titled section gets an etched titled border wrapped around 20 pixels of inner
        // padding.
        border13 = BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(Color.white,
                new Color(148, 145, 140)),"Project Sources"),BorderFactory.createEmptyBorder(20, 20, 20, 20));
         border3 = BorderFactory.createCompoundBorder(titledBorder1, BorderFactory.createEmptyBorder(20, 20, 20, 20));
         border4 = BorderFactory.createCompoundBorder(titledBorder2, BorderFactory.createEmptyBorder(20, 20, 20, 20));

         border10 = BorderFactory.createEmptyBorder(20, 20, 20, 20);
         jPanelProject.setBorder(border10);
        jPanelTotal.setLayout(borderLayout14);

        this.setLayout(borderLayout1);
        jPanelBackendType.setLayout(borderLayout3);
        jPanelBackendType.setBorder(border3);
        jComboBoxBackendType.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jComboBoxBackendType_actionPerformed(e);
            }
        });
        jComboBoxBackendType.setPreferredSize(new Dimension(50,21));
        jComboBoxBackendType.setMaximumSize(new Dimension(50,21));
        jLabelBackendType.setMaximumSize(new Dimension(110,25));
        jLabelBackendType.setPreferredSize(new Dimension(110,25));
        jLabelBackendType.setText("Backend Type:");
        jPanelUpper.setLayout(borderLayout2);
        jPanelOutputDir.setLayout(borderLayout13);
        jPanelOutputDir.setBorder(border4);
        jTextFieldOutPutDir.setMaximumSize(new Dimension(100,27));
        jTextFieldOutPutDir.setMinimumSize(new Dimension(100,27));
        jTextFieldOutPutDir.setPreferredSize(new Dimension(100,27));
        // Key events in the directory field can enable saving before the user leaves the field.
        jTextFieldOutPutDir.addKeyListener(new KListener());
        jButtonChooserOutDirDl.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonChooserOutDirDl_actionPerformed(e);
            }
        });
        jButtonChooserOutDirDl.setText("...");
        jLabelOutputDir.setMaximumSize(new Dimension(110, 17));
        jLabelOutputDir.setPreferredSize(new Dimension(110, 17));
        jLabelOutputDir.setToolTipText("");
        jLabelOutputDir.setText("Output Directory:");
        jButtonClassPath.setText("Set Project CLASSPATH...");
        jButtonClassPath.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonClassPath_actionPerformed(e);
            }
        });

    jPanelSources.setBorder(border13);

    jPanelSources.setLayout(borderLayout15);

    jButtonGeneral.setToolTipText(
            "Contains information about the Services and the JOLT Services Source.");
    jButtonGeneral.setText("Set General XML...");
    jButtonGeneral.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
        jButtonGeneral_actionPerformed(e);
    }
    });
    jButtonSources.setToolTipText("The Locations of the _dl XMLs");
    jButtonSources.setText("Set Project Sources...");
    jButtonSources.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
        jButtonSources_actionPerformed(e);
    }
    });
    jPanelDown.setLayout(borderLayout4);
    // The spacer panel reserves vertical space below the sources section.
    dumi.setMaximumSize(new Dimension(32767, 100));
    dumi.setMinimumSize(new Dimension(10, 110));
    dumi.setPreferredSize(new Dimension(10, 110));
        this.add(jPanelTotal,  BorderLayout.CENTER);
        jPanelTotal.add(jPanelUpper, BorderLayout.CENTER);
        jPanelUpper.add(jPanelBackendType, BorderLayout.NORTH);
        jPanelBackendType.add(jLabelBackendType,  BorderLayout.WEST);
        jPanelBackendType.add(jComboBoxBackendType, BorderLayout.CENTER);
        jPanelUpper.add(jPanelOutputDir, BorderLayout.CENTER);
        jPanelOutputDir.add(jLabelOutputDir,  BorderLayout.WEST);
        jPanelOutputDir.add(jTextFieldOutPutDir,  BorderLayout.CENTER);
        jPanelOutputDir.add(jButtonChooserOutDirDl, BorderLayout.EAST);
        jPanelTotal.add(jPanelDown, BorderLayout.SOUTH);
        jPanelDown.add(jPanelSources, BorderLayout.CENTER);
        jPanelSources.add(jPanelProperties, BorderLayout.CENTER);
        jPanelProperties.add(jButtonSources, BorderLayout.NORTH);
        jPanelProperties.add(jButtonGeneral, BorderLayout.SOUTH);
        // A null constraint puts the classpath button in BorderLayout's center slot, between the
        // sources button and the general button.
        jPanelProperties.add(jButtonClassPath, null);
        jPanelDown.add(dumi, BorderLayout.SOUTH);
    }

    /**
     * A null project resets the controls to index 0 and an empty directory and leaves them
     * editable.
     */
    public void showProjectProperties(ProjectElement project) {
        int backendType = 0;
        String dlClassesOutputDir = EMPTY_STRING;
        String outDir = EMPTY_STRING;
        if (project != null) {
            if (project.preferences != null && project.preferences.backendType != null) {
                int size = backendTypes.size();
                // i is declared outside the loop so its final value tells whether a match was
                // found: break leaves i below size. For example, with backend types ["jolt"] and a
                // stored type "foo", the loop ends with i == 1 == size, the warning is shown and
                // index 0 is used.
                int i = 0;
                for (i = 0; i < size; i++)
                    if (((String)backendTypes.elementAt(i)).equals(project.preferences.backendType)) {
                        backendType = i;
                        break;
                    }
                if (i == size) {
                    JOptionPane.showMessageDialog(this, "Warning! [" +
                            project.preferences.backendType +
                                                  "] - wrong backend type, using default.",
                                                  "Backend Type Message", JOptionPane.ERROR_MESSAGE, null);
                }
            }
            // A missing output directory is shown as an empty field rather than the text "null".
            dlClassesOutputDir = (string2string(project.dlClassesOutputDir));

        }
        jComboBoxBackendType.setSelectedIndex(backendType);
        jTextFieldOutPutDir.setText(dlClassesOutputDir);

        // Read-only projects get every input disabled and the text field greyed out. Otherwise the
        // same controls are re-enabled, because the panel may have been locked by an earlier
        // project.
        if (project != null && project.readOnly) {
            jComboBoxBackendType.setEnabled(false);
            jTextFieldOutPutDir.setEditable(false);
            jTextFieldOutPutDir.setBackground(Color.lightGray);
            jButtonChooserOutDirDl.setEnabled(false);
            jButtonAdd.setEnabled(false);
        } else {
            jComboBoxBackendType.setEnabled(true);
            jTextFieldOutPutDir.setEditable(true);
            jTextFieldOutPutDir.setBackground(Color.white);
            jButtonChooserOutDirDl.setEnabled(true);
            jButtonAdd.setEnabled(true);
        }
    }

    /**
     * Does nothing on a read-only project and always returns true. It dereferences
     * parent.inWorkProject and its general element without null checks. It creates preferences if
     * they are missing, and only copies paths when they are non-null.
     */
    public boolean saveProperties() {
        if (!parent.inWorkProject.readOnly) {
            if (parent.inWorkProject.preferences == null) {
                parent.inWorkProject.preferences = new PreferencesElement();
            }
            parent.inWorkProject.preferences.backendType = (String)jComboBoxBackendType.getSelectedItem();
            // A non-empty directory is stored both as dlClassesOutputDir and as the service
            // generator directory, creating the generator element if needed. An empty field clears
            // both to null rather than storing an empty string.
            if (jTextFieldOutPutDir.getText().length() > 0) {
                parent.inWorkProject.dlClassesOutputDir = jTextFieldOutPutDir.getText();

            if (parent.inWorkProject.general.serviceGenerator == null) {
            parent.inWorkProject.general.serviceGenerator = new ServiceGeneratorElement();
                 }
                 parent.inWorkProject.general.serviceGenerator.dir  = jTextFieldOutPutDir.getText();
            } else {
                parent.inWorkProject.dlClassesOutputDir = null;
                if (parent.inWorkProject.general.serviceGenerator != null)
                parent.inWorkProject.general.serviceGenerator.dir = null;
            }
             if (paths != null) parent.inWorkProject.projSrc = paths;
        }
        return true;
    }

    /**
     * Returns the directory part of a path ending in "_dl.xml", or null when the name has another
     * ending or has no separator after position 0. For example, "/a/b/x_dl.xml" gives "/a/b",
     * while "/x_dl.xml" gives null because its only separator is at index 0.
     */
    String extractDlPath(String fullPath) {
        if(!fullPath.endsWith("_dl.xml")) return null;
        int separatorIndex = fullPath.lastIndexOf(File.separator);
        if(separatorIndex > 0) {
            return fullPath.substring(0,separatorIndex);
        } else {
            return null;
        }
    }
    /**
     * Returns the file name after the last separator of a "_dl.xml" path. A path whose only
     * separator is at index 0, or that has none, is returned whole. For example, "/a/b/x_dl.xml"
     * gives "x_dl.xml", and "/x_dl.xml" comes back unchanged.
     */
    String extractDlXmlName(String fullPath) {
        if(!fullPath.endsWith("_dl.xml")) return null;
        int separatorIndex = fullPath.lastIndexOf(File.separator);
        if(separatorIndex > 0) {
            return fullPath.substring(separatorIndex+1, fullPath.length());
        } else {
            return fullPath;
        }
    }
    /**
     * Maps null to the empty string so text fields never receive null.
     */
    private String string2string(String string) {
        return string == null ? EMPTY_STRING : string;
    }
    /**
     * Joins the elements' string forms with commas and no spaces. For example, [a, b] gives "a,b",
     * while a null or empty vector gives "".
     */
    private String vector2string(Vector vector) {

        if(vector == null) return EMPTY_STRING;
        StringBuffer sb = new StringBuffer();
        int size = vector.size();
        for(int i = 0; i < size; i++) {
            if(i > 0) sb.append(',');
            sb.append(vector.elementAt(i));
        }
        return sb.toString();
    }


    /**
     * Sends every key event of the directory field to one check that enables the parent's save
     * controls.
     */
    public class KListener extends KeyAdapter {
        public void keyTyped(KeyEvent e) {
            checkChanges(e);
        }

        public void keyPressed(KeyEvent e) {
            checkChanges(e);
        }

        public void keyReleased(KeyEvent e) {
            checkChanges(e);
        }

        private void checkChanges(KeyEvent e) {
            // Only events that Mutil.isKeyTextModifier accepts mark the project as changed.
            if(e != null && Mutil.isKeyTextModifier(e)) {
                parent.jMenuItemSaveProject.setEnabled(true);
                parent.buttonSave.setEnabled(true);
            }

        }

    }


   /**
    * Enables saving only when the selected type differs from the stored backendType. If any link
    * in the chain is null, including a project with no preferences or no stored type, nothing
    * happens.
    */
   void jComboBoxBackendType_actionPerformed(ActionEvent e) {

       if (jComboBoxBackendType.getSelectedItem() != null &&
            parent != null &&
            parent.inWorkProject != null &&
            parent.inWorkProject.preferences != null &&
            parent.inWorkProject.preferences.backendType != null &&

            !((String)jComboBoxBackendType.getSelectedItem()).equals(parent.inWorkProject.preferences.backendType) ) {
            parent.jMenuItemSaveProject.setEnabled(true);
            parent.buttonSave.setEnabled(true);
        }
    }

    /**
     * Opens a directories-only chooser. A null approve text lets the chooser use its default
     * button label. If the user cancels or selects nothing, the field and the save controls are
     * left unchanged.
     */
    void jButtonChooserOutDirDl_actionPerformed(ActionEvent e) {
        File f = null;
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int returnVal = chooser.showDialog(this, null);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            f = chooser.getSelectedFile();
            if (f != null) {
                jTextFieldOutPutDir.setText(f.getAbsolutePath());
                parent.jMenuItemSaveProject.setEnabled(true);
                parent.buttonSave.setEnabled(true);
                // The field's text changed outside normal typing, so the panel is laid out and
                // painted again.
                validate();
                repaint();
            }
        }
    }

    /**
     * SourcesBox fills results while it is shown, and show() blocks until the modal dialog closes.
     * After that, a non-empty result replaces the project sources, while an empty one keeps them.
     * The dialog is clamped to the screen and centred. For example, a 400x300 dialog on a 1024x768
     * screen is placed at (312, 234).
     */
    void jButtonSources_actionPerformed(ActionEvent e) {
        results.clear();
        SourcesBox sb = new SourcesBox(parent, results);
        Dimension dlgSize = sb.getSize();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        if (dlgSize.height > screenSize.height)
            dlgSize.height = screenSize.height;
        if (dlgSize.width > screenSize.width)
            dlgSize.width = screenSize.width;
        sb.setLocation((screenSize.width - dlgSize.width) / 2,
                       (screenSize.height - dlgSize.height) / 2);
        sb.setModal(true);
        sb.show();

        if(results != null && results.size() > 0) {
            postSetSources();
        }

    }

    /**
     * Opens GeneralBox modally with the same centring. Unlike the sources handler, results is not
     * read back afterwards.
     */
    void jButtonGeneral_actionPerformed(ActionEvent e) {
        results.clear();
        GeneralBox gb = new GeneralBox(parent, results);
        Dimension dlgSize = gb.getSize();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        if (dlgSize.height > screenSize.height)
            dlgSize.height = screenSize.height;
        if (dlgSize.width > screenSize.width)
            dlgSize.width = screenSize.width;
        gb.setLocation((screenSize.width - dlgSize.width) / 2,
                       (screenSize.height - dlgSize.height) / 2);
        gb.setModal(true);
        gb.show();
    }

    /**
     * Replaces the contents of projSrc in place, so the project keeps the same Vector object. It
     * expects projSrc to be non-null.
     */
    void postSetSources() {
        parent.inWorkProject.projSrc.clear();
        for (int i=0; i< results.size(); i++) {
            parent.inWorkProject.projSrc.add(results.elementAt(i));
        }
    }



    /**
     * Copies the current classpath before the dialog runs. Each entry becomes a new File built
     * from the old entry's path, so the copy is a separate list. backSystem is taken from the
     * project only when a classpath exists and stays true otherwise. Both values go to
     * reLoadProject after the dialog.
     */
    void jButtonClassPath_actionPerformed(ActionEvent e) {
        Vector backClassPath = null;
        boolean backSystem = true;
        if ( parent.inWorkProject.projClassPath != null && parent.inWorkProject.projClassPath.classpathVector != null) {
            backClassPath = new Vector();
            int size = parent.inWorkProject.projClassPath.classpathVector.size();
            File file = null;
            for (int i=0; i< size; i++) {
                file = new File(((File) parent.inWorkProject.projClassPath.classpathVector.elementAt(i)).getPath());
                backClassPath.add(i,file);
            }
            backSystem = parent.inWorkProject.system;
        }
        results.clear();
        ClassPathsBox cpb = new ClassPathsBox(parent, results);
        Dimension dlgSize = cpb.getSize();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // An oversized classpath dialog is shrunk to 80% of the screen, not clamped to the full
        // screen like the other dialogs. For example, a height of 900 on a 768-pixel screen
        // becomes 8*768/10 = 614.
        if (dlgSize.height > screenSize.height)
            dlgSize.height = 8*screenSize.height/10;
        if (dlgSize.width > screenSize.width)
            dlgSize.width = 8*screenSize.width/10;
        cpb.setLocation((screenSize.width - dlgSize.width) / 2,
                       (screenSize.height - dlgSize.height) / 2);
        cpb.setModal(true);
        cpb.show();

        postSetClassPath(backSystem, backClassPath);
    }

    /**
     * Reads the first element of results to decide what happened in the classpath dialog. An
     * Integer other than -1 stops here with nothing changed. A list of Strings replaces the
     * classpath. An Integer of -1 skips the update but still reloads the project.
     */
    void postSetClassPath(boolean backSys, Vector backCp) {

        if(results.elementAt(0) instanceof Integer && ((Integer)results.elementAt(0)).intValue() != -1 )
            return;

        if ( results.size() > 0 && results.elementAt(0) instanceof String) {
            // The vector is created if missing and cleared, so the dialog's paths replace the old
            // entries instead of being added to them.
            if ( parent.inWorkProject.projClassPath.classpathVector == null)
                parent.inWorkProject.projClassPath.classpathVector = new Vector();
            parent.inWorkProject.projClassPath.classpathVector.clear();
            for (int i=0; i< results.size(); i++) {
                // A path rejected by addToClasspath is reported, and the loop goes on with the
                // remaining paths.
                if (!parent.inWorkProject.projClassPath.addToClasspath((String)results.elementAt(i)))
                    parent.openErrorMessages(new Exception("Path " +  (String) results.elementAt(i) + ": was not added"), "Application Error");
            }
        }
        // Reloading receives the settings copied before the dialog opened. The browser's classpath
        // is refreshed after the reload.
        parent.reLoadProject(backSys, backCp, false, true);
        parent.setClassPathForBrowser();
    }
}
