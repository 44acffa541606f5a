/*
 * Shows the Jolt services of one method as a tree under a toolbar, and edits the services Vector
 * held by the mapper panel's methodElement. The constructor builds the icons and toolbar, but load
 * must run before any toolbar action is used, because the action handlers use parent or
 * mapperPanel. Actions change the Vector first and then tell the JoltTreeModel which node was
 * inserted or removed, so the tree redraws without a full reload; removal and reordering also
 * update the mapper panel's links. After each change the Save menu item and Save button of
 * mapperPanel.parent are enabled, and the Up and Down buttons are recomputed from the selected
 * service's position.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.dl.datatypes.BaseTreeElement;
import mellano.ejbInfra.dl.datatypes.JoltTreeRootElement;
import mellano.ejbInfra.dl.datatypes.MapperJoltService;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.tree.TreePath;

/**
 * A panel holding the method's jolt services tree and its toolbar
 */
public class JoltPanel extends JPanel 
{
	/**
	 * Owner frame for the dialogs opened here and the target for error reports; null until load is
	 * called.
	 */
	private DlMapper  parent       = null;
	public  String    poolName ;
    /**
     * Supplies methodElement.services, the Vector that this panel edits, and the links that are
     * removed or rebuilt when services change.
     */
    private DlMapperPanel mapperPanel = null;

    JoltTreePanel treePanel       = new JoltTreePanel();
    BorderLayout  treePanelBorderLayout = new BorderLayout();   

    JToolBar      jToolBar      = new JToolBar();
    JButton       jButtonRemove     = new JButton();
    JButton       jButtonAdd     = new JButton();
    JButton       jButtonUp         = new JButton();
	JButton       jButtonDown       = new JButton();
	JButton       jButtonPool     = new JButton();
	JButton       jButtonRules    = new JButton();

	ImageIcon   imageRemove;
	ImageIcon   imageAdd;
	ImageIcon   imageUp;
	ImageIcon   imageDown;
	ImageIcon   imagePool;
	ImageIcon   imageRules;

    /**
     * If jbInit throws (for example, getResource returns null for a missing image and ImageIcon
     * then fails), the stack trace is only printed and a partly built panel is still returned.
     */
    public JoltPanel()
    {
        try 
        {
            jbInit();
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
    }
    /**
     * Must be called before the toolbar is used. It stores both references before loading the tree
     * so that the tree and the handlers share the same mapper and method.
     */
    void load(DlMapper p,DlMapperPanel dmp)
    {
         parent = p;
         mapperPanel = dmp;
         try 
         {
             treePanel.load(parent,mapperPanel);    
             
         } 
         catch (Exception e) 
         {
             // Errors from loading the tree are shown through the mapper instead of being thrown
             // to the caller.
             parent.openErrorMessages(e,"Initialization Error");
         }
    }
    private void jbInit() throws Exception 
    {
        this.setLayout(treePanelBorderLayout);

		// Icons are loaded before buildToolBar runs, because each button takes its icon there.
		// Paths are resolved relative to this class's package.
		imageAdd = new ImageIcon(JoltPanel.class.getResource("images/ADDITEM.gif"));
		imageRemove = new ImageIcon(JoltPanel.class.getResource("images/DELITEM.gif"));
		imageUp = new ImageIcon(JoltPanel.class.getResource("images/MOVEUP.gif"));
		imageDown = new ImageIcon(JoltPanel.class.getResource("images/MOVEDOWN.gif"));
		imagePool = new ImageIcon(JoltPanel.class.getResource("images/POOL.gif"));
		imageRules = new ImageIcon(JoltPanel.class.getResource("images/RULE.gif"));

		buildToolBar(jToolBar); // Add Button Toolbar
        this.add(jToolBar, BorderLayout.NORTH);  
        this.add(treePanel, BorderLayout.CENTER);    
    }
    
	/**
	 * All six buttons are set up the same way: a 25x25 flat button whose border is painted only
	 * while the mouse is over it. Only Add starts enabled; Remove, Up, Down, Pool and Rules start
	 * disabled.
	 */
	void buildToolBar(JToolBar toolBar)
	{
		
		// Add Services Button 
		jButtonAdd.setIcon(imageAdd);
		jButtonAdd.setFocusPainted(false);
		jButtonAdd.setBorderPainted(false);
		jButtonAdd.setEnabled(true);
		jButtonAdd.setPreferredSize(new Dimension(25,25));
		jButtonAdd.setMaximumSize(new Dimension(25,25));
		// The anonymous listeners only forward to the named handler methods below, so the
		// behaviour can be changed there without touching this setup.
		jButtonAdd.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{ 
			    jButtonAdd_actionPerformed(e); 
			}
		});
		jButtonAdd.addMouseListener(new MouseAdapter() 
		{
			public void mouseEntered(MouseEvent e) 
			{ 
			    jButtonAdd_mouseEntered(e,jButtonAdd); 
			}
			public void mouseExited(MouseEvent e) 
			{ 
			    jButtonAdd_mouseExited(e,jButtonAdd); 
			}
		});
		toolBar.add(jButtonAdd);
		jButtonAdd.setToolTipText("Add Service");
		
		// Remove Button    
        jButtonRemove.setIcon(imageRemove);
		jButtonRemove.setFocusPainted(false);
		jButtonRemove.setBorderPainted(false);
		jButtonRemove.setEnabled(false);
		jButtonRemove.setPreferredSize(new Dimension(25,25));
		jButtonRemove.setMaximumSize(new Dimension(25,25));
		jButtonRemove.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{ 
			    jButtonRemove_actionPerformed(e); 
			}
		});
		jButtonRemove.addMouseListener(new MouseAdapter() 
		{
			public void mouseEntered(MouseEvent e) 
			{ 
			    jButtonRemove_mouseEntered(e,jButtonRemove); 
			}
			public void mouseExited(MouseEvent e) 
			{ 
			    jButtonRemove_mouseExited(e,jButtonRemove); 
			}
		});
		toolBar.add(jButtonRemove);
		jButtonRemove.setToolTipText("Remove Service");

		// MoveUp Service Button
		jButtonUp.setIcon(imageUp);
		jButtonUp.setFocusPainted(false);
		jButtonUp.setBorderPainted(false);
		jButtonUp.setEnabled(false);
		jButtonUp.setPreferredSize(new Dimension(25,25));
		jButtonUp.setMaximumSize(new Dimension(25,25));
		jButtonUp.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{ 
			    jButtonUp_actionPerformed(e); 
			}
		});
		jButtonUp.addMouseListener(new MouseAdapter() 
		{
			public void mouseEntered(MouseEvent e) 
			{ 
			    jButtonUp_mouseEntered(e,jButtonUp); 
			}
			public void mouseExited(MouseEvent e) 
			{ 
			    jButtonUp_mouseExited(e,jButtonUp); 
			}
		});
		toolBar.add(jButtonUp);
		jButtonUp.setToolTipText("Move Service Up");
		
		// MoveDown Service Button	
        jButtonDown.setIcon(imageDown);
		jButtonDown.setFocusPainted(false);
		jButtonDown.setBorderPainted(false);
		jButtonDown.setEnabled(false);
		jButtonDown.setPreferredSize(new Dimension(25,25));
		jButtonDown.setMaximumSize(new Dimension(25,25));
		jButtonDown.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{ 
			    jButtonDown_actionPerformed(e); 
			}
		});
		jButtonDown.addMouseListener(new MouseAdapter() 
		{
			public void mouseEntered(MouseEvent e) 
			{ 
			    jButtonDown_mouseEntered(e,jButtonDown); 
			}
			public void mouseExited(MouseEvent e) 
			{ 
			    jButtonDown_mouseExited(e,jButtonDown); 
			}
		});
		toolBar.add(jButtonDown);
		jButtonDown.setToolTipText("Move Service Down");
		
		// Set Pool for Services
		jButtonPool.setIcon(imagePool);
		jButtonPool.setFocusPainted(false);
		jButtonPool.setBorderPainted(false);
		jButtonPool.setEnabled(false);
		jButtonPool.setPreferredSize(new Dimension(25,25));
		jButtonPool.setMaximumSize(new Dimension(25,25));
		jButtonPool.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{ 
			    jButtonPool_actionPerformed(e); 
			}
		});
		jButtonPool.addMouseListener(new MouseAdapter() 
		{
			public void mouseEntered(MouseEvent e) 
			{ 
			    jButtonPool_mouseEntered(e,jButtonPool); 
			}
			public void mouseExited(MouseEvent e) 
			{ 
			    jButtonPool_mouseExited(e,jButtonPool); 
			}
		});
		toolBar.add(jButtonPool);
		jButtonPool.setToolTipText("Set Connections' Pool Name");

		// Add Rules to Services
		jButtonRules.setIcon(imageRules);
		jButtonRules.setFocusPainted(false);
		jButtonRules.setBorderPainted(false);
		jButtonRules.setEnabled(false);
		jButtonRules.setPreferredSize(new Dimension(25,25));
		jButtonRules.setMaximumSize(new Dimension(25,25));
		jButtonRules.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{ 
			    jButtonRules_actionPerformed(e); 
			}
		});
		jButtonRules.addMouseListener(new MouseAdapter() 
		{
			public void mouseEntered(MouseEvent e) 
			{ 
			    jButtonRules_mouseEntered(e,jButtonRules); 
			}
			public void mouseExited(MouseEvent e) 
			{ 
			    jButtonRules_mouseExited(e,jButtonRules); 
			}
		});
		toolBar.add(jButtonRules);
		jButtonRules.setToolTipText("Add Service Rule ( Free Expresion )");
	}

	// Add Services Toolbar Button Listener
	void jButtonAdd_actionPerformed(ActionEvent e) 
	{
		// The browser dialog fills this Vector with the chosen services. Because the dialog is
		// modal, show() blocks until it closes, so results is complete when it is read below.
		Vector results = new Vector();
		try 
		{
			ServiceBrowser dlg = new ServiceBrowser(parent, results);
			Dimension dlgSize = dlg.getPreferredSize();
			// The dialog size is clipped to the screen and then centred. For example, a 600x400
			// dialog on a 1280x1024 screen is placed at (340, 312).
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			if (dlgSize.height > screenSize.height)
				dlgSize.height = screenSize.height;
			if (dlgSize.width > screenSize.width)
				dlgSize.width = screenSize.width;
			dlg.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
			dlg.setModal(true);
			dlg.show();
		} catch (Exception ex) {parent.openErrorMessages(ex,"Browse Services Error");}
		// This still runs after a browser error; with nothing chosen, the tree is left unchanged.
		if (results.size() > 0)
			postAdd(results);
	}
	
	// Add services and update the services tree
	void postAdd(Vector results)
	{
		// For each chosen service, a new MapperJoltService is built from its name and fields, so
		// the object added to the tree is not the one returned by the browser.
		int i, length = results.size();
		MapperJoltService mapperJoltService, joltService;
		String serviceName, resultServiceName;
		int exist = 0, size = 0;
		
		for (i=0; i<length; i++)
		{
			mapperJoltService = new MapperJoltService(((MapperJoltService)results.elementAt(i)).getName(),
													  ((MapperJoltService)results.elementAt(i)).getFields());
			resultServiceName = mapperJoltService.getName();
			// The order index stays 0 unless a service with the same name already exists. For
			// example, with X at index 0 already present, adding X again gets index 1 and is shown
			// and linked as "X_1".
			exist = 0;
			// A method with no services yet gets an empty Vector, and size keeps its 0 for this
			// first pass.
			if (mapperPanel.methodElement.services != null)
				size = mapperPanel.methodElement.services.size();
			else
				mapperPanel.methodElement.services = new Vector();

			serviceName = null;
			joltService = null;
			for (int j=0; j<size; j++)
			{
				joltService = (MapperJoltService)mapperPanel.methodElement.services.elementAt(j);
				serviceName = joltService.getName();
				if (serviceName.equals(resultServiceName))
				{
					// The Vector does not change inside this loop, so several same-name matches
					// all produce the same value.
					exist = findUniqueOrder(serviceName, mapperPanel.methodElement.services);
				}

			}

			// The new service is attached to the root and appended to the Vector. The model is
			// then told that the last child of the root was inserted.
			mapperJoltService.setParent(treePanel.root);																   
			mapperJoltService.index = exist;
			mapperPanel.methodElement.services.addElement(mapperJoltService);
			((JoltTreeModel)treePanel.tree.getModel()).nodesInserted(treePanel.root, (treePanel.root.getChildCount()-1));
		}
		// Save is enabled and the Up and Down buttons are recomputed only when something was
		// added.
		if (length > 0)
		{
			mapperPanel.parent.jMenuItemSaveProject.setEnabled(true);
			mapperPanel.parent.buttonSave.setEnabled(true);
			activateUpDownButtons();
		}	
	}
	
	// Returns the smallest index not used by any of the services
	int findUniqueOrder(String serviceName, Vector services)
	{
		MapperJoltService joltService;
		int i;
		
		if (services != null)
		{
			int size = services.size();
			joltService = null;
			int index = 0;
			boolean wasFound = true;
			while (wasFound)
			{
				wasFound = false;
				for(i = 0; i < services.size();i++)
				{
					joltService  = ((MapperJoltService)services.elementAt(i));
					if(joltService.index == index)
					{
						wasFound = true;
						break;
					}
				}
				if(!wasFound)
				{
					return index;
				}
				index++;				
			}
		}
		else
			return -1;
		
		return -1;
	}
	
    /**
     * Works on the current selection: the root removes every service, a service removes only
     * itself, and any other node, such as a field, is ignored.
     */
    void jButtonRemove_actionPerformed(ActionEvent e) 
    {
		 Object comp = treePanel.getTreeSelectedComp();
         
         if(comp instanceof JoltTreeRootElement) // remove all services
         {
         	int servicesSize, i;
         	MapperJoltService service;

			int n=JOptionPane.showConfirmDialog(this,"Removing all services. Are you sure ?","A Follow-up Question",JOptionPane.YES_NO_OPTION) ;

			if(n == JOptionPane.YES_OPTION) 
			{
				//remove
				servicesSize = mapperPanel.methodElement.services.size();
				// Links are keyed as name_index, so each service's links are removed by that key
				// before the Vector is cleared.
				for (i=0; i<servicesSize; i++)
				{
					service = (MapperJoltService)mapperPanel.methodElement.services.elementAt(i);
					mapperPanel.removeServiceLinks(service.getName() + "_" + service.index);
				}
				
				mapperPanel.methodElement.services.clear();
				// Clearing the Vector raises no node events, so the whole tree is refreshed
				// instead.
				this.refresh();
				activateUpDownButtons();
				mapperPanel.parent.jMenuItemSaveProject.setEnabled(true);
				mapperPanel.parent.buttonSave.setEnabled(true);
			}
         }
         else if(comp instanceof MapperJoltService)
         {
			TreePath    treePath = treePanel.tree.getSelectionPath();
			String      selectedServiceName = ((MapperJoltService)comp).getName();
			String      selectedServiceFullName = selectedServiceName + "_" + ((MapperJoltService)comp).index;
			int         n,removedServiceIndex;
			
			n=JOptionPane.showConfirmDialog(this,"Removing service: " + selectedServiceFullName + ". Are you sure ?","A Follow-up Question",JOptionPane.YES_NO_OPTION) ;

			if(n == JOptionPane.YES_OPTION) 
			{
				// The child position is read before the service leaves the Vector, because the
				// node event needs the index it had.
				removedServiceIndex = ((MapperJoltService)comp).getParent().indexOfChild(comp);
				
				//remove
				mapperPanel.methodElement.services.remove((MapperJoltService)comp);
				mapperPanel.removeServiceLinks(selectedServiceFullName);
				
				((JoltTreeModel)treePanel.tree.getModel()).nodesRemoved((MapperJoltService)comp, removedServiceIndex);
				
				activateUpDownButtons();
				// The selection moves to the parent of the removed node, which is the root.
				treePanel.tree.setSelectionPath(treePath.getParentPath());
				mapperPanel.parent.jMenuItemSaveProject.setEnabled(true);
				mapperPanel.parent.buttonSave.setEnabled(true);
			}
		}
    }

	void refresh()
	{
		treePanel.refresh();
	}
	
	/**
	 * The hover handlers below draw a button's border while the mouse is over it and hide it again
	 * on exit, for each toolbar button.
	 */
	void jButtonAdd_mouseEntered(MouseEvent e, JButton button) 
	{ 
		button.setBorderPainted(true); 
	}
	
	void jButtonAdd_mouseExited(MouseEvent e, JButton button) 
	{ 
		button.setBorderPainted(false); 
	}
	
	void jButtonRemove_mouseEntered(MouseEvent e, JButton button) 
	{ 
		button.setBorderPainted(true); 
	}
	
	void jButtonRemove_mouseExited(MouseEvent e, JButton button) 
	{ 
		button.setBorderPainted(false); 
	}
	
	void jButtonUp_mouseEntered(MouseEvent e, JButton button) 
	{ 
		button.setBorderPainted(true); 
	}
	
	void jButtonUp_mouseExited(MouseEvent e, JButton button) 
	{ 
		button.setBorderPainted(false); 
	}
	
	void jButtonDown_mouseEntered(MouseEvent e, JButton button) 
	{ 
		button.setBorderPainted(true); 
	}
	
	void jButtonDown_mouseExited(MouseEvent e, JButton button) 
	{ 
		button.setBorderPainted(false); 
	}
	
	void jButtonPool_mouseEntered(MouseEvent e, JButton button) 
	{ 
		button.setBorderPainted(true); 
	}
	
	void jButtonPool_mouseExited(MouseEvent e, JButton button) 
	{ 
		button.setBorderPainted(false); 
	}
	
	void jButtonRules_mouseEntered(MouseEvent e, JButton button) 
	{ 
		button.setBorderPainted(true); 
	}
	
	void jButtonRules_mouseExited(MouseEvent e, JButton button) 
	{ 
		button.setBorderPainted(false); 
	}

	// Set services to specific PoolName according to user . 
	void setPool(MapperJoltService service)
	{
		{
		    PoolBox dlg = new PoolBox(parent,service);
			Dimension dlgSize = dlg.getPreferredSize();
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			if (dlgSize.height > screenSize.height)
				dlgSize.height = screenSize.height;
			if (dlgSize.width > screenSize.width)
				dlgSize.width = screenSize.width;
			dlg.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
			dlg.setModal(true);
			dlg.show();
		}
	}
	// Opens the rules dialog for a specific service
  	void showServiceRules(MapperJoltService joltService)
  	{
		{
			// Same sizing and centring as the other dialogs; RulesBox also gets mapperPanel along
			// with the service.
			RulesBox dlg = new RulesBox(parent,mapperPanel,joltService);
			Dimension dlgSize = dlg.getPreferredSize();
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			if (dlgSize.height > screenSize.height)
				dlgSize.height = screenSize.height;
			if (dlgSize.width > screenSize.width)
				dlgSize.width = screenSize.width;
			dlg.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);
			dlg.setModal(true);
			dlg.show();
		}
	}

   
  	// if user added service rule - return it
	String postCreateRule(Vector results)
	{
		if(results.elementAt(0) == null)
		{
			return null;
		}
		
		return (String)results.elementAt(0);
	}

	void jButtonUp_actionPerformed(ActionEvent e) 
	{
		changePosition("up");	
	}

	void jButtonDown_actionPerformed(ActionEvent e) 
	{
		changePosition("down");
	}

	void jButtonPool_actionPerformed(ActionEvent e) 
	{
		MapperJoltService joltService = (MapperJoltService)treePanel.getTreeSelectedComp();
		setPool(joltService);
	}

	void jButtonRules_actionPerformed(ActionEvent e) 
	{
		MapperJoltService joltService = (MapperJoltService)treePanel.getTreeSelectedComp();
		// Without a selection, no rules dialog is opened.
		if(joltService != null)
		{
			showServiceRules(joltService);	
		}
	}
	
	/**
	 * Up is enabled only when the selected service is not first, and Down only when it is not
	 * last. For example, with three services, index 0 enables only Down, 1 enables both, and 2
	 * enables only Up. Any other selection, or a service its parent cannot find (index -1),
	 * disables both.
	 */
	void activateUpDownButtons()
	{
		Object comp = treePanel.getTreeSelectedComp();
		
		if (comp instanceof MapperJoltService)
		{
			// This local parent is the tree node that holds the service; it hides the DlMapper
			// field of the same name.
			BaseTreeElement  parent = ((MapperJoltService)comp).getParent();
			int serviceIndex = parent.indexOfChild(comp);
			if (serviceIndex >= 0)
			{
				if (serviceIndex > 0)
				{
					jButtonUp.setEnabled(true);
				}
				else
				{
					jButtonUp.setEnabled(false);
				}
				if (serviceIndex < parent.getChildCount()-1)
				{
					jButtonDown.setEnabled(true);
				}
				else
				{
					jButtonDown.setEnabled(false);
				}
			}
			else
			{
				jButtonDown.setEnabled(false);
				jButtonUp.setEnabled(false);
			}
		}
		else
		{
			jButtonDown.setEnabled(false);
			jButtonUp.setEnabled(false);
		}
	}
		
	/**
	 * Moves the selected service by removing it and inserting it again one place away, using the
	 * index it had before removal. With [A, B, C], moving C up gives index 2, then [A, B], then C
	 * inserted at 1, giving [A, C, B]. Moving A down gives index 0, then [B, C], then A inserted
	 * at 1, giving [B, A, C].
	 */
	void changePosition(String direction)
	{
		Object comp = treePanel.getTreeSelectedComp();
		
		if (comp instanceof MapperJoltService)
		{
			// The path is saved before the node is removed so it can be selected again at its new
			// position below.
			TreePath treePath = treePanel.tree.getSelectionPath();
			BaseTreeElement  parent = ((MapperJoltService)comp).getParent();
			int serviceIndex = parent.indexOfChild(comp);
			
			//remove
			mapperPanel.methodElement.services.remove((MapperJoltService)comp);
			((JoltTreeModel)treePanel.tree.getModel()).nodesRemoved((MapperJoltService)comp, serviceIndex);
			
			//insert
			if ("up".equals(direction))
			{
				mapperPanel.methodElement.services.add((serviceIndex-1), (MapperJoltService)comp);
				((JoltTreeModel)treePanel.tree.getModel()).nodesInserted(parent, (serviceIndex-1));
				
				// The new position is serviceIndex-1, so Up stays enabled only if that position is
				// still above 0.
				if (serviceIndex > 1)
				{
					jButtonDown.setEnabled(true);
					jButtonUp.setEnabled(true);
				}
				else
				{
					jButtonDown.setEnabled(true);
					jButtonUp.setEnabled(false);
				}
			}
			if ("down".equals(direction))
			{
				mapperPanel.methodElement.services.add((serviceIndex+1), (MapperJoltService)comp);
				((JoltTreeModel)treePanel.tree.getModel()).nodesInserted(parent, (serviceIndex+1));
				
				// The new position is serviceIndex+1. Down stays enabled only while that position
				// is before the last child.
				if (serviceIndex+1 < parent.getChildCount()-1)
				{
					jButtonDown.setEnabled(true);
					jButtonUp.setEnabled(true);
				}
				else
				{
					jButtonDown.setEnabled(false);
					jButtonUp.setEnabled(true);
				}
			}

			if (treePath != null)
			{
				treePanel.tree.setSelectionPath(treePath);
			}
			
			// Link order follows service order, so the links table is rebuilt, reordered and
			// repainted after each move.
			mapperPanel.buildLinksTable();
			mapperPanel.putLinksByOrder();
			mapperPanel.jTableLinks.revalidate();
			mapperPanel.jTableLinks.repaint();
			mapperPanel.parent.jMenuItemSaveProject.setEnabled(true);
			mapperPanel.parent.buttonSave.setEnabled(true);		
		}
	}
	
}
