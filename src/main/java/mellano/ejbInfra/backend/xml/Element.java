/*
 * Holds a vector of handlers and a DOM manipulator, starting empty and null.
 */
package mellano.ejbInfra.backend.xml;

import mellano.enjutil.xml.DOMManipulator;

import java.util.Vector;

public class Element
 { 
	public Vector handlers;
	public DOMManipulator manipulator;

	public Element()
	 { 
		this.handlers=new Vector();
		manipulator=null;
	 }; 
 };
