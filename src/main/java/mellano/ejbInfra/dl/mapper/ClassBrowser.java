/*
 * Shows a dialog, owned by the mapper window, that holds one ClassTree with file extensions
 * hidden. setClassPath passes the given entries straight to the tree, so the owner must call it to
 * fill the view.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.util.cltree.ClassTree;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JDialog;

/**
 * Browses the project class path (a ClassTree).
 */
public class ClassBrowser extends JDialog {

    ClassTree classTree = new ClassTree();

    public ClassBrowser(DlMapper p) {
        super(p);
        try {
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
        // Sizes the dialog from the tree's preferred size.
        pack();
    }

    //Component initialization
    private void jbInit() throws Exception {
        setTitle("Class Browser");
        classTree.setPreferredSize(new Dimension(400, 450));
        classTree.setHideExtentions(true);
        this.getContentPane().add(classTree, BorderLayout.CENTER);
    }

    public void setClassPath(String[] classPath) {
        classTree.setClasspath(classPath);
    }
}
