/*
 * Tree model for a method's parameters, built on the inherited project model. Only attribute
 * elements and dynamic map entries are leaves; every other node counts as expandable, even when it
 * has no children.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.AttributeElement;
import mellano.ejbInfra.dl.datatypes.BaseTreeElement;
import mellano.ejbInfra.dl.datatypes.DynamicMapEntry;

import java.io.Serializable;

import javax.swing.tree.TreeModel;

public class ParamsTreeModel extends ProjectTreeModel implements Serializable, TreeModel {

    public ParamsTreeModel(BaseTreeElement root) {
        // The root is required, so a null root fails here rather than when the tree is later
        // drawn.
        if (root == null) {
            throw new IllegalArgumentException("root is null");
        }
        this.root = root;
    }


    public boolean isLeaf(Object node) {
        if (node instanceof AttributeElement) {
            return true;
        } else if (node instanceof DynamicMapEntry) { // if DynamicMap
            return true;
        }
        return false;
    }
}
