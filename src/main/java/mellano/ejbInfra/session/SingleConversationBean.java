package mellano.ejbInfra.session;

import mellano.ejbInfra.bean.CommonBean;
import mellano.ejbInfra.exceptions.EJBInfraApplicationException;
import mellano.ejbInfra.internal.ContainerContext;
import mellano.ejbInfra.internal.InitialContextGetter;
import mellano.ejbInfra.util.Log;
import mellano.enjutil.exceptions.ValidationException;

import java.util.Hashtable;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.EJBObject;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.transaction.Status;
import javax.transaction.UserTransaction;

public abstract class SingleConversationBean extends CommonBean implements SessionBean
{
	private static final String TRANSACTION_TIMEOUT="transactionTimeout";
	private Integer transactionTimeout = null;
	private Hashtable keys = new Hashtable();
	
    /**
     * stores the data and unloads the bean.
     * 
     * @throws ValidationException command executed but failed validations
     * @throws EJBInfraApplicationException command failed to store
     */
	public void store() throws ValidationException, 
										   EJBInfraApplicationException
	{
		//if no command was set, the developer should use store(Command) instead
		this.store(getStoreCommand());
	}
	/**
	 * returns the command to be executed whenever store() is invoked.
	 * 
	 * @return store command
	 */
	protected abstract Command getStoreCommand();
	/**
	 * stores all updates made by previous calls.
	 * 
     * @param command command to be executed validations
	 * @throws ValidationException command stored successfuly but failed aspecific validation logic
	 * @throws EJBInfraApplicationException command failed to stored
	 */
	public final void store(Command command) throws ValidationException, 
													EJBInfraApplicationException
	{
	  	Log.TRACE(getSessionId(),"SingleConversationBean.store()", this.getClass().getName());
		// Unload runs only after the command completes or when it is null; if the command throws,
		// the conversation and its keys stay loaded.
		try
		{
			//execute the store transaction
			if(command != null)
				transactionWrapper(command);
			//unload the bean
			unload();
		}
		catch (EJBInfraApplicationException ae)
		{
			// Rethrown as is so the generic catch below does not wrap it.
			throw ae;
		}
		catch (ValidationException ve)
		{
			throw ve;
		}
		catch (Exception e)
		{
	        throw new EJBInfraApplicationException("SingleConversationBean - Store failed", e);
		}
	}
	/**
	 * loads the conversation by executing the given command in a transaction.
	 * 
     * @param command command to be executed
	 * @throws ValidationException command executed but failed validations
	 * @throws EJBInfraApplicationException command failed to load
	 */
	protected final void load(Command command) throws ValidationException, 
																		EJBInfraApplicationException
	{
	  	Log.TRACE(getSessionId(),"SingleConversationBean.load()", this.getClass().getName());
		try
		{
			//execute the load transaction
			if(command != null)
				transactionWrapper(command);
		}
		catch (EJBInfraApplicationException ae)
		{
			// Rethrown as is so the generic catch below does not wrap it.
			throw ae;
		}
		catch (ValidationException ve)
		{
			throw ve;
		}
		catch (Exception e)
		{
	        throw new EJBInfraApplicationException("SingleConversationBean - Load failed", e);
		}
		
	}
	/**
	 * a wrapper that handles the transaction
	 * 
	 * @param command the command to be executed
	 * @throws Exception
	 */
	private final void transactionWrapper(Command command) throws Exception
	{
		UserTransaction transaction = null;
		// Relies on setSessionContext having stored a SessionContext.
		transaction = ((SessionContext) this.context).getUserTransaction();
		// Must precede begin(), because the timeout applies only to transactions started
		// afterwards; null keeps the container default.
		if(transactionTimeout!=null)
			transaction.setTransactionTimeout(transactionTimeout.intValue());
		transaction.begin();
		Object transactionId = ContainerContext.getInstance().getTransactionId();
		// Registers the conversation keys under this transaction id; the finally block always ends
		// the registration, whether the command commits or fails.
		ContainerContext.getInstance().getTransactionContext().startClientTransaction(transactionId, keys);
		try
		{
			command.execute();
			transaction.commit();
		}
		catch(Exception ex)
		{
			// If commit already ended the transaction, rollback would throw IllegalStateException
			// and hide the original exception.
			if(transaction.getStatus() != Status.STATUS_NO_TRANSACTION)
				transaction.rollback();
			throw ex;
		}
		finally
		{
			ContainerContext.getInstance().getTransactionContext().endClientTransaction(transactionId);
		}
	}
	/**
	 * unloads the conversation from the memory
	 */
	protected final void unload() 
	{
		// Keys are cleared before the subclass unloads its data.
		keys.clear();
		this.unloadConversation();
	}

/**
 * Required by the EJB Specification; only traces the call.
 */
	public void ejbRemove()
	{
		Log.TRACE(this.toString(), "SingleConversationBean.ejbRemove()", this.getClass().getName());
	}

/**
 * Stores the session context and reads the optional transaction timeout
 * from the bean's environment.
 */
	public void setSessionContext(SessionContext sessionContext) 
	{
		try
		{
			setContext(sessionContext);
			Context ic = null;
			Context enc = null;
			ic = InitialContextGetter.getInitialContext();
			enc = (Context)ic.lookup("java:comp/env");
			try
			{
				// Optional env entry "mellano.transactionTimeout" in seconds; when it is absent,
				// the timeout stays null.
				transactionTimeout = (Integer) enc.lookup("mellano."+TRANSACTION_TIMEOUT);
			}
			catch(NameNotFoundException ne){}
		}
		catch (Exception ne)
		{
			// Any other lookup failure, including a missing java:comp/env, makes the bean
			// unusable.
			throw new EJBException(ne);		
		}
	}

/**
 * Required by the EJB Specification; only traces the call.
 */
	public void ejbActivate()
	{
		Log.TRACE(this.toString(), "SingleConversationBean.ejbActivate()", this.getClass().getName());	
	}

/**
 * Required by the EJB Specification; only traces the call.
 */
	public void ejbPassivate()
	{
		Log.TRACE(this.toString(), "SingleConversationBean.ejbPassivate()", this.getClass().getName());	
	}
	/**
	 * creates the conversation
	 * 
	 * @throws CreateException
	 */
	public void ejbCreate() throws CreateException
	{
		Log.TRACE(getSessionId(),"SingleConversationBean.ejbCreate()", this.getClass().getName());
		// Clears keys before resetting and creating, so a new conversation starts with none.
		keys.clear();
		this.resetConversation();
		this.createConversation();
	}
	/**
	 * creates the conversations data
	 *
	 */
	protected abstract void createConversation() throws CreateException;
	/**
	 * resets the conversations data
	 *
	 */
	protected void resetConversation(){}
	/**
	 * unloads the conversations data
	 *
	 */
	protected abstract void unloadConversation();
	/**
	 * removes the key of an entity from the conversation keys
	 */
	public void unloadEntity(EJBObject entity)throws Exception
	{
		// Removing a key that is not present has no effect.
		keys.remove(entity.getPrimaryKey());
	}
}
