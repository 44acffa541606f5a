/*
 * A window that browses a Jolt repository as a tree. Loading from a JSL address or from a
 * repository file builds a package, service and field hierarchy under the root. Choosing a field
 * shows it in the FieldPanel on the right. Both loads go through load, which buffers the parser's
 * content, ends any JSL session and then rebuilds the tree. A failure leaves the old tree and is
 * reported on the status bar and in a dialog. main opens the window empty, and File > Connect
 * opens the connect dialog.
 */
package mellano.ejbInfra.jolt.view;

import mellano.ejbInfra.jolt.BufferedParser;
import mellano.ejbInfra.jolt.JSLParser;
import mellano.ejbInfra.jolt.JoltAdminSession;
import mellano.ejbInfra.jolt.JoltField;
import mellano.ejbInfra.jolt.JoltPackage;
import mellano.ejbInfra.jolt.JoltParser;
import mellano.ejbInfra.jolt.JoltService;
import mellano.ejbInfra.jolt.JrepositoryParser;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * The Jolt repository browser: shows the packages, services and fields of a
 * repository read through a JSL or from a repository file, and the selected
 * field in a FieldPanel.
 */
public class MainFrame extends JFrame
{
  JPanel contentPane;
  BorderLayout borderLayout1 = new BorderLayout();
  JMenuBar jMenuBar1 = new JMenuBar();
  JMenu jMenuFile = new JMenu();
  JMenuItem jMenuFileConnect = new JMenuItem();
  JMenuItem jMenuFileExit = new JMenuItem();
  JLabel statusBar = new JLabel();
  JSplitPane jSplitPane1 = new JSplitPane();
  JScrollPane jScrollPane1 = new JScrollPane();
  /**
   * The root's label is replaced by the source of each loaded repository.
   */
  DefaultMutableTreeNode root = new DefaultMutableTreeNode("Jolt Repository");
  DefaultTreeModel treeModel = new DefaultTreeModel(root);
  JTree tree = new JTree(treeModel);
  JPanel jPanel1 = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  FieldPanel fieldPanel = new FieldPanel();
  ConnectDlg connectDlg = null;

//Construct the frame
public MainFrame()
{
  // Needed so processWindowEvent receives window events without a registered listener.
  enableEvents(AWTEvent.WINDOW_EVENT_MASK);
  try
  {
    jbInit();
  }
  catch(Exception e)
  {
    e.printStackTrace();
  }
}

void jbInit() throws Exception
{
  contentPane = (JPanel)getContentPane();
  contentPane.setLayout(borderLayout1);
  setSize(new Dimension(650, 450));
  setTitle("Jolt Repository");
  statusBar.setBorder(BorderFactory.createEtchedBorder());
  statusBar.setText(" ");
  jMenuFile.setMnemonic('F');
  jMenuFile.setText("File");
  jMenuFileConnect.setMnemonic('C');
  jMenuFileConnect.setText("Connect...");
  jMenuFileConnect.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jMenuFileConnect_actionPerformed(e);
      }
    });
  jMenuFileExit.setMnemonic('x');
  jMenuFileExit.setText("Exit");
  jMenuFileExit.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        jMenuFileExit_actionPerformed(e);
      }
    });
  // Single selection keeps getLastSelectedPathComponent the one selected node.
  tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
  tree.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener()
    {
      public void valueChanged(TreeSelectionEvent e)
      {
        tree_valueChanged(e);
      }
    });
  jMenuFile.add(jMenuFileConnect);
  jMenuFile.addSeparator();
  jMenuFile.add(jMenuFileExit);
  jMenuBar1.add(jMenuFile);
  setJMenuBar(jMenuBar1);
  contentPane.add(jSplitPane1, BorderLayout.CENTER);
  contentPane.add(statusBar, BorderLayout.SOUTH);
  jSplitPane1.add(jScrollPane1, JSplitPane.LEFT);
  jSplitPane1.add(jPanel1, JSplitPane.RIGHT);
  jPanel1.setLayout(borderLayout2);
  jPanel1.add(fieldPanel, BorderLayout.NORTH);
  jScrollPane1.getViewport().add(tree, null);
  // Puts the divider 280 pixels from the left, giving the tree that width at start.
  jSplitPane1.setDividerLocation(280);
}

/**
 * Reads the repository through the JSL at host:port.
 */
public void loadJolt(String host, int port, String userName, String userRole, String userPassword, String appPassword)
{
  // For example, host "srv" and port 7000 give "//srv:7000", used both to connect and as the root
  // label.
  String address = "//" + host + ":" + port;
  try
  {
    load(new JSLParser(new JoltAdminSession(address, userName, userRole, userPassword, appPassword), null, null), address);
  }
  catch (Exception ex)
  {
    error(address, ex);
  }
}

/**
 * Reads the repository from a file.
 */
public void loadJolt(String fileName, boolean jsl)
{
  try
  {
    // Any exception from reading goes to error, with the file name as its source.
    load(new JrepositoryParser(fileName, null, null), fileName);
  }
  catch (Exception ex)
  {
    error(fileName, ex);
  }
}

private void load(JoltParser parser, String source) throws Exception
{
  BufferedParser buffered = null;
  try
  {
    // The tree below is built from the buffered parser after the finally has ended any JSL
    // session. So the buffer must already hold everything when its constructor returns, and the
    // session is ended even if buffering fails.
    buffered = new BufferedParser(parser);
  }
  finally
  {
    if (parser instanceof JSLParser)
      ((JSLParser)parser).getSession().endSession();
  }
  // Reached only when buffering succeeded. A failure throws before this point, leaving the
  // previous tree in place.
  root.removeAllChildren();
  root.setUserObject(source);
  JoltPackage[] packages = buffered.getPackages();
  for (int i = 0; i < packages.length; i++)
  {
    DefaultMutableTreeNode packageNode = new DefaultMutableTreeNode(packages[i]);
    JoltService[] services = packages[i].getServices();
    for (int j = 0; j < services.length; j++)
    {
      DefaultMutableTreeNode serviceNode = new DefaultMutableTreeNode(services[j]);
      JoltField[] fields = services[j].getFields();
      for (int k = 0; k < fields.length; k++)
        serviceNode.add(new DefaultMutableTreeNode(fields[k], false));
      packageNode.add(serviceNode);
    }
    root.add(packageNode);
  }
  // reload tells the JTree the whole structure changed. The field panel is hidden because the old
  // selection is gone.
  treeModel.reload();
  fieldPanel.setVisible(false);
  // For example, "12 services in 3 packages of //srv:7000". The service count comes from the whole
  // buffer, not from summing the packages.
  statusBar.setText(buffered.getServices().length + " services in " + packages.length + " packages of " + source);
}

private void error(String source, Exception ex)
{
  // The failure goes both to the status bar and to a modal error dialog showing the exception's
  // toString.
  statusBar.setText("Cannot read the repository of " + source);
  JOptionPane.showMessageDialog(this, ex.toString(), "Cannot read the repository of " + source, JOptionPane.ERROR_MESSAGE);
}

void tree_valueChanged(TreeSelectionEvent e)
{
  // node is null when the selection is cleared. Only a field node shows the panel; every other
  // node hides it.
  DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
  Object selected = (node == null) ? null : node.getUserObject();
  if (selected instanceof JoltField)
    fieldPanel.set((JoltField)selected);
  fieldPanel.setVisible(selected instanceof JoltField);
}

void jMenuFileConnect_actionPerformed(ActionEvent e)
{
  // Created on the first Connect and shown again on later ones.
  if (connectDlg == null)
    connectDlg = new ConnectDlg(this, "Connect to a Jolt repository", true);
  connectDlg.show();
}

void jMenuFileExit_actionPerformed(ActionEvent e)
{
  // Ends the JVM at once; closing the window also routes here.
  System.exit(0);
}

//Overridden so we can exit when window is closed
protected void processWindowEvent(WindowEvent e)
{
  // super runs first so window listeners still get the event, then closing exits just as File >
  // Exit does.
  super.processWindowEvent(e);
  if (e.getID() == WindowEvent.WINDOW_CLOSING)
    jMenuFileExit_actionPerformed(null);
}

public static void main(String[] args)
{
  // No arguments are read; the window opens with an empty tree until a repository is loaded.
  MainFrame frame = new MainFrame();
  frame.setLocationRelativeTo(null);
  frame.setVisible(true);
}

}
