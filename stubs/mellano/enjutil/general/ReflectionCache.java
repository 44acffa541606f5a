// Stands in for the maker's enjutil library (mellano.enjutil, not in this repo, served by no registry):
// reflection look-ups, each made once per class and kept.
package mellano.enjutil.general;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Hashtable;
import java.util.Vector;

public class ReflectionCache
{
	private static ReflectionCache ms_instance = new ReflectionCache();

	private Hashtable fields = new Hashtable();
	private Hashtable getters = new Hashtable();
	private Hashtable methods = new Hashtable();

	public static ReflectionCache getInstance()
	{
		return ms_instance;
	}

	/**
	 * The public instance fields of the class, superclass fields first,
	 * each class's fields in declaration order.
	 */
	public Field[] getFields(Class c)
	{
		Field[] result = (Field[]) fields.get(c);
		if (result == null)
		{
			Vector v = new Vector();
			addFields(c, v);
			result = new Field[v.size()];
			v.copyInto(result);
			fields.put(c, result);
		}
		return result;
	}

	private void addFields(Class c, Vector v)
	{
		if (c == null)
			return;
		addFields(c.getSuperclass(), v);
		Field[] declared = c.getDeclaredFields();
		for (int i = 0; i < declared.length; i++)
		{
			int mod = declared[i].getModifiers();
			if (Modifier.isPublic(mod) && !Modifier.isStatic(mod))
				v.addElement(declared[i]);
		}
	}

	/**
	 * The public get() method without parameters.
	 */
	public Method getGetterMethod(Class c) throws NoSuchMethodException
	{
		Method result = (Method) getters.get(c);
		if (result == null)
		{
			result = c.getMethod("get", new Class[0]);
			getters.put(c, result);
		}
		return result;
	}

	public Method[] getDeclaredMethods(Class c)
	{
		Method[] result = (Method[]) methods.get(c);
		if (result == null)
		{
			result = c.getDeclaredMethods();
			methods.put(c, result);
		}
		return result;
	}
}
