/*
 * Shows the jolt services of the mapper's current method as a Swing tree, and keeps the mapper
 * panel's buttons in step with what is selected here and in the params tree. The constructor loads
 * the icons, lays out the scroll pane and registers the mouse and key listeners. load, and
 * refresh, which repeats it with the same parent and panel, builds a JoltTreeRootElement from the
 * panel's method element, installs it as the model and expands the root. Mouse and key releases
 * both end in activateLinkButton unless the class element is read-only. Key releases first move
 * the selection by typed letter. load must run before any listener fires, because dmp and parent
 * start as null.
 */
package mellano.ejbInfra.dl.mapper;

import mellano.ejbInfra.backend.rpc.BackendService;
import mellano.ejbInfra.dl.datatypes.AttributeElement;
import mellano.ejbInfra.dl.datatypes.BaseAttributeElement;
import mellano.ejbInfra.dl.datatypes.BaseTreeElement;
import mellano.ejbInfra.dl.datatypes.JoltTreeRootElement;
import mellano.ejbInfra.dl.datatypes.MapperJoltService;
import mellano.ejbInfra.dl.datatypes.MethodElement;
import mellano.ejbInfra.dl.datatypes.Mutil;
import mellano.ejbInfra.jolt.CArray;
import mellano.ejbInfra.jolt.JoltField;
import mellano.ejbInfra.jolt.JoltService;

import java.awt.BorderLayout;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class JoltTreePanel extends JPanel {
	private DlMapper parent = null;
	private DlMapperPanel dmp = null;
	JoltTreeRootElement   root = null;
	BorderLayout treeBorderLayout = new BorderLayout();
	JoltTreeModel model = null;
	/**
	 * Placeholder node that is shown until load swaps in the real model.
	 */
	DefaultMutableTreeNode top = new DefaultMutableTreeNode("Loading services tree ...");
	JTree tree = new JTree(new DefaultTreeModel(top));
	JScrollPane jScrollPaneTree = new JScrollPane(tree);

	ImageIcon imageServices;
	ImageIcon imageService;
	ImageIcon imageServiceField;
	ImageIcon imageBlank;

	public JoltTreePanel() {
		try {
			jbInit();
			tree.addMouseListener(new JoltTreeListener());
			tree.addKeyListener(new JoltTreeKeyListener());
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	void load(DlMapper p, DlMapperPanel mapperPanel) {
		parent = p;		
		dmp = mapperPanel;
		// Load model 
		try {
			// If building the root or the model throws, the error goes to parent.openErrorMessages
			// and the tree keeps its previous model.
			root = new JoltTreeRootElement(dmp.methodElement);
			model = new JoltTreeModel(root);
			tree.setModel(model);

			TreePath path = new TreePath(root);
			tree.setRootVisible(true);
			tree.setCellRenderer(new JoltTreeCellRenderer(parent));
			tree.expandPath(path);
		}
		catch (Exception e) {
			parent.openErrorMessages(e, "Initialization Error");
		}		
	}

	private void jbInit() throws Exception {
		imageServices    = new ImageIcon(JoltTreePanel.class.getResource("images/SERVICES.gif"));
		imageService     = new ImageIcon(JoltTreePanel.class.getResource("images/SERVICE.gif"));
		imageServiceField  = new ImageIcon(JoltTreePanel.class.getResource("images/LINK.gif"));
		imageBlank       = new ImageIcon(ParamsTreePanel.class.getResource("images/BLANK.gif"));
		
		tree.setToolTipText("Jolt Services");
		tree.setShowsRootHandles(true);
		this.setLayout(treeBorderLayout);
		this.add(jScrollPaneTree, BorderLayout.CENTER);
	}

	void refresh() {
		load(parent, dmp);
	}

	/**
	 * Returns the last component of the selection path, or null when nothing is selected.
	 */
	Object getTreeSelectedComp() {
		if (! tree.isSelectionEmpty())
			return tree.getSelectionPath().getLastPathComponent();
	    else 
	    	return null;
	}

	/**
	 * Returns the selected node's parent object. It gives null when nothing is selected or when
	 * the selected node has no parent path, as with the root.
	 */
	Object getTreeSelectedCompParent() {
		TreePath path = tree.getSelectionPath();
		
		if (path != null) {
		    path = path.getParentPath();
		    if(path != null) return path.getLastPathComponent();
		}
	
	    return null;
	}

	/**
	 * True only when the selection is a MapperJoltService at the last index of its parent's
	 * children. Any other selection gives false. activateLinkButton uses it to decide whether Down
	 * is enabled.
	 */
	public boolean isServiceLast() {
         Object comp = getTreeSelectedComp();
         if (comp instanceof MapperJoltService) {
         	BaseTreeElement parent = ((MapperJoltService)comp).getParent();
         	if (parent.indexOfChild(comp) == (parent.getChildCount() - 1))
         		return true;
         }
         return false;
	}

	/**
	 * True only when the selection is a MapperJoltService at index 0 of its parent.
	 * activateLinkButton uses it to decide whether Up is enabled.
	 */
	public boolean isServiceFirst() {
         Object comp = getTreeSelectedComp();
         if (comp instanceof MapperJoltService) {
         	BaseTreeElement parent = ((MapperJoltService)comp).getParent();
         	if (parent.indexOfChild(comp) == 0)
         		return true;
         }
         return false;
	}   

	/**
	 * Builds a new listener on each call, separate from the one the constructor registers on the
	 * tree.
	 */
	public JoltTreeKeyListener getKeyListener() {
		return (new JoltTreeKeyListener());
	}
	
	/**
	 * Sets the enabled state of the jolt panel's Remove, Up, Down, Pool and Rules buttons and the
	 * mapper panel's Link and Set Counter buttons from the current selection. A field turns the
	 * jolt panel buttons off and weighs Link and Set Counter against the params tree selection. A
	 * service enables its own buttons. The root, or no selection, disables everything. Other node
	 * types leave the buttons as they were.
	 */
	public void activateLinkButton(InputEvent e) {
	  if (!tree.isSelectionEmpty()) {
          Object joltComp = getTreeSelectedComp();
          if (joltComp instanceof JoltField) {
             String fieldType = ((JoltField)joltComp).getSimpleType();
             dmp.joltPanel.jButtonRemove.setEnabled(false);
             dmp.joltPanel.jButtonUp.setEnabled(false);
             dmp.joltPanel.jButtonDown.setEnabled(false);
             dmp.joltPanel.jButtonPool.setEnabled(false);
             dmp.joltPanel.jButtonRules.setEnabled(false);
             // Need compute Link
             if (!dmp.jPanelParamsTree.treePanel.tree.isSelectionEmpty()) {
                // This is the element selected in the params tree, which the jolt field would be
                // linked to.
                BaseTreeElement paramComp = dmp.jPanelParamsTree.treePanel.getTreeSelectedComp();
                if (paramComp instanceof AttributeElement) {                                                          
				      String         ancestorParam = ((AttributeElement)paramComp).getAncestorParamType();
                      // Link stays off when the attribute's ancestor param type is a
                      // BackendService.
                      boolean        notService = !isTypeService(ancestorParam);
                      if (notService) {
                         // If param is Array - check on enhance type, else normal type
                         String linkType = null;
                         // The type to check is componentType if set, else typeImp, else type.
                         if (((AttributeElement)paramComp).componentType != null)
                             linkType = ((AttributeElement)paramComp).componentType;
                         else
					         if (((AttributeElement)paramComp).typeImp != null)
						         linkType = ((AttributeElement)paramComp).typeImp;
					         else 
						         linkType = ((AttributeElement)paramComp).type;
					                       
		                // Strips one trailing "[]" before the primitive check. For example,
		                // "int[][]" becomes "int[]".
		                if (linkType.endsWith("[]")) linkType = linkType.substring(0,linkType.lastIndexOf("["));
			            // if param is simple type
			            if (Mutil.isPrimitive(linkType)) { // Simple type  
                           // a byte[] field cannot be linked to a simple type
                           if ("byte[]".equals(fieldType)) { 
                               dmp.jButtonLink.setEnabled(false);
                           }
                           else
					          dmp.jButtonLink.setEnabled(true);
				        }   
			            else { // Not simple type
					      try {
							 // The XOR is false when both sides agree. So a byte[] field with a
							 // CArray type, or a non-byte[] field with a non-CArray type, enables
							 // Link. A byte[] field with any other class, or an int field with a
							 // CArray type, disables it. A class that fails to load is reported
							 // and leaves Link off.
							 Class linkTypeClass = parent.mapperClassLoader.loadClass(linkType);
							 // Link is allowed only if a byte[] field goes with a CArray type, or neither is
							 if (!("byte[]".equals(fieldType) ^ CArray.class.isAssignableFrom(linkTypeClass)))
                                  dmp.jButtonLink.setEnabled(true);
                             else 
                            	  dmp.jButtonLink.setEnabled(false);                                
					      }
					      catch(Exception ex) {		                      
	  				         parent.openErrorMessages(ex,"Application Error");
	  				         dmp.jButtonLink.setEnabled(false);
						  }
				        }
			         }
                    else
		               dmp.jButtonLink.setEnabled(false);                   
               }
               else
		           dmp.jButtonLink.setEnabled(false);
               // -- Set counter field
  		       if (fieldType.equals("int") || fieldType.equals("short")) {      
                   // Set Counter applies only to int or short fields, and only when the selected
                   // param is an attribute, not a MethodElement, that needCounterField accepts.
                   if (!(paramComp instanceof MethodElement)) {
                       BaseAttributeElement comp = (BaseAttributeElement)paramComp;
                  
			           if (needCounterField(comp)) 		  
                          dmp.jButtonSetCounter.setEnabled(true);                                  
		               else 
                          dmp.jButtonSetCounter.setEnabled(false);                                  
			       }
                   else 
                      dmp.jButtonSetCounter.setEnabled(false);                                  
		       }
	           else
                 dmp.jButtonSetCounter.setEnabled(false);                                  
             }
             else {
              	 // With nothing selected in the params tree, neither Link nor Set Counter can
              	 // apply.
              	 dmp.jButtonSetCounter.setEnabled(false);                                  
                 dmp.jButtonLink.setEnabled(false);
             }

          }
          else if (joltComp instanceof MapperJoltService) {
              // Up and Down start disabled and are re-enabled only by position. A service that is
              // the sole child is both first and last, so both stay off.
              dmp.joltPanel.jButtonRemove.setEnabled(true);
              dmp.joltPanel.jButtonUp.setEnabled(false);
              dmp.joltPanel.jButtonDown.setEnabled(false);
              if (!isServiceFirst())
                 dmp.joltPanel.jButtonUp.setEnabled(true);
              if (!isServiceLast())
                 dmp.joltPanel.jButtonDown.setEnabled(true);
              dmp.joltPanel.jButtonPool.setEnabled(true);
              dmp.joltPanel.jButtonRules.setEnabled(true);
              dmp.jButtonLink.setEnabled(false);                                  
              dmp.jButtonSetCounter.setEnabled(false);                                  
          }
          else if (joltComp instanceof JoltTreeRootElement) {
              dmp.joltPanel.jButtonRemove.setEnabled(false);
              dmp.joltPanel.jButtonUp.setEnabled(false);
              dmp.joltPanel.jButtonDown.setEnabled(false);
              dmp.joltPanel.jButtonPool.setEnabled(false);
              dmp.jButtonLink.setEnabled(false);                                  
              dmp.jButtonSetCounter.setEnabled(false);                                  
              dmp.joltPanel.jButtonRules.setEnabled(false);
          }
      } //!tree.isSelectionEmpty()
      else {
          dmp.joltPanel.jButtonRemove.setEnabled(false);
          dmp.joltPanel.jButtonUp.setEnabled(false);
          dmp.joltPanel.jButtonDown.setEnabled(false);
          dmp.joltPanel.jButtonPool.setEnabled(false);
          dmp.jButtonLink.setEnabled(false);                                  
          dmp.jButtonSetCounter.setEnabled(false);                                  
          dmp.joltPanel.jButtonRules.setEnabled(false);
      }
      

	}

	/**
	 * Returns true only when Mutil does not treat the type as an end type and the mapper class
	 * loader loads it as a BackendService subtype. A load failure is reported and gives false.
	 */
	public boolean isTypeService(String type) {
	   try {	   
          if (Mutil.isEndType(type,parent.mapperClassLoader)    == false) {
	         Class ancestorClass = parent.mapperClassLoader.loadClass(type);
           if (BackendService.class.isAssignableFrom(ancestorClass)) {
               return true;
            }
            else
               return false;
	      } 		
	      else
	         return false;
	   }
	   catch (Exception e) {
		   parent.openErrorMessages(e,"Application Error");
		   return false;
	   }
   }
   
   /**
    * Returns true when componentType is set, or when type ends with "[]". In the second case type
    * must be non-null, since it is dereferenced whenever componentType is null.
    */
   public boolean needCounterField(BaseAttributeElement baseLink) {
   // A counter field is needed for array attributes
       if (baseLink.componentType != null) {
           return true;
       }
       else {
          if (baseLink.type.endsWith("[]")) {
	         return true;
          }
       } 
       return false;
   }

	/* Jolt Tree key listener
	   Select node by first letter of its name. Search wraps around.
	*/
	public class JoltTreeKeyListener extends KeyAdapter {
    
		public void keyTyped(KeyEvent e) {}

		public void keyPressed(KeyEvent e) {}	

		/**
		 * The scan starts at the row after the first selected row and runs to the end, then wraps
		 * from row 0 up to, but not including, that row. With 5 rows and row 3 selected, it checks
		 * row 4, then rows 0, 1 and 2. With no selection cr is 0, so the scan covers rows 1
		 * onward.
		 */
		public void keyReleased(KeyEvent e) {
		  // On a text key, select the next node whose name starts with the typed letter
		  if ((e != null)  && Mutil.isKeyTextModifier(e)) {
			  // Both the typed key and each name's first letter are upper-cased, so the match
			  // ignores case.
			  char ch = Character.toUpperCase(e.getKeyChar());

			  int        rc = tree.getRowCount(); // Number of nodes
			  int[]      rows = tree.getSelectionRows();
			  int        cr;
			  if ((rows != null) && (rows.length > 0)) cr = rows[0];
			  else cr = 0;

			  TreePath     path = null;

			  for (int i=cr+1; (i<rc) && (path == null) ; i++) {
				  path = startsWith(ch, i);
			  }

			  for (int i=0; (i<cr) && (path == null) ; i++) {
				  path = startsWith(ch, i);
			  }

			  if (path != null) {
				  tree.setSelectionPath(path);
				  tree.scrollPathToVisible(path);
			  }
		  }

		  // The buttons refresh after every key release, including non-text keys, as long as the
		  // class is not read-only.
		  if (! dmp.classElement.readOnly)
		     activateLinkButton(e);
		}

		/**
		 * Returns the path at the given row when it ends in a JoltService or JoltField whose name
		 * starts with ch. Other node types, empty names and rows with no path give null.
		 */
		private TreePath startsWith(char ch, int index) {
			TreePath p = tree.getPathForRow(index);
			if (p != null) {
				Object last = p.getLastPathComponent();
				
				String s = null;
				if (last instanceof JoltService) {
					s = ((JoltService)last).getName();
				}
				else {
					if (last instanceof JoltField) {
   					   s = ((JoltField)last).getName();
					}
				}

				if ((s != null) && (s.length() > 0)) {
					char fch = Character.toUpperCase(s.charAt(0));
					if (ch == fch)
					   return p;
				}
			}
			return null;
		}
	}
	
	public class JoltTreeListener extends MouseAdapter {
	   public JoltTreeListener() {
	   }
	   
	   public void mousePressed(MouseEvent e) {
	   }
	   
	   /**
	    * Refreshing on release, not press, means the buttons see the selection the press has just
	    * made.
	    */
	   public void mouseReleased(MouseEvent e) {
         if (! dmp.classElement.readOnly)
      		  activateLinkButton(e);
	   }
   }
}
