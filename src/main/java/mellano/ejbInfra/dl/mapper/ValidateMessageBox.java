/*
 * Shows a message about the changes made when a loaded project was validated, in a read-only,
 * scrollable text area under a fixed heading. OK, or Enter through the default button, disposes
 * the dialog. No other state is kept, and nothing is returned to the caller.
 */
package mellano.ejbInfra.dl.mapper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows what the validation of a loaded project changed in it.
 */
public class ValidateMessageBox extends JDialog {

    JPanel jPanelTotal = new JPanel();
    JLabel jLabelTitle = new JLabel();
    JTextArea jTextAreaMessage = new JTextArea();
    JScrollPane jScrollPaneMessage = new JScrollPane(jTextAreaMessage);
    JPanel jPanelButtons = new JPanel();
    JButton jButtonOk = new JButton();

    /**
     * An initialization failure is only printed, and the dialog is still packed and returned to
     * the caller.
     */
    public ValidateMessageBox(String message, DlMapper p) {
        super(p);
        try {
            jbInit(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        pack();
    }

    private void jbInit(String message) throws Exception {
        this.setTitle("Project Validation");
        jPanelTotal.setLayout(new BorderLayout());
        jPanelTotal.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        jLabelTitle.setText("The project was updated to its class path and services:");
        jTextAreaMessage.setText(message);
        jTextAreaMessage.setEditable(false);
        // Moving the caret to the start keeps the scroll pane showing the top of a long message.
        jTextAreaMessage.setCaretPosition(0);
        // The fixed preferred size makes longer messages scroll instead of growing the dialog.
        jScrollPaneMessage.setPreferredSize(new Dimension(500, 250));
        jButtonOk.setText("OK");
        jButtonOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        jPanelButtons.setLayout(new FlowLayout(FlowLayout.RIGHT));
        jPanelButtons.add(jButtonOk);
        jPanelTotal.add(jLabelTitle, BorderLayout.NORTH);
        jPanelTotal.add(jScrollPaneMessage, BorderLayout.CENTER);
        jPanelTotal.add(jPanelButtons, BorderLayout.SOUTH);
        this.getContentPane().add(jPanelTotal);
        // Enter activates OK from anywhere in the dialog.
        this.getRootPane().setDefaultButton(jButtonOk);
    }
}
