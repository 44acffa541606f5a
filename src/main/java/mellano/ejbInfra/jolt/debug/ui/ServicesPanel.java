/*
 * Swing panel that lets the user pick which of the parent frame's services are debugged. The top
 * pane shows the frame's services vector and the bottom pane shows its debuggedServices vector,
 * each wrapped in a ServicesTableModel. Four buttons either copy entries from services into
 * debuggedServices or remove entries from debuggedServices. Each handler edits the frame's vectors
 * directly, then revalidates the bottom table and repaints the panel.
 */
package mellano.ejbInfra.jolt.debug.ui;

import mellano.ejbInfra.jolt.debug.DebugService;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.border.TitledBorder;

/**
 * A configuration panel enabling to configure debug-related aspect of the
 * debugged service to be outputted and the addition of services from the
 * list of all services to the debugged service list.
 */
public class ServicesPanel extends JPanel
{
    /**
     * Icons are loaded once, when the class is initialized, from resources next to this class in
     * its package.
     */
    private static final ImageIcon addIcon    = new ImageIcon(ServicesPanel.class.getResource("add.gif"));
    private static final ImageIcon addallIcon = new ImageIcon(ServicesPanel.class.getResource("addall.gif"));
    private static final ImageIcon delIcon    = new ImageIcon(ServicesPanel.class.getResource("del.gif"));
    private static final ImageIcon delallIcon = new ImageIcon(ServicesPanel.class.getResource("delall.gif"));

    MainFrame parentFrame;

    /**
     * These are the column headers handed to the two table models; the debugged table gets two
     * extra columns beyond the service name.
     */
    String[] Table1cols = { "services" };
    String[] Table2cols = { "services", "InMonitor", "OutMonitor" };

    BorderLayout    borderLayout1 = new BorderLayout();
    JSplitPane      jSplitPane1   = new JSplitPane();
    JPanel          jPanel1       = new JPanel();
    BorderLayout    borderLayout2 = new BorderLayout();
    JScrollPane     jScrollPane1  = new JScrollPane();
    JScrollPane     jScrollPane2  = new JScrollPane();
    ServicesTableModel keyModel1;
    ServicesTableModel keyModel2;
    JTable          jTable2       = new JTable();
    JTable          jTable1       = new JTable();
    JPanel          jPanel2       = new JPanel();
    JButton         jAddAllButton    = new JButton();
    JButton         jAddButton       = new JButton();
    JButton         jRemoveAllButton = new JButton();
    JButton         jRemoveButton    = new JButton();
    GridBagLayout   gridBagLayout1   = new GridBagLayout();

    TitledBorder titledBorder1;
    TitledBorder titledBorder2;

    /**
     * Layout is built first and the models are attached afterwards. Any exception is printed and
     * swallowed, so a failure inside jbInit leaves the panel partly built and without models.
     */
    public ServicesPanel(MainFrame parent) {
        parentFrame=parent;
        try {
            jbInit();
            keyModel1=new ServicesTableModel(parentFrame.services, Table1cols);
            jTable1.setModel(keyModel1);
            keyModel2=new ServicesTableModel(parentFrame.debuggedServices, Table2cols);
            jTable2.setModel(keyModel2);

        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    private void jbInit() throws Exception {
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),"List of Services");
        titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(134, 134, 134)),"Debugged services");
        setLayout(borderLayout1);
        // Both the current divider position and the remembered one are 270 pixels, so the list of
        // services starts with the same height even after the divider is collapsed and restored.
        jSplitPane1.setLastDividerLocation(270);
        jPanel1.setLayout(borderLayout2);
        jPanel2.setLayout(gridBagLayout1);
        jAddAllButton.setIcon(addallIcon);
        jAddAllButton.setToolTipText("Add all services");
        jAddAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jAddAllButton_actionPerformed(e);
            }
        });
        jAddButton.setIcon(addIcon);
        jAddButton.setToolTipText("Add selected services");
        jAddButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jAddButton_actionPerformed(e);
            }
        });
        jRemoveAllButton.setIcon(delallIcon);
        jRemoveAllButton.setToolTipText("Remove all services");
        jRemoveAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jRemoveAllButton_actionPerformed(e);
            }
        });
        jRemoveButton.setIcon(delIcon);
        jRemoveButton.setToolTipText("Remove selected services");
        jRemoveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jRemoveButton_actionPerformed(e);
            }
        });
        add(jSplitPane1, BorderLayout.CENTER);
        // The top half holds the service list with the button column to its east; the debugged
        // list is added as the bottom half below.
        jSplitPane1.add(jPanel1, JSplitPane.TOP);
        jPanel1.add(jScrollPane1, BorderLayout.CENTER);
        jPanel1.add(jPanel2, BorderLayout.EAST);
        jPanel2.add(jAddAllButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 1, 0, 0), 0, 0));
        jPanel2.add(jAddButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 1, 0, 0), 0, 0));
        // The buttons sit in one grid column at rows 0 to 3. The larger 40-pixel top inset here
        // visually separates the two remove buttons from the two add buttons.
        jPanel2.add(jRemoveAllButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(40, 1, 0, 0), 0, 0));
        jPanel2.add(jRemoveButton, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(10, 1, 0, 0), 0, 0));
        jTable1.setBorder(BorderFactory.createLoweredBevelBorder());
        jTable2.setBorder(BorderFactory.createLoweredBevelBorder());
        jScrollPane1.getViewport().add(jTable1, null);
        jSplitPane1.add(jScrollPane2, JSplitPane.BOTTOM);
        jScrollPane2.getViewport().add(jTable2, null);
        jScrollPane1.setBorder(titledBorder1);
        jScrollPane2.setBorder(titledBorder2);
        jSplitPane1.setDividerLocation(270);
    }

    /**
     * invoked when user presses Add All button
     * adds all available services to the list of debugged services
     */
    void jAddAllButton_actionPerformed(ActionEvent e) {
        // Clearing first keeps entries from being duplicated, but it also drops any existing
        // debugged entries. Each replacement is a new DebugService built from the name alone.
        parentFrame.debuggedServices.clear();
        for (int i=0; i<parentFrame.services.size(); i++) {
            DebugService s = (DebugService) parentFrame.services.elementAt(i);
            parentFrame.debuggedServices.addElement(new DebugService(s.getName()));
        }
        // Only the debugged table is revalidated, because the services vector is never modified
        // here.
        jTable2.revalidate();
        repaint();
    }

    /**
     * invoked when user presses Add button, adds selected services to the list of
     * debugged services
     */

    void jAddButton_actionPerformed(ActionEvent e) {
        for (int i=0; i<parentFrame.services.size(); i++) {
            // Row index i of jTable1 is used directly as an index into services, so this relies on
            // the table rows keeping the vector's order. The duplicate check passes the source
            // element to contains, which compares it with the stored copies through equals.
            if (jTable1.isRowSelected(i) && (!parentFrame.debuggedServices.contains(parentFrame.services.elementAt(i)))) {
                DebugService s = (DebugService) parentFrame.services.elementAt(i);
                parentFrame.debuggedServices.addElement(new DebugService(s.getName()));
            }
        }
        jTable2.revalidate();
        repaint();
    }

    /**
     * invoked when user presses Remove button, removes selected debugged services
     */
    void jRemoveButton_actionPerformed(ActionEvent e) {
        // Selected entries are gathered before anything is removed, because removing inside the
        // index loop would shift later rows. For example, with [A,B,C] and rows 1 and 2 selected,
        // removing B at once would move C to index 1, and index 2 would then be past the end.
        int size = parentFrame.debuggedServices.size();
        Vector selected = new Vector();
        for (int i=0; i<size; i++) {
            if (jTable2.isRowSelected(i))
                selected.addElement(parentFrame.debuggedServices.elementAt(i));
        }
        // removeElement deletes the first element equal to each collected entry.
        for (int i=0; i<selected.size(); i++)
            parentFrame.debuggedServices.removeElement(selected.elementAt(i));
        selected=null;
        jTable2.revalidate();
        repaint();
    }

    /**
     * invoked when user presses Remove All button, removes all debugged services
     */
    void jRemoveAllButton_actionPerformed(ActionEvent e) {
        // The size is read once up front because every removeElementAt(0) shrinks the vector. With
        // 3 entries, the loop removes the head three times and leaves the vector empty.
        int size = parentFrame.debuggedServices.size();
        for (int i=0; i<size; i++)
            parentFrame.debuggedServices.removeElementAt(0);
        jTable2.revalidate();
        repaint();
    }
}
