/*
 * A Swing panel that shows either the mapper's project tree (project, dl classes, methods) or one
 * method's parameter tree. It also keeps the owning DlMapper's menu items and buttons enabled to
 * match the selection, and it edits the project in place. load or loadParams must run first,
 * because they set parent, which enableItems, the listeners and every action dereference. In the
 * project tree, each selection change refreshes the enabled items and opens the selected element
 * in the mapper. New, Add, Remove and Paste append to or delete from the project's vectors, notify
 * the ProjectTreeModel, enable Save and select the result. The clipboard keeps a reference to the
 * copied element, and pasting builds new method, service, rule and attribute objects, using a
 * table of originals to copies to rewire links and map entries.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.AttributeElement;
import mellano.ejbInfra.dl.datatypes.BaseAttributeElement;
import mellano.ejbInfra.dl.datatypes.BaseTreeElement;
import mellano.ejbInfra.dl.datatypes.CompoundAttributeElement;
import mellano.ejbInfra.dl.datatypes.DlElement;
import mellano.ejbInfra.dl.datatypes.DynamicMapEntry;
import mellano.ejbInfra.dl.datatypes.LinkElement;
import mellano.ejbInfra.dl.datatypes.MapperJoltService;
import mellano.ejbInfra.dl.datatypes.MethodElement;
import mellano.ejbInfra.dl.datatypes.ProjectElement;
import mellano.ejbInfra.dl.datatypes.RuleElement;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The project tree (project, dl classes, methods) with its popup menu and clipboard.
 * In the method panel it shows a method's parameters instead (loadParams).
 */
public class TreePanel extends JPanel {

    /**
     * The mapper whose project, panels and menu items this panel reads and switches; it stays null
     * until load or loadParams runs, and while it is null tree_valueChanged and the popup do
     * nothing.
     */
    DlMapper parent = null;
    /**
     * True after loadParams: a selection change then only touches the method panel's link button,
     * and no popup is shown.
     */
    private boolean paramsTree = false;
    /**
     * Holds the selected element itself, not a copy; the copy is made at paste time, so changes to
     * the source between Copy and Paste appear in what is pasted.
     */
    private BaseTreeElement clipboard = null;
    /**
     * Either "class" or "method", or null before the first copy; enableItems matches it against
     * the selected node to decide whether Paste is enabled.
     */
    private String clipboardType = null;

    BorderLayout treeBorderLayout = new BorderLayout();
    /**
     * Placeholder root, shown only until load or loadParams installs the real model.
     */
    DefaultMutableTreeNode top = new DefaultMutableTreeNode("Loading project tree ...");
    JTree tree = new JTree(new DefaultTreeModel(top));
    JScrollPane jScrollPaneTree = new JScrollPane(tree);

    JPopupMenu jPopupMenu = new JPopupMenu();
    JMenuItem jPopItemOpen = new JMenuItem();
    JMenuItem jPopItemNew = new JMenuItem();
    JMenuItem jPopItemAdd = new JMenuItem();
    JMenuItem jPopItemRemove = new JMenuItem();
    JMenuItem jPopItemCopy = new JMenuItem();
    JMenuItem jPopItemPaste = new JMenuItem();

    /**
     * Exceptions from building the components are printed and swallowed, so the panel is still
     * created even when jbInit fails.
     */
    public TreePanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        // Single selection matters because getTreeSelectedComp and getParentClass read only the
        // one selection path.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setShowsRootHandles(true);
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                tree_valueChanged(e);
            }
        });
        tree.addMouseListener(new TreeMouseListener());

        jPopItemOpen.setText("Open");
        jPopItemOpen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jPopItemOpen_actionPerformed(e);
            }
        });
        jPopItemNew.setText("New");
        jPopItemNew.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jPopItemNew_actionPerformed(e);
            }
        });
        jPopItemAdd.setText("Add Dl Class...");
        jPopItemAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jPopItemAdd_actionPerformed(e);
            }
        });
        jPopItemRemove.setText("Remove");
        jPopItemRemove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jPopItemRemove_actionPerformed(e);
            }
        });
        jPopItemCopy.setText("Copy");
        jPopItemCopy.addActionListener(new ActionListener() {
            // The popup's Copy and Paste run the mapper's own menu handlers, so both entry points
            // share one path into copyClass/copyMethod and pasteClass/pasteMethod.
            public void actionPerformed(ActionEvent e) {
                parent.jMenuItemCopy_actionPerformed(e);
            }
        });
        jPopItemPaste.setText("Paste");
        jPopItemPaste.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                parent.jMenuItemPaste_actionPerformed(e);
            }
        });
        jPopupMenu.add(jPopItemOpen);
        jPopupMenu.add(jPopItemNew);
        jPopupMenu.add(jPopItemAdd);
        jPopupMenu.add(jPopItemRemove);
        jPopupMenu.addSeparator();
        jPopupMenu.add(jPopItemCopy);
        jPopupMenu.add(jPopItemPaste);

        this.setLayout(treeBorderLayout);
        this.add(jScrollPaneTree, BorderLayout.CENTER);
    }

    // the project tree of the mapper's project
    void load(DlMapper p) throws Exception {
        parent = p;
        paramsTree = false;
        // Switches back to project mode; the cast in getProjectModel relies on this model being
        // installed.
        tree.setModel(new ProjectTreeModel(p.inWorkProject));
        tree.setCellRenderer(new ProjectTreeCellRenderer(p));
        tree.setRootVisible(true);
        tree.setToolTipText("Project");
        // getRowCount is reread on each pass, so rows that appear when row i is expanded are
        // expanded in turn: the project row reveals the classes, and then each class row reveals
        // its methods.
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
        // This runs after parent is set, because enableItems reads parent.inWorkProject and the
        // mapper's menu items.
        enableItems();
    }

    // the parameters tree of a method
    void loadParams(DlMapper p, MethodElement method) {
        parent = p;
        paramsTree = true;
        tree.setModel(new ParamsTreeModel(method));
        tree.setCellRenderer(new ParamsTreeCellRenderer(p));
        tree.setRootVisible(true);
        tree.setToolTipText("Method Parameters");
        // The method is the root, so this one-element path expands only the first level of its
        // parameters.
        tree.expandPath(new TreePath(method));
    }

    /**
     * This function returns the tree's selected component
     */
    BaseTreeElement getTreeSelectedComp() {
        // Returns null when nothing is selected; the cast assumes every node of both models is a
        // BaseTreeElement.
        if (!tree.isSelectionEmpty()) {
            return (BaseTreeElement)tree.getSelectionPath().getLastPathComponent();
        }
        return null;
    }

    /**
     * Valid only while load's ProjectTreeModel is installed; in params mode the cast would fail.
     */
    private ProjectTreeModel getProjectModel() {
        return (ProjectTreeModel)tree.getModel();
    }

    void tree_valueChanged(TreeSelectionEvent e) {
        if (parent == null) {
            return;
        }
        // In the parameters tree, the project menu items are left alone, and the link button is
        // refreshed only when the class open in the method panel is writable.
        if (paramsTree) {
            if (parent.methodPanel.classElement != null && !parent.methodPanel.classElement.readOnly) {
                parent.methodPanel.joltPanel.treePanel.activateLinkButton(null);
            }
            return;
        }
        enableItems();
        // Every selection in the project tree opens the element, including selections made by
        // select after an add, paste or remove.
        if (getTreeSelectedComp() != null) {
            jPopItemOpen_actionPerformed(null);
        }
    }

    // the Class, Method, Copy/Paste and Generate Single Class items follow the selection
    void enableItems() {
        // With nothing selected, project, dl and method are all false, so every item below is
        // disabled except those that need no selection.
        BaseTreeElement comp = getTreeSelectedComp();
        boolean project = comp instanceof ProjectElement;
        boolean dl = comp instanceof DlElement;
        boolean method = comp instanceof MethodElement;
        boolean writable = parent.inWorkProject != null && !parent.inWorkProject.readOnly;
        // A class is editable when it is not read-only; a method is editable when its parent class
        // in the selection path exists and is not read-only. For example, a method under a
        // read-only class in a writable project leaves Remove Method disabled while Copy stays
        // enabled.
        boolean dlWritable = writable && (dl && !((DlElement)comp).readOnly
                                          || method && !isReadOnly(getParentClass()));
        // Paste needs a matching target: a copied class can only go onto the selected project, and
        // a copied method can only go onto a selected writable class.
        boolean paste = writable && (project && "class".equals(clipboardType) || dl && dlWritable && "method".equals(clipboardType));

        parent.jMenuItemEditProject.setEnabled(project);
        parent.jMenuItemNewDlClass.setEnabled(project && writable);
        parent.jMenuItemAddDlClass.setEnabled(project && writable);
        parent.jMenuItemEditDlClass.setEnabled(dl);
        parent.jMenuItemRemoveDlClass.setEnabled(dl && writable);
        parent.jMenuItemNewMethod.setEnabled(dl && dlWritable);
        parent.jMenuItemEditMethod.setEnabled(method);
        parent.jMenuItemRemoveMethod.setEnabled(method && dlWritable);
        parent.jMenuItemGenSingleClass.setEnabled(dl);
        parent.jMenuItemCopy.setEnabled(dl || method);
        parent.buttonCopy.setEnabled(dl || method);
        parent.jMenuItemPaste.setEnabled(paste);
        parent.buttonPaste.setEnabled(paste);
        // This item is only ever switched off here; selecting the project leaves its state
        // unchanged.
        if (!project) {
            parent.jMenuItemRemoveServiceGroup.setEnabled(false);
        }

        jPopItemOpen.setEnabled(comp != null);
        // New means a new class when the project is selected, or a new method when a writable
        // class is selected, matching jPopItemNew_actionPerformed.
        jPopItemNew.setEnabled(project && writable || dl && dlWritable);
        jPopItemAdd.setEnabled(project && writable);
        jPopItemRemove.setEnabled(dl && writable || method && dlWritable);
        jPopItemCopy.setEnabled(dl || method);
        jPopItemPaste.setEnabled(paste);
    }

    /**
     * A missing class counts as read-only, so a method with no class above it in the path cannot
     * be edited.
     */
    private boolean isReadOnly(DlElement dl) {
        return dl == null || dl.readOnly;
    }

    // the class of the selected method
    private DlElement getParentClass() {
        // For a selected method this gives the class node above it; for a selection at the root,
        // or under a non-class node, it gives null.
        TreePath path = tree.getSelectionPath();
        if (path != null && path.getParentPath() != null
            && path.getParentPath().getLastPathComponent() instanceof DlElement) {
            return (DlElement)path.getParentPath().getLastPathComponent();
        }
        return null;
    }

    private void select(BaseTreeElement node) {
        // Does nothing when the model has no path to the node. A successful selection fires
        // tree_valueChanged, which refreshes the items and opens the node.
        TreePath path = getProjectModel().getPath(node);
        if (path != null) {
            tree.setSelectionPath(path);
            tree.scrollPathToVisible(path);
        }
    }

    /**
     * Only enables Save; nothing in this panel disables it again.
     */
    private void changed() {
        parent.jMenuItemSaveProject.setEnabled(true);
        parent.buttonSave.setEnabled(true);
    }

    /**
     * Also called from tree_valueChanged with a null event, so it must not use e.
     */
    void jPopItemOpen_actionPerformed(ActionEvent e) {
        BaseTreeElement comp = getTreeSelectedComp();
        if (comp instanceof ProjectElement) {
            parent.editProject(true);
        } else if (comp instanceof DlElement) {
            parent.editClass((DlElement)comp, true);
        } else if (comp instanceof MethodElement) {
            parent.editMethod((MethodElement)comp, true);
        }
    }

    // new dl class under the project, new method under a dl class
    void jPopItemNew_actionPerformed(ActionEvent e) {
        // The first name tried is the child count plus one, and higher numbers are tried until
        // findClass finds no match. For example, with 3 classes of which one is NewDlClass4, the
        // loop tries NewDlClass4, then settles on NewDlClass5.
        BaseTreeElement comp = getTreeSelectedComp();
        if (comp instanceof ProjectElement) {
            DlElement dl = new DlElement();
            dl.name = "NewDlClass" + (comp.getChildCount() + 1);
            for (int i = comp.getChildCount() + 2; findClass(dl.name) != null; i++) {
                dl.name = "NewDlClass" + i;
            }
            dl.methods = new Vector();
            addClass((ProjectElement)comp, dl);
        } else if (comp instanceof DlElement) {
            MethodElement method = new MethodElement();
            // Same scheme within the selected class: newMethodN, where N starts at the method
            // count plus one and rises until findMethod finds no method of that name.
            method.name = "newMethod" + (comp.getChildCount() + 1);
            for (int i = comp.getChildCount() + 2; findMethod((DlElement)comp, method.name) != null; i++) {
                method.name = "newMethod" + i;
            }
            method.params = new Vector();
            method.exceptions = new Vector(); // the generated body calls services, which throw Exception
            method.exceptions.addElement("java.lang.Exception");
            addMethod((DlElement)comp, method);
        }
    }

    // add an existing dl file to the project
    void jPopItemAdd_actionPerformed(ActionEvent e) {
        BaseTreeElement comp = getTreeSelectedComp();
        // Adding an existing file is offered only on the project node.
        if (!(comp instanceof ProjectElement)) {
            return;
        }
        JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
        TemplateFilter filter = new TemplateFilter("Dl Class");
        filter.addExtension("xml");
        chooser.setFileFilter(filter);
        if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
            try {
                // If loading throws, addClass is never reached, so the project is left unchanged
                // and the error goes to the mapper's error dialog.
                addClass((ProjectElement)comp, new XMLHandler().loadDl((ProjectElement)comp, chooser.getSelectedFile().getAbsolutePath()));
            } catch (Exception ex) {
                parent.openErrorMessages(ex, "Add Dl Class Error");
            }
        }
    }

    void jPopItemRemove_actionPerformed(ActionEvent e) {
        BaseTreeElement comp = getTreeSelectedComp();
        if (comp instanceof DlElement) {
            ProjectElement project = parent.inWorkProject;
            // The index is taken before deleting, since afterwards indexOfChild can no longer find
            // the node, and nodesRemoved needs its old position.
            int index = project.indexOfChild(comp);
            ((DlElement)comp).setParent(project);
            // The tree model is only updated, and the project selected, when deleteClass reports
            // true; otherwise the tree stays as it was.
            if (parent.deleteClass((DlElement)comp)) {
                getProjectModel().nodesRemoved(comp, index);
                select(project);
            }
        } else if (comp instanceof MethodElement) {
            DlElement dl = getParentClass();
            int index = dl.indexOfChild(comp);
            ((MethodElement)comp).setParent(dl);
            // As with classes, the node leaves the tree and its class is selected only when the
            // mapper confirms the deletion.
            if (parent.deleteMethod(dl, (MethodElement)comp)) {
                getProjectModel().nodesRemoved(comp, index);
                select(dl);
            }
        }
    }

    private void addClass(ProjectElement project, DlElement dl) {
        // The dl file goes in the first projSrc directory, or else in the directory of the
        // project's own xml file, or else has no directory.
        String dir = null;
        if (project.projSrc != null && project.projSrc.size() > 0) {
            dir = (String)project.projSrc.elementAt(0);
        } else if (project.xmlFileName != null) {
            dir = new File(project.xmlFileName).getAbsoluteFile().getParent();
        }
        // The package is dropped: for name a.b.Order with projSrc [src], the file becomes src, a
        // separator, then Order_dl.xml; with neither source it is just Order_dl.xml. Loaded
        // classes keep their own xmlFileName.
        String shortName = dl.name.substring(dl.name.lastIndexOf(".") + 1);
        if (dl.xmlFileName == null) {
            dl.xmlFileName = (dir == null ? "" : dir + File.separator) + shortName + "_dl.xml";
        }
        if (project.dlClasses == null) {
            project.dlClasses = new Vector();
        }
        if (project.relatedClasses == null) {
            project.relatedClasses = new Vector();
        }
        dl.setParent(project);
        // dlClasses and relatedClasses grow together, and the class is appended last, so size
        // minus one is the index the model is told about.
        project.dlClasses.addElement(dl);
        project.relatedClasses.addElement(dl.xmlFileName);
        getProjectModel().nodesInserted(project, project.dlClasses.size() - 1);
        changed();
        select(dl);
    }

    private void addMethod(DlElement dl, MethodElement method) {
        if (dl.methods == null) {
            dl.methods = new Vector();
        }
        // The owner is reset to this class's name, which also corrects a pasted method whose copy
        // still names its source class.
        method.ownerClass = dl.name;
        method.setParent(dl);
        dl.methods.addElement(method);
        getProjectModel().nodesInserted(dl, dl.methods.size() - 1);
        changed();
        select(method);
    }

    //--------------------------------- Clipboard
    String getClipboardContentType() {
        return clipboardType;
    }

    void copyClass() {
        // Stores whatever is selected without checking its type; callers are expected to have a
        // class selected.
        clipboard = getTreeSelectedComp();
        clipboardType = "class";
        // Refreshes Paste against the new clipboard type.
        enableItems();
    }

    void copyMethod() {
        clipboard = getTreeSelectedComp();
        clipboardType = "method";
        enableItems();
    }

    // paste a copy of the clipboard's class into the selected project
    void pasteClass() {
        // The package prefix is kept and the simple name is prefixed. For example, a.b.Order
        // becomes a.b.CopyOfOrder, then a.b.CopyOfOrder2, a.b.CopyOfOrder3 while those exist. A
        // name with no dot gives an empty package.
        DlElement source = (DlElement)clipboard;
        DlElement dl = new DlElement();
        String pack = source.name.substring(0, source.name.lastIndexOf(".") + 1);
        String name = "CopyOf" + source.name.substring(source.name.lastIndexOf(".") + 1);
        for (int i = 2; findClass(pack + name) != null; i++) {
            name = "CopyOf" + source.name.substring(source.name.lastIndexOf(".") + 1) + i;
        }
        dl.name = pack + name;
        // The import and implements vectors are new vectors holding the same entries, so adding to
        // one class's list does not change the other's.
        dl.dlImport = copyVector(source.dlImport);
        dl.dlExtends = source.dlExtends;
        dl.dlImplements = copyVector(source.dlImplements);
        dl.isSingleton = source.isSingleton;
        dl.methods = new Vector();
        if (source.methods != null) {
            for (int i = 0; i < source.methods.size(); i++) {
                MethodElement method = copyMethod((MethodElement)source.methods.elementAt(i));
                method.ownerClass = dl.name;
                // Each copied method is attached to the new class before the class is added; the
                // class itself always goes into parent.inWorkProject, whatever node is selected.
                method.setParent(dl);
                dl.methods.addElement(method);
            }
        }
        addClass(parent.inWorkProject, dl);
    }

    // paste a copy of the clipboard's method into the selected class
    void pasteMethod() {
        // Paste of a method is enabled only with a class selected, which this cast relies on.
        DlElement dl = (DlElement)getTreeSelectedComp();
        MethodElement method = copyMethod((MethodElement)clipboard);
        String name = method.name;
        // A name clash in the target class gives name2, name3 and so on; the copy's owner class is
        // then fixed by addMethod.
        for (int i = 2; findMethod(dl, method.name) != null; i++) {
            method.name = name + i;
        }
        addMethod(dl, method);
    }

    /**
     * Matches the full qualified name exactly; a project with no class vector yields null.
     */
    private DlElement findClass(String name) {
        Vector classes = parent.inWorkProject.dlClasses;
        for (int i = 0; classes != null && i < classes.size(); i++) {
            if (name.equals(((DlElement)classes.elementAt(i)).name)) {
                return (DlElement)classes.elementAt(i);
            }
        }
        return null;
    }

    private MethodElement findMethod(DlElement dl, String name) {
        for (int i = 0; dl.methods != null && i < dl.methods.size(); i++) {
            if (name.equals(((MethodElement)dl.methods.elementAt(i)).name)) {
                return (MethodElement)dl.methods.elementAt(i);
            }
        }
        return null;
    }

    /**
     * Builds a new vector holding the same elements; null stays null.
     */
    private Vector copyVector(Vector v) {
        return v == null ? null : new Vector(v);
    }

    MethodElement copyMethod(MethodElement source) {
        MethodElement method = new MethodElement();
        method.name = source.name;
        method.ownerClass = source.ownerClass;
        method.modifiers = source.modifiers;
        method.isHookAfter = source.isHookAfter;
        method.isHookBefore = source.isHookBefore;
        method.exceptions = copyVector(source.exceptions);
        // Keys are the source's rules, attributes and map entries; values are their copies. Rules
        // are recorded first, because copyAttribute maps each link's rules through this table.
        Hashtable copies = new Hashtable(); // the rules of the source's services, its attributes and entries, and their copies
        method.services = new Vector();
        for (int i = 0; source.services != null && i < source.services.size(); i++) {
            MapperJoltService service = (MapperJoltService)source.services.elementAt(i);
            // The service gets a new object with the same name and the fields object returned by
            // getFields; only the rule list is rebuilt.
            MapperJoltService copy = new MapperJoltService(service.getName(), service.getFields());
            copy.poolName = service.poolName;
            copy.index = service.index;
            copy.rules = new Vector();
            for (int j = 0; service.rules != null && j < service.rules.size(); j++) {
                RuleElement rule = (RuleElement)service.rules.elementAt(j);
                RuleElement ruleCopy = new RuleElement(rule.rule, rule.id);
                ruleCopy.useElse = rule.useElse;
                ruleCopy.position = rule.position;
                copy.rules.addElement(ruleCopy);
                copies.put(rule, ruleCopy);
            }
            method.services.addElement(copy);
        }
        // A null parameter vector stays null rather than becoming empty.
        if (source.params != null) {
            method.params = new Vector();
            for (int i = 0; i < source.params.size(); i++) {
                method.params.addElement(copyAttribute((BaseAttributeElement)source.params.elementAt(i), method, copies));
            }
        }
        if (source.returnParam != null) {
            method.returnParam = copyAttribute(source.returnParam, method, copies);
        }
        // a copied entry names the copies of the attributes that its source names
        for (Enumeration e = copies.keys(); e.hasMoreElements(); ) {
            Object original = e.nextElement();
            if (original instanceof DynamicMapEntry) {
                ((DynamicMapEntry)copies.get(original)).setKeyElement(((DynamicMapEntry)original).getKeyElement() == null ? null : (BaseAttributeElement)copies.get(((DynamicMapEntry)original).getKeyElement()));
                ((DynamicMapEntry)copies.get(original)).setValueElement(((DynamicMapEntry)original).getValueElement() == null ? null : (BaseAttributeElement)copies.get(((DynamicMapEntry)original).getValueElement()));
            }
        }
        return method;
    }

    BaseAttributeElement copyAttribute(BaseAttributeElement source, BaseTreeElement owner, Hashtable copies) {
        BaseAttributeElement att;
        // Recurses through compound attributes, with the new compound as the owner of its
        // children, so nesting of any depth is copied.
        if (source instanceof CompoundAttributeElement) {
            CompoundAttributeElement compound = new CompoundAttributeElement();
            compound.isMap = ((CompoundAttributeElement)source).isMap;
            compound.isDynamicMap = ((CompoundAttributeElement)source).isDynamicMap;
            Vector attributes = ((CompoundAttributeElement)source).attributes;
            if (attributes != null) {
                compound.attributes = new Vector();
                for (int i = 0; i < attributes.size(); i++) {
                    Object child = attributes.elementAt(i);
                    // Map entries get only their display names here; copyMethod fills in their key
                    // and value attributes afterwards, from the table.
                    if (child instanceof DynamicMapEntry) {
                        DynamicMapEntry entry = new DynamicMapEntry();
                        entry.setParent(compound);
                        copies.put(child, entry);
                        entry.setKeyDisplayName(((DynamicMapEntry)child).getKeyDisplayName());
                        entry.setValueDisplayName(((DynamicMapEntry)child).getValueDisplayName());
                        compound.attributes.addElement(entry);
                    } else {
                        compound.attributes.addElement(copyAttribute((BaseAttributeElement)child, compound, copies));
                    }
                }
            }
            att = compound;
        } else if (source instanceof AttributeElement) {
            AttributeElement attribute = new AttributeElement();
            Vector links = ((AttributeElement)source).getAttLinks();
            for (int i = 0; links != null && i < links.size(); i++) {
                LinkElement link = (LinkElement)links.elementAt(i);
                LinkElement copy = new LinkElement();
                copy.setLinkContainer(attribute);
                copy.setServiceName(link.getServiceName());
                copy.setServiceInstanceName(link.getServiceInstanceName());
                copy.setLinkDirection(link.getLinkDirection());
                copy.setFieldName(link.getFieldName());
                copy.setFieldType(link.getFieldType());
                // Links are rewired to the copied rules; a rule not belonging to one of the
                // method's copied services gives null.
                copy.setInRule(link.getInRule() == null ? null : (RuleElement)copies.get(link.getInRule()));
                copy.setOutRule(link.getOutRule() == null ? null : (RuleElement)copies.get(link.getOutRule()));
                attribute.getAttLinks().addElement(copy);
            }
            att = attribute;
        } else {
            // Any other attribute type becomes a plain BaseAttributeElement, carrying only the
            // common fields set below.
            att = new BaseAttributeElement();
        }
        att.setName(source.getName());
        att.fullAccessName = source.fullAccessName;
        att.isFieldPublic = source.isFieldPublic;
        att.usePublicOn = source.usePublicOn;
        att.type = source.type;
        att.typeImp = source.typeImp;
        att.componentType = source.componentType;
        att.getAccessMethod = source.getAccessMethod;
        att.setAccessMethod = source.setAccessMethod;
        att.counterField = source.counterField;
        att.counterService = source.counterService;
        att.updatedCounter = source.updatedCounter;
        att.updatedComponent = source.updatedComponent;
        att.localParam = source.localParam;
        att.initialValue = source.initialValue;
        att.setParent(owner);
        // Registering the copy lets map entries anywhere in the method resolve it in copyMethod's
        // final pass.
        copies.put(source, att);
        return att;
    }

    //-------------------------------------------------------------------------
    public class TreeMouseListener extends MouseAdapter {
        public void mousePressed(MouseEvent e) {
            popup(e);
        }
        public void mouseReleased(MouseEvent e) {
            popup(e);
        }
        private void popup(MouseEvent e) {
            // The popup trigger is checked on both press and release, since Swing platforms report
            // it on different events. The popup never appears in the parameters tree or before
            // load.
            if (e.isPopupTrigger() && !paramsTree && parent != null) {
                TreePath path = tree.getPathForLocation(e.getX(), e.getY());
                if (path != null) {
                    // Right-click selects the row under the pointer so the menu acts on it;
                    // clicking empty space keeps the current selection. Selecting also opens the
                    // element, through tree_valueChanged.
                    tree.setSelectionPath(path);
                }
                enableItems();
                jPopupMenu.show(tree, e.getX(), e.getY());
            }
        }
    }
}
