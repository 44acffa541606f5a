/*
 * A standalone Swing frame that hosts a ClassTree and a toolbar for trying it out. The buttons let
 * the user edit the classpath as one separator-joined string, list the current selection in a
 * dialog, add or remove a file type for .java files, and toggle hiding of extensions. Each handler
 * reads the tree's state and writes changes back through its setters. Closing the window ends the
 * process.
 */
package mellano.ejbInfra.util.cltree;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class Test extends JFrame
{
	private static final ImageIcon	javaIcon	= new ImageIcon(Test.class.getResource("java.gif"));
	JPanel contentPane;
	BorderLayout borderLayout1 = new BorderLayout();
	ClassTree classTree = new ClassTree();
	JToolBar toolBar = new JToolBar();
	JButton btnCLASSPATH = new JButton();
	JToggleButton btnShowJava = new JToggleButton();
	JToggleButton btnHideExtensions = new JToggleButton();
	JButton btnSelection = new JButton();

//Construct the frame
public Test()
{
	// Window events must be enabled, or processWindowEvent never sees the closing event that exits
	// the program.
	enableEvents(AWTEvent.WINDOW_EVENT_MASK);

	try
	{
		jbInit();
		// The toggle is set after the components are built, so it starts out matching the tree's
		// current hide-extensions setting.
		btnHideExtensions.setSelected(classTree.isHideExtentions());
	}
	catch(Exception e)
	{
		e.printStackTrace();
	}
}

//Component initialization
private void jbInit() throws Exception
{
	contentPane = (JPanel) this.getContentPane();
	contentPane.setLayout(borderLayout1);
	this.setSize(new Dimension(499, 516));
	this.setTitle("Class Tree");
	btnCLASSPATH.setActionCommand("Set CLASSPATH");
	btnCLASSPATH.setMargin(new Insets(2, 14, 2, 14));
	btnCLASSPATH.setMnemonic('P');
	btnCLASSPATH.setText("Set CLASSPATH");
	btnCLASSPATH.addActionListener(new ActionListener()
    {
		public void actionPerformed(ActionEvent e)
		{
			btnCLASSPATH_actionPerformed(e);
		}
	});
	btnShowJava.setText("Show Java files");
	btnShowJava.setMnemonic('J');
	btnShowJava.setActionCommand("Show Java files");
	btnShowJava.addActionListener(new ActionListener()
    {
		public void actionPerformed(ActionEvent e)
		{
			btnShowJava_actionPerformed(e);
		}
	});
	btnHideExtensions.setText("Hide Extensions");
	btnHideExtensions.setMnemonic('X');
	btnHideExtensions.setActionCommand("Hide Extensions");
	btnHideExtensions.addActionListener(new ActionListener()
    {
		public void actionPerformed(ActionEvent e)
		{
			btnHideExtensions_actionPerformed(e);
		}
	});
	btnSelection.setActionCommand("Get Selection");
	btnSelection.setMargin(new Insets(2, 14, 2, 14));
	btnSelection.setMnemonic('S');
	btnSelection.setText("Get Selection");
	btnSelection.addActionListener(new ActionListener()
    {
		public void actionPerformed(ActionEvent e)
		{
			btnSelection_actionPerformed(e);
		}
	});
	contentPane.add(classTree, BorderLayout.CENTER);
	contentPane.add(toolBar, BorderLayout.NORTH);
	toolBar.add(btnCLASSPATH, null);
	toolBar.add(btnSelection, null);
	toolBar.add(btnShowJava, null);
	toolBar.add(btnHideExtensions, null);
}

//Overridden so we can exit when window is closed
protected void processWindowEvent(WindowEvent e)
{
	super.processWindowEvent(e);
	if (e.getID() == WindowEvent.WINDOW_CLOSING)
	{
		System.exit(0);
	}
}

 public static void main(String[] args)
 {
	Test frame = new Test();
	//Validate frames that have preset sizes
	frame.validate();

	//Center the window
	Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	Dimension frameSize = frame.getSize();
	if (frameSize.height > screenSize.height)
	frameSize.height = screenSize.height;
	if (frameSize.width > screenSize.width)
	frameSize.width = screenSize.width;
	// The frame is clamped to the screen and then centered, e.g. a 499x516 frame on a 1920x1080
	// screen is placed at (710, 282).
	frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
	frame.setVisible(true);
 }

 void btnCLASSPATH_actionPerformed(ActionEvent e)
 {
	String[]	paths	= classTree.getClasspath();
	String		s		= "";

	// Entries are joined with the platform path separator, so ["a.jar", "classes"] shows as
	// "a.jar:classes" on Unix or "a.jar;classes" on Windows.
	for (int i=0; i<paths.length; ++i)
	{
	    if (i > 0)
	       s += File.pathSeparator;
	    s += paths[i];
	}

	s = JOptionPane.showInputDialog(this, "Enter new CLASSPATH:", s);
	// A null result means the dialog was cancelled, and the classpath is left unchanged.
	if (s == null)
	   return;

	Vector		v = new Vector();
	StringTokenizer	t = new StringTokenizer(s, File.pathSeparator);
	String		p;

	// Empty pieces from doubled or trailing separators are dropped, so "a.jar::b.jar:" yields two
	// entries.
	while (t.hasMoreTokens())
	{
		p = t.nextToken();
		if (p != null && p.length() > 0)
			v.addElement(p);
	}

	paths = new String[v.size()];
	v.toArray(paths);

	classTree.setClasspath(paths);
 }

void btnSelection_actionPerformed(ActionEvent e)
{
	CTreeBaseNode[]	nodes	= classTree.getSelections();
	// A null result means there is nothing to show, so no dialog opens.
	if (nodes == null)
	   return;

	String	message	= "";

	for (int i=0; i<nodes.length; ++i)
	    message += nodes[i].getShowName() + '\n';

	JOptionPane.showMessageDialog(this, message);
}

void btnShowJava_actionPerformed(ActionEvent e)
{
	if (btnShowJava.isSelected())
	{
 		// The filter keys only on the lowercased extension, so "Foo.JAVA" is accepted and the
 		// isDir flag is ignored.
 		FileType ft = new FileType(ClassTree.javaIcon)
 	 		          {
 	 		           public boolean accept(String name, boolean isDir)
 	 		           {
 	 		           	return "java".equals(extractExtension(name));
 	 		           }
 	 		          };
		// The same key "java" is used to add and to remove the type, so toggling the button off
		// removes exactly this filter.
		classTree.addFileType("java", ft);
	}
	else
		classTree.removeFileType("java");
}

void btnHideExtensions_actionPerformed(ActionEvent e)
{
	classTree.setHideExtentions(btnHideExtensions.isSelected());
}
}
