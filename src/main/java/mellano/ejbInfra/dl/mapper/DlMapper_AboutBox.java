/*
 * Shows a fixed about dialog owned by the mapper window: an icon on the left, three text labels in
 * the centre and an OK button below that disposes the dialog. jbInit builds the contents, and pack
 * then sizes the non-resizable window to fit them.
 */
package mellano.ejbInfra.dl.mapper;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Help | About of the mapper.
 */
public class DlMapper_AboutBox extends JDialog {

    JPanel jPanelTotal = new JPanel();
    JPanel jPanelText = new JPanel();
    JLabel jLabelImage = new JLabel();
    JLabel jLabelProduct = new JLabel("EJBInfra Data Layer Mapper");
    JLabel jLabelVersion = new JLabel("Version 1.0");
    JLabel jLabelCopyright = new JLabel("Copyright (c) Sample Vendor, 2001");
    JPanel jPanelButtons = new JPanel();
    JButton jButtonOk = new JButton();

    public DlMapper_AboutBox(DlMapper p) {
        super(p);
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        pack();
    }

    private void jbInit() throws Exception {
        this.setTitle("About");
        this.setResizable(false);
        // The image is looked up with Class.getResource, so its path is relative to this class's
        // package on the class path.
        jLabelImage.setIcon(new ImageIcon(DlMapper_AboutBox.class.getResource("images/SampleIdlWizardLarge2.gif")));
        jPanelTotal.setLayout(new BorderLayout(10, 10));
        jPanelTotal.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // Three rows and one column give one row per label, in the order the labels are added.
        jPanelText.setLayout(new GridLayout(3, 1));
        jPanelText.add(jLabelProduct);
        jPanelText.add(jLabelVersion);
        jPanelText.add(jLabelCopyright);
        jButtonOk.setText("OK");
        jButtonOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Disposes rather than hides, so the dialog's resources are released and a new box
                // must be built to show it again.
                dispose();
            }
        });
        jPanelButtons.setLayout(new FlowLayout(FlowLayout.CENTER));
        jPanelButtons.add(jButtonOk);
        jPanelTotal.add(jLabelImage, BorderLayout.WEST);
        jPanelTotal.add(jPanelText, BorderLayout.CENTER);
        jPanelTotal.add(jPanelButtons, BorderLayout.SOUTH);
        this.getContentPane().add(jPanelTotal);
    }
}
