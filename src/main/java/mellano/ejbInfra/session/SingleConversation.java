package mellano.ejbInfra.session;

import mellano.ejbInfra.exceptions.EJBInfraApplicationException;
import mellano.enjutil.exceptions.ValidationException;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

public interface SingleConversation extends EJBObject {
	/**
	 * stores all updates made by previous calls.
	 * 
	 * @throws ValidationException command stored successfuly but failed aspecific validation logic
	 * @throws EJBInfraApplicationException command failed to stored
	 * @throws RemoteException
	 */
    public void store() throws ValidationException, EJBInfraApplicationException, RemoteException;
}
