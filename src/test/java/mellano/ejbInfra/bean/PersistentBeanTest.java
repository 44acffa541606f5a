/*
 * Checks how PersistentBean finds its persistent fields and how PersistentStruct copies and
 * compares values. Customer mixes an instance wrapper, an unset wrapper, a nested struct and a
 * static wrapper, and records modified fields in modifiedFields. The first test reads and writes
 * fields by name through the bean. The second copies, changes and compares two Address values.
 */
package mellano.ejbInfra.bean;

import static org.junit.Assert.*;

import mellano.ejbInfra.datatypes.IntWrapper;
import mellano.ejbInfra.datatypes.PersistentField;
import mellano.ejbInfra.datatypes.PersistentStruct;
import mellano.ejbInfra.datatypes.StringWrapper;

import java.util.TreeSet;

import org.junit.Test;

public class PersistentBeanTest
{
	public static class Address extends PersistentStruct
	{
		public StringWrapper street = new StringWrapper();
		public IntWrapper zip = new IntWrapper();
	}

	public static class Customer extends PersistentBean
	{
		/**
		 * Static, and absent from the expected field set.
		 */
		public static IntWrapper shared = new IntWrapper();
		public IntWrapper count = new IntWrapper();
		/**
		 * Left null, yet the expected key set lists it, and setFieldsValue("note") later gives it
		 * a value.
		 */
		public StringWrapper note;
		public Address address = new Address();

		/**
		 * Keeps a record of each field reported as modified, which isFieldModified searches.
		 */
		public void fieldModified(PersistentField field) { modifiedFields.addElement(field); }
		public boolean isFieldModified(PersistentField field) { return modifiedFields.contains(field); }
		public void onFieldGet(PersistentField field) {}
		public void onFieldSet(PersistentField field) {}
	}

	@Test
	public void beanRegistersFieldsThatTurnFromUnknownToModified() throws Exception
	{
		Customer c = new Customer();
		c.initFields();
		// Struct members are keyed by dotted path, as in address.street; TreeSet sorts the keys
		// for a stable comparison.
		assertEquals("[address.street, address.zip, count, note]", new TreeSet(c.persistFields.keySet()).toString());
		assertEquals("[address]", c.persistStructs.keySet().toString());
		assertTrue(c.count.isUnknown());
		assertFalse(c.count.isModified());
		// A field still unknown reads back as null.
		assertNull(c.getFieldsValue("count"));

		c.setFieldsValue("count", new Integer(5));
		c.setFieldsValue("note", "hello");
		assertFalse(c.count.isUnknown());
		assertTrue(c.count.isModified());
		assertEquals(new Integer(5), c.getFieldsValue("count"));
		assertEquals("hello", c.note.get());
		// Setting top-level fields leaves the nested struct's fields unknown.
		assertTrue(c.address.zip.isUnknown());
	}

	@Test
	public void structCopiesAndCompares() throws Exception
	{
		Address a = new Address();
		a.street.set("Main");
		// get returns a separate Address, and zip, never set, stays unknown in it.
		Address b = (Address) a.get();
		assertEquals("Main", b.street.get());
		assertTrue(b.zip.isUnknown());
		assertTrue(a.equals(b));

		b.zip.set(12);
		assertFalse(a.equals(b));
		// set copies b's values into a, after which the two compare equal again.
		a.set(b);
		assertEquals(12, a.zip.get());
		assertTrue(a.equals(b));
	}
}
