/*
 * Dialog listing the services that the in-work project's general settings report as available,
 * from which the user picks one or more. The constructor lays out the components, asks the project
 * to recompute its available services and then reads them into the list. Any failure there is
 * reported through the main window, and the dialog is still packed and can be shown. OK, or a
 * double click on the list, appends every selected value to the caller's vector and disposes the
 * dialog; Cancel or closing disposes it without adding anything.
 */
package mellano.ejbInfra.dl.mapper;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * The Jolt services the project's service groups make available; OK (or a double click)
 * returns the chosen ones (MapperJoltService) in results.
 */
public class ServiceBrowser extends JDialog {
    DlMapper parent = null;
    /**
     * Caller-owned vector; selections are appended and earlier contents are kept.
     */
    Vector results = null;
    /**
     * Replaced by the vector the project returns; this empty one stays only if that lookup fails.
     */
    Vector services = new Vector();

    JPanel jPanelTotal = new JPanel();
    JPanel jPanelButtons = new JPanel();
    JList jListServices = new JList();
    JScrollPane jScrollPaneServices = new JScrollPane(jListServices);
    JButton jButtonOk = new JButton();
    JButton jButtonCancel = new JButton();
    BorderLayout borderLayout1 = new BorderLayout();
    TitledBorder titledBorder1;

    public ServiceBrowser(DlMapper p, Vector res) {
        super(p);
        parent = p;
        results = res;
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try {
            jbInit();
            // The set is recomputed before it is read, so the list shows the project's current
            // settings rather than an earlier result.
            parent.inWorkProject.general.setAvailableServices();
            services = parent.inWorkProject.general.getAvailableServices();
            jListServices.setListData(services);
        } catch(Exception e) {
            parent.openErrorMessages(e, "Browse Services Error");
        }
        pack();
    }

    //Component initialization
    private void jbInit() throws Exception {
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140)), "Available Services");
        setTitle("Service Browser");
        jPanelTotal.setLayout(borderLayout1);
        jScrollPaneServices.setBorder(BorderFactory.createCompoundBorder(titledBorder1, BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        jScrollPaneServices.setPreferredSize(new Dimension(300, 350));
        jListServices.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // A double click acts as OK on whatever is selected, which includes the item just
                // clicked; the OK handler never reads the null event.
                if (e.getClickCount() == 2)
                    jButtonOk_actionPerformed(null);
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
        jPanelButtons.add(jButtonOk, null);
        jPanelButtons.add(jButtonCancel, null);
        jPanelTotal.add(jScrollPaneServices, BorderLayout.CENTER);
        jPanelTotal.add(jPanelButtons, BorderLayout.SOUTH);
        this.getContentPane().add(jPanelTotal, BorderLayout.CENTER);
    }

    void jButtonOk_actionPerformed(ActionEvent e) {
        // With nothing selected the array is empty, so results stays unchanged and the caller sees
        // the same outcome as Cancel.
        Object[] chosen = jListServices.getSelectedValues();
        for (int i = 0; i < chosen.length; i++)
            results.addElement(chosen[i]);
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
