/*
 * Modal dialog that collects where to load the Jolt repository from and hands the choice to its
 * MainFrame owner's loadJolt. The source is either a JSL host and port, with an optional user
 * name, role and passwords, or a file. Two radio buttons pick the source; their action handlers
 * keep them mutually exclusive and enable only the inputs of the chosen source. Ok checks the
 * required fields, beeping and keeping the dialog open on bad input, and hides the dialog once
 * loadJolt returns. Cancel and Escape only hide it.
 */
package mellano.ejbInfra.jolt.view;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * encapsulates the dialog that gets the connection data from the user.
 */
public class ConnectDlg extends JDialog
{
  /**
   * Created the first time the browse button is used and then reused, so later browses open in the
   * last directory shown.
   */
  private JFileChooser openDlg = null;

  JPanel panel1 = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel jPanel1 = new JPanel();
  JButton btnOk = new JButton();
  JButton btnCancel = new JButton();
  FlowLayout flowLayout1 = new FlowLayout();
  JPanel jPanel3 = new JPanel();
  TitledBorder titledBorder1;
  JRadioButton rbJSL = new JRadioButton();
  JPanel jPanel4 = new JPanel();
  JRadioButton rbFile = new JRadioButton();
  JPanel jPanel5 = new JPanel();
  JPanel jPanel2 = new JPanel();
  JTextField textHost = new JTextField();
  JLabel jLabel1 = new JLabel();
  BorderLayout borderLayout2 = new BorderLayout();
  JTextField textPort = new JTextField();
  JLabel jLabel2 = new JLabel();
  GridLayout gridLayout1 = new GridLayout();
  BorderLayout borderLayout4 = new BorderLayout();
  JPanel jPanel6 = new JPanel();
  JButton btnFile = new JButton();
  JTextField textFile = new JTextField();
  JLabel jLabel3 = new JLabel();
  BorderLayout borderLayout3 = new BorderLayout();
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  JLabel jLabel4 = new JLabel();
  JTextField textUserName = new JTextField();
  JLabel jLabel5 = new JLabel();
  JTextField textUserRole = new JTextField();
  JLabel jLabel6 = new JLabel();
  JTextField textUserPassword = new JTextField();
  JLabel jLabel7 = new JLabel();
  JTextField textAppPassword = new JTextField();

public ConnectDlg(Frame frame, String title, boolean modal)
{
  super(frame, title, modal);
  try
  {
    // The layout is built and packed before centring, because getSize gives the packed size only
    // after pack.
    jbInit();
    pack();
    //Center the dialog:
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = getSize();
    // The size is clamped to the screen so the computed location is never negative. For example, a
    // 300x200 dialog on a 1024x768 screen lands at (362, 284).
    if (frameSize.height > screenSize.height)
      frameSize.height = screenSize.height;
    if (frameSize.width > screenSize.width) 
      frameSize.width = screenSize.width;
    setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
  }
  catch(Exception ex)
  {
    // A failure while building the layout is only printed; the dialog is still constructed.
    ex.printStackTrace();
  }
}

public ConnectDlg()
{
  this(null, "", false);
}

void jbInit() throws Exception
{
  titledBorder1 = new TitledBorder("");
  panel1.setLayout(borderLayout1);
  btnOk.setMnemonic('O');
  btnOk.setText("Ok");
  btnOk.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnOk_actionPerformed(e);
      }
    });
  btnCancel.setMnemonic('C');
  btnCancel.setText("Cancel");
  btnCancel.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnCancel_actionPerformed(e);
      }
    });
  jPanel1.setBorder(BorderFactory.createEtchedBorder());
  jPanel1.setLayout(flowLayout1);
  // This makes the dialog modal whatever the constructor was given, so showing it blocks the
  // caller until it is hidden.
  setModal(true);
  addKeyListener(new java.awt.event.KeyAdapter()
    {
      public void keyPressed(KeyEvent e)
      {
        this_keyPressed(e);
      }
    });
  addComponentListener(new java.awt.event.ComponentAdapter()
    {
      public void componentShown(ComponentEvent e)
      {
        this_componentShown(e);
      }
    });
  jPanel3.setLayout(borderLayout2);
  jPanel3.setBorder(BorderFactory.createEtchedBorder());
  // JSL is the starting source, which matches the disabled file field and browse button set below.
  rbJSL.setSelected(true);
  rbJSL.setText("Load Jolt Repository from JSL");
  rbJSL.addKeyListener(new java.awt.event.KeyAdapter()
    {
      public void keyPressed(KeyEvent e)
      {
        rbJSL_keyPressed(e);
      }
    });
  rbJSL.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        rbJSL_actionPerformed(e);
      }
    });
  jPanel4.setBorder(BorderFactory.createEtchedBorder());
  jPanel4.setLayout(borderLayout4);
  rbFile.setText("Load Jolt Repository from file");
  rbFile.addKeyListener(new java.awt.event.KeyAdapter()
    {
      public void keyPressed(KeyEvent e)
      {
        rbFile_keyPressed(e);
      }
    });
  rbFile.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        rbFile_actionPerformed(e);
      }
    });
  jPanel5.setLayout(borderLayout3);
  jLabel1.setText("Host:");
  jLabel2.setText("Port:");
  jLabel4.setText("User name:");
  jLabel5.setText("User role:");
  jLabel6.setText("User password:");
  jLabel7.setText("App. password:");
  jPanel2.setLayout(gridLayout1);
  // Six rows of label and field pairs, one for each JSL input added below.
  gridLayout1.setRows(6);
  gridLayout1.setColumns(2);
  btnFile.setEnabled(false);
  btnFile.setText("...");
  btnFile.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnFile_actionPerformed(e);
      }
    });
  textFile.setEnabled(false);
  // Default repository file name, used as it stands unless the user types or browses for another.
  textFile.setText("jrepository");
  jLabel3.setText("File name:");
  jPanel6.setLayout(gridBagLayout1);
  getContentPane().add(panel1, BorderLayout.CENTER);
  panel1.add(jPanel1, BorderLayout.SOUTH);
  jPanel1.add(btnOk, null);
  jPanel1.add(btnCancel, null);
  panel1.add(jPanel3, BorderLayout.NORTH);
  jPanel3.add(rbJSL, BorderLayout.NORTH);
  jPanel3.add(jPanel2, BorderLayout.CENTER);
  jPanel2.add(jLabel1, null);
  jPanel2.add(textHost, null);
  jPanel2.add(jLabel2, null);
  jPanel2.add(textPort, null);
  jPanel2.add(jLabel4, null);
  jPanel2.add(textUserName, null);
  jPanel2.add(jLabel5, null);
  jPanel2.add(textUserRole, null);
  jPanel2.add(jLabel6, null);
  jPanel2.add(textUserPassword, null);
  jPanel2.add(jLabel7, null);
  jPanel2.add(textAppPassword, null);
  panel1.add(jPanel4, BorderLayout.CENTER);
  jPanel4.add(rbFile, BorderLayout.NORTH);
  jPanel4.add(jPanel5, BorderLayout.CENTER);
  jPanel5.add(jPanel6, BorderLayout.NORTH);
  // The 253-pixel internal padding on the label sets a minimum width for column 0, which the file
  // field in the row below shares.
  jPanel6.add(jLabel3, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
    ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 253, 20));
  // weightx 1.0 with HORIZONTAL fill gives the file field any extra width and leaves the browse
  // button at its own size.
  jPanel6.add(textFile, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
    ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 4), 0, 0));
  // Negative ipady makes the browse button 5 pixels shorter than its preferred height so it sits
  // beside the text field.
  jPanel6.add(btnFile, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
    ,GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, -5));
}

void btnOk_actionPerformed(ActionEvent e)
{
  // The owner must be a MainFrame; with any other owner this cast throws.
  MainFrame owner = (MainFrame)getOwner();
  // The radio selection decides which source is loaded, and only that source's inputs are checked.
  if (rbJSL.isSelected())
  {
    String host = textHost.getText();
    String port = textPort.getText();
    // Host and port are required. A blank one beeps and returns without hiding, so the user can
    // correct it. Text is not trimmed, so a lone space counts as filled in.
    if ((host == null) || (host.length() == 0) || (port == null) || (port.length() == 0))
    {
      java.awt.Toolkit.getDefaultToolkit().beep();
      return;
    }
    // Optional fields become null when blank, so loadJolt gets null rather than empty text.
    String userName = getText(textUserName);
    String userRole = getText(textUserRole);
    String userPassword = getText(textUserPassword);
    String appPassword = getText(textAppPassword);
    int portNumber;
    try
    {
      // For example, "7000" becomes 7000, while "70x0" beeps and keeps the dialog open.
      portNumber = Integer.parseInt(port);
    }
    catch (NumberFormatException ex)
    {
      java.awt.Toolkit.getDefaultToolkit().beep();
      return;
    }
    owner.loadJolt(host, portNumber, userName, userRole, userPassword, appPassword);
  }
  else
  {
    String fileName = textFile.getText();
    // The file branch needs only a non-empty name; the JSL fields are ignored.
    if ((textFile.getText() == null) || (textFile.getText().length() == 0))
    {
      java.awt.Toolkit.getDefaultToolkit().beep();
      return;
    }
    owner.loadJolt(fileName, false);
  }
  // Reached only after loadJolt returns, so the dialog closes only on a submission that passed the
  // checks.
  hide();
}

/**
 * Returns null for an empty field so that blanks are passed on as absent; whitespace is kept as
 * typed.
 */
private String getText(JTextField textField)
{
  String result = textField.getText();
  if ((result == null) || (result.length() == 0))
    result = null;

  return result;
}

void btnCancel_actionPerformed(ActionEvent e)
{
  hide();
}

void this_componentShown(ComponentEvent e)
{
  // Runs every time the dialog is shown, putting the cursor in the host field.
  textHost.requestFocus();
}

void this_keyPressed(KeyEvent e)
{
  switch (e.getKeyCode())
  {
    case KeyEvent.VK_ESCAPE :
      // A null event is fine here because both handlers ignore their argument.
      btnCancel_actionPerformed(null);
      break;
      
    case KeyEvent.VK_ENTER :
      btnOk_actionPerformed(null);
      break;
  }
}

void rbJSL_actionPerformed(ActionEvent e)
{
  // The two radio buttons share no ButtonGroup, so each handler clears the other button and
  // reselects its own to keep exactly one chosen.
  rbFile.setSelected(false);
  textFile.setEnabled(false);
  btnFile.setEnabled(false);
  rbJSL.setSelected(true);
  textHost.setEnabled(true);
  textPort.setEnabled(true);
}

void rbFile_actionPerformed(ActionEvent e)
{
  rbJSL.setSelected(false);
  // Only host and port are switched off for the file source; the user name, role and password
  // fields stay enabled.
  textHost.setEnabled(false);
  textPort.setEnabled(false);
  rbFile.setSelected(true);
  textFile.setEnabled(true);
  btnFile.setEnabled(true);
}

void rbJSL_keyPressed(KeyEvent e)
{
  switch (e.getKeyCode())
  {
    // Up and Down both move to the other button and select it, since with two buttons either arrow
    // reaches the other one.
    case KeyEvent.VK_UP :
    case KeyEvent.VK_DOWN :
      rbFile.requestFocus();
      rbFile_actionPerformed(null);
  }
}

void rbFile_keyPressed(KeyEvent e)
{
  switch (e.getKeyCode())
  {
    case KeyEvent.VK_UP :
    case KeyEvent.VK_DOWN :
      rbJSL.requestFocus();
      rbJSL_actionPerformed(null);
  }
}

void btnFile_actionPerformed(ActionEvent e)
{
  try
  {
    if (openDlg == null)
      openDlg = new JFileChooser();

    // Cancelling the chooser leaves the file field as it was.
    if (openDlg.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
    {
      File file = openDlg.getSelectedFile();
      // getCanonicalPath may throw IOException; the catch below only prints it, and the field
      // keeps its old text.
      textFile.setText(file.getCanonicalPath());
    }
  }
  catch (Exception ex)
  {
    ex.printStackTrace();
  }  
}

}
