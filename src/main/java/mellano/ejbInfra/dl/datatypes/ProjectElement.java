package mellano.ejbInfra.dl.datatypes;

import java.util.Vector;

/**
 * ProjectElement Element is the main Unit of the "DL Tree".
 *   Holds, every Class on which we want to define a "DL Map" associated with.
 */
public class ProjectElement implements BaseTreeElement
	{
	/**
	 * Parent Element (for Tree Model  usage - can be null).
	 */
	private BaseTreeElement parent=null;
	/**
	 * flag (read only) to tell if Project read only.
	 */
	public boolean readOnly=false;
	/**
	 * The File Name (relative of absolute) of the project we loaded, or saved.
	 */
	public String xmlFileName=null;
	/**
	 * The output Directory of the Dl Classes
	 */
	public String dlClassesOutputDir=null;
	/**
	 * The Location of the project source we use.
	 */
	public Vector projSrc=null;
	/**
	 * The Array of the Class Path location(s)
	 */
	public MapperClassPath projClassPath = new MapperClassPath(null);
	/**
	 * If this flag is true=system project.
	 */
	public boolean system = true;
	/**
	 * Preferences Element to hold the description tags of the project preferences.
	 */
  public PreferencesElement preferences=null;
	/**
	 * Related Classes Element to hold the description tags of related classes data.
	 */
  public Vector relatedClasses=null;
	/**
	 * General Element to hold the description tags of the General.
	 */
  public GeneralElement general=null;
	/**
	 *vector to hold all Dl Classes in the project
	 */
  public Vector dlClasses=null;
	/**
	 * flag to indicate weather or not the tree has been changed
	 */
	private boolean changed=false;

	/**
	 * Constructor of ProjectElement
	 */
	public ProjectElement()
		{
		}// End of constructor


	/**
	 * Getter of "parent"
	 *	@return BaseTreeElement - the parent
	 */
	public BaseTreeElement getParent()
		{
		return parent;
		}//End of Getter of parent


	/**
	 * Setter of "parent"
	 */
	public void setParent(BaseTreeElement parent)
		{
		this.parent = parent;
		}//End of Setter of parent
		
	public String getXmlFileName(){
		return xmlFileName;
	}

	/**
	 * method indicating the tree has been changed
	 */
	public void changed()
		{
		// The flag is private and set only here, so once true it stays true for this object.
		changed=true;
		}


	/**
	 * method telling whether the tree has been changed
	 */
	public boolean isChanged()
		{
		return changed;
		}


	/**
	*	inorder for the index interface
	*/
	public int indexOfChild(Object child)
		{
		// A child that is not a DlElement throws ClassCastException; with no dlClasses the index
		// is -1.
		if(dlClasses!=null)
			return dlClasses.indexOf((DlElement)child);
		return -1;
		}


	/**
	*	inorder for the index interface
	*/
	public Object getChildAt(int index)
		{
		// Vector.elementAt throws on an out-of-range index; null is returned only when dlClasses
		// is null.
		if( dlClasses!=null)
			return (DlElement)dlClasses.elementAt(index);
		return null;
		}


	/**
	*	inorder for the index interface
	*/
	public int getChildCount()
		{
		if( dlClasses!=null)
			return dlClasses.size();
		return 0;
		}

	/**
	*	the toString method
	*/
	public String toString()
		{
		String returnName =null;
		if( xmlFileName ==null)
			return "Untitled";
		// Only a backslash counts as a separator, and only past index 0; otherwise the whole name,
		// extension included, is shown. The extension is cut only when the last '.' follows the
		// last backslash: "C:\work\my.app.xml" shows "my.app", "proj.xml" shows "proj.xml".
		if( xmlFileName.lastIndexOf('\\') > 0)
			returnName = xmlFileName.substring(xmlFileName.lastIndexOf('\\')+1,xmlFileName.lastIndexOf(".") > xmlFileName.lastIndexOf('\\') ? xmlFileName.lastIndexOf(".") : xmlFileName.length());
		else
			returnName = xmlFileName;

		return returnName;
		}
	}// End of class
