/*
 * Callbacks a PersistentField makes on its host: onFieldGet on reads, fieldModified then
 * onFieldSet on writes, and isFieldModified to answer isModified.
 */
package mellano.ejbInfra.datatypes;

public interface PersistentFieldContainer
{
	public void fieldModified(PersistentField field);
	public boolean isFieldModified(PersistentField field);
	public void onFieldGet(PersistentField field);
	public void onFieldSet(PersistentField field);
}
