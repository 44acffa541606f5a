package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.BaseTreeElement;
import mellano.ejbInfra.jolt.JoltField;

import java.io.Serializable;

import javax.swing.tree.TreeModel;

/**
 * A tree model for the jolt services tree. Extends the project tree model to initiate the root; jolt fields are leaves
 */
public class JoltTreeModel extends ProjectTreeModel implements Serializable, TreeModel
{

	public JoltTreeModel(BaseTreeElement root)
	{
		if(root == null)
			throw new IllegalArgumentException("root is null");
		this.root = root;
	}

	public boolean isLeaf(Object node)
	{
		if(node instanceof JoltField)
			return(true);
		else return(false);
	}
}
