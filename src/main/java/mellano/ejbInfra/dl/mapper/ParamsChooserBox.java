/*
 * Dialog that lets the user pick one parameter element of the method currently shown on the main
 * window's method panel, using a ParamsTreeChooserPanel tree. The caller passes in a Vector; OK
 * appends the tree's selected component to it and disposes the dialog. Cancel or closing the
 * window disposes it without touching the vector, so the caller tells the two apart by whether the
 * vector grew.
 */
package mellano.ejbInfra.dl.mapper;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Chooses a parameter attribute of the method in work (the tree of ParamsTreeChooserPanel);
 * OK returns the chosen BaseAttributeElement in results.
 */
public class ParamsChooserBox extends JDialog {
    DlMapper parent = null;
    /**
     * Caller-owned vector that receives the result; this class appends to it and never clears it.
     */
    Vector results = null;

    JPanel jPanelTotal = new JPanel();
    JPanel jPanelButtons = new JPanel();
    ParamsTreeChooserPanel jPanelParamsTree = null;
    JButton jButtonOk = new JButton();
    JButton jButtonCancel = new JButton();
    BorderLayout borderLayout1 = new BorderLayout();

    public ParamsChooserBox(DlMapper p, Vector res) {
        super(p);
        parent = p;
        results = res;
        // Needed so processWindowEvent receives window events without a registered WindowListener.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try {
            jbInit();
        } catch(Exception e) {
            parent.openErrorMessages(e, "Initializetion Error");
        }
        pack();
    }

    //Component initialization
    private void jbInit() throws Exception {
        // Reads the method from the main window's method panel, so that panel must hold its method
        // before this dialog is built.
        setTitle("Parameters : " + parent.methodPanel.methodElement);
        jPanelTotal.setLayout(borderLayout1);
        jButtonOk.setText("OK");
        // OK starts disabled and nothing in this class enables it again; the tree panel built
        // below is handed this dialog.
        jButtonOk.setEnabled(false);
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
        jPanelParamsTree = new ParamsTreeChooserPanel(parent, this);
        jPanelParamsTree.setPreferredSize(new Dimension(300, 350));
        jPanelButtons.add(jButtonOk, null);
        jPanelButtons.add(jButtonCancel, null);
        jPanelTotal.add(jPanelParamsTree, BorderLayout.CENTER);
        jPanelTotal.add(jPanelButtons, BorderLayout.SOUTH);
        this.getContentPane().add(jPanelTotal, BorderLayout.CENTER);
    }

    void jButtonOk_actionPerformed(ActionEvent e) {
        // One element per OK press: whatever the tree reports as selected is appended as is.
        results.addElement(jPanelParamsTree.getTreeSelectedComp());
        closeWindow();
    }

    //Closes this dialog when the window is being closed
    protected void processWindowEvent(WindowEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            closeWindow();
        }
        super.processWindowEvent(e);
    }

    void closeWindow() {
        this.dispose();
    }
}
