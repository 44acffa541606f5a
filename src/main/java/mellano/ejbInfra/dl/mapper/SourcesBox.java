/*
 * Lets the user edit a list of folder paths in a one-column table and hands the list back to the
 * caller. The constructor copies the starting list into a private working vector that the table
 * model wraps, so Add and Remove change only that copy and then refresh the table. OK commits any
 * open cell edit, replaces the contents of the caller's results vector with the copy, enables the
 * parent's save menu item and button, and disposes the dialog. Cancel and the window's close box
 * only dispose it, so results stays as it was. For a read-only project, Add, Remove and OK are
 * disabled.
 */
package mellano.ejbInfra.dl.mapper;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.Border;

/**
 * The folders of the project's _dl.xml files. OK returns them (Strings) in results;
 * Cancel leaves results empty.
 */
public class SourcesBox extends JDialog {
    DlMapper parent = null;
    /**
     * The caller's vector; it is written only by OK.
     */
    Vector results = null;
    /**
     * Working copy that the table shows and edits; it reaches results only on OK.
     */
    Vector paths = null;
    /**
     * Read at each Add, so changing it before a click changes what the chooser lets the user pick.
     */
    int chooserMode = JFileChooser.DIRECTORIES_ONLY;
    PathsModel pathsModel = null;
    /**
     * Its single entry is both the table's column header and the window title.
     */
    private String[] tablePathsCols = null;

    JPanel jPanelTotal = new JPanel();
    JPanel jPanelPaths = new JPanel();
    JPanel jPanelPathButtons = new JPanel();
    JPanel jPanelButtons = new JPanel();
    JTable jTablePaths = new JTable();
    JScrollPane jScrollPanePaths = new JScrollPane(jTablePaths);
    JButton jButtonAdd = new JButton();
    JButton jButtonRemove = new JButton();
    JButton jButtonOk = new JButton();
    JButton jButtonCancel = new JButton();
    BorderLayout borderLayout1 = new BorderLayout();
    BorderLayout borderLayout2 = new BorderLayout();
    BorderLayout borderLayout3 = new BorderLayout();
    Border border1;

    public SourcesBox(DlMapper p, Vector res) {
        // Starts from the project's projSrc list, so p.inWorkProject must be non-null.
        this(p, res, "Project Sources", p.inWorkProject.projSrc);
    }

    SourcesBox(DlMapper p, Vector res, String title, Vector current) {
        super(p);
        parent = p;
        results = res;
        paths = new Vector();
        // A null starting list gives an empty table; otherwise the entries are copied, so edits
        // never touch the passed vector before OK.
        if (current != null)
            paths.addAll(current);
        tablePathsCols = new String[] {title};
        // Without this mask, processWindowEvent would not see the window-closing event.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try {
            jbInit();
        } catch(Exception e) {
            // An initialization failure is reported through the parent, and the dialog is still
            // packed and returned.
            parent.openErrorMessages(e, "Initializetion Error");
        }
        pack();
    }

    //Component initialization
    private void jbInit() throws Exception {
        border1 = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), BorderFactory.createEmptyBorder(10, 10, 10, 10));
        setTitle(tablePathsCols[0]);
        pathsModel = new PathsModel(paths, tablePathsCols, "paths");
        jTablePaths.setModel(pathsModel);
        jScrollPanePaths.setPreferredSize(new Dimension(450, 200));
        jPanelTotal.setLayout(borderLayout1);
        jPanelPaths.setLayout(borderLayout2);
        jPanelPaths.setBorder(border1);
        jPanelPathButtons.setLayout(borderLayout3);
        jButtonAdd.setText("Add...");
        jButtonAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonAdd_actionPerformed(e);
            }
        });
        jButtonRemove.setText("Remove");
        jButtonRemove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonRemove_actionPerformed(e);
            }
        });
        jButtonOk.setText("OK");
        jButtonOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonOk_actionPerformed(e);
            }
        });
        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                closeWindow();
            }
        });
        jPanelPathButtons.add(jButtonAdd, BorderLayout.NORTH);
        jPanelPathButtons.add(jButtonRemove, BorderLayout.SOUTH);
        jPanelPaths.add(jScrollPanePaths, BorderLayout.CENTER);
        jPanelPaths.add(jPanelPathButtons, BorderLayout.EAST);
        jPanelButtons.add(jButtonOk, null);
        jPanelButtons.add(jButtonCancel, null);
        jPanelTotal.add(jPanelPaths, BorderLayout.CENTER);
        jPanelTotal.add(jPanelButtons, BorderLayout.SOUTH);
        this.getContentPane().add(jPanelTotal, BorderLayout.CENTER);
        // Cancel stays enabled, so a read-only project can be viewed and then closed but not
        // changed.
        if (parent.inWorkProject.readOnly) {
            jButtonAdd.setEnabled(false);
            jButtonRemove.setEnabled(false);
            jButtonOk.setEnabled(false);
        }
    }

    void jButtonAdd_actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
        chooser.setFileSelectionMode(chooserMode);
        chooser.setMultiSelectionEnabled(true);
        if (chooser.showDialog(this, "Add") == JFileChooser.APPROVE_OPTION) {
            File[] files = chooser.getSelectedFiles();
            // Duplicates are matched by exact absolute-path string, so picking an already listed
            // folder adds nothing, while the same folder spelled differently is added again.
            for (int i = 0; i < files.length; i++)
                if (!paths.contains(files[i].getAbsolutePath()))
                    paths.addElement(files[i].getAbsolutePath());
            pathsModel.fireTableDataChanged();
        }
    }

    void jButtonRemove_actionPerformed(ActionEvent e) {
        int[] rows = jTablePaths.getSelectedRows();
        // Rows are removed from the highest index down so earlier removals don't shift the ones
        // still to go; with rows {1, 3}, removing index 1 first would make the second removal hit
        // the entry that was at index 4.
        for (int i = rows.length - 1; i >= 0; i--)
            paths.removeElementAt(rows[i]);
        pathsModel.fireTableDataChanged();
    }

    void jButtonOk_actionPerformed(ActionEvent e) {
        // A cell still being edited has not yet written its text into paths; stopping the editor
        // first makes OK copy the typed value.
        if (jTablePaths.isEditing())
            jTablePaths.getCellEditor().stopCellEditing();
        // Clearing and refilling keeps the caller's vector object, so holders of that reference
        // see the new list. Because paths is a separate copy, this works even when results is the
        // same vector the list started from.
        results.clear();
        results.addAll(paths);
        // The save controls are enabled on every OK, even if the list was not changed.
        parent.jMenuItemSaveProject.setEnabled(true);
        parent.buttonSave.setEnabled(true);
        closeWindow();
    }

    //Closes this dialog when the window is being closed
    protected void processWindowEvent(WindowEvent e) {
        // Closing through the window frame takes the same route as Cancel; the event is still
        // passed on to JDialog.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            closeWindow();
        }
        super.processWindowEvent(e);
    }

    void closeWindow() {
        this.dispose();
    }
}
