package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.util.cltree.CTreeBaseNode;
import mellano.ejbInfra.util.cltree.CTreeChildNode;
import mellano.ejbInfra.util.cltree.ClassTree;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Browses the project class path (a ClassTree) to pick a class:
 * OK leaves its name in selectedClass, Cancel leaves it null.
 */
public class ClassBrowser extends JDialog {
    DlMapper parent = null;
    String selectedClass = null;

    JPanel jPanelTotal = new JPanel();
    JPanel jPanelButtons = new JPanel();
    ClassTree classTree = new ClassTree();
    JButton jButtonOk = new JButton();
    JButton jButtonCancel = new JButton();
    BorderLayout borderLayout1 = new BorderLayout();

    public ClassBrowser(DlMapper p) {
        super(p);
        parent = p;
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try {
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
        pack();
    }

    //Component initialization
    private void jbInit() throws Exception {
        setTitle("Class Browser");
        jPanelTotal.setLayout(borderLayout1);
        classTree.setPreferredSize(new Dimension(400, 450));
        classTree.setHideExtentions(true);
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
        jPanelTotal.add(classTree, BorderLayout.CENTER);
        jPanelTotal.add(jPanelButtons, BorderLayout.SOUTH);
        this.getContentPane().add(jPanelTotal, BorderLayout.CENTER);
    }

    public void setClassPath(String[] classPath) {
        classTree.setClasspath(classPath);
    }

    void jButtonOk_actionPerformed(ActionEvent e) {
        CTreeBaseNode node = classTree.getSelection();
        if (!(node instanceof CTreeChildNode))
            return;
        selectedClass = node.getFullName();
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
        setVisible(false);
    }
}
