/*
 * Renders each node of the project tree with an icon and tooltip chosen by node kind: project, Dl
 * class or method. Swing calls getTreeCellRendererComponent for every painted row and reuses this
 * one component each time. The base renderer first sets the label text and colours, and then the
 * icon and tooltip are overridden for recognised element types.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.BaseTreeElement;
import mellano.ejbInfra.dl.datatypes.DlElement;
import mellano.ejbInfra.dl.datatypes.MethodElement;
import mellano.ejbInfra.dl.datatypes.ProjectElement;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ProjectTreeCellRenderer extends DefaultTreeCellRenderer {


    private DlMapper parent = null;
    ImageIcon imageProject;
    ImageIcon imageClass;
    ImageIcon imageMethod;

    public ProjectTreeCellRenderer(DlMapper parent) {
        this.parent = parent;
        // The three icons load once here from image files beside this class on the classpath, so
        // painting a row never reloads an image.
        imageProject = new ImageIcon(ProjectTreeCellRenderer.class.getResource("images/PROJ.gif"));
        imageClass = new ImageIcon(ProjectTreeCellRenderer.class.getResource("images/CLASS.gif"));
        imageMethod = new ImageIcon(ProjectTreeCellRenderer.class.getResource("images/METHOD.gif"));
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // The base call must come first, because it sets the default icon that the setIcon calls
        // below replace.
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        // Values that are not tree elements keep the base renderer's default icon and get no new
        // tooltip.
        if(value instanceof BaseTreeElement) {
            String toolTipText = "";
            if(value instanceof ProjectElement) {
                // A project without an xmlFileName is shown as untitled.
                if(((ProjectElement)value).xmlFileName != null) {
                    toolTipText = ((ProjectElement)value).xmlFileName;
                } else {
                    toolTipText = "New Project - Untitled";
                }
                setIcon(imageProject);
            } else if(value instanceof DlElement) {
                if(((DlElement)value).name != null) {
                    toolTipText = ((DlElement)value).name;
                } else {
                    toolTipText = "New Dl Class - Untitled";
                }
                setIcon(imageClass);
            } else if(value instanceof MethodElement) {
                // The method tooltip joins owner and name, so ownerClass "Account" and name
                // "debit" give "Account::debit". If either is null, the placeholder is used
                // instead.
                if(((MethodElement)value).ownerClass != null && ((MethodElement)value).name != null) {
                    toolTipText = ((MethodElement)value).ownerClass + "::" + ((MethodElement)value).name;
                } else {
                    toolTipText = "New Method - Untitled";
                }
                setIcon(imageMethod);
            }
            setToolTipText(toolTipText);
        }
        return this;
    }
}
