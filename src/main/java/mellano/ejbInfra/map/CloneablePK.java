package mellano.ejbInfra.map;

import java.io.Serializable;

/**
 *	Base primary key class extension.
 *
 * This abstract class defines a primary key Object that supports cloneable.
 * Whenever service output object is needed apply the clone functionality in
 * order to give it its own copy of the primary key.
 */

public abstract class CloneablePK implements Serializable,Cloneable{

  public Object clone()throws CloneNotSupportedException{
   return super.clone();
  }
}
