/*
 * Dialog that sets or clears the pool name of one MapperJoltService. The constructor stores the
 * owning mapper and the service, then builds the components in jbInit, which ends by copying the
 * service's current poolName into the text field. It then packs the dialog. OK writes the trimmed
 * text back to service.poolName, or null when it is blank; Cancel and closing the window dispose
 * the dialog and leave the service unchanged. Showing the dialog is left to the caller.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.MapperJoltService;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.Border;

public class PoolBox extends JDialog {
    /**
     * Read when the dialog opens and written on OK; it must be non-null before jbInit, which reads
     * its display name and pool name.
     */
    MapperJoltService service = null;
    /**
     * Used to report failures while building the components.
     */
    DlMapper parent = null;

    JPanel jPanelTotal = new JPanel();
    JPanel jPanelOtherPool = new JPanel();
    JTextPane jJTextPaneMassege = new JTextPane();
    JPanel jPanelButtons = new JPanel();
    JButton jButtonCancel = new JButton();
    JButton jButtonOk = new JButton();
    BorderLayout borderLayout1 = new BorderLayout();
    BorderLayout borderLayout2 = new BorderLayout();
    BorderLayout borderLayout3 = new BorderLayout();
    BorderLayout borderLayout4 = new BorderLayout();
    JPanel jPanelPoolName = new JPanel();
    JLabel jLabelPoolName = new JLabel();
    JTextField jTextFieldPoolName = new JTextField();
    BorderLayout borderLayout5 = new BorderLayout();
    Border border1;

    public PoolBox(DlMapper p, MapperJoltService serv) {
        super(p);
        parent = p;
        service = serv;
        // Without this mask processWindowEvent would not receive the closing event that disposes
        // the dialog.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try {
            jbInit();
        } catch(Exception e) {
            // A failure while building the components is reported through the owning mapper rather
            // than thrown, and the dialog is still packed.
            parent.openErrorMessages(e, "Initializetion Error");;
        }
        // pack sizes the dialog from the preferred sizes set in jbInit, such as 400 by 170 for the
        // main panel, rather than from the content pane's setSize.
        pack();
    }

    //Component initialization
    private void jbInit() throws Exception {
        border1 = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(Color.white,new Color(148, 145, 140)),BorderFactory.createEmptyBorder(10,10,10,10));
        this.getContentPane().setLayout(borderLayout1);
        this.getContentPane().setSize(new Dimension(400, 270));
        jPanelTotal.setLayout(borderLayout2);
        jPanelOtherPool.setLayout(borderLayout3);
        setTitle("Pool Name Box : "+service.getDisplayName());
        setResizable(false);
        jJTextPaneMassege.setFont(new Font("Dialog", Font.PLAIN, 11));
        jJTextPaneMassege.setText("\n This pool name will overried the default pool,\n set by the service or the environment class.\n This expression will be entered as is to the constructor of the service.\n For Example: \"demoPool\"");
        jJTextPaneMassege.setEditable(false);
        jJTextPaneMassege.setMaximumSize(new Dimension(Integer.MAX_VALUE, 70));
        // Giving the read-only text pane the label's background makes the help text read as part
        // of the panel, not as an input.
        jJTextPaneMassege.setBackground(jLabelPoolName.getBackground());
        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonCancel_actionPerformed(e);
            }
        });
        jButtonOk.setText("OK");
        jButtonOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonOk_actionPerformed(e);
            }
        });

        jPanelOtherPool.setBorder(border1);
        jPanelOtherPool.setPreferredSize(new Dimension(400,115));

        jLabelPoolName.setFont(new Font("Dialog", Font.BOLD, 12));
        jLabelPoolName.setMaximumSize(new Dimension(150, 21));
        jLabelPoolName.setMinimumSize(new Dimension(150, 21));
        jLabelPoolName.setText("Pool Name:");
        jTextFieldPoolName.setMaximumSize(new Dimension(150, 21));
        jTextFieldPoolName.setMinimumSize(new Dimension(150, 21));
        jTextFieldPoolName.setPreferredSize(new Dimension(150, 21));
        jTextFieldPoolName.setEditable(true);
        jPanelPoolName.setLayout(borderLayout5);
        jPanelTotal.setMinimumSize(new Dimension(324, 170));
        jPanelTotal.setPreferredSize(new Dimension(400, 170));
        this.getContentPane().add(jPanelTotal, BorderLayout.CENTER);

        jPanelTotal.add(jPanelOtherPool, BorderLayout.CENTER);
        jPanelOtherPool.add(jJTextPaneMassege, BorderLayout.CENTER);
        jPanelOtherPool.add(jPanelPoolName, BorderLayout.NORTH);
        jPanelPoolName.add(jLabelPoolName, BorderLayout.WEST);
        jPanelPoolName.add(jTextFieldPoolName, BorderLayout.CENTER);

        jPanelTotal.add(jPanelButtons, BorderLayout.SOUTH);
        jPanelButtons.add(jButtonOk, null);
        jPanelButtons.add(jButtonCancel, null);

        // Must run after the field exists; a null poolName leaves the field empty.
        showPool(service);
    }

    //Closes this dialog when the window is being closed
    protected void processWindowEvent(WindowEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            closeWindow();
        }
        super.processWindowEvent(e);
    }

    void jButtonOk_actionPerformed(ActionEvent e) {
        // Surrounding spaces are dropped and the trimmed value is shown back in the field. For
        // example, "  demoPool " is stored as "demoPool", while all-blank input stores null.
        String poolName = jTextFieldPoolName.getText().trim();
        jTextFieldPoolName.setText(poolName);
        if (jTextFieldPoolName!=null && jTextFieldPoolName.getText().length()>0)
            service.poolName = jTextFieldPoolName.getText();
        else // no pool name: use the default pool
            service.poolName = null;
        closeWindow();
    }

    void showPool(MapperJoltService s) {
        jTextFieldPoolName.setText(s.poolName);
    }

    void jButtonCancel_actionPerformed(ActionEvent e) {
        // Whatever was typed is discarded; service.poolName keeps its earlier value.
        closeWindow();
    }


    void closeWindow() {
        // Only releases the dialog's window; nothing is written to the service here.
        this.dispose();
    }

}
