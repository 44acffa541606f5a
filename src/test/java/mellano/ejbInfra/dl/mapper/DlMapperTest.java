/*
 * Builds a small mapping project on disk, opens it in a DlMapper window on the event thread, and
 * drives the window's trees and buttons the way a user would. writeProject compiles a bank.Account
 * class, adds two DL classes (one method with a service link and a dynamic map, one with a plain
 * String parameter) and saves everything with XMLHandler. While each test runs, a Swing timer
 * closes any modal dialog, answering Yes to option panes, and records the dialog's title in
 * dialogs, so tests can assert that no dialog, or exactly the expected one, appeared. Tests act
 * through edt and check the window's state or reload the saved project to check what was written.
 * A few tests check helper classes without using the window.
 */
package mellano.ejbInfra.dl.mapper;

import static org.junit.Assert.*;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.tools.ToolProvider;

import mellano.ejbInfra.dl.datatypes.*;
import mellano.ejbInfra.jolt.BankDomain;
import mellano.ejbInfra.jolt.JoltField;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The DlMapper window on a project written by XMLHandler (Xvfb: DISPLAY=:77). */
public class DlMapperTest {

    /**
     * Each test gets a fresh root folder for the compiled class, the project file and the DL
     * files, so one test's saved changes never reach another.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private DlMapper mapper;
    private Timer watchdog;
    /**
     * Titles of the modal dialogs the watchdog closed, in the order it closed them; an empty list
     * means the window raised no dialog.
     */
    private final List<String> dialogs = new ArrayList<>();
    private File prj;

    /**
     * Writes through XMLHandler a project in dir: class path folder dir/classes (class bank.Account with
     * public fields id, owner, balance), the repository BankDomain.REPOSITORY, one
     * service group, and two DL classes: bank.AccountDl with inquiry(bank.Account account, HashMap byOwner)
     * calling INQUIRY (account.balance linked to its BALANCE, byOwner a dynamic map of account.owner to
     * account.balance), bank.CustomerDl with list(String prefix). Returns the project file dir/bank_prj.xml.
     */
    public static File writeProject(File dir) throws Exception {
        // The compiled class goes to dir/classes, the folder used as the project class path below,
        // so MapperClassLoader can load bank.Account and expand its public fields.
        File src = new File(dir, "src/bank/Account.java");
        File classes = new File(dir, "classes");
        src.getParentFile().mkdirs();
        classes.mkdirs();
        Files.writeString(src.toPath(), "package bank; public class Account { public int id; public String owner; public double balance; }");
        // The compiler's run returns 0 on success, so a source that fails to compile stops the
        // test here rather than later in the window.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(), src.getPath()));

        ProjectElement p = new ProjectElement();
        p.xmlFileName = new File(dir, "bank_prj.xml").getPath();
        p.projSrc = new Vector(List.of(dir.getPath()));
        p.system = false;
        p.projClassPath = new MapperClassPath(classes.getPath());
        p.preferences = new PreferencesElement();
        p.preferences.backendType = "jolt";
        p.general = new GeneralElement();
        p.general.xmlFileName = new File(dir, "bank_gen.xml").getPath();
        p.general.serviceGenerator = new ServiceGeneratorElement();
        // Made absolute from the working directory, so the repository path in the saved project
        // does not depend on where the project file lies.
        p.general.serviceGenerator.jrepository = new File(BankDomain.REPOSITORY).getAbsolutePath();
        ServiceGroup group = new ServiceGroup();
        group.javaPackage = "bank.services";
        p.general.serviceGenerator.serviceGroups.add(group);
        // Runs once the service generator has its repository and group, ahead of
        // getProjectBufferedParser, which looks up INQUIRY further down.
        p.general.updateProjectParser();

        MethodElement inquiry = method("inquiry", "bank.AccountDl");
        BaseAttributeElement account = new BaseAttributeElement();
        account.setName("account");
        account.type = "bank.Account";
        // The element returned replaces account; the code below treats it as a compound whose
        // attributes follow the class's field order (0 id, 1 owner, 2 balance), which is why it
        // indexes with 1 and 2.
        account = Mutil.handleBaseLink(account, new MapperClassLoader(p.projClassPath));
        account.updateFullAccessName(); // account.id, account.owner, ...
        inquiry.params.add(account);
        // account.balance linked to INQUIRY_0.BALANCE, and a dynamic map whose entry names account.owner and account.balance
        AttributeElement balance = (AttributeElement) ((CompoundAttributeElement) account).attributes.get(2);
        LinkElement link = new LinkElement();
        link.setLinkContainer(balance);
        link.setServiceName("INQUIRY");
        link.setServiceInstanceName("INQUIRY_0");
        link.setLinkDirection("out");
        link.setFieldName("BALANCE");
        link.setFieldType("double");
        balance.getAttLinks().add(link);
        DynamicMapEntry entry = new DynamicMapEntry();
        entry.setKeyElement((BaseAttributeElement) ((CompoundAttributeElement) account).attributes.get(1));
        entry.setValueElement(balance);
        CompoundAttributeElement map = new CompoundAttributeElement();
        map.setName("byOwner");
        map.type = "java.util.HashMap";
        // A dynamic map needs both flags; its single DynamicMapEntry refers to existing attributes
        // of account rather than to copies.
        map.isMap = map.isDynamicMap = true;
        map.attributes = new Vector(List.of(entry));
        inquiry.params.add(map);
        // A service added without setting an index appears in the service tree as INQUIRY_0, the
        // name the link above and the tests use.
        inquiry.services.add(new MapperJoltService(p.general.getProjectBufferedParser().getService("INQUIRY")));
        MethodElement list = method("list", "bank.CustomerDl");
        BaseAttributeElement prefix = new BaseAttributeElement();
        prefix.setName("prefix");
        prefix.type = "java.lang.String";
        list.params.add(Mutil.handleLink(prefix));

        p.dlClasses = new Vector();
        p.relatedClasses = new Vector();
        // Each method gets its own DlElement, so the project tree shows two classes, each holding
        // one method.
        for (MethodElement m : new MethodElement[] {inquiry, list}) {
            DlElement dl = new DlElement();
            dl.name = m.ownerClass;
            // substring(5) drops the five characters "bank.", so bank.AccountDl is saved as
            // AccountDl_dl.xml inside dir.
            dl.xmlFileName = new File(dir, m.ownerClass.substring(5) + "_dl.xml").getPath();
            dl.methods = new Vector(List.of(m));
            p.dlClasses.add(dl);
            p.relatedClasses.add(dl.xmlFileName);
        }
        new XMLHandler().save(p, true);
        return new File(p.xmlFileName);
    }

    private static MethodElement method(String name, String owner) {
        MethodElement m = new MethodElement();
        m.name = name;
        m.ownerClass = owner;
        m.params = new Vector();
        return m;
    }

    @Before
    public void open() throws Exception {
        // On a headless JVM the test is skipped, not failed; open then returns before it sets
        // watchdog or mapper, which is why close checks both for null.
        Assume.assumeFalse("needs a display (Xvfb)", GraphicsEnvironment.isHeadless());
        prj = writeProject(tmp.getRoot());
        // a modal dialog would block the test: close it and remember it
        watchdog = new Timer(200, e -> {
            // Every 200 ms it looks at all windows, but acts only on modal dialogs that are
            // showing, so the main DlMapper frame is never touched.
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && ((JDialog) w).isModal()) {
                    dialogs.add(((JDialog) w).getTitle());
                    if (((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) // a question: Yes
                        ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).setValue(JOptionPane.YES_OPTION);
                    // Disposing the dialog ends its modal loop, so the code that showed it carries
                    // on and reads the value set just above.
                    w.dispose();
                }
            }
        });
        // Started before the window opens, so a dialog raised during openProject is also closed;
        // otherwise invokeAndWait below would never return.
        watchdog.start();
        // The window is built, shown and given the project on the event thread; invokeAndWait
        // returns only when openProject has finished.
        SwingUtilities.invokeAndWait(() -> {
            mapper = new DlMapper(false);
            mapper.setSize(1000, 700);
            mapper.setVisible(true);
            mapper.openProject(prj);
        });
    }

    @After
    public void close() throws Exception {
        if (watchdog != null) watchdog.stop();
        // The window is disposed on the event thread, so the next test starts with no frame left
        // over from this one.
        if (mapper != null) SwingUtilities.invokeAndWait(() -> mapper.dispose());
    }

    /**
     * Runs r on the event thread, then queues an empty task and waits for it; anything r posted
     * with invokeLater runs first, so the UI has settled when edt returns.
     */
    private void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
        SwingUtilities.invokeAndWait(() -> { });
    }

    private JTree projectTree() {
        return mapper.projectTreePanel.treePanel.tree;
    }

    /**
     * Walks down from the root, choosing for each name the child whose label matches: a
     * JoltField's name or any other node's toString. When two children match, the later one is
     * kept. When none matches, the assertion names the missing node and its parent.
     */
    private static TreePath path(TreeModel model, String... names) {
        TreePath path = new TreePath(model.getRoot());
        for (String name : names) {
            Object parent = path.getLastPathComponent(), found = null;
            for (int i = 0; i < model.getChildCount(parent); i++)
                if (name.equals(model.getChild(parent, i) instanceof JoltField
                        ? ((JoltField) model.getChild(parent, i)).getName() : model.getChild(parent, i).toString()))
                    found = model.getChild(parent, i);
            assertNotNull(name + " under " + parent, found);
            path = path.pathByAddingChild(found);
        }
        return path;
    }

    @Test
    public void openShowsClassesAndMethods() throws Exception {
        // laid out at once: the tree at a fifth of the width, not collapsed to the divider
        assertTrue(projectTree().isShowing() && mapper.projectPanel.isShowing());
        // The tree panel must be wider than the divider itself, which shows that the split pane
        // was not left collapsed.
        assertTrue(mapper.jPanelTree.getWidth() > mapper.jSplitPaneMain.getDividerSize());
        TreeModel model = projectTree().getModel();
        // The root holds exactly the two DL classes that writeProject saved.
        assertEquals(2, model.getChildCount(model.getRoot()));
        // A method is a leaf in the project tree, with no parameter or service nodes under it.
        assertTrue(model.isLeaf(path(model, "AccountDl", "inquiry").getLastPathComponent()));
        path(model, "CustomerDl", "list");
        // With nothing selected in the tree, copying is not offered.
        assertFalse(mapper.buttonCopy.isEnabled());
        assertEquals(List.of(), dialogs);
    }

    @Test
    public void linkAttributeToServiceFieldIsSavedAndReloads() throws Exception {
        // Selecting a method in the project tree brings up methodPanel, with that method's
        // parameters and services.
        edt(() -> projectTree().setSelectionPath(path(projectTree().getModel(), "AccountDl", "inquiry")));
        DlMapperPanel panel = mapper.methodPanel;
        assertTrue(panel.isShowing());
        JTree params = panel.jPanelParamsTree.treePanel.tree;
        JTree services = panel.joltPanel.treePanel.tree;
        // account expanded into the three public fields of bank.Account.
        assertEquals(3, params.getModel().getChildCount(path(params.getModel(), "account").getLastPathComponent()));
        TreePath field = path(services.getModel(), "INQUIRY_0", "ACCOUNT_ID");
        // The INQUIRY_0 instance shows four fields, as read from the repository.
        assertEquals(4, services.getModel().getChildCount(field.getParentPath().getLastPathComponent()));

        // A service field and then an attribute must both be selected before the link button is
        // enabled.
        edt(() -> services.setSelectionPath(field));
        edt(() -> params.setSelectionPath(path(params.getModel(), "account", "id")));
        assertTrue(panel.jButtonLink.isEnabled());
        edt(() -> panel.jButtonLink.doClick());
        // Columns of the links table are the attribute, the link direction and the service field.
        assertEquals("account.id", panel.jTableLinks.getValueAt(0, 0));
        assertEquals("in", panel.jTableLinks.getValueAt(0, 1));
        assertEquals("INQUIRY_0.ACCOUNT_ID", panel.jTableLinks.getValueAt(0, 2));
        assertTrue(mapper.buttonSave.isEnabled());
        edt(() -> mapper.buttonSave.doClick());
        // Saving disables the save button until there is a new edit, and writes the project and
        // its DL files to disk.
        assertFalse(mapper.buttonSave.isEnabled());

        // The project is read back from disk apart from the window, so these checks cover only
        // what was actually written.
        ProjectElement reloaded = new XMLHandler().load(prj.getPath());
        MethodElement inquiry = (MethodElement) ((DlElement) reloaded.dlClasses.get(0)).methods.get(0);
        AttributeElement id = (AttributeElement) ((CompoundAttributeElement) inquiry.params.get(0)).attributes.stream()
            .filter(a -> "id".equals(((BaseAttributeElement) a).getName())).findFirst().get();
        LinkElement link = (LinkElement) id.getAttLinks().get(0);
        assertEquals("INQUIRY_0", link.getServiceInstanceName());
        assertEquals("ACCOUNT_ID", link.getFieldName());
        assertEquals("in", link.getLinkDirection());
        // The link button filled in the field's type "int" itself, unlike the link built by hand
        // in writeProject, which was given "double".
        assertEquals("int", link.getFieldType());
        assertEquals(List.of(), dialogs);
    }

    @Test
    public void removeServiceClearsItsLinksBesideADynamicMap() throws Exception {
        edt(() -> projectTree().setSelectionPath(path(projectTree().getModel(), "AccountDl", "inquiry")));
        DlMapperPanel panel = mapper.methodPanel;
        // The single row is the balance link built in writeProject.
        assertEquals(1, panel.jTableLinks.getRowCount());
        JTree services = panel.joltPanel.treePanel.tree;
        edt(() -> services.setSelectionPath(path(services.getModel(), "INQUIRY_0")));
        edt(() -> panel.joltPanel.treePanel.activateLinkButton(null)); // as a click on the service does
        edt(() -> panel.joltPanel.jButtonRemove.doClick());
        // The service tree's root is empty once INQUIRY_0 is removed.
        assertEquals(0, services.getModel().getChildCount(services.getModel().getRoot()));
        // Removing the service also dropped its link from the table, even though balance is also
        // the value of the dynamic map's entry.
        assertEquals(0, panel.jTableLinks.getRowCount());
        // Removing a service asks exactly one question, which the watchdog answered with Yes.
        assertEquals(List.of("A Follow-up Question"), dialogs);
    }

    @Test
    public void moveUpAndDownAreEnabledWhereTheServiceCanMove() throws Exception {
        // The services are added to the project in memory before the method is selected, so the
        // panel shows all three.
        MethodElement inquiry = (MethodElement) ((DlElement) mapper.inWorkProject.dlClasses.get(0)).methods.get(0);
        for (int i = 1; i < 3; i++) {
            MapperJoltService service = new MapperJoltService(mapper.inWorkProject.general.getProjectBufferedParser().getService("INQUIRY"));
            // index becomes part of the node name, so the three services show as INQUIRY_0,
            // INQUIRY_1 and INQUIRY_2.
            service.index = i;
            inquiry.services.add(service);
        }
        edt(() -> projectTree().setSelectionPath(path(projectTree().getModel(), "AccountDl", "inquiry")));
        JoltPanel jolt = mapper.methodPanel.joltPanel;
        for (int i = 0; i < 3; i++) {
            TreePath service = path(jolt.treePanel.tree.getModel(), "INQUIRY_" + i);
            edt(() -> { jolt.treePanel.tree.setSelectionPath(service); jolt.activateUpDownButtons(); });
            // Up is enabled for every service but the first and down for every service but the
            // last: INQUIRY_0 has only down, INQUIRY_1 both and INQUIRY_2 only up.
            assertEquals("up of INQUIRY_" + i, i > 0, jolt.jButtonUp.isEnabled());
            assertEquals("down of INQUIRY_" + i, i < 2, jolt.jButtonDown.isEnabled());
        }
    }

    @Test
    public void classInAJarIsFoundInTheJar() throws Exception {
        File jar = tmp.newFile("bank.jar");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jar))) {
            // The entry's name is all the lookup needs, so it is written with no bytes.
            zip.putNextEntry(new ZipEntry("bank/Account.class"));
        }
        assertEquals(jar, new MapperClassPath(jar.getPath()).findClassFile("bank.Account"));
    }

    @Test
    public void projectFileWithoutExtensionIsShownByItsName() {
        ProjectElement p = new ProjectElement();
        // A Windows-style path with a dot in a folder name: the dot before "v2" must not be taken
        // as an extension, so the name shown is "Bank".
        p.xmlFileName = "C:\\mapping.v2\\Bank";
        assertEquals("Bank", p.toString());
    }

    @Test
    public void nameEditedInNamesModeKeepsItsFolder() {
        Vector paths = new Vector(List.of(new File("lib", "a.jar").getPath()));
        // In "names" mode the cell edits just the file name: lib/a.jar becomes lib/b.jar, keeping
        // the folder.
        new PathsModel(paths, new String[] {"Name"}, "names").setValueAt("b.jar", 0, 0);
        assertEquals(new File("lib", "b.jar").getPath(), paths.get(0));
    }

    @Test
    public void parameterOfATypeNotOnTheClassPathIsPaintedWithoutAnError() throws Exception {
        // dlClasses keeps the order writeProject used, so index 1 is CustomerDl.
        MethodElement list = (MethodElement) ((DlElement) mapper.inWorkProject.dlClasses.get(1)).methods.get(0);
        AttributeElement branch = new AttributeElement();
        branch.setName("branch");
        // No bank.Branch class was compiled into the class path, so this type cannot be loaded.
        branch.type = "bank.Branch";
        list.params.add(branch);
        edt(() -> projectTree().setSelectionPath(path(projectTree().getModel(), "CustomerDl", "list")));
        JTree params = mapper.methodPanel.jPanelParamsTree.treePanel.tree;
        path(params.getModel(), "branch");
        // Painting at once makes the tree renderer run on the unknown type now; an error that
        // raised a dialog would show up in dialogs.
        edt(() -> params.paintImmediately(params.getVisibleRect()));
        assertEquals(List.of(), dialogs);
    }

    /** AccountDl copied and pasted under the project with the tool bar's buttons; the copy. */
    private DlElement pasteCopyOfAccountDl() throws Exception {
        edt(() -> projectTree().setSelectionPath(path(projectTree().getModel(), "AccountDl")));
        assertTrue(mapper.buttonCopy.isEnabled());
        assertTrue(mapper.jMenuItemGenSingleClass.isEnabled());
        edt(() -> mapper.buttonCopy.doClick());
        edt(() -> projectTree().setSelectionPath(new TreePath(projectTree().getModel().getRoot())));
        assertTrue(mapper.buttonPaste.isEnabled());
        edt(() -> mapper.buttonPaste.doClick());
        return (DlElement) path(projectTree().getModel(), "CopyOfAccountDl").getLastPathComponent();
    }

    @Test
    public void copyAndPasteOfAClassAddsAClass() throws Exception {
        MethodElement original = (MethodElement) ((DlElement) mapper.inWorkProject.dlClasses.get(0)).methods.get(0);
        ((MapperJoltService) original.services.get(0)).addRule("account.id > 0", "known");
        DlElement copy = pasteCopyOfAccountDl();
        // The copy joins the two classes from writeProject, and its method's owner takes the
        // copy's name.
        assertEquals(3, projectTree().getModel().getChildCount(projectTree().getModel().getRoot()));
        assertEquals("bank.CopyOfAccountDl", copy.name);
        MethodElement inquiry = (MethodElement) copy.methods.get(0);
        assertEquals("bank.CopyOfAccountDl", inquiry.ownerClass);
        assertNotSame(original, inquiry);
        // the copy's rules are its own (RulesBox edits a rule in place)
        assertNotSame(((MapperJoltService) original.services.get(0)).rules.get(0),
                      ((MapperJoltService) inquiry.services.get(0)).rules.get(0));
        edt(() -> mapper.buttonSave.doClick());
        // After saving, the project file lists all three DL classes.
        assertEquals(3, new XMLHandler().load(prj.getPath()).dlClasses.size());
        assertEquals(List.of(), dialogs);

        // the dl file of a class renamed goes to the folder of its old file, if it has one
        copy.xmlFileName = "Bar_dl.xml";
        // Bar_dl.xml has no folder, so the new file name is just the class name without its
        // package plus _dl.xml: bank.CopyOfAccountDl gives CopyOfAccountDl_dl.xml.
        assertEquals("CopyOfAccountDl_dl.xml", mapper.getNewFileName(copy));

        // a new class gets a name that no class has
        edt(() -> projectTree().setSelectionPath(new TreePath(projectTree().getModel().getRoot())));
        // The copy is renamed so that NewDlClass4 is already taken; the new class must skip it and
        // is expected as NewDlClass5, appended at index 3.
        copy.name = "NewDlClass4";
        edt(() -> mapper.jMenuItemNewDlClass.doClick());
        assertEquals("NewDlClass5", ((DlElement) mapper.inWorkProject.dlClasses.get(3)).name);
    }

    @Test
    public void pastedDynamicMapNamesTheCopysAttributes() throws Exception {
        MethodElement inquiry = (MethodElement) pasteCopyOfAccountDl().methods.get(0);
        DynamicMapEntry entry = (DynamicMapEntry) ((CompoundAttributeElement) inquiry.params.get(1)).attributes.get(0);
        // In the pasted method the entry's key is the copy's own owner attribute (same object),
        // not the original's.
        assertSame(((CompoundAttributeElement) inquiry.params.get(0)).attributes.get(1), entry.getKeyElement());
        edt(() -> mapper.buttonSave.doClick());
        // After a save and reload the copy is the third class; its entry's value must resolve to
        // the reloaded balance attribute, index 2 of account.
        inquiry = (MethodElement) ((DlElement) new XMLHandler().load(prj.getPath()).dlClasses.get(2)).methods.get(0);
        entry = (DynamicMapEntry) ((CompoundAttributeElement) inquiry.params.get(1)).attributes.get(0);
        assertSame(((CompoundAttributeElement) inquiry.params.get(0)).attributes.get(2), entry.getValueElement());
    }

    @Test
    public void methodWithAnEntryWithoutItsValueIsCopied() throws Exception {
        MethodElement original = (MethodElement) ((DlElement) mapper.inWorkProject.dlClasses.get(0)).methods.get(0);
        ((DynamicMapEntry) ((CompoundAttributeElement) original.params.get(1)).attributes.get(0)).setValueElement(null);
        MethodElement inquiry = (MethodElement) pasteCopyOfAccountDl().methods.get(0);
        DynamicMapEntry entry = (DynamicMapEntry) ((CompoundAttributeElement) inquiry.params.get(1)).attributes.get(0);
        assertSame(((CompoundAttributeElement) inquiry.params.get(0)).attributes.get(1), entry.getKeyElement());
        assertNull(entry.getValueElement());
    }
}
