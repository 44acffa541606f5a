/*
 * Edits the project's class path in a table inherited from SourcesBox, with a checkbox that
 * switches to the system class path and locks the table. The dialog starts with a cancel result in
 * the shared results vector; OK replaces it with the -1 marker or the table's entries and marks
 * the project as needing a save.
 */
package mellano.ejbInfra.dl.mapper;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * The project class path. results (read by ProjectPropertiesPanel.postSetClassPath):
 * an Integer other than -1 cancels, Integer(-1) reloads the project with its class path
 * unchanged, Strings are the new class path entries.
 */
public class ClassPathsBox extends SourcesBox {
    JCheckBox jCheckBoxSystem = new JCheckBox();

    public ClassPathsBox(DlMapper p, Vector res) {
        super(p, res, "Project CLASSPATH", classPathStrings(p));
        chooserMode = JFileChooser.FILES_AND_DIRECTORIES;
        // Only the OK handler below clears this; until then the dialog reports a cancel.
        results.addElement(new Integer(JOptionPane.CANCEL_OPTION));
        try {
            jbInit();
        } catch(Exception e) {
            parent.openErrorMessages(e, "Initializetion Error");
        }
        pack();
    }

    /**
     * Turns the project's File entries into path strings for the table; a missing class path or
     * vector gives an empty list.
     */
    private static Vector classPathStrings(DlMapper p) {
        Vector v = new Vector();
        if (p.inWorkProject.projClassPath != null && p.inWorkProject.projClassPath.classpathVector != null)
            for (int i = 0; i < p.inWorkProject.projClassPath.classpathVector.size(); i++)
                v.addElement(((File)p.inWorkProject.projClassPath.classpathVector.elementAt(i)).getPath());
        return v;
    }

    //Component initialization
    private void jbInit() throws Exception {
        jCheckBoxSystem.setText("Use the system CLASSPATH");
        jCheckBoxSystem.setSelected(parent.inWorkProject.system);
        jCheckBoxSystem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                enableSystem();
            }
        });
        jPanelPaths.add(jCheckBoxSystem, BorderLayout.NORTH);
        enableSystem();
    }

    void enableSystem() {
        // Editing needs the checkbox off and a writable project; a read-only project also locks
        // the checkbox itself.
        boolean edit = !jCheckBoxSystem.isSelected() && !parent.inWorkProject.readOnly;
        jCheckBoxSystem.setEnabled(!parent.inWorkProject.readOnly);
        jTablePaths.setEnabled(edit);
        jButtonAdd.setEnabled(edit);
        jButtonRemove.setEnabled(edit);
    }

    void jButtonOk_actionPerformed(ActionEvent e) {
        // Ends an edit in progress so the typed value is committed to the table before paths is
        // read.
        if (jTablePaths.isEditing())
            jTablePaths.getCellEditor().stopCellEditing();
        // An empty list is refused only for a hand-set class path; the system class path needs no
        // entries.
        if (!jCheckBoxSystem.isSelected() && paths.size() == 0) {
            JOptionPane.showMessageDialog(this, "The CLASSPATH is empty.", "CLASSPATH Message", JOptionPane.ERROR_MESSAGE, null);
            return;
        }
        // Clearing removes the cancel marker added by the constructor.
        results.clear();
        if (jCheckBoxSystem.isSelected()) {
            parent.inWorkProject.system = true;
            results.addElement(new Integer(-1));
        } else {
            // a class path set by hand
            parent.inWorkProject.system = false;
            results.addAll(paths);
        }
        parent.jMenuItemSaveProject.setEnabled(true);
        parent.buttonSave.setEnabled(true);
        closeWindow();
    }
}
