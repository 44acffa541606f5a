/*
 * Serializable holder for an EJB object that keeps both the live reference and its handle. Only
 * the handle survives serialization, and get() rebuilds the reference from it on demand.
 */
package mellano.ejbInfra.bean;

import java.io.Serializable;
import java.rmi.RemoteException;

import javax.ejb.EJBObject;
import javax.ejb.Handle;

public class EjbObjectReference implements Serializable
 {
	private transient EJBObject ejbObject;
	private Handle handle;

  public EjbObjectReference()
   {
    ejbObject = null;
    handle = null;
   };

  public EJBObject get() throws RemoteException
   {
    if (ejbObject != null)
     {
      return ejbObject;
     }
    else if (handle != null)
     {
      // Caches the resolved object so later calls skip the handle lookup.
      ejbObject = handle.getEJBObject();
      return ejbObject;
     }

    return null;
   };

  public void set(EJBObject ejbObject) throws RemoteException
   {
    if (ejbObject != null)
     {
      handle = ejbObject.getHandle();
      this.ejbObject = ejbObject;
     }
    else
     {
      handle = null;
      this.ejbObject = null;
     };
   };
 };
