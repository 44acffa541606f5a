/*
 * Draws each node of the Jolt services tree with an icon and a tooltip chosen by node type. The
 * root gets a fixed label, a service shows its name_index key and pool name, and a field shows its
 * name, type and direction.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.BaseTreeElement;
import mellano.ejbInfra.dl.datatypes.JoltTreeRootElement;
import mellano.ejbInfra.dl.datatypes.MapperJoltService;
import mellano.ejbInfra.dl.datatypes.MethodElement;
import mellano.ejbInfra.jolt.JoltField;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * A class that draw cells in the jolt services tree (handle icons and tool tip)
 */
public class JoltTreeCellRenderer extends DefaultTreeCellRenderer
{
	private MethodElement       method = null;
	private DlMapper            parent = null;
	/**
	 * Loaded once in the constructor and reused for every cell, since the renderer is called again
	 * for each row that is painted.
	 */
	ImageIcon                   imageServices, imageService, imageServiceField;

	public JoltTreeCellRenderer(DlMapper parent)
	{
		this.parent = parent;
		imageServices = new ImageIcon(JoltTreeCellRenderer.class.getResource("images/SERVICES.gif"));
		imageService = new ImageIcon(JoltTreeCellRenderer.class.getResource("images/SERVICE.gif"));
		imageServiceField = new ImageIcon(JoltTreeCellRenderer.class.getResource("images/LINK.gif"));
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value,
											  boolean sel, boolean expanded,
											  boolean leaf, int row, boolean hasFocus)
	{
		// The superclass sets the text, colours and default icon first. The setIcon calls below
		// then replace only the icon.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		// Nodes that match none of the cases keep an empty tooltip and the default icon.
		String toolTipText = "";
		if(value instanceof BaseTreeElement)
		{
			if(value instanceof MapperJoltService )
			{
				// A null or empty poolName is shown as default. For example, service X with index
				// 1 and no pool shows "X_1 PoolName=default".
				toolTipText = ((MapperJoltService)value).getName() + "_" + ((MapperJoltService)value).index;
				if(((MapperJoltService)value).poolName != null && ((MapperJoltService)value).poolName.length() > 0)
				{
					toolTipText = toolTipText + " PoolName=" + ((MapperJoltService)value).poolName;
				}
				else
				{
					toolTipText = toolTipText + " PoolName=default";
				}
				setIcon(imageService);
			}
			else if(value instanceof JoltTreeRootElement)
			{
				toolTipText = "Method Jolt Services Tree";
				setIcon(imageServices);
			}
		}
		else if(value instanceof JoltField )
		{
			toolTipText = "Field=" + ((JoltField)value).getName() ;
			String type = " Type=" + ((JoltField)value).getSimpleType();
			String direction = " Direction=" + getFieldDirection((JoltField)value);
			toolTipText = toolTipText + type + direction;
			setIcon(imageServiceField);
			setText(((JoltField)value).getName());
			
		}
		this.setToolTipText(toolTipText);
        return this;
    }

        /**
         * Maps the field's access type to in, out or both. Any other value gives NA.
         */
        String getFieldDirection(JoltField field)
        {
		String direction = null;
		switch(field.getAccessType())
		{
		case JoltField.IN: direction = "in";
			break;
		case JoltField.OUT: direction = "out";
			break;
		case JoltField.BOTH: direction = "both";
			break;
		default: 
			direction = "NA";	
		}
		return direction;
        }
	
 }
