/*
 * A small dialog that shows one line: the caller's text followed directly by a message string, or
 * by an exception's string form. Its OK button closes it.
 */
package mellano.ejbInfra.jolt.debug.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A message box of the debugger: shows a text followed by a message or by
 * the exception that occurred
 */
public class MainFrame_MessageBox extends JDialog {

    JPanel panel1 = new JPanel();
    JPanel jPanel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    FlowLayout flowLayout1 = new FlowLayout();
    JLabel jLabelMessage = new JLabel();
    JButton jButtonOK = new JButton();

    public MainFrame_MessageBox(Frame parent, String text, Exception e) {
        // String.valueOf yields the exception's toString, or the word "null" when no exception is
        // given.
        this(parent, text, String.valueOf(e));
    }

    public MainFrame_MessageBox(Frame parent, String text, String message) {
        super(parent);
        try {
            jbInit();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        // The text and message are joined with no separator, so the caller's text must end with
        // its own punctuation or space. pack() then sizes the dialog to fit that label.
        jLabelMessage.setText(text + message);
        pack();
    }

    private void jbInit() throws Exception {
        this.setTitle("ejbInfra - Message box");
        panel1.setLayout(borderLayout1);
        // A 10-pixel empty border keeps the label and button off the dialog edges.
        panel1.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        jPanel1.setLayout(flowLayout1);
        jButtonOK.setText("OK");
        jButtonOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonOK_actionPerformed(e);
            }
        });
        this.getContentPane().add(panel1, BorderLayout.CENTER);
        panel1.add(jLabelMessage, BorderLayout.CENTER);
        panel1.add(jPanel1, BorderLayout.SOUTH);
        jPanel1.add(jButtonOK, null);
    }

    void jButtonOK_actionPerformed(ActionEvent e) {
        // dispose releases the dialog's window resources rather than only hiding it.
        dispose();
    }
}
