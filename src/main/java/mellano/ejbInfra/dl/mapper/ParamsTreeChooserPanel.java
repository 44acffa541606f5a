/*
 * Shows the parameters of the method currently open in the parent mapper as a tree, and lets the
 * owning chooser box accept a choice only when an attribute node is selected. The constructor
 * reads the method from the parent's method panel, and jbInit builds a ParamsTreeModel rooted at
 * it, swaps it in for the placeholder model and expands the root. After each mouse or key release
 * on the tree, activateOKButton checks the selection again. Any exception during setup is reported
 * through the parent's error dialog instead of being thrown out of the constructor.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.BaseAttributeElement;
import mellano.ejbInfra.dl.datatypes.BaseTreeElement;
import mellano.ejbInfra.dl.datatypes.MethodElement;

import java.awt.BorderLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class ParamsTreeChooserPanel extends JPanel {
    DlMapper parent;
    ParamsChooserBox paramsChooserBox;
    MethodElement method;
    BorderLayout treeBorderLayout = new BorderLayout();
    /**
     * Root of the placeholder model the tree is created with; jbInit replaces that model during
     * construction.
     */
    DefaultMutableTreeNode top = new DefaultMutableTreeNode("Loading param tree ..."); // loading string to nodes
    ParamsTreeModel model = null;
    JTree tree = new JTree(new DefaultTreeModel(top));
    JScrollPane jScrollPaneTree = new JScrollPane(tree);


    // Constructor
    public ParamsTreeChooserPanel(DlMapper p, ParamsChooserBox pcb) {
        try {
            parent = p;
            paramsChooserBox=pcb;
            // This must run before jbInit, which builds the model from this method; a null method
            // makes ParamsTreeModel throw, and the catch block reports it.
            method=parent.methodPanel.methodElement;
            this.jbInit();

            tree.addMouseListener(new TreeMouseListener());
            tree.addKeyListener(new TreeKeyListener());
        }
        catch(Exception e) {
            parent.openErrorMessages(e, "Initializetion Error");
        }
    }

    // Component initialization
    private void jbInit() throws Exception {
        // tree
        model = new ParamsTreeModel(method); // parameters of the current method
        tree.setModel(model);
        // A path holding only the root, so expanding it shows the method's direct children, its
        // parameters, one level deep.
        TreePath path = new TreePath(method);
        tree.setRootVisible(true);
        tree.setCellRenderer(new ParamsTreeCellRenderer(parent));
        tree.expandPath(path);
        tree.setToolTipText("Method Parameters");
        tree.setShowsRootHandles(true);

        // construction
        this.setLayout(treeBorderLayout);
        this.add(jScrollPaneTree, BorderLayout.CENTER);
    }


    //--------------------------------- Tree panel
    /**
     * This function returns the tree's selected component
     */
    BaseTreeElement getTreeSelectedComp() {
        if (! tree.isSelectionEmpty()) {
            // This cast holds because the model's root is the method and its nodes are tree
            // elements.
            return (BaseTreeElement) tree.getSelectionPath().getLastPathComponent();
        }
        return null;
    }

    void activateOKButton() {
        if (! tree.isSelectionEmpty()) {
            // OK is enabled only for a BaseAttributeElement; for any other selected node, or for
            // no selection, it is disabled.
            if (getTreeSelectedComp() instanceof BaseAttributeElement)
                paramsChooserBox.jButtonOk.setEnabled(true);
            else
                paramsChooserBox.jButtonOk.setEnabled(false);
        } else
            paramsChooserBox.jButtonOk.setEnabled(false);
    }

    //-------------------------------------------------------------------------
    public class TreeMouseListener extends MouseAdapter {
        public void mousePressed(MouseEvent e) {
        }
        /**
         * Release is used rather than press so that the tree has already updated its selection for
         * this click.
         */
        public void mouseReleased(MouseEvent e) {
            activateOKButton();
        }
    }

    public class TreeKeyListener extends KeyAdapter {
        public void keyTyped(KeyEvent e) {}
        public void keyPressed(KeyEvent e) {}
        /**
         * Release fires after arrow-key navigation has moved the selection, so the button follows
         * keyboard changes as well.
         */
        public void keyReleased(KeyEvent e) {
            activateOKButton();
        }
    }
}
