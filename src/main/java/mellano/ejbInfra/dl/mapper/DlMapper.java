package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.AttributeElement;
import mellano.ejbInfra.dl.datatypes.BaseAttributeElement;
import mellano.ejbInfra.dl.datatypes.BaseTreeElement;
import mellano.ejbInfra.dl.datatypes.CompoundAttributeElement;
import mellano.ejbInfra.dl.datatypes.DlElement;
import mellano.ejbInfra.dl.datatypes.GeneralElement;
import mellano.ejbInfra.dl.datatypes.LinkElement;
import mellano.ejbInfra.dl.datatypes.MapperClassLoader;
import mellano.ejbInfra.dl.datatypes.MapperClassPath;
import mellano.ejbInfra.dl.datatypes.MapperJoltService;
import mellano.ejbInfra.dl.datatypes.MethodElement;
import mellano.ejbInfra.dl.datatypes.Mutil;
import mellano.ejbInfra.dl.datatypes.PreferencesElement;
import mellano.ejbInfra.dl.datatypes.ProjectElement;
import mellano.ejbInfra.dl.datatypes.ServiceGeneratorElement;
import mellano.ejbInfra.dl.datatypes.ServiceGroup;
import mellano.ejbInfra.jolt.JoltField;
import mellano.ejbInfra.jolt.JoltService;
import mellano.ejbInfra.util.Wheel;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;

/**
 
 * This class is the main class of the Dl Mapper.
 */
public class DlMapper extends JFrame 
{

  
  // logo and title
  private static final String TITLE = "EJBInfra Data Layer Mapper - ";
  /**
   * Appended to TITLE whenever no project name is shown: at start-up, after closeProject, and in
   * editProject when no project is set.
   */
  private static final String COPYRIGHT = "Sample Vendor, 2001";

  //---------------------------------------------------------

  // card layout names for multi panels insert
  private static final String PROJECT = "project";
  /**
   * Each name is the key under which jbInit adds a panel to jPaneMain and the key editProject,
   * editClass and editMethod pass to CardLayout.show, so a name and its card must stay in step.
   */
  private static final String CLASS = "class";
  private static final String METHOD = "method";

  //---------------------------------------------------------
  
	// close flag for exit on close
	private boolean exitOnClose = true;

  //flag informing the type of the opened project
	private boolean isNew = true;

  // property for mapperClassLoader
  MapperClassLoader mapperClassLoader = null;
  // get an instance to the class browser
  ClassBrowser classBrowser = new ClassBrowser(this);

  //Returned element after load
  ProjectElement inWorkProject = null;

  // pointer for the currentPanel
  private Object currentPanel = null;

  // properties for loading and saving projects
  private JFileChooser openDlg = null;
  /**
   * Created on the first Save As and kept afterwards, so its directory and filter persist between
   * uses; openDlg follows the same lazy pattern in the Open handler.
   */
  private JFileChooser saveDlg = null;

  //---------------------------------------------------------

  MapperClassPath mapperClassPath = null;

  //---------------------------------------------------------

  //tree panel and card panel of main display
  ProjectTreePanel projectTreePanel = new ProjectTreePanel();
  /**
   * Holds the three editor panels as cards; only one is visible at a time, inside mainScroll,
   * which becomes the right side of jSplitPaneMain.
   */
  JPanel jPaneMain = new JPanel(new CardLayout());

  // Project and sub elements panes
  ProjectPanel projectPanel = new ProjectPanel();
  /**
   * The three editors are loaded once per openProject with this frame and later refilled by
   * showProject, showClass or showMethod; saveLastOpenPanel tells them apart by comparing
   * currentPanel against these exact instances.
   */
  DlClassPanel classPanel = new DlClassPanel();
  DlMapperPanel methodPanel = new DlMapperPanel();

  // current working node
  BaseTreeElement currentWorkingNode = null;

  //---------------------------------------------------------

  // --- Menu Bar Data
  JPanel contentPane = null;
  /**
   * Layout of the content pane: toolbar in NORTH, status label in SOUTH, and CENTER holding
   * mainImage while no project is shown or jSplitPaneMain once one is.
   */
  BorderLayout borderLayout1 = new BorderLayout();
  /**
   * Status line, overwritten by most actions with short progress or result texts such as Loading
   * Project, Done or Done with errors.
   */
  JLabel jStatusDown = new JLabel();
  JToolBar jToolBar = new JToolBar();
  /**
   * Created in jbInit from a bundled image; shown in the centre until openProject swaps it out,
   * and put back by closeProject.
   */
  JLabel mainImage = null;
  /**
   * Not placed in the frame by jbInit; openProject adds it the first time a project is shown, with
   * the tree on the left and mainScroll on the right.
   */
  JSplitPane jSplitPaneMain = new JSplitPane();
  JPanel jPanelTree = new JPanel();
  BorderLayout borderLayout2 = new BorderLayout();
  /**
   * Scroll bars appear only when the visible card is larger than the right side of the split pane.
   */
  JScrollPane mainScroll = new JScrollPane(jPaneMain, 
                                           ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, 
                                           ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
 //---------------------------------------------------------

  JMenuBar jMenuBar1 = new JMenuBar();
  
  //-------  File Menu---------------------------------------
  JMenu jMenuFile = new JMenu();
  /**
   * File items are configured and wired in jbInit; those that need an open project start disabled
   * and are switched by enableProject or by the save logic.
   */
  JMenuItem jMenuItemNewWindow = new JMenuItem();
  JMenuItem jMenuItemNewProj = new JMenuItem();
  JMenuItem jMenuItemOpenProj = new JMenuItem();
  JMenuItem jMenuItemCloseProj = new JMenuItem();
  /**
   * Its enabled state is read throughout as the unsaved-changes flag: a handler that finds it
   * enabled asks the user to save before leaving the project, and a successful save disables it
   * together with buttonSave.
   */
  JMenuItem jMenuItemSaveProject = new JMenuItem();
  JMenuItem jMenuItemSaveAs = new JMenuItem();
  JMenuItem jMenuItemExit = new JMenuItem();

  //---------Edit Menu--------------------------------------
  JMenu jMenuEdit = new JMenu();
  JMenuItem jMenuItemOpen = new JMenuItem();
  JMenuItem jMenuItemCopy = new JMenuItem();
  JMenuItem jMenuItemPaste = new JMenuItem();

  //-------- Generate Menu ---------------------------------
  JMenu jMenuGenerator = new JMenu();
  JMenuItem jMenuItemGenProj = new JMenuItem();
  JMenuItem jMenuItemGenSingleClass = new JMenuItem();

  //-------- Help Menu -------------------------------------
  JMenu jMenuHelp = new JMenu();
  JMenuItem jMenuItemAbout = new JMenuItem();

  //-------- Project Menu ----------------------------------
  JMenu jMenuProject = new JMenu();
  /**
   * The Project, Class and Method items are enabled in fixed patterns by the menu handlers near
   * the end of this class; editClass and editMethod only touch the service group items.
   */
  JMenuItem jMenuItemEditProject = new JMenuItem();
  JMenuItem jMenuItemAddServiceGroup = new JMenuItem();
  JMenuItem jMenuItemRemoveServiceGroup = new JMenuItem();

  //--------Class Menu--------------------------------------
  JMenu jMenuDlClass = new JMenu();
  JMenuItem jMenuItemEditDlClass = new JMenuItem();
  JMenuItem jMenuItemNewDlClass = new JMenuItem();
  JMenuItem jMenuItemAddDlClass = new JMenuItem();
  JMenuItem jMenuItemRemoveDlClass = new JMenuItem();

  //--------Method Menu-------------------------------------
  JMenu jMenuMethod = new JMenu();
  JMenuItem jMenuItemEditMethod = new JMenuItem();
  JMenuItem jMenuItemNewMethod = new JMenuItem();
  JMenuItem jMenuItemRemoveMethod = new JMenuItem();

  //        --- Tool Bar Data
  // Tool Bar Buttons
  JButton buttonNew = null;
	JButton buttonOpen = null;
	JButton buttonClose = null;
	JButton buttonSave = null;
	JButton buttonGenerate = null;
	JButton buttonCopy = null;
	JButton buttonPaste = null;
	JButton buttonHelp = null;

  // Tool Bar Delimiters
  JLabel seperatorLabel = null;
	JLabel seperatorLabel2 = null;
	JLabel seperatorLabel3 = null;

  // Tool Bar Images
  ImageIcon imageNew = null;
	ImageIcon imageOpen = null;
	ImageIcon imageClose = null;
	ImageIcon imageSave = null;
  ImageIcon imageSaveAs = null;
	ImageIcon imageGenProj = null;
	ImageIcon imageHelp = null;
  ImageIcon imageAbout = null;
  ImageIcon imageExit = null;
  ImageIcon imageCopy = null;
  ImageIcon imagePaste = null;
  ImageIcon imageBlank = null;
  ImageIcon imageSeperator = null;
  ImageIcon imageAddServiceGroup = null;
  ImageIcon imageRemoveServiceGroup = null;
  ImageIcon imageEdit = null;
  ImageIcon imageNewClass = null;
  ImageIcon imageAddClass = null;
  ImageIcon imageRemoveClass = null;
  ImageIcon imageNewMethod = null;
  ImageIcon imageRemoveMethod = null;

 //-------------------------------------------------------------------
 //Construct the frame
 public DlMapper()
 {

  // A frame built without arguments ends the whole application when closed; New Window uses the
  // other constructor with false instead.
  this(true);

 }

 //Construct the frame
 public DlMapper(boolean exitOnClose)
 {

  // register the root frame for the Wheel
  Wheel.getInstance().setRootFrame(this);
  // Every frame, including ones opened through New Window, passes itself to Wheel as root frame
  // before this flag is stored, so the frame constructed last is the one registered last.
  this.exitOnClose = exitOnClose;

  // Needed so processWindowEvent receives window events although no WindowListener is added; the
  // close button is routed there to the Exit handler.
  enableEvents(AWTEvent.WINDOW_EVENT_MASK);
  try
  {

   // A failure in jbInit is only printed; the frame is still constructed with whatever components
   // were set up before the exception.
   jbInit();

  }
  catch(Exception e)
  {

   e.printStackTrace();

  }
 }

 //Component initialization
 private void jbInit() throws Exception
 {
   
  //main window logo
  mainImage = new JLabel(new ImageIcon(DlMapper.class.getResource("images/SampleIdlWizardLarge2.gif")));

  // Menu Bar images
	imageNew = new ImageIcon(DlMapper.class.getResource("images/NEW.gif"));
	// getResource resolves images/ relative to this class's package; a missing file yields a null
	// URL, the URL-taking ImageIcon constructor then throws, and jbInit stops at that point.
	imageOpen = new ImageIcon(DlMapper.class.getResource("images/OPENPROJ.gif"));
	imageClose = new ImageIcon(DlMapper.class.getResource("images/CLOSEPROJ.gif"));
	imageSave = new ImageIcon(DlMapper.class.getResource("images/SAVE.gif"));
	imageSaveAs = new ImageIcon(DlMapper.class.getResource("images/BLANK.gif"));
	imageGenProj = new ImageIcon(DlMapper.class.getResource("images/PROP.gif"));
	imageHelp = new ImageIcon(DlMapper.class.getResource("images/HLP.gif"));
  imageAbout = new ImageIcon(DlMapper.class.getResource("images/BLANK.gif"));
  imageExit = new ImageIcon(DlMapper.class.getResource("images/BLANK.gif"));
  imageCopy = new ImageIcon(DlMapper.class.getResource("images/COPY.gif"));
  imagePaste = new ImageIcon(DlMapper.class.getResource("images/PASTE.gif"));
  imageSeperator = new ImageIcon(DlMapper.class.getResource("images/SEPERATOR.gif"));
  imageAddServiceGroup = new ImageIcon(DlMapper.class.getResource("images/ADDSERVICEGROUP.gif"));
  imageRemoveServiceGroup = new ImageIcon(DlMapper.class.getResource("images/REMOVESERVICEGROUP.gif"));
  imageEdit = new ImageIcon(DlMapper.class.getResource("images/EDIT.gif"));
  imageNewClass = new ImageIcon(DlMapper.class.getResource("images/NEW.gif"));
  imageAddClass = new ImageIcon(DlMapper.class.getResource("images/ADD.gif"));
  imageRemoveClass = new ImageIcon(DlMapper.class.getResource("images/REMOVE.gif"));
  imageNewMethod = new ImageIcon(DlMapper.class.getResource("images/NEW.gif"));
  imageRemoveMethod = new ImageIcon(DlMapper.class.getResource("images/REMOVE.gif"));

  // Tool Bar images
	imageBlank = new ImageIcon(DlMapper.class.getResource("images/BLANK.gif"));

  // setting the main windows
  setTitle(TITLE + COPYRIGHT);
  // A JFrame's default content pane is a JPanel, which this cast relies on; components are then
  // placed by BorderLayout regions.
  contentPane = (JPanel) this.getContentPane();
  contentPane.setLayout(borderLayout1);
  jPanelTree.setLayout(borderLayout2);

  // File Menu
  jMenuFile.setText("File");
  jMenuFile.setMnemonic('F');

  jMenuItemNewWindow.setIcon(imageBlank);
  jMenuItemNewWindow.setText("New Window");
  jMenuItemNewWindow.setMnemonic('N');
  // Accelerators use KeyStroke string syntax: control N opens a new window, control P a new
  // project, control O a file and control S saves; Close Project, Save As and Exit have mnemonics
  // only.
  jMenuItemNewWindow.setAccelerator(KeyStroke.getKeyStroke("control N"));
  jMenuItemNewWindow.addActionListener(new ActionListener()
  { 
    public void actionPerformed(ActionEvent e)
    {
        
      // Each anonymous listener only forwards to the matching *_actionPerformed method, so
      // behaviour belongs in those methods rather than in the listeners.
      jMenuItemNewWindow_actionPerformed(e);

    }
  });

  jMenuItemNewProj.setIcon(imageNew);
  jMenuItemNewProj.setText("New Project");
  jMenuItemNewProj.setMnemonic('P');
  jMenuItemNewProj.setAccelerator(KeyStroke.getKeyStroke("control P"));
  jMenuItemNewProj.addActionListener(new ActionListener()
  { 

    public void actionPerformed(ActionEvent e)
    {
        
      jMenuItemNewProj_actionPerformed(e);

    }

  });

  jMenuItemOpenProj.setIcon(imageOpen);
  jMenuItemOpenProj.setText("Open Project");
  jMenuItemOpenProj.setMnemonic('O');
  jMenuItemOpenProj.setAccelerator(KeyStroke.getKeyStroke("control O"));
  jMenuItemOpenProj.addActionListener(new ActionListener()
  { 

    public void actionPerformed(ActionEvent e)
    {
        
      jMenuItemOpenProj_actionPerformed(e);

    }

  });

  jMenuItemSaveProject.setIcon(imageSave);
  jMenuItemSaveProject.setText("Save");
  jMenuItemSaveProject.setMnemonic('S');
  jMenuItemSaveProject.setAccelerator(KeyStroke.getKeyStroke("control S"));
  // Save starts disabled, as do Close, Save As, Copy, Paste and every Project, Class, Method and
  // Generator item below, because no project is open yet; New Window, New Project, Open, Exit and
  // About are usable from the start.
  jMenuItemSaveProject.setEnabled(false);
  jMenuItemSaveProject.addActionListener(new ActionListener()
  {

    public void actionPerformed(ActionEvent e)
    {
        
      jMenuItemSaveProject_actionPerformed(e);

    }

  });

  jMenuItemCloseProj.setIcon(imageClose);
  jMenuItemCloseProj.setText("Close Project");
  jMenuItemCloseProj.setMnemonic('C');
  jMenuItemCloseProj.setEnabled(false);
  jMenuItemCloseProj.addActionListener(new ActionListener()
  { 

    public void actionPerformed(ActionEvent e)
    {
        
      jMenuItemCloseProj_actionPerformed(e);

    }

  });

	jMenuItemSaveAs.setIcon(imageSaveAs);
  jMenuItemSaveAs.setText("Save As...");
  jMenuItemSaveAs.setMnemonic('A');
  jMenuItemSaveAs.setEnabled(false);
  jMenuItemSaveAs.addActionListener(new ActionListener()
  { 

    public void actionPerformed(ActionEvent e)
    {
        
      jMenuItemSaveAs_actionPerformed(e);

    }

  });

  jMenuItemExit.setIcon(imageExit);
  jMenuItemExit.setText("Exit");
  jMenuItemExit.setMnemonic('X');
  jMenuItemExit.addActionListener(new ActionListener()
  { 

    public void actionPerformed(ActionEvent e)
    {
        
      jMenuItemExit_actionPerformed(e);

    }

  });

  // Edit Menu
  jMenuEdit.setText("Edit");
  jMenuEdit.setMnemonic('E');

  jMenuItemCopy.setIcon(imageCopy);
  jMenuItemCopy.setText("Copy");
  jMenuItemCopy.setMnemonic('C');
  jMenuItemCopy.setAccelerator(KeyStroke.getKeyStroke("control C"));
  // Copy and Paste start disabled, like their toolbar buttons; their handlers act on the node
  // selected in the project tree.
  jMenuItemCopy.setEnabled(false);
  jMenuItemCopy.addActionListener(new ActionListener()
  {

    public void actionPerformed(ActionEvent e)
    {
        
      jMenuItemCopy_actionPerformed(e);

    }

  });

  jMenuItemPaste.setIcon(imagePaste);
  jMenuItemPaste.setText("Paste");
  jMenuItemPaste.setMnemonic('P');
  jMenuItemPaste.setAccelerator(KeyStroke.getKeyStroke("control V"));
  jMenuItemPaste.setEnabled(false);
  jMenuItemPaste.addActionListener(new ActionListener()
  {

    public void actionPerformed(ActionEvent e)
    {
        
      jMenuItemPaste_actionPerformed(e);

    }

  });

  // Project Menu
  jMenuProject.setText("Project");
  jMenuProject.setMnemonic('P');

  jMenuItemEditProject.setIcon(imageEdit);
  jMenuItemEditProject.setText("Edit Project");
  jMenuItemEditProject.setMnemonic('E');
  jMenuItemEditProject.setEnabled(false);
  jMenuItemEditProject.addActionListener(new ActionListener()
  {

    public void actionPerformed(ActionEvent e)
    {
        
      jMenuItemEditProject_actionPerformed(e);

    }

  });
  
  // Adds a service group to the open project's service generator; editProject enables it and
  // editClass and editMethod disable it.
  jMenuItemAddServiceGroup.setIcon(imageAddServiceGroup);
  jMenuItemAddServiceGroup.setText("Add Service Group");
  jMenuItemAddServiceGroup.setMnemonic('A');
  jMenuItemAddServiceGroup.setEnabled(false);
  jMenuItemAddServiceGroup.addActionListener(new ActionListener()
  {

    public void actionPerformed(ActionEvent e)
    {
        
      jMenuItemAddServiceGroup_actionPerformed(e);

    }

  });
  
  jMenuItemRemoveServiceGroup.setIcon(imageRemoveServiceGroup);
  jMenuItemRemoveServiceGroup.setText("Remove Service Group");
  jMenuItemRemoveServiceGroup.setMnemonic('R');
  jMenuItemRemoveServiceGroup.setEnabled(false);
  jMenuItemRemoveServiceGroup.addActionListener(new ActionListener()
  {

    public void actionPerformed(ActionEvent e)
    {
        
      jMenuItemRemoveServiceGroup_actionPerformed(e);

    }

  });

  // Class Menu
  jMenuDlClass.setText("Class");
  jMenuDlClass.setMnemonic('C');

  jMenuItemEditDlClass.setIcon(imageEdit);
  jMenuItemEditDlClass.setText("Edit Dl Class");
  jMenuItemEditDlClass.setMnemonic('E');
  jMenuItemEditDlClass.setEnabled(false);
  jMenuItemEditDlClass.addActionListener(new ActionListener()
  {

    public void actionPerformed(ActionEvent e)
    {
        
      jMenuItemEditDlClass_actionPerformed(e);

    }

  });
  
  jMenuItemNewDlClass.setIcon(imageNewClass);
  jMenuItemNewDlClass.setText("New Dl Class");
  jMenuItemNewDlClass.setMnemonic('N');
  jMenuItemNewDlClass.setEnabled(false);
  jMenuItemNewDlClass.addActionListener(new ActionListener()
  {

    public void actionPerformed(ActionEvent e)
    {
        
      jMenuItemNewDlClass_actionPerformed(e);

    }

  });
  
  jMenuItemAddDlClass.setIcon(imageAddClass);
  jMenuItemAddDlClass.setText("Add Dl Class");
  jMenuItemAddDlClass.setMnemonic('A');
  jMenuItemAddDlClass.setEnabled(false);
  jMenuItemAddDlClass.addActionListener(new ActionListener()
  {

    public void actionPerformed(ActionEvent e)
    {
        
      jMenuItemAddDlClass_actionPerformed(e);

    }

  });
  
  jMenuItemRemoveDlClass.setIcon(imageRemoveClass);
  jMenuItemRemoveDlClass.setText("Remove Dl Class");
  jMenuItemRemoveDlClass.setMnemonic('R');
  jMenuItemRemoveDlClass.setEnabled(false);
  jMenuItemRemoveDlClass.addActionListener(new ActionListener()
  {

    public void actionPerformed(ActionEvent e)
    {
        
      jMenuItemRemoveDlClass_actionPerformed(e);

    }

  });

  // Method Menu
  jMenuMethod.setText("Method");
  jMenuMethod.setMnemonic('M');

  jMenuItemEditMethod.setIcon(imageEdit);
  jMenuItemEditMethod.setText("Edit Method");
  jMenuItemEditMethod.setMnemonic('E');
  jMenuItemEditMethod.setEnabled(false);
  jMenuItemEditMethod.addActionListener(new ActionListener()
  {

    public void actionPerformed(ActionEvent e)
    {
        
      jMenuItemEditMethod_actionPerformed(e);

    }

  });
  
  jMenuItemNewMethod.setIcon(imageNewMethod);
  jMenuItemNewMethod.setText("New Method");
  jMenuItemNewMethod.setMnemonic('N');
  jMenuItemNewMethod.setEnabled(false);
  jMenuItemNewMethod.addActionListener(new ActionListener()
  {

    public void actionPerformed(ActionEvent e)
    {
        
      jMenuItemNewMethod_actionPerformed(e);

    }

  });
  
  jMenuItemRemoveMethod.setIcon(imageRemoveMethod);
  jMenuItemRemoveMethod.setText("Remove Method");
  jMenuItemRemoveMethod.setMnemonic('R');
  jMenuItemRemoveMethod.setEnabled(false);
  jMenuItemRemoveMethod.addActionListener(new ActionListener()
  {

    public void actionPerformed(ActionEvent e)
    {
        
      jMenuItemRemoveMethod_actionPerformed(e);

    }

  });

  // Generate Menu
  jMenuGenerator.setText("Generator");
  jMenuGenerator.setMnemonic('G');

  jMenuItemGenProj.setIcon(imageGenProj);
  jMenuItemGenProj.setText("Generate All Project");
  jMenuItemGenProj.setMnemonic('P');
  // control G opens the generator option prompt; enableProject switches this item together with
  // buttonGenerate.
  jMenuItemGenProj.setAccelerator(KeyStroke.getKeyStroke("control G"));
  jMenuItemGenProj.setEnabled(false);
  jMenuItemGenProj.addActionListener(new ActionListener()
  { 

    public void actionPerformed(ActionEvent e)
    {
        
      jMenuItemGenProj_actionPerformed(e);

    }

  });

  // Generates only the Dl class selected in the tree; the handler casts the selection to
  // DlElement, so a non-class selection ends in the Generation Error dialog.
  jMenuItemGenSingleClass.setIcon(imageBlank);
  jMenuItemGenSingleClass.setText("Generate Single Class");
  jMenuItemGenSingleClass.setMnemonic('S');
  jMenuItemGenSingleClass.setEnabled(false);
  jMenuItemGenSingleClass.addActionListener(new ActionListener()
  {

    public void actionPerformed(ActionEvent e)
    {
        
      jMenuItemGenSingleClass_actionPerformed(e);

    }

  });

  //  Help Menu
  jMenuHelp.setText("Help");
  jMenuHelp.setMnemonic('H');

  jMenuItemAbout.setText("About...   ");
  jMenuItemAbout.setMnemonic('A');
  jMenuItemAbout.addActionListener(new ActionListener()
  { 

    public void actionPerformed(ActionEvent e)
    {
        
      jMenuItemAbout_actionPerformed(e);

    }

  });


  // Set Main Display Items
  contentPane.add(mainImage, BorderLayout.CENTER);
  // The status label sits in SOUTH and mainImage in CENTER until a project is opened.
  contentPane.add(jStatusDown, BorderLayout.SOUTH);

  // Tool Bar components
  contentPane.add(jToolBar, BorderLayout.NORTH);
  // The toolbar is filled after it is added to the content pane; its buttons read the icons
  // created above, so buildToolBar must run after the images are loaded.
  buildToolBar(jToolBar);

  // Build the Menu Bar
  jMenuBar1.add(jMenuFile);
  // Menus appear on the bar from left to right in the order added here.
  jMenuBar1.add(jMenuEdit);
  jMenuBar1.add(jMenuProject);
  jMenuBar1.add(jMenuDlClass);
  jMenuBar1.add(jMenuMethod);
  jMenuBar1.add(jMenuGenerator);
  jMenuBar1.add(jMenuHelp);

  //File Menu Options
  jMenuFile.add(jMenuItemNewWindow);
  jMenuFile.add(jMenuItemNewProj);
  jMenuFile.add(jMenuItemOpenProj);
  jMenuFile.add(jMenuItemSaveProject);
  jMenuFile.add(jMenuItemSaveAs);
  jMenuFile.add(jMenuItemCloseProj);
  jMenuFile.addSeparator();
  jMenuFile.add(jMenuItemExit);

  //Edit Menu Options
  jMenuEdit.add(jMenuItemCopy);
  jMenuEdit.add(jMenuItemPaste);

  //Project Menu Options
  jMenuProject.add(jMenuItemEditProject);
  jMenuProject.add(jMenuItemAddServiceGroup);
  jMenuProject.add(jMenuItemRemoveServiceGroup);
  
  //Class Menu Options
  jMenuDlClass.add(jMenuItemEditDlClass);
  jMenuDlClass.add(jMenuItemNewDlClass);
  jMenuDlClass.add(jMenuItemAddDlClass);
  jMenuDlClass.add(jMenuItemRemoveDlClass);
  
  //Method Menu Options
  jMenuMethod.add(jMenuItemEditMethod);
  jMenuMethod.add(jMenuItemNewMethod);
  jMenuMethod.add(jMenuItemRemoveMethod);

  //Generate Menu Options
  jMenuGenerator.add(jMenuItemGenProj);
  jMenuGenerator.add(jMenuItemGenSingleClass);

  //Help Menu Options
  jMenuHelp.add(jMenuItemAbout);

  //----------------------------------------------------------
 
  jPanelTree.add(projectTreePanel, BorderLayout.CENTER);
        
 //---------------------------------------------------------

  //main display

  jPaneMain.add(projectPanel, PROJECT);
  // The project panel, added first, is the card CardLayout shows until a show call picks another.
  jPaneMain.add(classPanel, CLASS);
  jPaneMain.add(methodPanel, METHOD);


  // build the split screen

  jSplitPaneMain.add(jPanelTree, "left");
  // JSplitPane accepts the strings left and right as constraints, placing the tree panel and the
  // scrolled card panel on either side.
  jSplitPaneMain.add(mainScroll, "right");

  // One-touch arrows let the user collapse either side; the 0.3 position is set while the frame
  // has no size yet, and openProject sets the divider again to 0.20 after laying out.
  jSplitPaneMain.setOneTouchExpandable(true);
  jSplitPaneMain.setDividerSize(8);

  jSplitPaneMain.setDividerLocation(0.3);

  
  // The menu bar is installed last, after every menu and item has been built and filled.
  setJMenuBar(jMenuBar1);
 }

  /**
   * Adds, left to right, New, Open, Close, Save, a separator, Copy, Paste, a separator, Generate,
   * a separator and Help to the given bar, storing each button in its field so other handlers can
   * enable or disable it. Every button is 25 by 25 pixels with no focus ring and draws its border
   * only while the mouse is over it, through the mouseEntered and mouseExited handlers.
   */
  void buildToolBar(JToolBar toolBar)
  {

	//The "New" button
	buttonNew = new JButton(imageNew);
	buttonNew.setFocusPainted(false);
	buttonNew.setBorderPainted(false);
	// Preferred and maximum size are both fixed so the toolbar's layout cannot grow a button
	// beyond 25 by 25.
	buttonNew.setPreferredSize(new Dimension(25, 25));
	buttonNew.setMaximumSize(new Dimension(25, 25));
	buttonNew.addActionListener(new ActionListener()
	{

		public void actionPerformed(ActionEvent e)
		{
			jButtonNew_actionPerformed(e);
		}

	});

	buttonNew.addMouseListener(new MouseAdapter()
	{

		public void mouseEntered(MouseEvent e)
		{
			// The button itself is passed along so each hover handler can act on it; entering
			// paints the border as a hover cue and leaving removes it.
			jButtonNew_mouseEntered(e, buttonNew);
		}

		public void mouseExited(MouseEvent e)
		{
			jButtonNew_mouseExited(e, buttonNew);
		}

	});

	toolBar.add(buttonNew);
	buttonNew.setToolTipText("New");

	//The "Open" button
	buttonOpen = new JButton(imageOpen);
	buttonOpen.setFocusPainted(false);
	buttonOpen.setBorderPainted(false);
	buttonOpen.setPreferredSize(new Dimension(25, 25));
	buttonOpen.setMaximumSize(new Dimension(25, 25));
	buttonOpen.addActionListener(new ActionListener()
	{

		public void actionPerformed(ActionEvent e)
		{
			jButtonOpen_actionPerformed(e);
		}

	});

	buttonOpen.addMouseListener(new MouseAdapter()
	{

		public void mouseEntered(MouseEvent e)
		{
			jButtonOpen_mouseEntered(e, buttonOpen);
		}

		public void mouseExited(MouseEvent e)
		{
			jButtonOpen_mouseExited(e, buttonOpen);
		}

	});

	toolBar.add(buttonOpen);
	buttonOpen.setToolTipText("Open");

	//The "Close" button
	buttonClose = new JButton(imageClose);
	buttonClose.setFocusPainted(false);
	buttonClose.setBorderPainted(false);
	buttonClose.setPreferredSize(new Dimension(25, 25));
	buttonClose.setMaximumSize(new Dimension(25, 25));
	buttonClose.addActionListener(new ActionListener()
	{

		public void actionPerformed(ActionEvent e)
		{
			jButtonClose_actionPerformed(e);
		}

	});

	buttonClose.addMouseListener(new MouseAdapter()
	{

		public void mouseEntered(MouseEvent e)
		{
			jButtonClose_mouseEntered(e, buttonClose);
		}

		public void mouseExited(MouseEvent e)
		{
			jButtonClose_mouseExited(e, buttonClose);
		}

	});

	toolBar.add(buttonClose);
	buttonClose.setToolTipText("Close");

	//The "Save" button
	buttonSave = new JButton(imageSave);
	buttonSave.setFocusPainted(false);
	buttonSave.setBorderPainted(false);
	buttonSave.setPreferredSize(new Dimension(25, 25));
	buttonSave.setMaximumSize(new Dimension(25, 25));
	// Save, Copy, Paste and Generate start disabled here, matching their menu items.
	buttonSave.setEnabled(false);
	buttonSave.addActionListener(new ActionListener()
	{

		public void actionPerformed(ActionEvent e)
		{
			jButtonSave_actionPerformed(e);
		}

	});

	buttonSave.addMouseListener(new MouseAdapter()
	{

		public void mouseEntered(MouseEvent e)
		{
			jButtonSave_mouseEntered(e, buttonSave);
		}

		public void mouseExited(MouseEvent e)
		{
			jButtonSave_mouseExited(e, buttonSave);
		}

	});

	toolBar.add(buttonSave);
	buttonSave.setToolTipText("Save");

  //The first seperator
	seperatorLabel = new JLabel(imageSeperator);
	seperatorLabel.setPreferredSize(new Dimension(6, 25));
	seperatorLabel.setMaximumSize(new Dimension(6, 25));
	toolBar.add(seperatorLabel);

	//The "Copy" button
	buttonCopy = new JButton(imageCopy);
	buttonCopy.setFocusPainted(false);
	buttonCopy.setBorderPainted(false);
	buttonCopy.setEnabled(false);
	buttonCopy.setPreferredSize(new Dimension(25, 25));
	buttonCopy.setMaximumSize(new Dimension(25, 25));
	buttonCopy.addActionListener(new ActionListener()
	{

		public void actionPerformed(ActionEvent e)
		{
			jButtonCopy_actionPerformed(e);
		}

	});

	buttonCopy.addMouseListener(new MouseAdapter()
	{

		public void mouseEntered(MouseEvent e)
		{
			jButtonCopy_mouseEntered(e, buttonCopy);
		}

		public void mouseExited(MouseEvent e)
		{
			jButtonCopy_mouseExited(e, buttonCopy);
		}

	});

	toolBar.add(buttonCopy);
	buttonCopy.setToolTipText("Copy");

	//The "Paste" button
	buttonPaste = new JButton(imagePaste);
	buttonPaste.setFocusPainted(false);
	buttonPaste.setBorderPainted(false);
	buttonPaste.setEnabled(false);
	buttonPaste.setPreferredSize(new Dimension(25, 25));
	buttonPaste.setMaximumSize(new Dimension(25, 25));
	buttonPaste.addActionListener(new ActionListener()
	{

		public void actionPerformed(ActionEvent e)
		{
			jButtonPaste_actionPerformed(e);
		}

	});

	buttonPaste.addMouseListener(new MouseAdapter()
	{

		public void mouseEntered(MouseEvent e)
		{
			jButtonPaste_mouseEntered(e, buttonPaste);
		}

		public void mouseExited(MouseEvent e)
		{
			jButtonPaste_mouseExited(e, buttonPaste);
		}

	});

	toolBar.add(buttonPaste);
	buttonPaste.setToolTipText("Paste");

  //The second seperator
	seperatorLabel2 = new JLabel(imageSeperator);
	seperatorLabel2.setPreferredSize(new Dimension(6, 25));
	seperatorLabel2.setMaximumSize(new Dimension(6, 25));
	toolBar.add(seperatorLabel2);

	//The "Generate" button
	buttonGenerate = new JButton(imageGenProj);
	buttonGenerate.setFocusPainted(false);
	buttonGenerate.setBorderPainted(false);
	buttonGenerate.setEnabled(false);
	buttonGenerate.setPreferredSize(new Dimension(25, 25));
	buttonGenerate.setMaximumSize(new Dimension(25, 25));
	buttonGenerate.addActionListener(new ActionListener()
	{

		public void actionPerformed(ActionEvent e)
		{
			jButtonGenerate_actionPerformed(e);
		}

	});

	buttonGenerate.addMouseListener(new MouseAdapter()
	{

		public void mouseEntered(MouseEvent e)
		{
			jButtonGenerate_mouseEntered(e, buttonGenerate);
		}

		public void mouseExited(MouseEvent e)
		{
			jButtonGenerate_mouseExited(e, buttonGenerate);
		}

	});

	toolBar.add(buttonGenerate);
	// The tooltip says Generate Classes, but the button runs the same handler as Generate All
	// Project, which first asks for a generator option.
	buttonGenerate.setToolTipText("Generate Classes");

  //The third seperator
	seperatorLabel3 = new JLabel(imageSeperator);
	seperatorLabel3.setPreferredSize(new Dimension(6, 25));
	seperatorLabel3.setMaximumSize(new Dimension(6, 25));
	toolBar.add(seperatorLabel3);
  
	//The "Help" button
	buttonHelp = new JButton(imageHelp);
	buttonHelp.setFocusPainted(false);
	buttonHelp.setBorderPainted(false);
	buttonHelp.setPreferredSize(new Dimension(25, 25));
	buttonHelp.setMaximumSize(new Dimension(25, 25));
	buttonHelp.addActionListener(new ActionListener()
	{

		public void actionPerformed(ActionEvent e)
		{
			// Help opens the About box; there is no separate help handler.
			jButtonHelp_actionPerformed(e);
		}

	});

	buttonHelp.addMouseListener(new MouseAdapter()
	{

		public void mouseEntered(MouseEvent e)
		{
			jButtonHelp_mouseEntered(e, buttonHelp);
		}

		public void mouseExited(MouseEvent e)
		{
			jButtonHelp_mouseExited(e, buttonHelp);
		}

	});

	toolBar.add(buttonHelp);
	buttonHelp.setToolTipText("Help Page");

  }

  // open a project
  public void openProject(File projectFile)
  {
      
    // load the project
    loadProject(projectFile);
    // if a project is ready
    if (inWorkProject != null)
    {
        
      // With a null file, a cancelled new-project dialog leaves inWorkProject unchanged, so a
      // project already open is reloaded into the panels here, and with none open nothing below
      // runs; the same holds when reading the file throws.
      if (inWorkProject.xmlFileName != null)
      {
        
        // currentPanel is null only before the first project is shown in this frame or after
        // closeProject, which is exactly when the centre still holds mainImage and must be swapped
        // for the split pane.
        if (currentPanel == null)
        {
            
            
          // change the main screen into a split screen
          contentPane.remove(mainImage);
          // The split pane takes CENTER in place of mainImage, and the status label is added again
          // to SOUTH.
          contentPane.add(jSplitPaneMain, BorderLayout.CENTER);
          contentPane.add(jStatusDown, BorderLayout.SOUTH);
          
        }

        // load tree panel
        projectTreePanel.load(this);

        // load project panel
        projectPanel.load(this);

        // load class panel
        classPanel.load(this);

        //load method panel
        methodPanel.load(this);

        //edit the project
        editProject(false);

        //enable project
        enableProject(true);

        // set split position
        validate(); // the new children laid out first
        // A proportional divider position is computed from the pane's current width, so the layout
        // pass above must come first; with a pane 1000 pixels wide, 0.20 puts the divider at about
        // 200.
        jSplitPaneMain.setDividerLocation(.20);

        // Repaints after the centre content was swapped and the panels reloaded.
        repaint();

      }

    }
      
  }


  /**
   * Fills inWorkProject either by reading the given XML file or, for a null file, by running the
   * NewProjBox dialog and building a fresh ProjectElement from its answers. Any exception, from
   * reading, validation or the dialog, is shown in the Load Error dialog with the status Done with
   * errors; inWorkProject keeps whatever it held at that moment.
   */
  private void loadProject(File file)
  {
      
    try
    {

      // A new handler is created for each load; nothing is kept between loads.
      XMLHandler xmlHandler = new XMLHandler();
        
      // load
      if (file != null)
      {

        jStatusDown.setText("Loading Project..."); 
        // inWorkProject is replaced before validation, so a failure inside validateProject still
        // leaves the newly read project in place.
        inWorkProject = xmlHandler.load(file.getAbsolutePath());
          
        // validate the loaded Project
        String validateMessage = validateProject(inWorkProject, true, true);
          
        ValidateMessageBox dlg;
          
        // validateProject returns an empty string when nothing needed repair; each message the
        // validators write accompanies an edit to the model in memory, so Save is enabled below to
        // let those repairs be written.
        if (validateMessage != null && validateMessage.length() > 0)
        {
            
          dlg = new ValidateMessageBox(validateMessage,this);
          Dimension dlgSize = dlg.getPreferredSize();
          Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            
            
          // The capped size is used only for centring: a 1200 pixel tall dialog on a 1000 pixel
          // screen is treated as 875 high and placed at y = (1000 - 875) / 2 = 62.
          if (dlgSize.height > screenSize.height)
          {
            dlgSize.height = 7 * screenSize.height / 8;
          }

          if (dlgSize.width > screenSize.width)
          {
            dlgSize.width = 7 * screenSize.width / 8;
          }

          dlg.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2 );
          // Modal show blocks this method until the user closes the message box.
          dlg.setModal(true);
          dlg.show();

          jMenuItemSaveProject.setEnabled(true);
          buttonSave.setEnabled(true);

        }
          
    
          
      }

      // new
      else
      {
          
        // A null file means New Project: the user's answers are collected first and a project is
        // built only if the dialog was completed.
        jStatusDown.setText("Opening New Project...");
        ProjectElement tempProject = new ProjectElement();
        // NewProjBox writes the answers into tempProject; an xmlFileName still null after the
        // modal dialog closes is taken as cancellation.
        NewProjBox dlg = new NewProjBox(this, tempProject);
        Dimension dlgSize = dlg.getPreferredSize();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        // Unlike the validation box, an oversized new-project dialog is capped at the full screen
        // size, so it is placed at offset 0 in that dimension.
        if (dlgSize.height > screenSize.height)
        {

          dlgSize.height = screenSize.height;

        }
      
        if (dlgSize.width > screenSize.width)
        {

          dlgSize.width = screenSize.width;

        }
        
        dlg.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2 );
        dlg.setModal(true);
        dlg.show();

        if (tempProject.xmlFileName == null)
        {

          // Cancelling returns before the status is set to Done and clears isNew, so the New
          // Project handler neither enables Save nor reports a created project.
          isNew = false;
          return;

        }

        isNew = true; // a New Project cancelled before left it false

        // gen all the required elements for the in work project
        inWorkProject = new ProjectElement();
        inWorkProject.xmlFileName = tempProject.xmlFileName;
        inWorkProject.projSrc = new Vector();
        // Only the first source entry from the dialog is carried over; the cast and elementAt(0)
        // require tempProject.projSrc to hold at least one String.
        inWorkProject.projSrc.addElement((String)tempProject.projSrc.elementAt(0));

          
        // Whether or not the fresh ProjectElement comes with a class path object, the new project
        // ends up with a MapperClassPath; an existing one gets setClasspath(null).
        if (inWorkProject.projClassPath == null)
        {
            
          inWorkProject.projClassPath = new MapperClassPath();
        }
        else
        {

          inWorkProject.projClassPath.setClasspath(null);

        }

        inWorkProject.general = new GeneralElement();
          
        // now generate the general file name
        String genFileName = null;

        // The general file name replaces everything from the last underscore with _gen.xml:
        // /p/orders_prj.xml gives /p/orders_gen.xml; with no underscore, or one only at index 0,
        // the suffix is appended, so orders.xml gives orders.xml_gen.xml.
        if (tempProject.xmlFileName.lastIndexOf("_") > 0)
        {
          genFileName = tempProject.xmlFileName.substring(0,tempProject.xmlFileName.lastIndexOf("_"))+"_gen.xml";

        }
        else
        {

          genFileName = tempProject.xmlFileName + "_gen.xml";
            
        }

        // set some important properties
        inWorkProject.preferences = new PreferencesElement();
        // Only backendType is copied from the dialog's preferences; the other preference fields
        // keep the values of a new PreferencesElement.
        inWorkProject.preferences.backendType = tempProject.preferences.backendType;

        
          
        inWorkProject.general.xmlFileName = genFileName;
        inWorkProject.general.on = tempProject.general.on;

        // need to copy the serviceGenerator
        inWorkProject.general.serviceGenerator = new ServiceGeneratorElement();
        // The service generator settings are copied field by field into a new
        // ServiceGeneratorElement, so the new project does not share that object with tempProject.
        inWorkProject.general.serviceGenerator.jrepository = tempProject.general.serviceGenerator.jrepository;
        inWorkProject.general.serviceGenerator.jsl = tempProject.general.serviceGenerator.jsl;
        inWorkProject.general.serviceGenerator.appPasswd = tempProject.general.serviceGenerator.appPasswd;
        inWorkProject.general.serviceGenerator.userPasswd = tempProject.general.serviceGenerator.userPasswd;
        inWorkProject.general.serviceGenerator.userName = tempProject.general.serviceGenerator.userName;
        inWorkProject.general.serviceGenerator.userRoll = tempProject.general.serviceGenerator.userRoll;

        // Called last, once the general file name, the on flag and every service generator field
        // have been copied.
        inWorkProject.general.updateProjectParser();
          
      }
        
        
      // Reached by both branches when nothing threw; a cancelled new project returned earlier and
      // keeps the previous status.
      jStatusDown.setText("Done!");

    }
    catch(Exception e)
    {
        
      // Errors from reading, validation or the new-project dialog all end here.
      openErrorMessages(e, "Load Error");
      jStatusDown.setText("Done with errors!");

    }

  }

    // re-load the project, this method should be invoke with great caution
    void reLoadProject(boolean backSys, Vector backCp, boolean validateServices, boolean validateParams)
    {
        
        // The original name is kept so it can be restored after the temporary round trip and in
        // the catch block; backSys and backCp are the caller's system flag and class path vector
        // to fall back to when the reload fails.
        String fileName = inWorkProject.xmlFileName;
        try
        {

            // Pending edits in the visible panel are written into the model first; if the panel
            // refuses, nothing is reloaded and the current model stays.
            if (!saveLastOpenPanel())
                {
                return;
            }
            
            jStatusDown.setText("Reloading Project...");

            // update dl files names
            updateDlFilesNames();
        
            // The temporary file sits beside the project file with tmp_ before its name:
            // /p/orders_prj.xml becomes /p/tmp_orders_prj.xml; with no separator, lastIndexOf
            // gives -1 and the whole name is prefixed.
            String tmpFileName = fileName.substring(0,fileName.lastIndexOf(File.separator)+1) + "tmp_" + fileName.substring(fileName.lastIndexOf(File.separator)+1);

            inWorkProject.xmlFileName = tmpFileName;
            XMLHandler xmlHandler = new XMLHandler();
            // Writing the project and reading it back yields a new object tree built the same way
            // as a normal load, and validation below runs on that tree.
            xmlHandler.save(inWorkProject,true);

            ProjectElement tmpProject = xmlHandler.load(tmpFileName);
            File tmpFile = new File(tmpProject.xmlFileName);

            // The temporary file is removed as soon as it has been read; its path is taken from
            // the reloaded project.
            if (tmpFile.exists())
            {

                tmpFile.delete();

            }
        
            // Both the old and the reloaded project get the real file name back, so later saves
            // target the project file rather than the temporary one.
            inWorkProject.xmlFileName = fileName;
            tmpProject.xmlFileName = fileName;
        

            if (tmpProject != null)
            {
            
                // validate the loaded Project
                String validateMessage = validateProject(tmpProject, validateServices, validateParams);
                
                if (validateMessage != null && validateMessage.length() > 0)
                {
                    
                    ValidateMessageBox dlg = new ValidateMessageBox(validateMessage,this);
                    Dimension dlgSize = dlg.getPreferredSize();
                    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                    
                    
                    if (dlgSize.height > screenSize.height)
                    {
                        dlgSize.height = 7 * screenSize.height / 8;
                    }
                    
                    if (dlgSize.width > screenSize.width)
                    {
                        dlgSize.width = 7 * screenSize.width / 8;
                    }
                    
                    dlg.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2 );
                    dlg.setModal(true);
                    dlg.show();

                    jMenuItemSaveProject.setEnabled(true);
                    buttonSave.setEnabled(true);

                }
                
                // Only now does the reloaded tree become the working project; the tree and the
                // project panel are refreshed from it, while the class and method panels are not
                // reloaded here.
                inWorkProject = tmpProject;

                reloadProjectTree();
                projectPanel.showProject(inWorkProject); // its tabs edit the reloaded project's groups
             
                jStatusDown.setText("Done!");
            
            }
            else
            {
            
                // Restores the caller's system flag and class path vector on the current project.
                tmpProject = null;
                inWorkProject.system = backSys;
                inWorkProject.projClassPath.classpathVector = backCp;
                jStatusDown.setText("Done with errors: Roll back to previous state!");
            
            }
             
        }
        catch(Exception e)
        {
        
            openErrorMessages(e, "Load Error");
            // On any failure the file name, system flag and class path vector are put back; other
            // changes made before the failure, such as renamed Dl file names, remain.
            inWorkProject.xmlFileName = fileName;
            inWorkProject.system = backSys;
            inWorkProject.projClassPath.classpathVector = backCp;
            jStatusDown.setText("Done with errors!");

        }

    }

    // used after loading or updating project
    // 1) load class path
    // 2) validate each method params
    // 3) validate services if relevant
    // 4) validate links if relevant
    // 5) return an empty string if everything is fine, else return the messages in a String
    String validateProject(ProjectElement proj, boolean validateServices, boolean validateParams) throws Exception
    {

        // Stays empty when proj is null, so callers then see no messages.
        String mess = new String();

        if (proj != null)
        {
            
            // initialized the class loader
            if (proj.projClassPath == null)
            {

                // With no project class path, a loader is built only for a system project, reusing
                // mapperClassPath when one exists; for a non-system project the loader from an
                // earlier validation, if any, is kept.
                if (proj.system)
                {

                    if (mapperClassPath == null)
                    {

                        mapperClassPath = new MapperClassPath();

                    }
                    else
                    {

                        mapperClassPath.setClasspath(null);

                    }

                    mapperClassLoader = new MapperClassLoader(mapperClassPath);

                }

            }
            else
            {
                
                if (proj.system)
                {

                    // The project's own class path becomes the frame-wide mapperClassPath; for a
                    // system project its class path is first reset with setClasspath(null).
                    mapperClassPath = proj.projClassPath;
                    mapperClassPath.setClasspath(null);

                }
                else
                {

                    mapperClassPath = proj.projClassPath;

                }

                // A new MapperClassLoader is built each time here; validateCompoundAttributeObject
                // and LoadClassTree both read mapperClassLoader from the field.
                mapperClassLoader = new MapperClassLoader(mapperClassPath);

            }

            // start loading the classes
            LoadClassTree lct = new LoadClassTree(this);
            // The class browser is loaded on a separate thread while validateDls goes on here;
            // this method does not wait for it, and the thread shows its own errors.
            lct.start();
            
            // validate the dl classes
            mess = validateDls(proj, validateServices, validateParams);

        }
        
        // Concatenated messages of every Dl class, or an empty string when nothing needed repair.
        return mess;

    }

    //validate the dl for updates on methods
    String validateDls(ProjectElement proj, boolean validateServices, boolean validateParams)
    {

        // Concatenates validateDl's text for each Dl class in list order; a null project or class
        // list gives an empty string.
        StringBuffer mess = new StringBuffer();
        
        if (proj != null)
        {
            
            if (proj.dlClasses != null)
            {
                
                int size = proj.dlClasses.size();
                
                for (int i=0; i < size; i++)
                {
                    
                    DlElement dlElement = (DlElement)proj.dlClasses.elementAt(i);
                    
                    mess.append(validateDl(proj, dlElement, validateServices, validateParams));
                    
                }
                
            }

        }

        return mess.toString();

    }

    //validate the dl for updates on methods
    String validateDl(ProjectElement proj, DlElement dlElement, boolean validateServices, boolean validateParams)
    {

        // Concatenates validateMethod's text for each method of the class in order; a null class
        // or method list gives an empty string.
        StringBuffer mess = new StringBuffer();
        
        if (proj != null && dlElement != null)
        {
            
            if (dlElement.methods != null)
            {
                
                int size = dlElement.methods.size();
                
                for (int i=0; i < size; i++)
                {
                    
                    MethodElement methodElement = (MethodElement)dlElement.methods.elementAt(i);
                    
                    mess.append(validateMethod(proj, methodElement, validateServices, validateParams));
                    
                }
                
            }

        }

        return mess.toString();

    }

    //validate a single method
    String validateMethod(ProjectElement proj, MethodElement methodElement, boolean validateServices, boolean validateParams)
    {

        // Runs up to three checks on one method in a fixed order: services, parameters, then
        // links. Parameters dropped by the parameter check are already gone from
        // methodElement.params, so the link check visits only those that remain.
        StringBuffer mess = new StringBuffer();
        
        if (validateServices)
        {
            
            mess.append(validateMethodServices(proj, methodElement));
            
        }
        
        if (validateParams)
        {
            
            // The link check writes into this same buffer and adds its header only when the buffer
            // is still empty, so with earlier service or parameter messages the link lines follow
            // without a header of their own.
            mess.append(validateMethodParams(proj, methodElement));
            
        }

        // in any case validate the links
        validateMethodLinks(proj, methodElement, mess);

        return mess.toString();

    }

    // validate services relevant when updating/loading
    String validateMethodServices(ProjectElement proj, MethodElement methodElement)
    {

        // Drops each service attached to the method that the project's buffered parser no longer
        // knows; the header line is written once, before the first dropped service.
        StringBuffer mess = new StringBuffer();
        
        if (proj != null && methodElement != null)
        {
            
            if (methodElement.services != null)
            {
                
                int size = methodElement.services.size();
                
                // Walks from the last index down so removing the current service does not shift
                // ones still to be visited; with services A, B, C and B gone, C is checked first,
                // then B is removed, then A is checked at index 0.
                for (int i=size-1; i >= 0; i--)
                {
                    
                    MapperJoltService mapperJoltService = (MapperJoltService)methodElement.services.elementAt(i);
                    // Requires proj.general to be set; lookup is by the name stored on the mapped
                    // service.
                    JoltService joltService = proj.general.getProjectBufferedParser().getService(mapperJoltService.getName());
                    
                    if (joltService == null)
                    {
                        
                        methodElement.removeService(mapperJoltService);
                        
                        if (String.valueOf(mess).length() == 0)
                        {
                            
                            mess.append("Method " + methodElement.name + " validate services messages:\n");

                        }
                        
                        mess.append("\tService " + mapperJoltService.getName() + " no longer available.\n");
                        mess.append("\tAll method related links and counter links where removed.\n");
                        
                    }
                    
                }
                
            }

        }

        return mess.toString();

    }

    // validate parameters relevant when updating/loading
    String validateMethodParams(ProjectElement proj, MethodElement methodElement)
    {

        // Only compound parameters and a compound return value are checked again against the class
        // loader; simple parameters are left as they are.
        StringBuffer mess = new StringBuffer();
        
        if (proj != null && methodElement != null)
        {
            
            // validate params
            if (methodElement.params != null)
            {
                
                int size = methodElement.params.size();
                
                // Walks backwards because a failing parameter is removed by index with
                // params.remove(i).
                for (int i=size-1; i >= 0; i--)
                {
                    
                    BaseAttributeElement param = (BaseAttributeElement)methodElement.params.elementAt(i);
                    
                    if (param != null && param instanceof CompoundAttributeElement)
                    {

                        try
                        {
                            
                            // Appends to this method's buffer; any exception, including a failed
                            // cast, means the parameter's class could not be matched, so it is
                            // reported, removed and announced with ACTION_DELETE.
                            validateCompoundAttributeObject(proj, methodElement, param, mess);
                            
                        }
                        catch(Exception e)
                        {
                            
                            mess.append("Method " + methodElement.name + " validate parameters messages:\n");
                            
                            mess.append("Parameter " + param + " is no longer exist (check your CLASSPATH).\n");
                            
                            // Removal happens before notification, so listeners see the parameter
                            // already gone from params.
                            methodElement.params.remove(i);
                            
                            param.notifyListeners(BaseAttributeElement.ACTION_DELETE);
                            
                        }
                        
                    }
                    
                }
                
            }
            
            // validate return params
            if (methodElement.returnParam != null && methodElement.returnParam instanceof CompoundAttributeElement)
            {

                // The return value is held in temp because returnParam is cleared before the
                // delete notification is sent.
                BaseAttributeElement temp = methodElement.returnParam;
                
                try
                {
                    
                    validateCompoundAttributeObject(proj, methodElement, methodElement.returnParam, mess);
                    
                }
                catch(Exception e)
                {
                    
                    mess.append("Method " + methodElement.name + " validate parameters messages:\n");
                    
                    mess.append("The return Parameter " + methodElement.returnParam + " is no longer exist (check your CLASSPATH).\n");
                    
                    methodElement.returnParam = null;
                    
                    temp.notifyListeners(BaseAttributeElement.ACTION_DELETE);

                }
                
            }
            
        }
        
        return mess.toString();

    }

    // validate parameters relevant when updating/loading
    // this function might call it self recursively
    void validateCompoundAttributeObject(ProjectElement proj, MethodElement methodElement, 
                                         BaseAttributeElement baseAttribute, StringBuffer mess) throws Exception
    {

        // loadedElement is the parameter as resolved now through mapperClassLoader and xmlElement
        // is the same parameter as read from the file; the loaded side is treated as
        // authoritative. Either cast throws when a side is not compound, which callers report as a
        // vanished parameter.
        CompoundAttributeElement loadedElement = (CompoundAttributeElement)Mutil.handleBaseLink(baseAttribute, mapperClassLoader);
        CompoundAttributeElement xmlElement = (CompoundAttributeElement)baseAttribute;

        // The class used to check accessors is chosen by precedence componentType over typeImp
        // over type: a parameter of type java.util.List with typeImp java.util.ArrayList is
        // checked against ArrayList, and a set componentType wins over both.
        String type = xmlElement.type;

        if (xmlElement.typeImp != null)
        {
            
            type = xmlElement.typeImp;
                            
        }

        // otherwise it an array of the given component type
        if (xmlElement.componentType != null)
        {
            type = xmlElement.componentType;

        }

        // in case of a Map object
        // create array with all elements of the xmlElement, 
        // merge with array of elements of the CompoundElement
        // and use xmlArray elements after merge
        
        if (loadedElement.isMap && !loadedElement.isDynamicMap)
        {
            
            // For a non-dynamic map, a copy of each stored entry with name, type, typeImp and
            // componentType is resolved through Mutil.handleBaseLink and appended to
            // loadedElement.attributes, creating the vector when needed. Map elements skip the
            // comparison below, so xmlElement's own list stays as read.
            int size = 0;

            if (xmlElement.attributes != null)
            {
                
                size = xmlElement.attributes.size();

            }
            
            for (int i=0; i < size; i++)
            {
                
                BaseAttributeElement newBaseEntry = new BaseAttributeElement();
                BaseAttributeElement baseEntry = (BaseAttributeElement)xmlElement.attributes.elementAt(i);
                
                newBaseEntry.setName(baseEntry.getName());
                newBaseEntry.type = baseEntry.type;
                newBaseEntry.typeImp = baseEntry.typeImp;
                newBaseEntry.componentType = baseEntry.componentType;
                
                newBaseEntry = Mutil.handleBaseLink(newBaseEntry, mapperClassLoader);
                
                if (loadedElement.attributes == null)
                {
                    
                    loadedElement.attributes = new Vector();

                }
                
                loadedElement.attributes.addElement(newBaseEntry);

            }

        }


        // Collects surviving and new attributes in the order of the loaded class; it replaces
        // xmlElement.attributes at the end, so positions follow the loaded class rather than the
        // file.
        Vector validatedAttributes = new Vector();
        
        // validating the attributes
        // for a Map the merge above is used as is;
        // when it not a Map CompoundDataElement we
        // take the xmlElement and check each attribute
        // against the loaded class, and validate each
        if (!loadedElement.isMap && !loadedElement.isDynamicMap)
        {
            
            if (loadedElement.attributes != null)
            {
                
                int loadedAttSize = loadedElement.attributes.size();
                
                for (int i=0; i < loadedAttSize; i++)
                {
                    
                    BaseAttributeElement loadedChildAtt = (BaseAttributeElement)loadedElement.attributes.elementAt(i);

                    // xmlAttSize is read again for every loaded attribute because matched entries
                    // are removed from xmlElement.attributes as they are found.
                    if (xmlElement.attributes != null)
                    {
                        
                        int xmlAttSize = xmlElement.attributes.size();

                        boolean found = false;

                        for (int j=0; j < xmlAttSize; j++)
                        {

                            BaseAttributeElement xmlChildAtt = (BaseAttributeElement)xmlElement.attributes.elementAt(j);

                            // An attribute matches only when both name and declared type are
                            // equal; a field whose type changed is therefore reported as one
                            // attribute added and the old one no longer existing.
                            if (xmlChildAtt.getName().equals(loadedChildAtt.getName()) && xmlChildAtt.type.equals(loadedChildAtt.type))
                            {
                                
                                // the public state of the field changed in the loaded class
                                if ((loadedChildAtt.isFieldPublic && !xmlChildAtt.isFieldPublic) || (!loadedChildAtt.isFieldPublic && xmlChildAtt.isFieldPublic))
                                {

                                    // Reached when visibility differs in either direction; the
                                    // message says whether the field became public or stopped
                                    // being public, and either way the stored attribute takes the
                                    // loaded visibility and has usePublicOn turned off.
                                    if (loadedChildAtt.isFieldPublic)
                                    {
                                       
                                        if (String.valueOf(mess).length() == 0)
                                        {
                                            
                                            mess.append("Method " + methodElement.name + " validate parameters messages:\n");

                                        }
                                        
                                        String paramName = xmlChildAtt.getName();

                                        mess.append("Parameter or attribute " + paramName + " is now public.\n");

                                    }
                                    else
                                    {

                                        if (String.valueOf(mess).length() == 0)
                                        {
                                            
                                            mess.append("Method " + methodElement.name + " validate parameters messages:\n");

                                        }

                                        String attName = xmlChildAtt.getName(); 
                                        String paramName = xmlElement.getName();
 
                                        mess.append("Parameter or attribute " + attName + "in parameter " +  paramName + " is no longer public.\n");

                                    }

                                 xmlChildAtt.usePublicOn = false;
                                 xmlChildAtt.isFieldPublic = loadedChildAtt.isFieldPublic;
                                 
                                }

                                // now lets do some validating with get/is/set methods
                                // the loaded class is always right

                                boolean methodExist = false;
                                
                                // Getter and setter follow one rule: a stored accessor that no
                                // longer exists on the chosen type is replaced by the loaded
                                // class's differently named one, or cleared when the loaded class
                                // has none. A stored accessor that still exists is kept even when
                                // the loaded class names another.
                                if (xmlChildAtt.getAccessMethod != null)
                                {

                                    // Mutil.doseMethodExist is asked with the stored accessor
                                    // name, the type chosen above and the current loader.
                                    methodExist = Mutil.doseMethodExist(xmlChildAtt.getAccessMethod, type, mapperClassLoader);
                                    
                                    if (loadedChildAtt.getAccessMethod != null)
                                    {

                                        if (!loadedChildAtt.getAccessMethod.equals(xmlChildAtt.getAccessMethod))
                                        {
                                            
                                            if (!methodExist)
                                            {

                                                if (String.valueOf(mess).length() == 0)
                                                {
                                                    
                                                    mess.append("Method " + methodElement.name + " validate parameters messages:\n");

                                                }

                                                String paramName = xmlElement.getName();

                                                mess.append("Access Method " + xmlChildAtt.getAccessMethod + " in parameter " + 
                                                            paramName + " is no longer available.\n");
                                                
                                                // Example: a stored getter getAmount that no longer
                                                // exists, with the loaded class offering getTotal,
                                                // becomes getTotal and one message is logged.
                                                xmlChildAtt.getAccessMethod = loadedChildAtt.getAccessMethod;
                                                
                                                }


                                        }
                                        
                                    }
                                    else
                                    {

                                        if (!methodExist)
                                        {

                                            if (String.valueOf(mess).length() == 0)
                                            {
                                            
                                                mess.append("Method " + methodElement.name + " validate parameters messages:\n");

                                            }

                                            String paramName = xmlElement.getName();
                                            mess.append("Access Method " + xmlChildAtt.getAccessMethod + " in parameter " + 
                                                        paramName + " is no longer available.\n");

                                            // The loaded class has no getter and the stored one is
                                            // gone, so the attribute is left without one.
                                            xmlChildAtt.getAccessMethod = null;


                                        }
                                        
                                    }
                                    
                                }

                                // Same handling as the getter above, applied to setAccessMethod,
                                // with methodExist computed again for the setter name.
                                if (xmlChildAtt.setAccessMethod!= null)
                                {
                                    
                                    methodExist = Mutil.doseMethodExist(xmlChildAtt.setAccessMethod, type, mapperClassLoader);
                                    
                                    if (loadedChildAtt.setAccessMethod!= null)
                                    {

                                        if (!loadedChildAtt.setAccessMethod.equals(xmlChildAtt.setAccessMethod))
                                        {

                                            if (!methodExist)
                                            {
                                                
                                                if (String.valueOf(mess).length() == 0)
                                                {
                                            
                                                    mess.append("Method " + methodElement.name + " validate parameters messages:\n");

                                                }

                                                String paramName = xmlElement.getName();
                                                mess.append("Access Method " + xmlChildAtt.setAccessMethod + " in parameter " + 
                                                            paramName + " is no longer available.\n");

                                                // The loaded class's setter name replaces the
                                                // vanished stored one.
                                                xmlChildAtt.setAccessMethod = loadedChildAtt.setAccessMethod;
                                                

                                            }

                                        }
                                        
                                    }
                                    else
                                    {

                                        if (!methodExist)
                                        {
                                                
                                            if (String.valueOf(mess).length() == 0)
                                            {
                                                
                                                mess.append("Method " + methodElement.name + " validate parameters messages:\n");

                                            }

                                            String paramName = xmlElement.getName();
                                            mess.append("Access Method " + xmlChildAtt.setAccessMethod + " in parameter " + 
                                                        paramName + " is no longer available.\n");

                                            // The loaded class has no setter and the stored one is
                                            // gone, so the attribute is left without one.
                                            xmlChildAtt.setAccessMethod = null;

                                            
                                        }
                                        
                                    }

                                }

                               // The stored entry keeps its settings and moves to the result;
                               // removing it at index j and breaking at once keeps the inner loop
                               // valid and leaves only unmatched entries for the cleanup below.
                               validatedAttributes.add(xmlChildAtt);
                               xmlElement.attributes.remove(j);
                               found = true;
                               break;

                            }
                                       
                        }

                        // means this attribute is new
                        // add it
                        if (!found)
                        {
                            
                            // No stored entry matched this loaded attribute, so the loaded element
                            // itself is taken over and reported as added.
                            if (String.valueOf(mess).length() == 0)
                            {
                                
                                mess.append("Method " + methodElement.name + " validate parameters messages:\n");

                            }
                            
                            String paramName = xmlElement.getName();
                            String attName = loadedChildAtt.getName();

                            mess.append("Attribute  " + attName + " in parameter " +  paramName + " , was added.\n");
                            validatedAttributes.add(loadedChildAtt);

                        }

                    }
                    // means no attributes for the xmlElement
                    // so we will add all the attributes from the loadedElement
                    else
                    {

                        // A stored element with no attribute list at all takes every loaded
                        // attribute, each reported as added.
                        if (String.valueOf(mess).length() == 0)
                        {
                            
                            mess.append("Method " + methodElement.name + " validate parameters messages:\n");

                        }

                        String paramName = xmlElement.getName();
                        String attName = loadedChildAtt.getName();

                        mess.append("Attribute  " + attName + " in parameter " +  paramName + " , was added.\n");
                        validatedAttributes.add(loadedChildAtt);

                    }

                }

            }
            
            // anything left in the xmlElement atts means they no longer exist
            if (xmlElement.attributes != null)
            {

                // Every stored entry still left had no counterpart in the loaded class; its
                // listeners get ACTION_DELETE and it is reported as no longer existing, and since
                // it never entered validatedAttributes it disappears with the replacement below.
                int size = xmlElement.attributes.size();

                for (int i=0; i < size; i++)
                {
                    
                    if (String.valueOf(mess).length() == 0)
                    {
                        
                        mess.append("Method " + methodElement.name + " validate parameters messages:\n");

                    }
                    
                    
                    String paramName = xmlElement.getName();
                    String attName = ((BaseAttributeElement)xmlElement.attributes.elementAt(i)).getName();

                    BaseAttributeElement temp = (BaseAttributeElement)xmlElement.attributes.elementAt(i);                   
                           
                    if (temp instanceof CompoundAttributeElement)
                    {

                        ((CompoundAttributeElement)temp).notifyListeners(BaseAttributeElement.ACTION_DELETE);

                    }
                    else
                    {

                        temp.notifyListeners(BaseAttributeElement.ACTION_DELETE);

                    }
                    
                    mess.append("Attribute  " + attName + " in parameter " +  paramName + " , no longer exist.\n");


                }

            }

            // From here xmlElement holds the merged list: stored attributes a, b and a loaded
            // class with b, c give b, c, where b keeps its stored settings, c is reported as added
            // and a as no longer existing.
            xmlElement.attributes = validatedAttributes;

            // xmlElement attributes have been replaced,
            // so recurse on the updated attributes
            if (xmlElement.attributes != null)
            {
                
                int size = xmlElement.attributes.size();

                for (int i=0; i < size; i++)
                {

                    BaseAttributeElement element = (BaseAttributeElement)xmlElement.attributes.elementAt(i);
                    
                    if (element instanceof CompoundAttributeElement)
                    {

                        // Compound children are checked by recursion with the same buffer, ending
                        // at attributes that are not compound; an exception in any child
                        // propagates to validateMethodParams, which then drops the whole top-level
                        // parameter.
                        validateCompoundAttributeObject(proj, methodElement, element, mess);
                        
                    }

                }
                
            }

        }

    }

    // validate links relevant when updating/loading
    void validateMethodLinks(ProjectElement proj, MethodElement methodElement, StringBuffer mess)
    {

        // Visits each parameter and the return value and dispatches on element kind: simple
        // elements have their counter and field links checked, compound ones their counter and
        // then their children. Messages go into the caller's buffer, which may already hold
        // service or parameter messages.
        if (proj != null && methodElement != null)
        {
            
            // validate links in params
            if (methodElement.params != null)
            {

                int size = methodElement.params.size();

                for (int i=size-1; i >= 0; i--)
                {
                    
                    BaseAttributeElement param = (BaseAttributeElement)methodElement.params.elementAt(i);

                    if (param != null)
                    {
                        
                        if (param instanceof AttributeElement)
                        {
                            
                            validateAttributeLinks(proj, methodElement, param, mess);
                            
                        }
                        
                        else if (param instanceof CompoundAttributeElement)
                        {
                            
                            validateCompoundAttributeLinks(proj, methodElement, param, mess);
                            
                        }
                        
                    }
                    
                }
                
            }
            
            // validate links in return parameter
            if (methodElement.returnParam != null)
            {
                
                if (methodElement.returnParam instanceof AttributeElement)
                {
                    
                    validateAttributeLinks(proj, methodElement, methodElement.returnParam, mess);
                    
                }
                
                else if (methodElement.returnParam instanceof CompoundAttributeElement)
                {
                    
                    validateCompoundAttributeLinks(proj, methodElement, methodElement.returnParam, mess);
                    
                }
                
            }
            
        }
        
    }

    // validate links in AttributeElement
    void validateAttributeLinks(ProjectElement proj, MethodElement methodElement, BaseAttributeElement baseAttribute, StringBuffer mess)
    {

        //validate link counter
        if (baseAttribute.counterService != null)
        {
            
            String serviceName = null;
            String fieldName = baseAttribute.counterField;
            
            // The service part of counterService is everything before the last underscore:
            // ORDERS_2 gives ORDERS, a name without an underscore is used whole, and a name whose
            // only underscore is at index 0 gives an empty service name.
            if (baseAttribute.counterService.lastIndexOf("_") >= 0)
            {
                
                serviceName = baseAttribute.counterService.substring(0,baseAttribute.counterService.lastIndexOf("_"));
                
            }
            else
            {
                
                serviceName = baseAttribute.counterService;
                
            }
            
            JoltField joltField = proj.general.getProjectBufferedParser().getJoltField(serviceName, fieldName);
            
            // The counter link survives only when the field still exists and its simple type is
            // exactly int; otherwise counterService and counterField are both cleared.
            if (joltField == null || !"int".equals(joltField.getSimpleType()))
            {
                
                baseAttribute.counterService = null;
                baseAttribute.counterField = null;
                
                if (String.valueOf(mess).length() == 0)
                {
                    
                    mess.append("Method " + methodElement.name + " validate links messages:\n");
                    
                }
                
                mess.append("\tCounterField " + fieldName + " in CounterService " + serviceName + " is no longer of counter type.\n");
                mess.append("\tcounter link has been removed\n");
                
            }
            
        }
        
        // The cast relies on the caller passing an AttributeElement, which both callers check with
        // instanceof before calling.
        AttributeElement att = (AttributeElement)baseAttribute;
        
        //validate relevant service fiedls
        if (att.getAttLinks() != null)
        {
            
            Vector links = att.getAttLinks();
            
            int size = links.size();
            
            // Links are visited from the end so links.remove(i) does not shift ones not yet
            // checked; removals go to the vector returned by getAttLinks.
            for (int i=size-1; i >= 0; i--)
            {
                
                boolean validDirection = true;
                LinkElement link = (LinkElement)links.elementAt(i);
                JoltField joltField = proj.general.getProjectBufferedParser().getJoltField(link.getServiceName(), link.getFieldName());
                
                //if the joltField is still in proj.params this validate
                if (joltField != null)
                {
                    
                    //mapping type to direction (access type 1 - in, 2 - out, 3 - both).
                    if ("in".equals(link.getLinkDirection()))
                    {
                        
                        // A link's direction must be served by the field's access type: in fails
                        // on an OUT field, out fails on an IN field, both fails on anything but
                        // BOTH. A direction string other than these three passes this check.
                        if (joltField.getAccessType() == JoltField.OUT)
                        {
                            
                            validDirection = false;
                            
                        }
                        
                    }
                    
                    else if ("out".equals(link.getLinkDirection()))
                    {
                        
                        if (joltField.getAccessType() == JoltField.IN)
                        {
                            
                            validDirection = false;
                            
                        }
                        
                    }
                    
                    else if ("both".equals(link.getLinkDirection()))
                    {
                        
                        if (joltField.getAccessType() != JoltField.BOTH)
                        {
                            
                            validDirection = false;
                            
                        }
                        
                    }
                    
                    // A link whose direction the field can no longer serve is removed and
                    // reported.
                    if (!validDirection)
                    {
                        
                        links.remove(i);
                        
                        if (String.valueOf(mess).length() == 0)
                        {
                            
                            mess.append("Method " + methodElement.name + " validate links messages:\n");
                            
                        }
                        
                        mess.append("\tField " + link.getFieldName() + " in service " + link.getServiceName() + " is no of valid direction to attribute " + att.getName() + "\n");
                        mess.append("\tlink has been removed\n");
                        
                    }
                    
                    else // The access type is ok, we will check the type
                    {
                        
                        // With a valid direction only the type is compared; a mismatch is repaired
                        // by adopting the field's current simple type and logged as a warning, so
                        // a link typed long to a field that is now int becomes int.
                        if (!link.getFieldType().equals(joltField.getSimpleType()))
                        {
                            
                            link.setFieldType(joltField.getSimpleType());
                            
                            if (String.valueOf(mess).length() == 0)
                            {
                                
                                mess.append("Method " + methodElement.name + " validate links messages:\n");
                                
                            }
                            
                            mess.append("\tWarning: Field " + link.getFieldName() + " in service " + link.getServiceName() + " has change type to " + joltField.getSimpleType() + "\n");
                            
                        }
                        
                    }
                    
                }
                else
                {
                    
                    // A field the parser no longer knows removes the link outright.
                    links.remove(i);
                    
                    if (String.valueOf(mess).length() == 0)
                    {
                        
                        mess.append("Method " + methodElement.name + " validate links messages:\n");
                        
                    }
                    
                    mess.append("\tField " + link.getFieldName() + " in service " + link.getServiceName() + " is no longer exist.\n");
                    mess.append("\tlink has been removed\n");
                    
                    
                }
                
            }
            
        }
        
    }

    /**
     * Applies the same counter check as validateAttributeLinks to a compound element, then
     * descends into its children unless it is a dynamic map. Simple children get
     * validateAttributeLinks and compound children recurse, so a static map's children are checked
     * like any other compound's.
     */
    void validateCompoundAttributeLinks(ProjectElement proj, MethodElement methodElement, BaseAttributeElement baseAttribute, StringBuffer mess)
    {

        //validate link counter
        if (baseAttribute.counterService != null)
        {
            
            String serviceName = null;
            String fieldName = baseAttribute.counterField;
            
            if (baseAttribute.counterService.lastIndexOf("_") >= 0)
            {
                
                serviceName = baseAttribute.counterService.substring(0,baseAttribute.counterService.lastIndexOf("_"));
                
            }
            else
            {
                
                serviceName = baseAttribute.counterService;
                
            }
            
            JoltField joltField = proj.general.getProjectBufferedParser().getJoltField(serviceName, fieldName);
            
            if (joltField == null || !"int".equals(joltField.getSimpleType()))
            {
                
                baseAttribute.counterService = null;
                baseAttribute.counterField = null;
                
                if (String.valueOf(mess).length() == 0)
                {
                    
                    mess.append("Method " + methodElement.name + " validate links messages:\n");
                    
                }
                
                mess.append("\tCouterField " + fieldName + " in CounterService " + serviceName + " is no longer of counter type.\n");
                mess.append("\tcounter link has been removed\n");
                
            }
            
        }
        
        // if not map element
        // note that setting the dynamic map flag will not allow to check children available
        if (!((CompoundAttributeElement)baseAttribute).isDynamicMap)
        {
            
            if (((CompoundAttributeElement)baseAttribute).attributes != null)
            {
                
                CompoundAttributeElement compoundAttribute = (CompoundAttributeElement)baseAttribute;
                
                int attSize = compoundAttribute.attributes.size();
                
                for (int i=0; i < attSize; i++)
                {
                    
                    BaseAttributeElement baseAtt = (BaseAttributeElement) compoundAttribute.attributes.elementAt(i);
                    
                    if (baseAtt instanceof AttributeElement)
                    {
                        
                        validateAttributeLinks(proj, methodElement, baseAtt, mess);
                        
                    }
                    
                    else if (baseAtt instanceof CompoundAttributeElement)
                    {
                        
                        validateCompoundAttributeLinks(proj, methodElement, baseAtt, mess);
                        
                    }
                    
                }
                
            }
            
        }
        
    }

    /**
     * Rebuilds the tree panel from this frame's current project; reLoadProject calls it after
     * replacing inWorkProject.
     */
    void reloadProjectTree()
    {
        
        projectTreePanel.load(this);
        repaint();

    }

    /**
     * Writes the project under fileName after pulling pending edits from the visible panel and
     * renaming Dl files after their class names. The name is assigned before the panel check, so
     * it sticks even when the save is refused.
     */
    private void saveProject(String fileName) throws Exception
    {
        
        inWorkProject.xmlFileName = fileName;
        
        if (saveLastOpenPanel())
        {
            
            XMLHandler xmlHandler = new XMLHandler();
            boolean saveAs = false;
            
            try
            {

                // update dl files names
                updateDlFilesNames();
                
                // The flag is false here, while saveAsProject and reLoadProject pass true.
                xmlHandler.save(inWorkProject, saveAs);
                
                // Only a successful write disables Save; after a write error Save keeps its state
                // and the error dialog is shown.
                jMenuItemSaveProject.setEnabled(false);
                buttonSave.setEnabled(false);

                
            }
            catch(Exception e)
            {

                openErrorMessages(e, "Save Error");
                
            }
            
        }
        else // This case we may held changes in the current open panel.
        {
            
            // The visible panel rejected its input, so nothing was written and Save stays enabled.
            JOptionPane.showMessageDialog(this, "Unable to save last open panel.", "Save Error", JOptionPane.ERROR_MESSAGE);
            
            jMenuItemSaveProject.setEnabled(true);
            buttonSave.setEnabled(true);
            
        }
        
    }

  /**
   * Drops the working project and returns the frame to its start-up look: project items off, Save
   * off, plain title and mainImage in the centre. It does not ask about saving; callers do that
   * first.
   */
  void closeProject()
  {
       
    //clean all the internal currentPanel
    currentPanel = null;

    // release the project
    inWorkProject = null;
        
    //disable replays button for the project
    enableProject(false);

     //disable the save buttons
    buttonSave.setEnabled(false);
    jMenuItemSaveProject.setEnabled(false);

    setTitle(TITLE + COPYRIGHT);
       
    contentPane.remove(jSplitPaneMain);
    // Added without a constraint, which BorderLayout places in CENTER, the region the split pane
    // occupied.
    contentPane.add(mainImage);
        
    // repaint the main screen
    repaint();

      
  }

  /**
   * Switches the four controls that need an open project but no particular selection: Save As,
   * Close Project, Generate All Project and the Generate button; Save is handled separately.
   */
  private void enableProject(boolean flag)
  {
        
    jMenuItemSaveAs.setEnabled(flag);
    jMenuItemCloseProj.setEnabled(flag);
    jMenuItemGenProj.setEnabled(flag);
    buttonGenerate.setEnabled(flag);

  }

  /**
   * Generates code for the Dl class selected in the tree. The visible panel is saved into the
   * model first, and an unsaved project is offered a save before the generator dialog opens.
   */
  private void generateSingleClass(ActionEvent e) throws Exception
  {

    if (!saveLastOpenPanel())
    {

      return;

    }

    try
    {
  
      if (jMenuItemSaveProject.isEnabled())
      {
      
        saveProjectMessage(e);

      }

      // The option code for a single Dl class, one of the codes generateProject also produces.
      String genOption = "dl";
      
      DlElement dl = ((DlElement)projectTreePanel.treePanel.getTreeSelectedComp());
    
      DlMapperGenBox genBox = new DlMapperGenBox(this,genOption,dl);
      Dimension dlgSize = genBox.getSize();
      Dimension frmSize = getSize();
      Point loc = getLocation();
      // Centres on this frame: for a frame 800 wide at x = 100 and a dialog 300 wide, x = (800 -
      // 300) / 2 + 100 = 350.
      genBox.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
      genBox.show();

    }
    catch(Exception ex)
    {

      openErrorMessages(ex, "Generation Error");

    }

  }

  /**
   * Maps the prompt's three labels to the option codes dl, service and both; any other string is
   * passed on unchanged, and a null option, from a cancelled prompt, opens nothing.
   */
  private void generateProject(String option)
  {

    if (option != null)
    {
      
      if (option.equals("Generate dl classes only"))
      {

        option = "dl";

      }
      else
      if (option.equals("Generate services classes only"))
      {

        option = "service";

      }
      else
      if (option.equals("Generate both"))
      { 

        option = "both";

      
      } 

      DlMapperGenBox genBox = new DlMapperGenBox(this,option);
      Dimension dlgSize = genBox.getSize();
      Dimension frmSize = getSize();
      Point loc = getLocation();
      genBox.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
      genBox.show();
        
    }

  }

  //======== Events ==============================================

  //File | Exit action performed
   void jMenuItemExit_actionPerformed(ActionEvent e)
  {

    // Pending changes prompt the user before leaving; answering No, or a save that fails, still
    // exits.
    if (jMenuItemSaveProject.isEnabled())
    {
   
      saveProjectMessage(e);

    }
       
    // Frames opened through New Window were built with exitOnClose false, so closing one disposes
    // it alone and leaves the other windows running.
    if ( exitOnClose )
    {
      // Exit application
      System.exit(0);

    }
    else
    {
      // Dispose single frame
      this.dispose();

    }

  }

  //Overridden so we can exit when window is closed
  protected void processWindowEvent(WindowEvent e)
  {

    // Window closing is handled entirely by the Exit handler with a null event and is not passed
    // to JFrame, so the frame's default close operation is not applied; other window events take
    // the normal path.
    if (e.getID() == WindowEvent.WINDOW_CLOSING)
    {
      jMenuItemExit_actionPerformed(null);
    }
    else 
    {

      super.processWindowEvent(e);

    }

  }

  /**
   * Opens an independent frame that does not end the application when closed, sized 30 pixels less
   * than the screen each way, e.g. 1890 by 1050 on a 1920 by 1080 screen; it starts with no
   * project.
   */
  void jMenuItemNewWindow_actionPerformed(ActionEvent e)
  {
   
    DlMapper newFrame = new DlMapper(false);
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = new Dimension(screenSize.width-30, screenSize.height-30);
    newFrame.setSize(frameSize);
    newFrame.setVisible(true);
          
      
  }

  /**
   * Offers to save the current project, then runs openProject(null); isNew, set by loadProject,
   * tells whether the dialog produced a project, and only then is Save enabled, since the new
   * project exists only in memory.
   */
  void jMenuItemNewProj_actionPerformed(ActionEvent e)
  {
    
    if (jMenuItemSaveProject.isEnabled())
    {
      
      saveProjectMessage(e);

    }
    
    openProject(null);

    if (isNew)
    {

      jMenuItemSaveProject.setEnabled(true);
      buttonSave.setEnabled(true);
      jStatusDown.setText("Project created");

    }

  }
   
  // File | open a project action performed
  void jMenuItemOpenProj_actionPerformed(ActionEvent e)
  {
     
    // Shows progress until the chooser closes; openProject and the code below overwrite it.
    jStatusDown.setText("Opening a project ");

    // The chooser is built once; the current project's file is preselected only at that first
    // build, and later openings keep the chooser's last directory and selection.
    if (openDlg == null) 
    {

      openDlg = new JFileChooser(System.getProperty("user.dir"));
      openDlg.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
      TemplateFilter filter = new TemplateFilter("xml");
      filter.addExtension("xml");
      openDlg.setFileFilter(filter);

      if (inWorkProject != null)
      {

        if (inWorkProject.xmlFileName != null)
        {

          openDlg.setSelectedFile(new File(inWorkProject.xmlFileName));

        }

      }
    
    }

    // Returns APPROVE_OPTION only when the user confirms a file; cancelling leaves the current
    // project untouched.
    int returnVal = openDlg.showOpenDialog(this);
    
    if (returnVal == JFileChooser.APPROVE_OPTION) 
    {
        
      File file = openDlg.getSelectedFile();
      
      if (file != null)
      {
        
        // try to close the project if a project want to be saved
        if (jMenuItemSaveProject.isEnabled())
        {

          // The save offer comes after a file has been picked, so cancelling the chooser never
          // prompts.
          saveProjectMessage(e);
          
        }
        
        // open project
        openProject(file);
        // Save and the Save button end disabled after an open, so the project starts out counted
        // as unchanged.
        jMenuItemSaveProject.setEnabled(false);
        buttonSave.setEnabled(false);
        
        if (inWorkProject != null)
        {
            
          jStatusDown.setText("Opened "+inWorkProject.getXmlFileName()+" project");

        }

      }
      
    }

  }

   /**
    * Saves to the project's current file, first going through Save As when the project has no file
    * name yet.
    */
   void jMenuItemSaveProject_actionPerformed(ActionEvent e)
  {
     
    if (inWorkProject.xmlFileName == null)
    {

      jMenuItemSaveAs_actionPerformed(e);

    }

    try
    {

      saveProject(inWorkProject.xmlFileName);

    }
    catch(Exception ex)
    {

      openErrorMessages(ex, "Save Error");               

    }
       
    jStatusDown.setText("The project was saved");

  }

  //File | Close action performed
  void jMenuItemCloseProj_actionPerformed(ActionEvent e)
  {
     
    // Offers to save before the project is dropped; closeProject itself never asks.
    if (jMenuItemSaveProject.isEnabled())
    {
      
      saveProjectMessage(e);

    }
      
    // close the project
    closeProject();

    // disable the side buttons
    buttonSave.setEnabled(false);
    jMenuItemSaveProject.setEnabled(false);

  }

  /**
   * Copies the selected tree node to the tree panel's clipboard when it is a Dl class or a method;
   * any other selection or none does nothing.
   */
  void jMenuItemCopy_actionPerformed(ActionEvent e)
  {
     
    BaseTreeElement com = projectTreePanel.treePanel.getTreeSelectedComp();
        
    if (com != null)
    {

      if (com instanceof DlElement)
      {

        projectTreePanel.treePanel.copyClass();

      }
      else if (com instanceof MethodElement)
      {
         
        projectTreePanel.treePanel.copyMethod();

      }

    }

  }

  /**
   * A class clip can be pasted only onto the project node and a method clip only onto a Dl class
   * node; Save is enabled as soon as there is a clip and a selection, before the kind check.
   */
  void jMenuItemPaste_actionPerformed(ActionEvent e)
  {

    String clipType = projectTreePanel.treePanel.getClipboardContentType();
    BaseTreeElement comp = projectTreePanel.treePanel.getTreeSelectedComp();

    if (clipType != null && comp != null)
    {

      // enable the buttons
      buttonSave.setEnabled(true);
      jMenuItemSaveProject.setEnabled(true);
        
      if (clipType.equals("class")  && comp instanceof ProjectElement)
      {
            
        projectTreePanel.treePanel.pasteClass();

      }
      else if (clipType.equals("method") && comp instanceof DlElement)
      {

        projectTreePanel.treePanel.pasteMethod();

      }

     }

  }

  // ask the user whether to save the current project
  private void saveProjectMessage(ActionEvent e)
  {

    // Asks only when a project is open; Yes runs the full Save handler, including Save As for an
    // unnamed project, and No leaves the changes unsaved in memory.
    if (inWorkProject != null)
    {
        
      int n = JOptionPane.showConfirmDialog(this, "Do you want to save the current project?", "Save Project", JOptionPane.YES_NO_OPTION);

      if (n == JOptionPane.YES_OPTION)
      {

        jMenuItemSaveProject_actionPerformed(e);

      }

    }

  }

  //Tool Bar | new project
  void jButtonNew_actionPerformed(ActionEvent e)
  {
      
    // Each toolbar action handler forwards to its menu counterpart, so toolbar and menu run the
    // same logic.
    jMenuItemNewProj_actionPerformed(e);

  }

  //Tool Bar | open a project
  void jButtonOpen_actionPerformed(ActionEvent e)
  {
      
    jMenuItemOpenProj_actionPerformed(e);

  }

  //Tool Bar | close a project
  void jButtonClose_actionPerformed(ActionEvent e)
  {
      
    jMenuItemCloseProj_actionPerformed(e);

  }
   
  //Tool Bar | save project
  void jButtonSave_actionPerformed(ActionEvent e)
  {
      
    jMenuItemSaveProject_actionPerformed(e);

  }

  //Tool Bar | copy
  void jButtonCopy_actionPerformed(ActionEvent e)
  {
      
    jMenuItemCopy_actionPerformed(e);

  }
   
  //Tool Bar | paste
  void jButtonPaste_actionPerformed(ActionEvent e)
  {
      
    jMenuItemPaste_actionPerformed(e);

  }
  
  // Tool Bar | generate project
  void jButtonGenerate_actionPerformed(ActionEvent e)
  {
      
    jMenuItemGenProj_actionPerformed(e);

  }
  
  //Tool Bar | help
  void jButtonHelp_actionPerformed(ActionEvent e)
  {
      
    // The Help button opens the About box through the About menu handler.
    jMenuItemAbout_actionPerformed(e);

  }
   
  /**
   * Hover handlers only switch border painting, giving the borderless buttons an outline while the
   * mouse is over them; the event argument is not read.
   */
  void jButtonNew_mouseEntered(MouseEvent e, JButton button)
  {

    button.setBorderPainted(true);

   }

  void jButtonNew_mouseExited(MouseEvent e, JButton button)
  {

    button.setBorderPainted(false);

  }

   void jButtonOpen_mouseEntered(MouseEvent e, JButton button)
  {

    button.setBorderPainted(true);

  }

  void jButtonOpen_mouseExited(MouseEvent e, JButton button)
  {

    button.setBorderPainted(false);

  }

  void jButtonClose_mouseEntered(MouseEvent e, JButton button)
  {

    button.setBorderPainted(true);

  }

  void jButtonClose_mouseExited(MouseEvent e, JButton button)
  {

    button.setBorderPainted(false);

  }

  void jButtonSave_mouseEntered(MouseEvent e, JButton button)
  {

    button.setBorderPainted(true);

  }

  void jButtonSave_mouseExited(MouseEvent e, JButton button)
  {

    button.setBorderPainted(false);

  }

  void jButtonCopy_mouseEntered(MouseEvent e, JButton button)
  {

    button.setBorderPainted(true);

  }

  void jButtonCopy_mouseExited(MouseEvent e, JButton button)
  {

    button.setBorderPainted(false);

  }

   void jButtonPaste_mouseEntered(MouseEvent e, JButton button)
  {

    button.setBorderPainted(true);

  }

   void jButtonPaste_mouseExited(MouseEvent e, JButton button)
  {

    button.setBorderPainted(false);

  }

  void jButtonGenerate_mouseEntered(MouseEvent e, JButton button)
  {

    button.setBorderPainted(true);

  }

  void jButtonGenerate_mouseExited(MouseEvent e, JButton button)
  {

    button.setBorderPainted(false);

  }

  void jButtonHelp_mouseEntered(MouseEvent e, JButton button)
  {

    button.setBorderPainted(true);

  }

  void jButtonHelp_mouseExited(MouseEvent e, JButton button)
  {

    button.setBorderPainted(false);

  }

  /**
   * Sets the status, then delegates; generateSingleClass has its own try block, so this catch only
   * sees exceptions thrown outside it.
   */
  void jMenuItemGenSingleClass_actionPerformed(ActionEvent e)
  {

    jStatusDown.setText("Generating single class");

    try
    {

      generateSingleClass(e);

    }
    catch(Exception ex)
    {

      openErrorMessages(ex, "Generation Error");

    }

  }

  /**
   * Opens the selected tree node through the tree panel's open action, then sets the menus for
   * project editing: Edit Project, New Dl Class and Add Dl Class on, class removal and every
   * method item off.
   */
  void jMenuItemEditProject_actionPerformed(ActionEvent e)
  {

     projectTreePanel.treePanel.jPopItemOpen_actionPerformed(e);
     jMenuItemEditProject.setEnabled(true);
     jMenuItemEditDlClass.setEnabled(false);
     jMenuItemEditMethod.setEnabled(false);
     jMenuItemNewDlClass.setEnabled(true);
     jMenuItemAddDlClass.setEnabled(true);
     jMenuItemRemoveDlClass.setEnabled(false);
     jMenuItemNewMethod.setEnabled(false);
     jMenuItemRemoveMethod.setEnabled(false);
                
  }

  /**
   * Appends an empty ServiceGroup, rebuilds the project panel, selects its last tab and marks the
   * project changed; a missing project, general element, service generator or group list ends in
   * the error dialog instead.
   */
  void jMenuItemAddServiceGroup_actionPerformed(ActionEvent e)
  {

     jStatusDown.setText("Adding Service Group");
     
     if (inWorkProject != null)
     {
        
         if (inWorkProject.general != null && inWorkProject.general.serviceGenerator != null)
         {
             
             if (inWorkProject.general.serviceGenerator.serviceGroups != null)
             {
                 
                 ServiceGroup newGroup = new ServiceGroup();
                 inWorkProject.general.serviceGenerator.serviceGroups.addElement(newGroup);
                 projectPanel.showProject(inWorkProject);
                 projectPanel.jTabbedPaneProject.setSelectedIndex(projectPanel.jTabbedPaneProject.getTabCount()-1);
                 buttonSave.setEnabled(true);
                 jMenuItemSaveProject.setEnabled(true);
                 return;
                 
             }
             
         }
         
     }
     
     JOptionPane.showMessageDialog(this, "Unable to Add Service Group.", "Error", JOptionPane.ERROR_MESSAGE);
     
  }

  void jMenuItemRemoveServiceGroup_actionPerformed(ActionEvent e)
  {

     jStatusDown.setText("Removing Service Group");
     
     if (inWorkProject != null)
     {
        
         if (inWorkProject.general != null && inWorkProject.general.serviceGenerator != null)
         {
             
             if (inWorkProject.general.serviceGenerator.serviceGroups != null)
             {
                 
                 // Removal needs the selected tab to be a service group panel and more than two
                 // tabs in the project panel; otherwise the only-one-group message is shown.
                 if ((projectPanel.jTabbedPaneProject.getSelectedComponent() instanceof ServiceGroupPanel)
                     && projectPanel.jTabbedPaneProject.getTabCount() > 2)
                 {   
                     
                     inWorkProject.general.serviceGenerator.serviceGroups.remove(
                             ((ServiceGroupPanel)projectPanel.jTabbedPaneProject.getSelectedComponent()).serviceGroup);
                     projectPanel.showProject(inWorkProject);
                     buttonSave.setEnabled(true);
                     jMenuItemSaveProject.setEnabled(true);
                     return;
                     
                 }
                 
                 JOptionPane.showMessageDialog(this, "Unable to Remove Service Group, only one service group ", "Error", 
                                               JOptionPane.ERROR_MESSAGE);
                 return;
                 
             }
             
         }
         
     }
     
     JOptionPane.showMessageDialog(this, "Unable to Remove Service Group.", "Error", JOptionPane.ERROR_MESSAGE);
     
  }

  /**
   * Menu pattern for class editing: Edit Dl Class, Remove Dl Class and New Method on; the
   * project-level items, New Dl Class, Add Dl Class and the other method items off.
   */
  void jMenuItemEditDlClass_actionPerformed(ActionEvent e)
  {

     projectTreePanel.treePanel.jPopItemOpen_actionPerformed(e);
     jMenuItemEditProject.setEnabled(false);
     jMenuItemEditDlClass.setEnabled(true);
     jMenuItemEditMethod.setEnabled(false);
     jMenuItemNewDlClass.setEnabled(false);
     jMenuItemAddDlClass.setEnabled(false);
     jMenuItemRemoveDlClass.setEnabled(true);
     jMenuItemNewMethod.setEnabled(true);
     jMenuItemRemoveMethod.setEnabled(false);
                
  }

  /**
   * Runs the tree's new action and then sets the same class-editing pattern as Edit Dl Class.
   */
  void jMenuItemNewDlClass_actionPerformed(ActionEvent e)
  {

     projectTreePanel.treePanel.jPopItemNew_actionPerformed(e);
     jMenuItemEditProject.setEnabled(false);
     jMenuItemEditDlClass.setEnabled(true);
     jMenuItemEditMethod.setEnabled(false);
     jMenuItemNewDlClass.setEnabled(false);
     jMenuItemAddDlClass.setEnabled(false);
     jMenuItemRemoveDlClass.setEnabled(true);
     jMenuItemNewMethod.setEnabled(true);
     jMenuItemRemoveMethod.setEnabled(false);
                
  }

  /**
   * Runs the tree's add action and then sets the same class-editing pattern as Edit Dl Class.
   */
  void jMenuItemAddDlClass_actionPerformed(ActionEvent e)
  {

     projectTreePanel.treePanel.jPopItemAdd_actionPerformed(e);
     jMenuItemEditProject.setEnabled(false);
     jMenuItemEditDlClass.setEnabled(true);
     jMenuItemEditMethod.setEnabled(false);
     jMenuItemNewDlClass.setEnabled(false);
     jMenuItemAddDlClass.setEnabled(false);
     jMenuItemRemoveDlClass.setEnabled(true);
     jMenuItemNewMethod.setEnabled(true);
     jMenuItemRemoveMethod.setEnabled(false);
                
  }

  /**
   * After removing a class the menus return to the project pattern that Edit Project sets.
   */
  void jMenuItemRemoveDlClass_actionPerformed(ActionEvent e)
  {

     projectTreePanel.treePanel.jPopItemRemove_actionPerformed(e);
     jMenuItemEditProject.setEnabled(true);
     jMenuItemEditDlClass.setEnabled(false);
     jMenuItemEditMethod.setEnabled(false);
     jMenuItemNewDlClass.setEnabled(true);
     jMenuItemAddDlClass.setEnabled(true);
     jMenuItemRemoveDlClass.setEnabled(false);
     jMenuItemNewMethod.setEnabled(false);
     jMenuItemRemoveMethod.setEnabled(false);
                
  }

  /**
   * Menu pattern for method editing: only Edit Method and Remove Method on; New Method below sets
   * the same pattern.
   */
  void jMenuItemEditMethod_actionPerformed(ActionEvent e)
  {

     projectTreePanel.treePanel.jPopItemOpen_actionPerformed(e);
     jMenuItemEditProject.setEnabled(false);
     jMenuItemEditDlClass.setEnabled(false);
     jMenuItemEditMethod.setEnabled(true);
     jMenuItemNewDlClass.setEnabled(false);
     jMenuItemAddDlClass.setEnabled(false);
     jMenuItemRemoveDlClass.setEnabled(false);
     jMenuItemNewMethod.setEnabled(false);
     jMenuItemRemoveMethod.setEnabled(true);
                
  }

  void jMenuItemNewMethod_actionPerformed(ActionEvent e)
  {

     projectTreePanel.treePanel.jPopItemNew_actionPerformed(e);
     jMenuItemEditProject.setEnabled(false);
     jMenuItemEditDlClass.setEnabled(false);
     jMenuItemEditMethod.setEnabled(true);
     jMenuItemNewDlClass.setEnabled(false);
     jMenuItemAddDlClass.setEnabled(false);
     jMenuItemRemoveDlClass.setEnabled(false);
     jMenuItemNewMethod.setEnabled(false);
     jMenuItemRemoveMethod.setEnabled(true);
                
  }

  /**
   * After removing a method the menus return to the class-editing pattern.
   */
  void jMenuItemRemoveMethod_actionPerformed(ActionEvent e)
  {

     projectTreePanel.treePanel.jPopItemRemove_actionPerformed(e);
     jMenuItemEditProject.setEnabled(false);
     jMenuItemEditDlClass.setEnabled(true);
     jMenuItemEditMethod.setEnabled(false);
     jMenuItemNewDlClass.setEnabled(false);
     jMenuItemAddDlClass.setEnabled(false);
     jMenuItemRemoveDlClass.setEnabled(true);
     jMenuItemNewMethod.setEnabled(true);
     jMenuItemRemoveMethod.setEnabled(false);
                
  }

  // Generate | Generate project
  void jMenuItemGenProj_actionPerformed(ActionEvent e)
  {
      
    // The visible panel must save into the model before generation; a refusal cancels before any
    // prompt appears.
    if (!saveLastOpenPanel())
    {

      return;

    }

    // Reads inWorkProject, so a project must be open; this item and buttonGenerate are enabled
    // through enableProject(true) when a project opens.
    jStatusDown.setText("Generating project: "+inWorkProject.getXmlFileName());

    try
    {

      if (jMenuItemSaveProject.isEnabled())
      {

        saveProjectMessage(e);

      }

      String[] possibleGenOptions = {"Generate dl classes only","Generate services classes only","Generate both"};
        
      // showInputDialog with a choice array returns the chosen label, with dl classes only
      // preselected, or null when cancelled.
      String s = (String)JOptionPane.showInputDialog(
        
        this,
        "Choose generator option: ",
        "Generator Option",
        JOptionPane.INFORMATION_MESSAGE,
        imageGenProj, 
        possibleGenOptions,
        possibleGenOptions[0]);

      generateProject(s);

    }
    catch(Exception ex)
    {

      openErrorMessages(ex, "Generation Error");

    }

  }

  //File | Save As
  void jMenuItemSaveAs_actionPerformed(ActionEvent e)
  {

    // The save chooser is created once and kept; unlike the open chooser, the current project file
    // is preselected on every opening.
    if (saveDlg == null) 
    {

        saveDlg = new JFileChooser(System.getProperty("user.dir"));
        saveDlg.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        TemplateFilter filter = new TemplateFilter("xml");
        filter.addExtension("xml");
        saveDlg.setFileFilter(filter);

      }

      
    if (inWorkProject != null)
    {
          
      if (inWorkProject.xmlFileName != null)
      {

        saveDlg.setSelectedFile(new File(inWorkProject.xmlFileName));

      }
          
    }

    int returnVal = saveDlg.showSaveDialog(this);
      
    if (returnVal == JFileChooser.APPROVE_OPTION) 
    {
        
      File file = saveDlg.getSelectedFile();
        
      String fName = file.getAbsolutePath();
        
      // Names are forced to end in _prj.xml: orders.xml becomes orders_prj.xml, a name without a
      // dot gets the suffix appended, and one whose only dot is at index 0 keeps it, so .orders
      // becomes .orders_prj.xml.
      if (!file.getName().endsWith("_prj.xml"))
      {

        if (file.getName().lastIndexOf(".") > 0)
        {

          fName = fName.substring(0,fName.lastIndexOf("."));
            
        }
          
        fName += "_prj.xml";
        
      }
        
      try
      {

        // The new name is set on the project and the tree refreshed before the write, so the
        // project keeps the new name even if the write fails.
        inWorkProject.xmlFileName = fName;
        refreshTree();
        saveAsProject(fName);
          
        jStatusDown.setText("The project was saved as "+fName);

      }
      catch(Exception ex)
      {
          
        openErrorMessages(ex, "Save Error");
            
      }
        
    }

  }

  /**
   * Writes the project to fName with the flag true, then restores whatever xmlFileName the project
   * had before the call; coming from the Save As handler that earlier value is already fName.
   */
  void saveAsProject(String fName) throws Exception
  {

    if (inWorkProject != null)
    {             

      String oldFileName = inWorkProject.xmlFileName;
      inWorkProject.xmlFileName = fName;
      XMLHandler xmlHandler = new XMLHandler();

      xmlHandler.save(inWorkProject, true);
      inWorkProject.xmlFileName = oldFileName;
          
    }

  }

  // Help | About
  void jMenuItemAbout_actionPerformed(ActionEvent e)
  {
     
    // Shows the About box modally, centred on this frame with the same arithmetic as the generator
    // dialog.
    DlMapper_AboutBox dlg = new DlMapper_AboutBox(this);
    Dimension dlgSize = dlg.getPreferredSize();
    Dimension frmSize = getSize();
    Point loc = getLocation();
    dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
    dlg.setModal(true);
    dlg.show();

  }

  void refreshTree()
  {
      
    // firePropertyChange notifies only when old and new values differ, so false to true always
    // reaches the tree's listeners for that property name.
    projectTreePanel.treePanel.tree.firePropertyChange("AccessibleVisibleData", false, true);

  }

  /**
   * Shows the project card for inWorkProject and makes it the current panel and node. With
   * saveLastPanel true, pending edits in the previous panel are saved first, and a refusal leaves
   * the display unchanged; openProject passes false.
   */
  public void editProject(boolean saveLastPanel)
  {
      
    if (saveLastPanel)
    {

      if (!saveLastOpenPanel())
      {

        return;

      }

    }

    // show this node panel
    projectPanel.showProject(inWorkProject);
    ((CardLayout)jPaneMain.getLayout()).show(jPaneMain, PROJECT);
    currentPanel = projectPanel;
    currentWorkingNode = inWorkProject;
    
    // Only Add Service Group is enabled here; the Edit Project menu handler sets the class and
    // method items.
    jMenuItemAddServiceGroup.setEnabled(true);
    
    // set title
    if (inWorkProject != null)
    {

      // The title shows the project file path, or the default text when no project is set.
      setTitle(TITLE + inWorkProject.xmlFileName);

    }
    else
    {

      setTitle(TITLE + COPYRIGHT);

    }

    // set the status
    jStatusDown.setText("Edit Project");

  }

  /**
   * Same switch as editProject for a Dl class, titled with the class's XML file name; the service
   * group items are turned off because their handlers act on the project panel's tabs.
   */
  public void editClass(DlElement dlElement, boolean saveLastPanel)
  {

    if (saveLastPanel)
    {

      if (!saveLastOpenPanel())
      {

        return;

      }

    }

    // show this node panel
    classPanel.showClass(dlElement);
    ((CardLayout)jPaneMain.getLayout()).show(jPaneMain, CLASS);
    currentPanel = classPanel;
    currentWorkingNode = dlElement;
    
    jMenuItemAddServiceGroup.setEnabled(false);
    jMenuItemRemoveServiceGroup.setEnabled(false);

    // set title
    setTitle(TITLE + dlElement.xmlFileName);

    // set the status  
    jStatusDown.setText("Edit Dl Class");

  }

  /**
   * Same switch for a method; the title reads TITLE followed by [owner::name], for example
   * [Order::load].
   */
  public void editMethod(MethodElement methodElement, boolean saveLastPanel)
  {

    if (saveLastPanel)
    {
    
      if (!saveLastOpenPanel())
      {

        return;

      }

    }

    // show this node panel
    methodPanel.showMethod(methodElement);
    ((CardLayout)jPaneMain.getLayout()).show(jPaneMain, METHOD);
    currentPanel = methodPanel;
    currentWorkingNode = methodElement;
    
    jMenuItemAddServiceGroup.setEnabled(false);
    jMenuItemRemoveServiceGroup.setEnabled(false);
    
    // set title
    setTitle(TITLE + " [" + methodElement.ownerClass + "::" + methodElement.name + "]");

    // set the status  
    jStatusDown.setText("Edit Dl Method");
      
  }

  /**
   * Returns false as soon as the visible panel rejects its input, which callers treat as a reason
   * to stop; otherwise the tree model is told the edited node changed so the tree can redraw it.
   * With no panel shown it returns true at once.
   */
  boolean saveLastOpenPanel()
  {

    // if anything went wrong on save - return
    // this will interrupt the happen

    if (currentPanel != null)
    {

      if (currentPanel == projectPanel)
      {
          
        if (!projectPanel.saveProperties())
        {

          return false;

        }

      }
      else if (currentPanel == classPanel)
      {

        if (!classPanel.saveProperties())
        {

          return false;

        }

      }
      else if (currentPanel == methodPanel)
      {

        if (!methodPanel.saveProperties())
        {

          return false;

        }

      }

      ((ProjectTreeModel)projectTreePanel.treePanel.tree.getModel()).nodeChanged(currentWorkingNode);

    }

    return true;

  }

  // use in delete dl class
  boolean deleteClass(DlElement dlElement)
  {
        
    int n;

    jStatusDown.setText("Delete Dl Class");

    n = JOptionPane.showConfirmDialog(this, "Removing " + dlElement.name + " Dl Class from project. Are you sure ?", "A Follow-up Question",
                                      JOptionPane.YES_NO_OPTION);

    if (n == JOptionPane.YES_OPTION)
    {
      if (inWorkProject.dlClasses != null)
      {

        inWorkProject.relatedClasses.removeElementAt(inWorkProject.dlClasses.indexOf(dlElement));
        inWorkProject.dlClasses.remove(dlElement);
            
        jMenuItemSaveProject.setEnabled(true);
        buttonSave.setEnabled(true);

      }

      // check if this panel is in focus 
      if (currentPanel == classPanel)
      {

        if (classPanel.dlElement.equals(dlElement))
        {
    
          currentWorkingNode = null;
    
          editProject(false);

        }

      }

      return true;

    }

    return false;

  }

  /**
   * Renames each writable Dl class file after its class name and stores the new name at the same
   * index of relatedClasses, which must therefore stay aligned with dlClasses; nothing is renamed
   * when the project is read-only.
   */
  void updateDlFilesNames()
  {
    if (inWorkProject.dlClasses != null)
    {

      int size = inWorkProject.dlClasses.size();

      for (int i=0; i < size; i++)
      {

        DlElement dl = (DlElement) inWorkProject.dlClasses.elementAt(i);

        if (dl.readOnly || inWorkProject.readOnly)
        {

          continue;

        }

        dl.xmlFileName = getNewFileName(dl);
        inWorkProject.relatedClasses.setElementAt(dl.xmlFileName, i);
        
       }

    }

  }

  /**
   * Builds the file name from the class name after its last dot plus _dl.xml, in the directory of
   * the current file: pkg.sub.Order with /p/x_dl.xml gives /p/Order_dl.xml, and without a
   * directory just Order_dl.xml.
   */
  String getNewFileName(DlElement dl)
  {
      
    String dlName;

    if (dl.name.lastIndexOf(".") > 0)
    {
      dlName = dl.name.substring(dl.name.lastIndexOf(".") + 1);
    }
    else
    {
      dlName = dl.name;
    }

    String fileDir;
    // Keeps the directory of the current file, including its trailing separator.
    if (dl.xmlFileName.lastIndexOf(File.separator) >= 0)
    {
      fileDir = dl.xmlFileName.substring(0, dl.xmlFileName.lastIndexOf(File.separator)+1);
    }
    else
    {
      fileDir = "";
    }
   
    return fileDir + dlName + "_dl.xml";
      
  }

  /**
   * Confirms, removes the method from its class and marks the project changed; if the method panel
   * shows that method, the owner class's panel is shown without saving the removed method's panel.
   * Returns whether the user confirmed.
   */
  boolean deleteMethod(DlElement dlElement, MethodElement methodElement)
  {

    int n;
    
    jStatusDown.setText("Delete Dl Method");

    n = JOptionPane.showConfirmDialog(this, "Removing " + methodElement.name + " Dl Method from " + dlElement.name
                                      + " Dl Class. Are you sure ?", "A Follow-up Question", JOptionPane.YES_NO_OPTION);

    if (n == JOptionPane.YES_OPTION)
    {
      dlElement.methods.remove(methodElement);
      
      jMenuItemSaveProject.setEnabled(true);
      buttonSave.setEnabled(true);

      // check if this method panel is in focus 
      if (currentPanel == methodPanel)
      {

        if (methodPanel.methodElement.equals(methodElement))
        {

          currentWorkingNode = null;

          editClass(dlElement, false);


        }

      }
          
      return true;
      
    }

    return false;

  }

  /**
   * Converts the File entries of mapperClassPath's class path vector into path strings for the
   * class browser; a null vector gives an empty array. mapperClassPath must already be set, as
   * validateProject does before starting LoadClassTree.
   */
  void setClassPathForBrowser()
  {

    Vector classPathsVec;

    // get ClassPath files
    int size = 0;
    classPathsVec = mapperClassPath.classpathVector;

    if (classPathsVec != null)
    {
      
      size = classPathsVec.size();

    }

    String[] classPaths = new String[size];


    // set ClassPath strings
    for (int i=0; i < size; i++)
    {

      // Each vector element must be a File; getPath returns it as given, without resolving it.
      classPaths[i] = ((File)classPathsVec.elementAt(i)).getPath();

    }

    classBrowser.setClassPath(classPaths);

  }

  /**
   * Shows a modal error dialog for the throwable, centred on this frame; it is called both from
   * event handlers and from LoadClassTree's worker thread.
   */
  void openErrorMessages(Throwable ex, String title)
  {
      
    ErrorDialog errorDialog = new ErrorDialog(this, ex, title);
    Dimension dlgSize = errorDialog.getSize();
    Dimension frmSize = getSize();
    Point loc = getLocation();
    errorDialog.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
    errorDialog.setModal(true);
    errorDialog.show();

  }

  // class to load the class the tree panel
  class LoadClassTree extends Thread
  {

    DlMapper dlMapper = null;

    public LoadClassTree(DlMapper dm)
    {

        dlMapper = dm;

    }

    /**
     * Runs off the event thread: passes the class path to the browser, then asks the current
     * mapperClassLoader to load the ClassBrowser class by name. Both fields are read from the
     * enclosing frame when these lines execute, so a later validateProject that replaces them
     * affects a thread that has not reached them yet. Any exception opens the Class Loader Error
     * dialog.
     */
    public void run()
    {

    try
    {
          
      // get the Class Path from all libraries
      setClassPathForBrowser();

      // load the class browser
      mapperClassLoader.loadClass(ClassBrowser.class.getName());

    }
    catch(Exception e)
    {

      openErrorMessages(e, "Class Loader Error");

    }

    }

  }
  
}
