package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.BaseTreeElement;
import mellano.ejbInfra.dl.datatypes.MethodElement;

import java.util.Vector;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A tree model over the dl tree elements (project, dl classes, methods).
 * The jolt services and parameters tree models extend it with their own root and leaves.
 */
public class ProjectTreeModel implements TreeModel {

    protected BaseTreeElement root = null;
    private Vector listeners = new Vector();

    public ProjectTreeModel() {
    }

    public ProjectTreeModel(BaseTreeElement root) {
        this.root = root;
    }

    public Object getRoot() {
        return root;
    }

    // in the project tree a method is a leaf (its parameters are shown on the method panel)
    public boolean isLeaf(Object node) {
        return node instanceof MethodElement;
    }

    public Object getChild(Object parent, int index) {
        if (parent instanceof BaseTreeElement) {
            return ((BaseTreeElement)parent).getChildAt(index);
        }
        return null;
    }

    public int getChildCount(Object parent) {
        if (parent instanceof BaseTreeElement && !isLeaf(parent)) {
            return ((BaseTreeElement)parent).getChildCount();
        }
        return 0;
    }

    public int getIndexOfChild(Object parent, Object child) {
        if (parent instanceof BaseTreeElement) {
            return ((BaseTreeElement)parent).indexOfChild(child);
        }
        return -1;
    }

    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    public void addTreeModelListener(TreeModelListener l) {
        listeners.addElement(l);
    }

    public void removeTreeModelListener(TreeModelListener l) {
        listeners.removeElement(l);
    }

    // the path from the root to node, or null if node is not in the tree
    TreePath getPath(Object node) {
        if (root == null) {
            return null;
        }
        return findPath(new TreePath(root), node);
    }

    private TreePath findPath(TreePath path, Object node) {
        Object last = path.getLastPathComponent();
        if (last == node) {
            return path;
        }
        int count = getChildCount(last);
        for (int i = 0; i < count; i++) {
            TreePath found = findPath(path.pathByAddingChild(getChild(last, i)), node);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * A child was inserted under parent at index.
     */
    public void nodesInserted(BaseTreeElement parent, int index) {
        TreePath path = getPath(parent);
        if (path == null) {
            structureChanged();
            return;
        }
        fire(2, new TreeModelEvent(this, path, new int[] {index}, new Object[] {getChild(parent, index)}));
    }

    /**
     * node, which was the child at index of its parent, was removed.
     */
    public void nodesRemoved(BaseTreeElement node, int index) {
        TreePath path = node.getParent() == null ? null : getPath(node.getParent());
        if (path == null) {
            structureChanged();
            return;
        }
        fire(3, new TreeModelEvent(this, path, new int[] {index}, new Object[] {node}));
    }

    /**
     * node's display (name) changed.
     */
    public void nodeChanged(BaseTreeElement node) {
        TreePath path = getPath(node);
        if (path == null) {
            return;
        }
        if (path.getParentPath() == null) {
            fire(1, new TreeModelEvent(this, path));
        } else {
            Object parent = path.getParentPath().getLastPathComponent();
            fire(1, new TreeModelEvent(this, path.getParentPath(),
                                       new int[] {getIndexOfChild(parent, node)}, new Object[] {node}));
        }
    }

    void structureChanged() {
        if (root != null) {
            fire(4, new TreeModelEvent(this, new TreePath(root)));
        }
    }

    private void fire(int type, TreeModelEvent e) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            TreeModelListener l = (TreeModelListener)listeners.elementAt(i);
            switch (type) {
                case 1: l.treeNodesChanged(e); break;
                case 2: l.treeNodesInserted(e); break;
                case 3: l.treeNodesRemoved(e); break;
                default: l.treeStructureChanged(e);
            }
        }
    }
}
