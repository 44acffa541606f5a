/*
 * Gives a bean name-based access to its persistent fields, which are found by reflection.
 * initFields walks the bean's declared fields, descends into struct-typed ones, and stores fields
 * and structs under dotted path names in two tables. A null member is created through its
 * no-argument constructor. setFieldsValue and getFieldsValue look a name up in the field table
 * first and then in the struct table. Field access goes through the reflective setter or getter
 * that the field itself supplies. Every failure along these paths is logged rather than thrown.
 */
package mellano.ejbInfra.bean;

import mellano.ejbInfra.datatypes.PersistentField;
import mellano.ejbInfra.datatypes.PersistentFieldContainer;
import mellano.ejbInfra.datatypes.PersistentStruct;
import mellano.ejbInfra.util.Log;
import mellano.enjutil.general.EntrySyncHashtable;
import mellano.enjutil.general.ReflectionCache;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

public abstract class PersistentBean extends CommonBean 
                                     implements PersistentFieldContainer
 {
	/**
	 * Both tables are keyed by dotted path, such as "addr" or "addr.zip", and are empty until
	 * initFields runs.
	 */
	protected EntrySyncHashtable		persistFields;
	protected EntrySyncHashtable		persistStructs;
	protected Vector      modifiedFields;

  public PersistentBean()
   {
	  super();
    persistFields = new EntrySyncHashtable(100);
    persistStructs= new EntrySyncHashtable(100);
    modifiedFields = new Vector();
   };  

	/**
	 * Must run before any name lookup. Fields nested inside structs are in persistFields too, so
	 * each of them also receives this bean as host.
	 */
	protected void initFields()
	 {
    addInnerPersistentFields("", this);

    Enumeration fieldList = persistFields.elements();
    while (fieldList.hasMoreElements())
     {
      PersistentField nextField = (PersistentField) fieldList.nextElement();
      nextField.setHost(this);
     };
	 };
	
	/**
	 * For example, a bean member "addr" whose struct holds a field "zip" registers "addr" in
	 * persistStructs and "addr.zip" in persistFields.
	 */
	private void addInnerPersistentFields(String name, Object m_object)
   {
    Class m_class = m_object.getClass();

    Field[] fields = ReflectionCache.getInstance().getFields(m_class);

    for (int i=0; i < fields.length; i++)
     {
      Class type = fields[i].getType();
      if (PersistentField.class.isAssignableFrom(type) ||
          PersistentStruct.class.isAssignableFrom(type))
       {
        String point=".";
        // At top level the prefix is empty, so no leading dot is added.
        if(name.equals(""))
         {
          point="";
         }; 
        String fieldName = name+point+fields[i].getName(); 
        
        // go down recursively
        try
         {
          Object fieldObject = fields[i].get(m_object);
          if (fieldObject==null)
           {
            Log.log(getSessionId(), "ejbInfra_FIELD_NOT_INITIALIZED",new Object[]{fieldName},null,null);
            try
             {
              // Needs a public no-argument constructor. If creation fails, the method returns, and
              // the remaining members at this level are not registered.
              fieldObject = fields[i].getType().newInstance();
              fields[i].set(m_object, fieldObject);
             }catch (InstantiationException ex)
             {
              Log.log(getSessionId(), "ejbInfra_FAILED_TO_CREATE_FIELD",new Object[]{fieldName},null,ex);
              return;
             };
           };

          // A field is only registered. A struct is registered and then scanned recursively with
          // its own path as the prefix.
          if (fieldObject instanceof PersistentField)
           {
            ( (PersistentField) fieldObject).setName(fieldName);
            persistFields.put(fieldName, fieldObject);
           }
          else if (fieldObject instanceof PersistentStruct)
           {
            persistStructs.put(fieldName, fieldObject);
            addInnerPersistentFields(fieldName, fieldObject);
           };
         }
        catch (IllegalAccessException ex)
         {
          Log.log(getSessionId(), "ejbInfra_FAILED_GET_OBJ",null,null,ex);
          // This also stops the scan of the remaining members at this level.
          return;
         };
       };
     };
   };

  protected void setFieldsValue(String name, Object value)
   {
    // gets Entry by name and sets it
    PersistentField field = null;
    PersistentStruct struct = null;
    // The field table is checked first, so a name present in both tables resolves to the field.
    field = (PersistentField) persistFields.get(name);
    if (field == null)
     {
      struct = (PersistentStruct) persistStructs.get(name);
     };

    if (field != null)
     {
      Method theSetter = field.setter();
      if (theSetter == null)
       {
        Log.log(getSessionId(), "ejbInfra_SET_FIELD_VALUE_FAILED_GET_SETTER",new Object[]{name},null,null);
        return;
       };
      // The setter receives exactly one argument. A value that does not match its parameter type
      // makes invoke throw, and that is logged below.
      Object[] valueArr =
          {
          value};
      try
       {
        theSetter.invoke(field, valueArr);
       }catch (Exception e)
       {
        Log.log(getSessionId(), "ejbInfra_SET_FIELD_VALUE_FAILED_INVOKE_SETTER",new Object[]{name},null,e);
       };
     }
    else if (struct != null)
     {
      try
       {
        // value must be a PersistentStruct. A wrong type raises ClassCastException, which is
        // caught and logged.
        struct.set((PersistentStruct) value);
       }catch (Exception e)
       {
        Log.log(getSessionId(), "ejbInfra_SET_FIELD_VALUE_FAILED_INVOKE_SETTER",new Object[]{name},null,e);
       };
     }
    else
     {
      // An unknown name is only traced and the call returns silently.
      String text = "setFieldsValue() - failed to get field/struct " + name;
      Log.TRACE(getSessionId(), text, getClass().getName());
     };
   };

  protected Object getFieldsValue(String name)
   {
    PersistentField field = null;
    PersistentStruct struct = null;

    Object result = null;
    field = (PersistentField) persistFields.get(name);
    if (field == null)
     {
      struct = (PersistentStruct) persistStructs.get(name);
     };

    if (field != null)
     {
      Method theGetter = field.getter();
      if (theGetter == null)
       {
        Log.log(getSessionId(), "ejbInfra_GET_FIELD_VALUE_FAILED_GET_GETTER",new Object[]{name},null,null);
        return null;
       };
      // A null argument array means the getter is invoked with no arguments.
      Object[] valueArr = null;
      try
       {
        result = theGetter.invoke(field, valueArr);
       }catch (InvocationTargetException e)
       {
        Log.log(getSessionId(), "ejbInfra_GET_FIELD_VALUE_FAILED_GET_GETTER",new Object[]{name},null,e);
       }
      catch (IllegalAccessException e)
       {
        Log.log(getSessionId(), "ejbInfra_GET_FIELD_VALUE_FAILED_INVOKE_GETTER",new Object[]{name},null,e);
       };
     }
    else if (struct != null)
     {
      try
       {
        result = struct.get();
       }catch (Exception e)
       {
        Log.log(getSessionId(), "ejbInfra_GET_FIELD_VALUE_FAILED_INVOKE_GETTER",new Object[]{name},null,e);
       };
     }
    else
     {
      String text = "getFieldsValue() - failed to get field " + name;
      Log.TRACE(getSessionId(), text, getClass().getName());
      return null;
     };
    // null comes back for an unknown name, a missing getter, a failed invoke, or a genuinely null
    // value. Callers cannot tell these cases apart.
    return result;
   };

  protected void clearModifiedFields()
   {
    // Only the list of modified fields is emptied. Field values are left as they are.
    modifiedFields.removeAllElements();
   };

  protected void clearPersistentFields()
   {
    Enumeration fields = persistFields.elements();
    while (fields.hasMoreElements())
     {
      PersistentField field = (PersistentField) fields.nextElement();
      // Structs are not visited separately. Their nested fields sit in persistFields under dotted
      // names, so they are reset here as well.
      field.setUnknown();
     };
   };
 }
