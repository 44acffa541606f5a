/*
 * Base for serializable structs whose fields are PersistentField wrappers or nested
 * PersistentStructs, giving them value copying and field-by-field equality through reflection. get
 * builds a new instance of the runtime class and fills it, and set fills this instance from
 * another; both go through copy, which walks the fields that ReflectionCache lists for the class.
 * For each wrapper field, copy reads through the source field's getter and writes through its
 * setter, or marks the target unknown. Nested structs are handled by recursion, and equals walks
 * the same field list in the same way.
 */
package mellano.ejbInfra.datatypes;

import mellano.ejbInfra.exceptions.EJBInfraRuntimeException;
import mellano.ejbInfra.exceptions.UnknownValueException;
import mellano.enjutil.general.ReflectionCache;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class PersistentStruct implements Serializable
{
        /**
         * newInstance needs an accessible no-argument constructor on the concrete class, and that
         * constructor must allocate every wrapper and nested-struct field, or copy throws.
         */
        public PersistentStruct get()
        {
                try
                {
                        PersistentStruct newStruct = (PersistentStruct) this.getClass().newInstance();
                        copy(this, newStruct);
                        return newStruct;
                }
                catch (Throwable e)
                {
                        // Checked failures, including reflection errors and anything a getter
                        // throws, become EJBInfraRuntimeException; runtime exceptions pass through
                        // unchanged, so callers see the original type.
                        if (!(e instanceof RuntimeException))
                                throw new EJBInfraRuntimeException(e);
                        else
                                throw (RuntimeException) e;
                }
        }

        /**
         * Overwrites this struct's field values in place from fromStruct, which must have exactly
         * the same runtime class. Passing this struct itself is a no-op.
         */
        public void set(PersistentStruct fromStruct)
        {
                try
                {
                        copy(fromStruct, this);
                }
                catch (Throwable e)
                {
                        if (!(e instanceof RuntimeException))
                                throw new EJBInfraRuntimeException(e);
                        else
                                throw (RuntimeException) e;
                }
        }

        private void copy(PersistentStruct fromStruct, PersistentStruct toStruct) throws Throwable
        {
                // Copying a struct onto itself would change nothing, so the method returns before
                // doing any reflection.
                if (fromStruct == toStruct)
                        return;

                // An exact class match is needed because the field array comes from the source
                // class and is then applied to the target object too.
                if (toStruct.getClass() != fromStruct.getClass())
                {
                        throw new EJBInfraRuntimeException("Attempt to copy from diffrent struct type");
                }
                Class persistentClass = fromStruct.getClass();
                // The fields read and written here are exactly those that ReflectionCache returns
                // for this class.
                Field[] fields = ReflectionCache.getInstance().getFields(persistentClass);

                Object fromStructFieldObject = null;
                Object toStructFieldObject = null;

                for (int i = 0; i < fields.length; i++)    //catch each instance and copy as appropriate
                {
                        Class type = fields[i].getType();

                        // Primitive fields are skipped, so only object-typed fields are considered
                        // for copying.
                        if (!type.isPrimitive()) //check if primitive
                        {
                                fromStructFieldObject = fields[i].get(fromStruct);
                                // copy never allocates wrapper objects; it only moves values
                                // between existing ones, so a null on either side is an error
                                // rather than something to fill in.
                                if (fromStructFieldObject == null)
                                {
                                        throw new EJBInfraRuntimeException("Error in PersistentStruct.copy() - null field in source PersistentStruct");
                                }

                                toStructFieldObject = fields[i].get(toStruct);
                                if (toStructFieldObject == null)
                                {
                                        throw new EJBInfraRuntimeException("Error in PersistentStruct.copy() - null field in target PersistentStruct");
                                }

                                // A non-null field that is neither a wrapper nor a struct passes
                                // the null checks but is then left as it is.
                                if (fromStructFieldObject instanceof PersistentField)
                                {
                                        //get the getter-setter-semantics of a Persistentfield
                                        PersistentField fromPersistentField = (PersistentField) fromStructFieldObject;
                                        // The getter and setter are taken from the source field
                                        // object and are also invoked on the target field object.
                                        Method theGetter = fromPersistentField.getter();
                                        Method theSetter = fromPersistentField.setter();

                                        boolean isUnknown = false;

                                        //the arguments array for different methods is to be built in every loop

                                        Object retObject = null;
                                        // A one-slot argument array for the setter; slot 0 is
                                        // filled with the getter's result once the read succeeds.
                                        Object[] args = {retObject};

                                        try
                                        {
                                                // The getter is invoked with no arguments. An
                                                // UnknownValueException from it arrives wrapped in
                                                // InvocationTargetException and is unwrapped into
                                                // the isUnknown flag; any other cause is rethrown as
                                                // itself.
                                                retObject = theGetter.invoke(fromStructFieldObject, null);
                                                args[0] = retObject;
                                        }
                                        catch (InvocationTargetException ite)
                                        {
                                                Throwable target = ite.getTargetException();
                                                if (target instanceof UnknownValueException)
                                                {
                                                        isUnknown = true;
                                                }
                                                else
                                                        throw target;

                                        }

                                        // An unknown source makes the target unknown through
                                        // setUnknown instead of calling the setter, so the unknown
                                        // state is copied along with the known values.
                                        if (isUnknown)
                                                ((PersistentField) toStructFieldObject).setUnknown();
                                        else
                                                theSetter.invoke(toStructFieldObject, args);
                                }
                                else if (fromStructFieldObject instanceof PersistentStruct)
                                {
                                        //recursive call
                                        PersistentStruct to = (PersistentStruct) toStructFieldObject;
                                        PersistentStruct fr = (PersistentStruct) fromStructFieldObject;
                                        // Nested structs recurse, and the self-copy and class
                                        // checks at the top of copy apply again at each level.
                                        copy(fr, to);
                                }
                        }
                }
        }

        /**
         * Two structs are equal when they share a runtime class and every wrapper and
         * nested-struct field compares equal; fields of other types, primitives included, are not
         * compared. The loop stops at the first field that differs.
         */
        public boolean equals(Object equalsToStruct)
        {
                if (this == equalsToStruct)
                        return true;

                if (equalsToStruct == null || this.getClass() != equalsToStruct.getClass())
                {
                        return false;
                }
                Class persistentClass = this.getClass();
                Field[] fields = ReflectionCache.getInstance().getFields(persistentClass);

                Object thisFieldObject = null;
                Object equalsToFieldObject = null;

                for (int i = 0; i < fields.length; i++)    //compare each field as appropriate
                {
                        try
                        {
                                thisFieldObject = fields[i].get(this);
                                equalsToFieldObject = fields[i].get(equalsToStruct);
                                // A null field on either side throws instead of counting as
                                // unequal.
                                if (thisFieldObject == null || equalsToFieldObject == null)
                                {
                                        throw new EJBInfraRuntimeException("Error in PersistentStruct.equals() - null field");
                                }
                        }
                        catch (IllegalAccessException e)
                        {
                                throw new EJBInfraRuntimeException(e);
                        }

                        if (thisFieldObject instanceof PersistentField)
                        {
                                PersistentField thisPersistentField = (PersistentField) thisFieldObject;
                                // This delegates to the wrapper's own equals, so the result
                                // follows each wrapper's rules for unknown values.
                                if (!thisPersistentField.equals((PersistentField) equalsToFieldObject))
                                        return false;
                        }
                        else if (thisFieldObject instanceof PersistentStruct)
                        {
                                //recursive call
                                PersistentStruct thisFieldStruct = (PersistentStruct) thisFieldObject;
                                PersistentStruct equalsToFieldStruct = (PersistentStruct) equalsToFieldObject;
                                if (!thisFieldStruct.equals(equalsToFieldStruct))
                                        return false;

                        }
                }
                return true;
        }

        public int hashCode()
        {
                // The hash depends only on the runtime class, so every instance of one struct
                // class has the same hash. This stays consistent with equals, which requires the
                // same class.
                return getClass().hashCode();
        }
}
