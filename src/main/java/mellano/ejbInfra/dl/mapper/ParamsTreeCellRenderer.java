/*
 * Paints each node of the methods-and-parameters tree with a font, an icon and a tooltip. Arrays
 * and collections whose counter or component is not yet updated are also painted red.
 * getTreeCellRendererComponent lets the Swing default renderer set up the row, then handles method
 * nodes, attribute nodes and dynamic map entries separately. For attributes, selectIcon builds a
 * text key from the attribute's class and kind, and selectIconType maps that key to one of the
 * icons loaded once in the constructor. It picks the local or plain icon using isLocal's walk up
 * the parent chain.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.AttributeElement;
import mellano.ejbInfra.dl.datatypes.BaseAttributeElement;
import mellano.ejbInfra.dl.datatypes.BaseTreeElement;
import mellano.ejbInfra.dl.datatypes.CompoundAttributeElement;
import mellano.ejbInfra.dl.datatypes.DynamicMapEntry;
import mellano.ejbInfra.dl.datatypes.MethodElement;
import mellano.ejbInfra.dl.datatypes.Mutil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Collection;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * This class responsible for the way the methods and the method's parameters are displayed
 * on the methods and parameters tree panels.
 */

public class ParamsTreeCellRenderer extends DefaultTreeCellRenderer {

    /**
     * Owning mapper; only its mapperClassLoader is read here, to test attribute types for
     * collections, so it must be non-null before any attribute node is painted.
     */
    private DlMapper parent=null;

    /**
     * Plain and local icons for each key returned by selectIcon, plus the method and dynamic-entry
     * icons; loaded once and shared by every row this renderer paints.
     */
    ImageIcon
        imageMethod, // icon of class method on tree
        imageCollection,
        imageCollectionHash,
            imageCollectionHashDynamic,
        imageCollectionLinkedLink,
        imageLinkedLink,
        imageLink, // icon of single "Link" on the tree
        imageCompound,
        imageHash,
            imageHashDynamic,
        imageLocalCollection,
        imageLocalCollectionHash,
            imageLocalCollectionHashDynamic,
        imageLocalCollectionLinkedLink,
            imageLocalLinkedLink,
        imageLocalLink, // icon of single local "Link" on the tree
            imageLocalCompound,
        imageLocalHash,
            imageLocalHashDynamic,
        imageDynamicEntry,
        imageLocalDynamicEntry;


    // Constructor
    public ParamsTreeCellRenderer(DlMapper parent) {
        this.parent=parent;
        // Each image is looked up relative to this class's package, so the gif files must sit in
        // an images folder beside the class on the classpath.
        imageMethod = new ImageIcon(mellano.ejbInfra.dl.mapper.ParamsTreeCellRenderer.class.getResource("images/METHOD2.gif"));
        imageHash = new ImageIcon(mellano.ejbInfra.dl.mapper.ParamsTreeCellRenderer.class.getResource("images/HASH.gif"));
        imageHashDynamic = new ImageIcon(mellano.ejbInfra.dl.mapper.ParamsTreeCellRenderer.class.getResource("images/HASH_DYNAMIC.gif"));
        imageCollectionHash = new ImageIcon(mellano.ejbInfra.dl.mapper.ParamsTreeCellRenderer.class.getResource("images/COLLECTION_HASH.gif"));
        imageCollectionHashDynamic = new ImageIcon(mellano.ejbInfra.dl.mapper.ParamsTreeCellRenderer.class.getResource("images/COLLECTION_HASH_DYNAMIC.gif"));
        imageLinkedLink = new ImageIcon(mellano.ejbInfra.dl.mapper.ParamsTreeCellRenderer.class.getResource("images/LINKED_LINK.gif"));
        imageCollectionLinkedLink = new ImageIcon(mellano.ejbInfra.dl.mapper.ParamsTreeCellRenderer.class.getResource("images/COLLECTION_LINKED_LINK.gif"));
        imageLink = new ImageIcon(mellano.ejbInfra.dl.mapper.ParamsTreeCellRenderer.class.getResource("images/LINK.gif"));
        imageCompound = new ImageIcon(mellano.ejbInfra.dl.mapper.ParamsTreeCellRenderer.class.getResource("images/COMPOUND.gif"));
        imageCollection = new ImageIcon(mellano.ejbInfra.dl.mapper.ParamsTreeCellRenderer.class.getResource("images/COLLECTION.gif"));
        imageLocalHash = new ImageIcon(mellano.ejbInfra.dl.mapper.ParamsTreeCellRenderer.class.getResource("images/LOCAL_HASH.gif"));
        imageLocalHashDynamic = new ImageIcon(mellano.ejbInfra.dl.mapper.ParamsTreeCellRenderer.class.getResource("images/LOCAL_HASH_DYNAMIC.gif"));
        imageLocalCollectionHash = new ImageIcon(mellano.ejbInfra.dl.mapper.ParamsTreeCellRenderer.class.getResource("images/LOCAL_COLLECTION_HASH.gif"));
        imageLocalCollectionHashDynamic = new ImageIcon(mellano.ejbInfra.dl.mapper.ParamsTreeCellRenderer.class.getResource("images/LOCAL_COLLECTION_HASH_DYNAMIC.gif"));
        imageLocalLinkedLink = new ImageIcon(mellano.ejbInfra.dl.mapper.ParamsTreeCellRenderer.class.getResource("images/LOCAL_LINKED_LINK.gif"));
        imageLocalCollectionLinkedLink = new ImageIcon(mellano.ejbInfra.dl.mapper.ParamsTreeCellRenderer.class.getResource("images/LOCAL_COLLECTION_LINKED_LINK.gif"));
        imageLocalLink = new ImageIcon(mellano.ejbInfra.dl.mapper.ParamsTreeCellRenderer.class.getResource("images/LOCAL_LINK.gif"));
        imageLocalCompound = new ImageIcon(mellano.ejbInfra.dl.mapper.ParamsTreeCellRenderer.class.getResource("images/LOCAL_COMPOUND.gif"));
        imageLocalCollection = new ImageIcon(mellano.ejbInfra.dl.mapper.ParamsTreeCellRenderer.class.getResource("images/LOCAL_COLLECTION.gif"));
        imageDynamicEntry = new ImageIcon(mellano.ejbInfra.dl.mapper.ParamsTreeCellRenderer.class.getResource("images/DYNAMIC_ENTRY.gif"));
        imageLocalDynamicEntry = new ImageIcon(mellano.ejbInfra.dl.mapper.ParamsTreeCellRenderer.class.getResource("images/LOCAL_DYNAMIC_ENTRY.gif"));
    }


    // returns self component as the tree renderer with specified icon and tool tip associated for
    // every method and parameter in a tree panel.
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                 boolean leaf, int row, boolean hasFocus) {

        // The default renderer resets text, selection colors and the default icon for this row.
        // Because the same component is returned for every row, skipping this would let one row's
        // red color or icon carry over to the next.
        super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

        if (value instanceof BaseTreeElement) {
            // Starts empty so a tree element of none of the three kinds below gets an empty
            // tooltip rather than the previous row's.
            String toolTipText = "";
            if (value instanceof MethodElement) { // method
                setFont(new Font("Dialog",Font.PLAIN, 12));
                // For example, ownerClass "a.B" and name "run" give the tooltip "a.B::run"; a
                // method still missing either part counts as untitled.
                if (((MethodElement)value).ownerClass != null && ((MethodElement)value).name != null)
                    toolTipText = ((MethodElement)value).ownerClass+"::"+((MethodElement)value).name; // packge.className::methodName
                else
                    toolTipText = "New Method - Untitled"; // new method
                setIcon(imageMethod);

            } else if (value instanceof BaseAttributeElement) { // real or method parameter
                // Only the entry named RETURN is drawn bold, so it stands apart from the other
                // parameters.
                if ("RETURN".equals(((BaseAttributeElement)value).getName()))
                    setFont(new Font("Dialog",Font.BOLD, 12));
                else
                    setFont(new Font("Dialog",Font.PLAIN, 12));
                // When an implementation class is set, the tooltip shows it in preference to the
                // declared type.
                if (((BaseAttributeElement)value).typeImp != null)
                    toolTipText = ((BaseAttributeElement)value).typeImp; // implementation class name
                else
                    toolTipText = ((BaseAttributeElement)value).type; // include primitive type, String, void (for return)

                //---- Select Color
                boolean red = true;
                // Only arrays and collections carry a counter field. They stay red until mapped:
                // an array needs updatedCounter, while a collection needs both updatedComponent
                // and updatedCounter.
                if(needCounterField((BaseAttributeElement)value)) {
                    if (Mutil.isArray((BaseAttributeElement)value)) {
                        if (((BaseAttributeElement)value).updatedCounter)
                            red = false;
                    } else if (Mutil.isCollection((BaseAttributeElement)value, parent.mapperClassLoader)) {
                        // For a collection the tooltip also names its element type, e.g.
                        // "java.util.Vector of a.Item counter-field=count".
                        toolTipText = toolTipText + " of " + ((BaseAttributeElement)value).componentType;

                        if (((BaseAttributeElement)value).updatedComponent && ((BaseAttributeElement)value).updatedCounter)
                            red = false;
                    }
                    toolTipText = toolTipText + " counter-field="+((BaseAttributeElement)value).counterField;

                    // Only the red case is set here; otherwise the row keeps the color the default
                    // renderer chose for selected or unselected rows.
                    if (red)
                        setForeground(Color.red);
                }
                //---- Select Icon
                setIcon(selectIcon((BaseAttributeElement)value));

            } else if (value instanceof DynamicMapEntry) {
                setFont(new Font("Dialog",Font.PLAIN, 12));

                // An entry gets the local icon when its owning attribute, or any attribute above
                // it, is a local parameter; the cast requires the entry's parent to be a
                // BaseAttributeElement.
                if (isLocal((BaseAttributeElement)((DynamicMapEntry)value).getParent()))
                    setIcon(imageLocalDynamicEntry);
                else
                    setIcon(imageDynamicEntry);
                toolTipText = "EntryKey = "+((DynamicMapEntry)value).getKeyDisplayName()
                    +"\nEntryValue = "+((DynamicMapEntry)value).getValueDisplayName();
            }

            setToolTipText(toolTipText);
        }
        return this;
    }


    /**
     * This function responsible for tree icon of the params
     */
    Icon selectIcon(BaseAttributeElement baseAtt) {
        // Builds a key from up to three parts: "collection-" if the attribute's class implements
        // Collection, then the attribute's kind, then hash, dynamic or linked markers. A null
        // attribute or null type gives null.
        if (baseAtt != null) {
            String type="";
            String baseType="";
            if (baseAtt.type!=null) {
                // strip the array brackets to get the element type
                if (baseAtt.type.endsWith("[]")) {
                    // Only the last bracket pair is cut: "a.Item[]" becomes "a.Item", while
                    // "int[][]" becomes "int[]".
                    baseType = baseAtt.type.substring(0, baseAtt.type.lastIndexOf("["));
                } else
                    baseType = baseAtt.type;

                Class c = null;
                try {
                    // Extract Cast type of attribute
                    if (baseAtt.typeImp!=null) {
                        // Types that Mutil.isEndType reports as end types are never loaded, so c
                        // stays null and no collection prefix is added.
                        if (!Mutil.isEndType(baseAtt.typeImp, parent.mapperClassLoader)) // load non end types
                            c = parent.mapperClassLoader.loadClass(baseAtt.typeImp);
                    } else {
                        if (!Mutil.isEndType(baseType, parent.mapperClassLoader)) // load non end types
                            c = parent.mapperClassLoader.loadClass(baseType);
                    }

                    if (c!=null) {
                        // If the loaded class is, for example, java.util.ArrayList, it is
                        // assignable to Collection and the key starts with "collection-".
                        if (Collection.class.isAssignableFrom(c))
                            type += "collection-";
                    }

                } catch (Exception ex) {
                    // a type the class loader cannot load is painted as no collection (as Mutil.isCollection takes it)
                }


                // A compound gives "compound", plus "-hash" for a map and "-hash-dynamic" for a
                // dynamic map; the dynamic flag is read only when isMap is set.
                if (baseAtt instanceof CompoundAttributeElement) {
                    type += "compound";
                    if (((CompoundAttributeElement)baseAtt).isMap) {
                        type += "-hash";
                        // If Dynamic Map
                        if (((CompoundAttributeElement)baseAtt).isDynamicMap)
                            type += "-dynamic";
                    }
                } else if (baseAtt instanceof AttributeElement) {
                    // Extract Link of attribute
                    if (((AttributeElement)baseAtt).getAttLinks()!=null && ((AttributeElement)baseAtt).getAttLinks().size()>0)
                        type += "linked-";
                    // Gives "link", or "linked-link" when the attribute has at least one link. An
                    // attribute of neither kind leaves only "" or "collection-", which maps to no
                    // icon.
                    type += "link";
                }

                // Example: a local attribute whose class loads as java.util.Vector and has links
                // yields "collection-linked-link" and imageLocalCollectionLinkedLink.
                return selectIconType(type, isLocal(baseAtt));
            }
        }
        return null;
    }

    // True if this attribute or one of its parent attributes is a local parameter
    boolean isLocal(BaseAttributeElement baseAtt) {
        // Climbs parents until a local attribute, a MethodElement or a missing parent is reached.
        // baseAtt must be non-null, and the cast requires every other parent to be a
        // BaseAttributeElement.
        if (baseAtt.localParam)
            return true;
        if (baseAtt.getParent()!=null && !(baseAtt.getParent() instanceof MethodElement))
            return isLocal((BaseAttributeElement)baseAtt.getParent());
        return false;
    }

    /**
     * Maps a key from selectIcon to its icon, using the local set when isLocal is true. A null or
     * unknown key, including "" and "collection-", gives null, and the cell then shows no icon.
     * "collection-compound" and "collection-link" share one collection icon.
     */
    Icon selectIconType(String type, boolean isLocal) {
        if (type!=null) {
            if (!isLocal) {
                if (type.equals("collection-compound"))
                    return imageCollection;
                else  if (type.equals("collection-compound-hash"))
                    return imageCollectionHash;
                else  if (type.equals("collection-compound-hash-dynamic"))
                    return imageCollectionHashDynamic;
                else  if (type.equals("collection-linked-link"))
                    return imageCollectionLinkedLink;
                else  if (type.equals("collection-link"))
                    return imageCollection;
                else  if (type.equals("compound"))
                    return imageCompound;
                else  if (type.equals("compound-hash"))
                    return imageHash;
                else if (type.equals("compound-hash-dynamic"))
                    return imageHashDynamic;
                else  if (type.equals("linked-link"))
                    return imageLinkedLink;
                else  if (type.equals("link"))
                    return imageLink;
            } else {
                if (type.equals("collection-compound"))
                    return imageLocalCollection;
                else  if (type.equals("collection-compound-hash"))
                    return imageLocalCollectionHash;
                else  if (type.equals("collection-compound-hash-dynamic"))
                    return imageLocalCollectionHashDynamic;
                else  if (type.equals("collection-linked-link"))
                    return imageLocalCollectionLinkedLink;
                else  if (type.equals("collection-link"))
                    return imageLocalCollection;
                else  if (type.equals("compound"))
                    return imageLocalCompound;
                else  if (type.equals("compound-hash"))
                    return imageLocalHash;
                else if (type.equals("compound-hash-dynamic"))
                    return imageLocalHashDynamic;
                else  if (type.equals("linked-link"))
                    return imageLocalLinkedLink;
                else  if (type.equals("link"))
                    return imageLocalLink;
            }
        }
        return null;
    }

    /**
     * This function tells whether a field needs a counter field attached.
     * Fields of type array or collection have a counter attached.
     */
    public boolean needCounterField(BaseAttributeElement baseAtt) {
        // if a field is either array or a collection
        if((Mutil.isArray(baseAtt) || Mutil.isCollection(baseAtt, parent.mapperClassLoader))) {
            // Decides whether the renderer adds the counter-field tooltip and may color the row
            // red, judging arrays and collections with the mapper's class loader.
            return true;
        } else {
            return false;
        }
    }
}
