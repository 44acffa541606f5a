/*
 * Drives the real DlMapper window through its menus and dialogs and checks the project model and
 * the files it writes. Each test starts with a fresh visible window and ends by disposing every
 * window. Model and widget access goes through edt, which runs code on the event dispatch thread
 * and waits. Clicks that open a dialog are posted with invokeLater so the test thread stays free.
 * That thread then finds the dialog with waitFor, and waitUntil polls for state changes.
 */
package mellano.ejbInfra.dl.mapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import mellano.ejbInfra.dl.datatypes.AttributeElement;
import mellano.ejbInfra.dl.datatypes.CompoundAttributeElement;
import mellano.ejbInfra.dl.datatypes.DlElement;
import mellano.ejbInfra.dl.datatypes.DynamicMapEntry;
import mellano.ejbInfra.dl.datatypes.LinkElement;
import mellano.ejbInfra.dl.datatypes.MapperJoltService;
import mellano.ejbInfra.dl.datatypes.MethodElement;
import mellano.ejbInfra.dl.datatypes.RuleElement;
import mellano.ejbInfra.dl.datatypes.ServiceGroup;
import mellano.ejbInfra.dl.gen.MapperGeneratorTest;
import mellano.ejbInfra.jolt.BankDomain;

/** The DlMapper window's dialogs, driven through the real window under Xvfb. */
public class DlMapperDialogsTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	File dir;
	DlMapper mapper;

	@Before
	public void openWindow() throws Exception
	{
		// The temporary root is the project folder; its src subfolder is the project's source
		// folder.
		dir = tmp.getRoot();
		new File(dir, "src").mkdir();
		edt(() -> { mapper = new DlMapper(); mapper.setSize(900, 700); mapper.setVisible(true); return null; });
	}

	@After
	public void closeWindow() throws Exception
	{
		// Disposes every window, dialogs included, so a later waitFor cannot find one left over
		// from this test.
		edt(() -> { for (Window w : Window.getWindows()) w.dispose(); return null; });
	}

	/** File | New Project through NewProjBox, with a repository file and a user name. */
	void newProject() throws Exception
	{
		// Posted, not run through edt, so the test thread is not held while the dialog is up and
		// can find it with waitFor.
		SwingUtilities.invokeLater(() -> mapper.jMenuItemNewProj.doClick());
		NewProjBox box = waitFor(NewProjBox.class);
		edt(() -> {
			box.jTextFieldName.setText("Bank");
			box.jTextFieldDir.setText(dir.getPath());
			box.jTextFieldSrc.setText(new File(dir, "src").getPath());
			box.jTextFieldJrepository.setText(new File(BankDomain.REPOSITORY).getAbsolutePath());
			box.jTextFieldUserName.setText("teller");
			box.jButtonOk.doClick();
			return null;
		});
		// Finished only when a project exists and Save Project is enabled.
		waitUntil(() -> mapper.inWorkProject != null && mapper.jMenuItemSaveProject.isEnabled());
	}

	/** A DL class with one method, a service group, and INQUIRY chosen in ServiceBrowser for the method. */
	MethodElement addServiceToMethod() throws Exception
	{
		// Created here but filled on the event thread, inside the lambda that captures it.
		MethodElement method = new MethodElement();
		edt(() -> {
			DlElement dl = new DlElement();
			dl.name = "bank.dl.AccountDl";
			dl.xmlFileName = new File(dir, "src/AccountDl_dl.xml").getPath();
			dl.methods = new Vector();
			dl.methods.addElement(method);
			dl.setParent(mapper.inWorkProject);
			method.name = "inquiry";
			method.ownerClass = dl.name;
			method.setParent(dl);
			mapper.inWorkProject.dlClasses = new Vector();
			mapper.inWorkProject.dlClasses.addElement(dl);
			// Adds the one service group that the test below counts.
			mapper.jMenuItemAddServiceGroup_actionPerformed(null);
			// Shows the method in the method panel, whose Add button addService presses.
			mapper.editMethod(method, false);
			return null;
		});
		addService(method);
		return method;
	}

	/** INQUIRY chosen in ServiceBrowser for the method the method panel shows. */
	void addService(MethodElement method) throws Exception
	{
		SwingUtilities.invokeLater(() -> mapper.methodPanel.joltPanel.jButtonAdd.doClick());
		ServiceBrowser browser = waitFor(ServiceBrowser.class);
		edt(() -> {
			// Selects INQUIRY by name; without it nothing is chosen and waitUntil below times out.
			for (int i = 0; i < browser.services.size(); i++)
				if ("INQUIRY".equals(((MapperJoltService) browser.services.elementAt(i)).getName()))
					browser.jListServices.setSelectedIndex(i);
			browser.jButtonOk.doClick();
			return null;
		});
		waitUntil(() -> method.services.size() == 1);
	}

	@Test
	public void newProjectIsSavedAndOpenedWithItsUserName() throws Exception
	{
		// a New Project cancelled first: the one made next is savable all the same
		SwingUtilities.invokeLater(() -> mapper.jMenuItemNewProj.doClick());
		NewProjBox cancelled = waitFor(NewProjBox.class);
		edt(() -> { cancelled.jButtonCancel.doClick(); return null; });
		newProject();
		assertTrue(mapper.buttonSave.isEnabled());
		String file = mapper.inWorkProject.xmlFileName;
		// The project file is named after the project, Bank, in the project folder.
		assertEquals(new File(dir, "Bank_prj.xml").getAbsolutePath(), file);
		edt(() -> { mapper.jMenuItemSaveProject.doClick(); return null; });
		assertTrue(new File(file).isFile());

		Object created = mapper.inWorkProject;
		// Posted because opening may show windows; the wait below checks for a new project object
		// with its general settings loaded.
		SwingUtilities.invokeLater(() -> mapper.openProject(new File(file)));
		waitUntil(() -> mapper.inWorkProject != created && mapper.inWorkProject.general != null);
		assertEquals("jrepository", mapper.inWorkProject.general.on);
		assertEquals("teller", mapper.inWorkProject.general.serviceGenerator.userName);
		assertEquals(new File(dir, "src").getPath(), mapper.inWorkProject.projSrc.elementAt(0));
	}

	/** Set Project CLASSPATH...: the ClassPathsBox, edited by edit, then OK (which reloads the project). */
	void setClassPath(Consumer<ClassPathsBox> edit) throws Exception
	{
		// OK reloads the project, so the wait is for the box to close rather than for a fixed
		// state.
		SwingUtilities.invokeLater(() -> mapper.projectPanel.propertiesPanel.jButtonClassPath.doClick());
		ClassPathsBox box = waitFor(ClassPathsBox.class);
		edt(() -> { edit.accept(box); box.jButtonOk.doClick(); return null; });
		waitUntil(() -> !box.isShowing());
	}

	/** A path edited in the ClassPathsBox table becomes the project's class path. */
	@Test
	public void pathEditedInClassPathsBoxIsTheProjectClassPath() throws Exception
	{
		newProject();
		File classes = new File(dir, "classes");
		classes.mkdir();
		setClassPath(box -> {
			// The class path table is replaced with a single placeholder row, then its cell is
			// left in edit with the real folder typed in.
			box.jCheckBoxSystem.setSelected(false);
			box.enableSystem();
			box.paths.clear();
			box.paths.addElement("typed over");
			box.pathsModel.fireTableDataChanged();
			box.jTablePaths.editCellAt(0, 0);
			((JTextField) box.jTablePaths.getEditorComponent()).setText(classes.getPath());
		});
		// The typed text, not the placeholder, must be what OK stores.
		assertEquals(classes.getPath(), ((File) mapper.inWorkProject.projClassPath.classpathVector.elementAt(0)).getPath());
	}

	/** After the class path is set (the project reloaded), the Service Group tab edits the reloaded project's group. */
	@Test
	public void serviceGroupTypedAfterTheClassPathIsSaved() throws Exception
	{
		newProject();
		edt(() -> { mapper.jMenuItemAddServiceGroup.doClick(); return null; });
		// No change to the class path; only the reload is needed.
		setClassPath(box -> { });
		// Index 1 is expected to be the service group tab of the reloaded project, not a panel of
		// the replaced one.
		edt(() -> {
			((ServiceGroupPanel) mapper.projectPanel.jTabbedPaneProject.getComponentAt(1)).jTextFieldDefaultPool.setText("tellers");
			mapper.jMenuItemSaveProject.doClick();
			return null;
		});
		// Read back from disk, so the typed pool must have reached the saved file.
		ServiceGroup group = (ServiceGroup) new XMLHandler().load(mapper.inWorkProject.xmlFileName).general.serviceGenerator.serviceGroups.elementAt(0);
		assertEquals("tellers", group.defaultPool);
	}

	/** A reload that fails (its temporary project file cannot be written) keeps the open project. */
	@Test
	public void failedReloadKeepsTheProject() throws Exception
	{
		newProject();
		String file = mapper.inWorkProject.xmlFileName;
		// A folder with the temporary project file's name makes that file impossible to write, so
		// the reload fails.
		new File(dir, "tmp_Bank_prj.xml").mkdir();
		setClassPath(box -> { });
		ErrorDialog error = waitFor(ErrorDialog.class);
		edt(() -> { error.dispose(); return null; });
		// The status bar reports the failure once the error dialog is gone.
		waitUntil(() -> "Done with errors!".equals(mapper.jStatusDown.getText()));
		assertEquals(file, mapper.inWorkProject.xmlFileName);
		edt(() -> { mapper.jMenuItemSaveProject.doClick(); return null; });
		assertTrue(new File(file).isFile());
	}

	/** The service chosen in ServiceBrowser is called by the method; a rule removed in RulesBox is cleared
	 *  from the links, also inside a dynamic map. */
	@Test
	public void ruleRemovedInRulesBoxIsClearedFromTheLinks() throws Exception
	{
		newProject();
		MethodElement method = addServiceToMethod();
		assertEquals(1, mapper.inWorkProject.general.serviceGenerator.serviceGroups.size());
		MapperJoltService service = (MapperJoltService) method.services.elementAt(0);
		// The instance name is the service name with a suffix, here _0 for the first.
		assertEquals("INQUIRY_0", service.getDisplayName());
		assertNotNull(service.getField("ACCOUNT_ID"));
		service.addRule("id > 0", "known");
		AttributeElement id = new AttributeElement();
		id.setName("id");
		LinkElement link = new LinkElement();
		link.setServiceInstanceName("INQUIRY_0");
		link.setLinkContainer(id);
		link.setInRule((RuleElement) service.rules.elementAt(0));
		id.setAttLinks(new Vector());
		id.getAttLinks().addElement(link);
		// The link sits inside a dynamic map entry's value, a case the removal must also reach.
		DynamicMapEntry entry = new DynamicMapEntry();
		entry.setValueElement(id);
		CompoundAttributeElement map = new CompoundAttributeElement();
		map.isDynamicMap = true;
		map.attributes = new Vector();
		map.attributes.addElement(entry);
		method.params = new Vector();
		method.params.addElement(map);
		edt(() -> {
			// RulesBox is built but never shown; its buttons are clicked directly on the event
			// thread.
			RulesBox box = new RulesBox(mapper, mapper.methodPanel, service);
			box.jTableRules.setRowSelectionInterval(0, 0);
			box.jButtonRemove.doClick();
			box.jButtonOk.doClick();
			return null;
		});
		assertEquals(0, service.rules.size());
		assertNull(link.getInRule());
	}

	/** Generate All (dl and service classes, the services in bank.svc) into dir/out; the output shown. */
	String generateAll() throws Exception
	{
		mapper.inWorkProject.dlClassesOutputDir = new File(dir, "out").getPath();
		ServiceGroup group = (ServiceGroup) mapper.inWorkProject.general.serviceGenerator.serviceGroups.elementAt(0);
		group.javaPackage = "bank.svc";
		// Verbose output makes the generator print the lines the test looks for.
		group.verbose = true;
		DlMapperGenBox box = edt(() -> { DlMapperGenBox b = new DlMapperGenBox(mapper, "both"); b.show(); return b; });
		// The Close button turning enabled marks the end of generation.
		waitUntil(() -> box.jButtonClose.isEnabled());
		return box.jTextAreaOutput.getText();
	}

	@Test
	public void generateAllProjectWritesTheClassesAndShowsTheOutput() throws Exception
	{
		newProject();
		addServiceToMethod();
		String output = generateAll();
		File out = new File(dir, "out");
		assertTrue(output, output.contains("Dl classes generated successfully.") && output.contains("Writing service: INQUIRY")
				&& output.endsWith("Generation done.\n"));
		assertTrue(new File(out, "bank/dl/_AccountDl.java").isFile());
		assertTrue(new File(out, "bank/dl/AccountDl.java").isFile());
		assertTrue(new File(out, "bank/svc/INQUIRY.java").isFile());
	}

	/** A method made with New Method declares what its generated body (which calls a service) throws. */
	@Test
	public void codeGeneratedForANewMethodCompiles() throws Exception
	{
		newProject();
		edt(() -> {
			mapper.jMenuItemAddServiceGroup.doClick();
			// Row 0, the project root, is selected so New DL Class has a place to go.
			mapper.projectTreePanel.treePanel.tree.setSelectionRow(0);
			mapper.jMenuItemNewDlClass.doClick();
			mapper.classPanel.jTextFieldExtends.setText("java.lang.Object");
			mapper.jMenuItemNewMethod.doClick();
			return null;
		});
		// The method just made is the current working node.
		addService((MethodElement) mapper.currentWorkingNode);
		generateAll();
		File out = new File(dir, "out");
		// NewDlClass1 is written at the output root, beside INQUIRY's bank/svc folder.
		MapperGeneratorTest.compile(tmp.newFolder(), new File(DlMapper.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath(),
				new File[] {new File(out, "_NewDlClass1.java"), new File(out, "NewDlClass1.java"), new File(out, "bank/svc/INQUIRY.java")});
	}

	/**
	 * Runs c on the event thread with invokeAndWait and returns its result; a checked exception
	 * from c is rethrown here, while an unchecked one arrives wrapped in
	 * InvocationTargetException.
	 */
	static <T> T edt(Callable<T> c) throws Exception
	{
		Object[] result = new Object[1];
		Exception[] error = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try { result[0] = c.call(); } catch (Exception e) { error[0] = e; }
		});
		if (error[0] != null)
			throw error[0];
		return (T) result[0];
	}

	/**
	 * If several showing windows match, the last one in Window.getWindows order is returned.
	 */
	static <T extends Window> T waitFor(Class<T> type) throws Exception
	{
		Window[] found = new Window[1];
		waitUntil(() -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					found[0] = w;
			return found[0] != null;
		});
		return type.cast(found[0]);
	}

	/**
	 * Checks the condition on the event thread up to 200 times, 100 ms apart, about 20 seconds,
	 * and on timeout names every window still shown.
	 */
	static void waitUntil(Callable<Boolean> condition) throws Exception
	{
		for (int i = 0; i < 200; i++)
		{
			if (edt(condition))
				return;
			Thread.sleep(100);
		}
		StringBuilder shown = new StringBuilder();
		for (Window w : Window.getWindows())
			if (w.isShowing())
				shown.append(' ').append(w.getClass().getSimpleName());
		throw new AssertionError("timed out; windows shown:" + shown);
	}
}
