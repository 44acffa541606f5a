/*
 * Edits one method of a DL class: its name, a tree of its parameters beside a panel of jolt
 * services, and a table of every link between attributes and service fields. load() must supply
 * the DlMapper before showMethod(), which finds the owning class, decides read-only mode, loads
 * both trees and refills the table. Link and Set Counter read the current selections of the two
 * trees and change the attribute objects themselves. Afterwards the table is rebuilt from the
 * attributes and sorted by the order in which the method calls its services, and the project is
 * marked as needing a save.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.AttributeElement;
import mellano.ejbInfra.dl.datatypes.BaseAttributeElement;
import mellano.ejbInfra.dl.datatypes.BaseTreeElement;
import mellano.ejbInfra.dl.datatypes.CompoundAttributeElement;
import mellano.ejbInfra.dl.datatypes.DlElement;
import mellano.ejbInfra.dl.datatypes.LinkElement;
import mellano.ejbInfra.dl.datatypes.MapperJoltService;
import mellano.ejbInfra.dl.datatypes.MethodElement;
import mellano.ejbInfra.jolt.JoltField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * The method panel: the method's parameters, the jolt services it calls and the links between them.
 */
public class DlMapperPanel extends JPanel {

    DlMapper parent = null;
    MethodElement methodElement = null;
    DlElement classElement = null;

    /**
     * The table's rows; the model reads this same Vector, so it is cleared and refilled in place
     * rather than replaced.
     */
    private Vector links = new Vector();
    private String[] linksCols = {"Attribute", "Direction", "Service Field", "In Rule", "Out Rule"};
    private LinksTableModel linksModel = new LinksTableModel(links, linksCols);

    BorderLayout borderLayout1 = new BorderLayout();
    BorderLayout borderLayout2 = new BorderLayout();
    BorderLayout borderLayout3 = new BorderLayout();
    JPanel jPanelName = new JPanel();
    JLabel jLabelName = new JLabel();
    JTextField jTextFieldName = new JTextField();
    JSplitPane jSplitPaneMain = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    JSplitPane jSplitPaneTrees = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    ParamsTreePanel jPanelParamsTree = new ParamsTreePanel();
    JoltPanel joltPanel = new JoltPanel();
    JPanel jPanelLinks = new JPanel();
    JPanel jPanelButtons = new JPanel();
    JButton jButtonLink = new JButton();
    JButton jButtonSetCounter = new JButton();
    JTable jTableLinks = new JTable(linksModel);
    JScrollPane jScrollPaneLinks = new JScrollPane(jTableLinks);

    public DlMapperPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(borderLayout1);
        jPanelName.setLayout(borderLayout2);
        jPanelName.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        jLabelName.setText("Method Name:  ");
        jTextFieldName.addKeyListener(new DlClassPanel.SaveKeyListener());
        jPanelName.add(jLabelName, BorderLayout.WEST);
        jPanelName.add(jTextFieldName, BorderLayout.CENTER);

        jButtonLink.setText("Link");
        jButtonLink.setToolTipText("Link the selected attribute to the selected service field");
        jButtonLink.setEnabled(false);
        jButtonLink.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonLink_actionPerformed(e);
            }
        });
        jButtonSetCounter.setText("Set Counter");
        jButtonSetCounter.setToolTipText("Count the selected array attribute by the selected service field");
        jButtonSetCounter.setEnabled(false);
        jButtonSetCounter.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonSetCounter_actionPerformed(e);
            }
        });
        jPanelButtons.setLayout(new FlowLayout(FlowLayout.LEFT));
        jPanelButtons.add(jButtonLink);
        jPanelButtons.add(jButtonSetCounter);

        jTableLinks.setPreferredScrollableViewportSize(new Dimension(400, 120));
        jPanelLinks.setLayout(borderLayout3);
        jPanelLinks.add(jPanelButtons, BorderLayout.NORTH);
        jPanelLinks.add(jScrollPaneLinks, BorderLayout.CENTER);

        jPanelParamsTree.setPreferredSize(new Dimension(250, 300));
        joltPanel.setPreferredSize(new Dimension(250, 300));
        jSplitPaneTrees.add(jPanelParamsTree, JSplitPane.LEFT);
        jSplitPaneTrees.add(joltPanel, JSplitPane.RIGHT);
        jSplitPaneTrees.setResizeWeight(0.5);
        jSplitPaneMain.add(jSplitPaneTrees, JSplitPane.TOP);
        jSplitPaneMain.add(jPanelLinks, JSplitPane.BOTTOM);
        jSplitPaneMain.setResizeWeight(0.7);

        this.add(jPanelName, BorderLayout.NORTH);
        this.add(jSplitPaneMain, BorderLayout.CENTER);
    }

    void load(DlMapper p) {
        parent = p;
    }

    void showMethod(MethodElement method) {
        methodElement = method;
        // The owning class must be found before isReadOnly, which reads classElement.
        classElement = findClass(method);
        // isReadOnly dereferences parent, so load must have been called first.
        boolean readOnly = isReadOnly();

        jTextFieldName.setText(method.name == null ? "" : method.name);
        jTextFieldName.setEditable(!readOnly);
        jTextFieldName.setBackground(readOnly ? Color.lightGray : Color.white);

        jPanelParamsTree.load(parent, method);
        joltPanel.load(parent, this);
        joltPanel.jButtonAdd.setEnabled(!readOnly);
        // These start disabled even in edit mode; only Add follows the read-only flag.
        joltPanel.jButtonRemove.setEnabled(false);
        joltPanel.jButtonUp.setEnabled(false);
        joltPanel.jButtonDown.setEnabled(false);
        joltPanel.jButtonPool.setEnabled(false);
        joltPanel.jButtonRules.setEnabled(false);
        jButtonLink.setEnabled(false);
        jButtonSetCounter.setEnabled(false);

        // Both steps are needed: buildLinksTable collects the links unsorted and putLinksByOrder
        // sorts them.
        buildLinksTable();
        putLinksByOrder();
    }

    boolean saveProperties() {
        // Nothing to save counts as success, so callers can go on when no method is shown or the
        // method is read-only.
        if (methodElement == null || isReadOnly()) {
            return true;
        }
        String name = jTextFieldName.getText().trim();
        // The name is trimmed first, so a name of only spaces is refused too; the method keeps its
        // old name when this returns false.
        if (name.length() == 0) {
            JOptionPane.showMessageDialog(this, "The method name is empty.", "Method Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        methodElement.name = name;
        return true;
    }

    private boolean isReadOnly() {
        // Either the class or the whole project being read-only locks the method; when the class
        // is not found, only the project's flag counts.
        return (classElement != null && classElement.readOnly)
               || (parent.inWorkProject != null && parent.inWorkProject.readOnly);
    }

    // the dl class that holds method
    private DlElement findClass(MethodElement method) {
        // The direct tree parent is tried first; otherwise each class of the project is searched
        // for one whose methods contain this method, and null results when none does.
        if (method.getParent() instanceof DlElement) {
            return (DlElement)method.getParent();
        }
        Vector classes = parent.inWorkProject == null ? null : parent.inWorkProject.dlClasses;
        for (int i = 0; classes != null && i < classes.size(); i++) {
            DlElement dl = (DlElement)classes.elementAt(i);
            if (dl.methods != null && dl.methods.contains(method)) {
                return dl;
            }
        }
        return null;
    }

    private void changed() {
        parent.jMenuItemSaveProject.setEnabled(true);
        parent.buttonSave.setEnabled(true);
    }

    // link the selected attribute to the selected field of a service
    void jButtonLink_actionPerformed(ActionEvent e) {
        BaseTreeElement param = jPanelParamsTree.treePanel.getTreeSelectedComp();
        Object field = joltPanel.treePanel.getTreeSelectedComp();
        Object service = joltPanel.treePanel.getTreeSelectedCompParent();
        // Nothing happens unless an attribute is selected on the left and, on the right, a field
        // whose parent node is a service.
        if (!(param instanceof AttributeElement) || !(field instanceof JoltField)
            || !(service instanceof MapperJoltService)) {
            return;
        }
        AttributeElement attribute = (AttributeElement)param;
        JoltField joltField = (JoltField)field;
        String instanceName = ((MapperJoltService)service).getDisplayName();
        Vector attLinks = attribute.getAttLinks();
        // A link is a duplicate when both the service instance's display name and the field name
        // match, so the same field of two instances of one service can both be linked to one
        // attribute, while pressing Link twice adds only one link.
        for (int i = 0; i < attLinks.size(); i++) {
            LinkElement link = (LinkElement)attLinks.elementAt(i);
            if (instanceName.equals(link.getServiceInstanceName()) && joltField.getName().equals(link.getFieldName())) {
                return;
            }
        }
        LinkElement link = new LinkElement();
        link.setLinkContainer(attribute);
        link.setServiceName(((MapperJoltService)service).getName());
        link.setServiceInstanceName(instanceName);
        link.setFieldName(joltField.getName());
        link.setFieldType(joltField.getSimpleType());
        // The direction comes from the field's access type; any type other than IN and OUT becomes
        // both.
        switch (joltField.getAccessType()) {
            case JoltField.IN: link.setLinkDirection("in"); break;
            case JoltField.OUT: link.setLinkDirection("out"); break;
            default: link.setLinkDirection("both");
        }
        attLinks.addElement(link);
        // The new link lives in the attribute's own vector, so the table is rebuilt from the
        // attributes rather than appended to.
        buildLinksTable();
        putLinksByOrder();
        // Repainted so the tree's rendering reflects the changed attribute.
        jPanelParamsTree.treePanel.tree.repaint();
        changed();
    }

    // the selected array attribute gets its size from the selected field of a service
    void jButtonSetCounter_actionPerformed(ActionEvent e) {
        BaseTreeElement param = jPanelParamsTree.treePanel.getTreeSelectedComp();
        Object field = joltPanel.treePanel.getTreeSelectedComp();
        Object service = joltPanel.treePanel.getTreeSelectedCompParent();
        // Unlike Link, any attribute kind is accepted, compound ones included; a later Set Counter
        // replaces the earlier counter rather than adding one.
        if (!(param instanceof BaseAttributeElement) || !(field instanceof JoltField)
            || !(service instanceof MapperJoltService)) {
            return;
        }
        BaseAttributeElement attribute = (BaseAttributeElement)param;
        attribute.counterField = ((JoltField)field).getName();
        attribute.counterService = ((MapperJoltService)service).getDisplayName();
        attribute.updatedCounter = true;
        // Counters are not links, so the links table is not rebuilt here.
        jPanelParamsTree.treePanel.tree.repaint();
        changed();
    }

    // remove the links and counters of a service instance (NAME_index)
    void removeServiceLinks(String serviceInstanceName) {
        // methodElement must be set, as showMethod does; each parameter and the return parameter
        // are handed to the method element, which does the removal.
        if (methodElement.params != null) {
            for (int i = 0; i < methodElement.params.size(); i++) {
                methodElement.removeAttributeServiceLinks((BaseAttributeElement)methodElement.params.elementAt(i),
                                                          serviceInstanceName);
            }
        }
        if (methodElement.returnParam != null) {
            methodElement.removeAttributeServiceLinks(methodElement.returnParam, serviceInstanceName);
        }
        buildLinksTable();
        putLinksByOrder();
        jTableLinks.revalidate();
        jTableLinks.repaint();
        jPanelParamsTree.treePanel.tree.repaint();
    }

    // collect the links of all the attributes of the method
    void buildLinksTable() {
        // Cleared in place because linksModel holds this same Vector; a null method leaves the
        // table empty.
        links.clear();
        if (methodElement != null) {
            if (methodElement.params != null) {
                for (int i = 0; i < methodElement.params.size(); i++) {
                    addLinks((BaseAttributeElement)methodElement.params.elementAt(i));
                }
            }
            if (methodElement.returnParam != null) {
                addLinks(methodElement.returnParam);
            }
        }
        linksModel.fireTableDataChanged();
    }

    private void addLinks(BaseAttributeElement attribute) {
        // Plain attributes give their own links; compound attributes are walked recursively,
        // except dynamic maps, which are skipped; any other kind adds nothing.
        if (attribute instanceof AttributeElement) {
            links.addAll(((AttributeElement)attribute).getAttLinks());
        } else if (attribute instanceof CompoundAttributeElement
                   && !((CompoundAttributeElement)attribute).isDynamicMap
                   && ((CompoundAttributeElement)attribute).attributes != null) {
            Vector attributes = ((CompoundAttributeElement)attribute).attributes;
            for (int i = 0; i < attributes.size(); i++) {
                addLinks((BaseAttributeElement)attributes.elementAt(i));
            }
        }
    }

    // order the links as the services are called
    void putLinksByOrder() {
        // Collections.sort is stable, so links of one service keep the order in which
        // buildLinksTable collected them: parameters first, then the return value.
        Collections.sort(links, new Comparator() {
            public int compare(Object o1, Object o2) {
                // Example: links to the services at positions 2 and 0 compare as 2 - 0 = 2, so the
                // second one sorts first.
                return serviceOrder((LinkElement)o1) - serviceOrder((LinkElement)o2);
            }
        });
        linksModel.fireTableDataChanged();
    }

    private int serviceOrder(LinkElement link) {
        // The position in methodElement.services, matched by display name, is the call order; if
        // two services share a name, the first match wins.
        for (int i = 0; methodElement.services != null && i < methodElement.services.size(); i++) {
            if (((MapperJoltService)methodElement.services.elementAt(i)).getDisplayName().equals(link.getServiceInstanceName())) {
                return i;
            }
        }
        // Links to a service missing from the method's list sort after all known ones; half of
        // MAX_VALUE keeps the comparator's subtraction from overflowing, since 0 minus this value
        // is still a valid negative int.
        return Integer.MAX_VALUE / 2;
    }
}
