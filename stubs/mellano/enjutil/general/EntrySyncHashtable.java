// Stands in for the maker's enjutil library (mellano.enjutil, not in this repo, served by no registry):
// a synchronized table of entries.
package mellano.enjutil.general;

import java.util.Hashtable;

public class EntrySyncHashtable extends Hashtable
{
	public EntrySyncHashtable(int initialCapacity)
	{
		super(initialCapacity);
	}
}
