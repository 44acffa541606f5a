package mellano.ejbInfra.entity;

import mellano.ejbInfra.bean.PersistentBean;
import mellano.ejbInfra.datatypes.PersistentField;
import mellano.ejbInfra.exceptions.EJBInfraRuntimeException;
import mellano.ejbInfra.exceptions.LockException;
import mellano.ejbInfra.internal.ContainerContext;
import mellano.ejbInfra.internal.EntityEnvironment;
import mellano.ejbInfra.internal.InitialContextGetter;
import mellano.ejbInfra.map.ActiveEntities;
import mellano.ejbInfra.map.BeanData;
import mellano.ejbInfra.map.NewEntityPK;
import mellano.ejbInfra.map.ServiceOutput;
import mellano.ejbInfra.map.ServiceOutputResource;
import mellano.ejbInfra.util.Log;
import mellano.enjutil.general.ReflectionCache;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.ejb.EJBException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;
import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;

/**
 * 
 * 
 * This class is the base class for every new entity bean developed in this infrastructure. This class derives from
 * PersistentBean. In addition to that it maintains persistent fields, set of modified fields and does all the necessary
 * work to load and store the bean (via the data layer entity)
 */
public abstract class ExtendedEntityBean extends PersistentBean
    implements EntityBean, BeanData
{
    /**
     * Holds a set of EntitySubclassInfo based on the subclass name
     */
    protected static Hashtable   s_subclasses = new Hashtable();

    protected Hashtable          inputParameters = new Hashtable(); // key is field name, value is the value you set.

    private Object		primaryKey = null;

    private boolean		 invalid = false;

	
    public void setEntityContext(EntityContext ctx)
    {
        setContext(ctx);
        // This runs once per instance when the container sets the context, not once per identity.
        initialize();
    }

    private void initialize()
    {
        Class sub=this.getClass();
        String name=sub.getName();
        EntitySubclassInfo inf=null;

        // Gets the initial context of the whole J2EE application
        Context initialContext = null;
        try
        {
            initialContext= (Context) InitialContextGetter.getInitialContext().lookup("java:comp/env");
        }
        catch(Exception ne)
        {
        	String text = 
                "Got an Exception on get initial context" ;
        	throw new RuntimeException(text) ;
        }

		
		
        // s_subclasses is shared by every subclass. The lookup, build and put must happen under
        // one lock so two first instances of the same subclass do not both build the info.
        synchronized (ExtendedEntityBean.class)
        {
            inf = (EntitySubclassInfo)s_subclasses.get(name);

            if (inf == null)
            {
                inf=new EntitySubclassInfo();

                // look in deployment descriptor (ejb-jar.xml)
				
                String ptyName="mellano.DlEntity.class";
                String className = null ;
                try
                {
                    // This entry is mandatory. If it is missing, the name is logged and the null
                    // check below throws.
                    className = (String) initialContext.lookup("mellano.DlEntity.class") ; 
                }
                catch (NameNotFoundException nnf)
                {
                    Log.log(getSessionId(), "ejbInfra_MELLANO_DLENTITY_CLASS_MISSING", null, null, nnf) ;
                }
                catch (NamingException ne)
                {
                    String text = 
                        "Got an Exception when trying to get mellano.DlEntity.class " ;
                   	throw new RuntimeException(text);
                } 
                if (className==null)
                {
                    String text=
                        "Property '"+ ptyName +
                        "' not defined in deployment descriptor.";
                    throw new RuntimeException(text);
                }
                Class dlClass=null;
				
                String groupsInfo = null;
				
				
                try
                {
                    dlClass=Class.forName(className);
                    inf.dlObject =(DlEntity)dlClass.newInstance();
				
                }
                catch (Exception ex)
                {
                    String text = "Failed to instantiate data layer object for "+ name + 
                        "The exception message: ";                  
                    throw new RuntimeException(text+ex.getMessage());
                }			
                // try to read the grouping info
                try
                {
                    // Groups are optional. Without this entry groupedFields stays empty and every
                    // unknown field is loaded in full.
                    groupsInfo = (String) initialContext.lookup("mellano.DlMethods.groups") ;
                }
                catch (NameNotFoundException nnf)
                {
                    //do nothing
                }
                catch (NamingException ne)
                {
                    String text = "Got an Exception when trying to get mellano.DlMethods.groups " ;
                    throw new RuntimeException(text+ne.getMessage());
                }


                // groupedFields is never null, so loadGroupedFields can look it up without a
                // check.
                inf.groupedFields = new Hashtable();
                if (groupsInfo !=null)	//means that data exists
                {
                    try
                    {
                        // The groups string has the form "method=field,field|method=field". For
                        // example, "loadAddr=street,city|loadTel=phone" maps street and city to
                        // loadAddr and phone to loadTel. An entry without "=" or without fields
                        // throws inside the tokenizer and ends in the RuntimeException below.
                        StringTokenizer grps = new StringTokenizer(groupsInfo, "|");
                        while (grps.hasMoreTokens())
                        {
                            StringTokenizer group = new StringTokenizer(grps.nextToken(), "=");
                            String groupName = group.nextToken();
                            StringTokenizer fields = new StringTokenizer(group.nextToken(),",");

                            Method dlMethod = null;

                            try
                            {
                                Class[] dlParams = {BeanData.class, ActiveEntities.class};
                                // Only a public method taking (BeanData, ActiveEntities) is found.
                                // Any lookup failure here is rethrown, and the outer catch then
                                // replaces it with "Failed to parse DlMethods groups".
                                dlMethod = inf.dlObject.getClass().getMethod(groupName, dlParams);
                            }
                            catch (Exception ex)
                            {
                                String text = "Failed to find dl method " + groupName;
                                throw new RuntimeException (text);
                            }

                            while (fields.hasMoreTokens())
                            {
                                String field = fields.nextToken();
                                // A field listed in two groups keeps the method of the later
                                // group, because put overwrites.
                                inf.groupedFields.put(field, dlMethod);
                            }
                        }
                    }
                    catch (Exception ex)
                    {
                        String text = "Failed to parse DlMethods groups";
                        throw new RuntimeException(text);
                    }
                }

                // The info is cached only after every step succeeded. After a failure nothing is
                // stored, and the next instance of the subclass tries again.
                s_subclasses.put(name,inf);
            }
        }
        // we initialize all your persistent fields. This is implementation class's responsibility
        initFields();

        // ressurect the primary key member (after re-activation to ensure retrieving info that is based on the key.
        this.createPrimaryKey();
    }
    

    /**
     * Create an instance of the primary key for this bean. If a primary key instance already exists it takes the
     * class information from this key. If no primary key exists the class name is read from the environment.
     */
    private void createPrimaryKey()
    {
        try
        {
            // An existing key is replaced by a blank instance of the same class. Its old values
            // are dropped and must be refilled by setPKfields.
            if ( primaryKey == null)
            {
                // read the class name from the environment and create an instance
                Context initialContext = (Context) InitialContextGetter.getInitialContext().lookup("java:comp/env");
                String className = (String) initialContext.lookup("mellano.primaryKeyClassName");
                Class PKClass = Class.forName ( className );
                // The class named by mellano.primaryKeyClassName needs a public no-argument
                // constructor and must be an EntityPK.
                primaryKey = (EntityPK) PKClass.newInstance();
            }
            else
            {
                // create a new instance of the same class as the existing primary key
                primaryKey = (EntityPK)primaryKey.getClass().newInstance();
            }
        }
        catch (Exception e)
        {
            String text = this.getClass().getName() + ": cannot create primary key. ";
            throw new RuntimeException ( text + e);
        }
    }

    public void unsetEntityContext()
    {
        context=null;
    }

    public void ejbPassivate()
    {
        Log.TRACE(toString(), "ejbPassivate()", this.getClass().getName());

        cleanup();
    }

    public void ejbActivate()
    {
        Log.TRACE(toString(), "ejbActivate()", this.getClass().getName());
        
        //creating a primary key before fetching the information on it in the getEntityData
        createPrimaryKey();

        setPKfields();
    }
    
    private void setPKfields()
    {
        Object key = ((EntityContext)context).getPrimaryKey();

        try
        {
            Field[] publicFields = ReflectionCache.getInstance().getFields(key.getClass());
            String name = null;
            Object value = null;
            for (int i=0; i<publicFields.length; i++)
            {
                name = publicFields[i].getName();
                value = publicFields[i].get(key);

                setFieldsValue(name, value);
                setPKValue(name, value, primaryKey);
            }
            // Copying the key marks the key fields as modified. Clearing them here keeps ejbStore
            // from treating the activation as a change.
            clearModifiedFields();
        }
        catch (Exception ex)
        {
            String text = "Failed to copy values from primary key " + key.getClass().getName() + " to bean " + this.getClass().getName();
            throw new RuntimeException(text);
        }
    }

    private void setPKValue(String name, Object value, Object primaryKey)
    {
        Class pkClass = primaryKey.getClass();
        try
        {
            Field field = pkClass.getField(name);
            // Only fields present in this key's class are set. Missing names or type mismatches
            // are logged and skipped, not thrown.
            field.set(primaryKey, value);
        }
        catch (Exception ex)
        {
            Log.log(getSessionId(), "ejbInfra_FAILED_SET_FIELD_PK", new Object[] {this.getClass().getName(), pkClass.getName(), name}, null, ex);
        }
    }


    public void ejbLoad()
    {
        try
        {
            Log.TRACE(getSessionId(), "ejbLoad()", this.getClass().getName());

            // Order matters: fields are cleared except the key, the hook runs, data is fetched and
            // applied, and only then is invalid reset and the lock checked. Any failure reaches
            // the container as an EJBException.
            clearPersistentFieldsButPK();		
			
            beforeLoad();

            ServiceOutput servOut = ContainerContext.getInstance().getObjectCache().
                getEntityData(new EntityFieldsCopyInvoker(getPrimaryKey(), inputParameters));

            acquireData(servOut);
            invalid=false;
            checkLock();
        }
        catch (Exception e)
        {
            throw new EJBException(e);
        }
    }

    protected  void beforeLoad() throws Exception
    {

    }
    protected  void beforeRemove() throws Exception
    {

    }
    protected  void beforeStore() throws Exception
    {

    }
    protected void doLoad() throws Exception
    {
		
    }
	
    private void acquireData(ServiceOutput servOut) throws Exception
    {
        if (servOut!=null) 
        {
            if (servOut.isInvalid())
            {
                throw new Exception("acquireData got servOut with status "+ servOut.getStatus() );
            }
            Enumeration fields=servOut.getFields();
            StringBuffer trace = new StringBuffer ("acquireData ---> pk:"+ servOut.getPrimaryKey());

            while (fields.hasMoreElements())
            {
                String fieldName=(String)fields.nextElement();
                trace.append("\n\t").append(fieldName).append(": ");
                PersistentField field = (PersistentField) persistFields.get(fieldName);

                // Fields the bean already changed keep their local value, so a reload does not
                // overwrite pending edits with backend data.
                if (!isFieldModified(field))
                {
                    Object value = servOut.getValue(fieldName);
                    trace.append(value);
                    setFieldsValue(fieldName, value);
                }
            }
            Log.TRACE(getSessionId(), String.valueOf(trace), this.getClass().getName());

            doLoad();
            // After this every field counts as unmodified.
            clearModifiedFlags();
        }
        else
        {
            Log.TRACE(getSessionId(), "Warning!! acquireData got null servOut", this.getClass().getName());
        }
    }

    protected void checkLock() 
    	throws LockException
    {
        /*get the LogicalKey of the entity*/
        LogicalKey localKey = getLogicalKey();

        /*is there a logical lock ? */
        if (localKey==null)
            return;

        ContainerContext containerContext=ContainerContext.getInstance();
		
        // The first instance in a transaction registers its key. Later instances adopt the key the
        // transaction already holds.
        Object transactionId = containerContext.getTransactionId();
        /*is there a transaction ?*/
        if (transactionId==null)
            return;

        /*get the global LogicalKey for the current transaction*/
        LogicalKey globalKey = 
        containerContext.getTransactionContext().getLogicalKey(transactionId, (EntityPK)getPrimaryKey());
        if (globalKey==null)
            return;
		
        // a NoLogicalKey means the transaction holds no key for this entity yet
        if (globalKey instanceof NoLogicalKey)
        {
            /*set the global key to be the current key*/
            containerContext.getTransactionContext().setLogicalKey(transactionId, (EntityPK)getPrimaryKey(), localKey);
        }
        else
        {
            /*adopt the key already held by the transaction*/
            setLogicalKey(globalKey);
        }
    }

    public void ejbStore()
    {
        try
        {
        
           Log.TRACE(getSessionId(), "ejbStore() - "+( isEntityModified() ? "store":"no store"), 
                     this.getClass().getName());
            
            beforeStore();
            
            // A modified but invalid instance is not stored, and its modified flags are left as
            // they are.
            if (isEntityModified())
            {
                if (!invalid)
                {
                   
                    getDlEntity().storeEntity(this, new EntityEnvironment(this));
                    
    
                    clearModifiedFlags();
                }
                else
                {
                    Log.TRACE(getSessionId(), "Warning!! ejbStore() Entity is modified but invalid is true therefore not storing", this.getClass().getName());
                }
            }
        }
        catch (Exception e)
        {
            throw new EJBException(e);
        }
    }

    public void ejbRemove() throws RemoveException
    {
        try
        {
            Log.TRACE(getSessionId(), "ejbRemove()", this.getClass().getName());
    
            beforeRemove();
            
            getDlEntity().removeEntity(this, new EntityEnvironment(this));
    		
            clearModifiedFlags();
    		
            cleanup();
        }
        catch (RemoveException re)
        {
            throw re;
        }
        catch (Exception e)
        {
            throw new EJBException(e);
        }
    }

    protected void clearModifiedFlags()
    {
        clearModifiedFields();
    }

    private void cleanup()
    {
        /**
         * containers may not call ejbStore when entity is passivated, so we must clear the modified fields
         */

        if (isEntityModified())
        {
            Log.TRACE(getSessionId(), "Passivation of a modified instance, please check what's going on. Ignoring...", this.getClass().getName());
            clearModifiedFlags(); //ignore modifications
        }

        // Shared by passivation and removal. State is reset in full so the pooled instance can
        // take another identity, and the subclass hook runs last.
        invalid = false;

        clearPersistentFields();
		
        inputParameters.clear();
		
        resetEntity();
    }

    protected void resetEntity()
    {
	
    }
	

    private  boolean isEntityModified()
    {
        return !modifiedFields.isEmpty();
    }	

    protected  DlEntity getDlEntity()
    {
        return getSubclassInfo().dlObject;
    }
	
    private  EntitySubclassInfo getSubclassInfo()
    {
        EntitySubclassInfo sub=(EntitySubclassInfo)s_subclasses.get(this.getClass().getName());

        if (sub==null) 
        {
        	String text = "Subclass info not found for " + this.getClass().getName() ;
            throw new RuntimeException(text);
        }

        return sub;
    }

    public void fieldModified(PersistentField field)
    {
        modifiedFields.addElement(field);
    }


    public boolean isFieldModified(PersistentField field)
    {
        // Fields are compared by identity, not equals. fieldModified does no duplicate check, so a
        // field set twice appears twice.
        for (int i=0;i<modifiedFields.size();i++)
        {
            if (modifiedFields.elementAt(i)==field) return true;
        }

        return false;
    }

    public void onFieldGet(PersistentField field)
    {
        // invalid is sticky: once the invalidator or a failed backend response sets it, it stays
        // true until ejbLoad completes. Every get therefore reloads until then.
        invalid=ContainerContext.getInstance().getInvalidator().isInvalid(getPrimaryKey()) || invalid;

        try
        {
            if (invalid)
            {
                ejbLoad();		
            }



            if (field.isUnknown())
            {
                loadGroupedFields(field);
            }
        }
        catch (RuntimeException re) {
        	
        	throw new RuntimeException ( "Failed to get field : " + field );
        }
        catch (Exception e) 
        {
        	String text = "Failed to get the field : "+ field;
            throw new EJBInfraRuntimeException(text, e);
        }
    }

    public void onFieldSet(PersistentField field)
    {
        try
        {
            if (field.isUnknown())
            {
                loadGroupedFields(field);
            }
        } catch (RuntimeException re) {
        	
        	throw new RuntimeException ( "Failed to set the field " + field );
        }
        catch (Exception e) 
        {
        	String text = "Failed to set the field " + field;

            throw new EJBInfraRuntimeException(
                    text, e); 
        }
    }

    private void loadGroupedFields(PersistentField field) throws Exception
    {
        // don't load grouped fields.
        if (ContainerContext.getInstance().isExpansionGroupDisable())
            return;

        Method dlMethod = (Method) getSubclassInfo().groupedFields.get(field.getName());

        if (dlMethod!=null) // load grouped fields by invoking the dl method
        {
            // clone the modified fields
            Vector modifiedBackup = (Vector) modifiedFields.clone();
            Object[] dlParams = 
                new Object[] {this, new EntityEnvironment(this)};
            beforeLoad();
            dlMethod.invoke(getDlEntity(), dlParams);
            // from this point the modified fields may be corrupted. recover from backup.
            modifiedFields = modifiedBackup;
        }
        else // no grouping provided, load as usual
        {

            getDlEntity().loadEntity(this, new EntityEnvironment(this));
            // Still unknown after a full load means the data layer did not supply it. This is only
            // logged.
            if (field.isUnknown()) //if the field is unknown meaning it is not excluded but not in the list of fields to be loaded.
            {
                Log.log(getSessionId(), "ejbInfra_FIELD_UNKNOWN", new Object[] {field.getName()},null, null);
            }
		
        }
    }


    public Object getPrimaryKey()
    {
        return primaryKey;
    }

    public abstract String getVersion();

    public Object getValue(String field)
    {
        // A field whose value is null falls back to the input parameter of the same name.
        Object retObj = getFieldsValue(field);
        if (retObj==null)
        {
            retObj=inputParameters.get(field);
        }
        return retObj;
    }
	

    public void handleBackendResponse(Hashtable resp)
    {
        // --- acquire data
        ContainerContext.getInstance().getObjectCache().postBackendResponse(resp);

        ServiceOutput servOut;
        // An active bean finds its output under its own key. A bean still being created has none,
        // so its output is filed under a NewEntityPK.
        if (isActive())
        {
            servOut = (ServiceOutput)resp.get(this.getPrimaryKey());
        }
        else
        {
            servOut = (ServiceOutput)resp.get(new NewEntityPK());
        }

        try
        {
            acquireData(servOut);
            checkLock();
        }
        catch (Exception ex)
        {
            // A failed acquire or lock check marks the bean invalid, so the next field get reloads
            // it and ejbStore skips storing.
            invalid=true;
        }


        // --- clean up
        Enumeration keys = resp.keys();
        while (keys.hasMoreElements())
        {
            Object currKey = keys.nextElement();

            // Every value in the response is removed and released, so each one must be a
            // ServiceOutputResource. The map is empty afterwards.
            ServiceOutputResource output = (ServiceOutputResource) resp.remove(currKey);

            output.release();
        }
        // For a new entity, the fields just acquired hold the backend-assigned key values. They
        // are copied into the primary key by field name.
        if (!this.isActive())
        {
            // update the value of the primary key object
            Field[] publicFields = ReflectionCache.getInstance().getFields(primaryKey.getClass());
            String name = null;
            Object value = null;
            for (int i=0; i<publicFields.length; i++)
            {
                name = publicFields[i].getName();
                value = getFieldsValue(name);
                setPKValue(name, value, primaryKey);
            }

        }
    }


    protected final boolean isActive()
    {
        boolean isActive = true ;

        try
        {
            // No key, or an IllegalStateException from the context, means the instance is not tied
            // to an identity, for example during creation.
            if ( ((EntityContext)context).getPrimaryKey() == null )
                isActive = false ;
        }
        catch (IllegalStateException e)  	//	This exception is thrown when this method is called not at the activation point
        {									// In an attempt to call getPrimaryKey() for non-active bean
            isActive = false ;
        }	

        return isActive ;
    }

    protected EntityPK findByPKImplementation(EntityPK key) throws FinderException
    {

        try
        {
            // An active instance answers with its own key without querying the backend.
            if (isActive())//could be 1 finder and multiple finds
            {
                return (EntityPK)getPrimaryKey();
            }

            // Create an empty key of the same class
            Object pk = null ;
            pk = primaryKey.getClass().newInstance() ;

            // For each field in the given key set its value to the new primary key
            Field[] publicFields = ReflectionCache.getInstance().getFields(primaryKey.getClass());
            String name = null;
            Object value = null;
            for (int i=0; i<publicFields.length; i++)
            {
                name = publicFields[i].getName();
                value = publicFields[i].get(key);
                setPKValue(name, value, pk);
            }

            ServiceOutput servOut = 
                ContainerContext.getInstance().getObjectCache()
                .getEntityData(new EntityFieldsCopyInvoker(pk, inputParameters));


            // An invalid output or a STATUS_NO_DATA status counts as not found. On success the
            // caller's key is returned, not the copy.
            if (servOut.isInvalid())
                throw new FinderException();


            // entity not found in the backend
            if (servOut.getStatus() == ServiceOutputResource.STATUS_NO_DATA)
                throw new FinderException();

            return key;

        }
        catch (FinderException fe)
        {
            throw fe;
        }
        catch (Exception e)
        {
            throw new EJBException(e);
        }
    }

    protected void setInputParameter(String name, Object value)
    {
        inputParameters.put(name, value);
    }
	
    protected void clearPersistentFieldsButPK()
    {
        clearPersistentFields();
        // The key fields are restored from the entity context, so this needs an active context.
        setPKfields();
    }


    /**
     * returns an instance that describes the locks set by the current transaction
     * and is already updated with all the QS information (is the information is relevant !))
     * 
     * if null
     *   -- means that no need to lock
     * 
     * if NoLogicalKey
     *   -- means that no information regarding the entity was generated by the
     *      transaction, therefore the lock should be done using the current key
     * 
     * if other LogicalKey
     *   -- means that the lock derived from the transaction is or should be important.
     *   -- should be used only if invalid is false
     */
    protected LogicalKey getLogicalKey()
    {
        // Returning null disables locking, so checkLock returns at once unless a subclass
        // overrides this.
        return null;
    }

    protected void setLogicalKey(LogicalKey logicalKey)
    {
        /*do nothing*/
    }
}
