/*
 * Remote interface for a session bean that queues messages and later hands them back.
 */
package mellano.ejbInfra.infraBeans.interfaces;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface UserMessages extends EJBObject
{
   public UserMessage[] getUserMessages() throws RemoteException;
   public void setUserMessage(UserMessage msg) throws RemoteException;
}
