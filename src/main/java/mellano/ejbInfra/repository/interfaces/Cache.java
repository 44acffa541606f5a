/*
 * Keeps a fixed-size least-recently-used cache: a hashtable maps each key to an array slot, and
 * the slots form a circular doubly linked list from oldest (first) to newest (last). Reads move a
 * slot to the newest end, and once every slot is used each put overwrites the oldest one.
 */
package mellano.ejbInfra.repository.interfaces;

import java.util.Hashtable;

public class Cache
{
	public static final int DEF_CACHE_SIZE = 1000;
	
	private Hashtable hashtable = null;
	private int[] prev = null;
	private int[] next = null;
	private Object[] object = null;
	private int size = 0;
	/**
	 * Slot indexes of the oldest and newest entries, or -1 while the cache is empty.
	 */
	private int first = -1;
	private int last = -1;
	
	public Cache(int capacity)
	{
		if(capacity <= 0)
		{
			capacity = DEF_CACHE_SIZE;
		}
		this.hashtable = new Hashtable(capacity, 1);
		this.prev = new int[capacity];
		this.next = new int[capacity];
		this.object = new Object[capacity];
	}
	
	public Cache()
	{
		this(DEF_CACHE_SIZE);
	}
	
	public void put(Object key, Object data)
	{
		int current;
		if(size < object.length)
		{
			current = size++;
			if(first < 0)
			{
				first = 0;
			}
			// Until full, each new slot points to the next free slot; the last free slot wraps to
			// first, closing the ring (capacity 2: 0→1, then 1→0).
			next[current] = (size < object.length) ? size : first;
		}
		else
		{
			current = first;
			// Evicts the oldest entry by finding its key through the slot number it maps to.
			hashtable.values().remove(new Integer(current));
			first = next[first];
			next[current] = first;
		}
		prev[current] = last;
		last = current;
		prev[next[last]] = last;
		object[last] = data; 
		hashtable.put(key, new Integer(last)); 
	}
	
	public Object get(Object key)
	{
		Integer obj = (Integer)hashtable.get(key);
		if(obj == null)
		{
			return null;
		}
		int idx = obj.intValue();
		if(idx == last)
		{
			return object[idx];
		}
		if(idx == first)
		{
			first = next[idx];
		}
		int p = prev[idx];
		int n = next[idx];
		if(p >= 0)
		{
			next[p] = n;
		}
		if(n >= 0)
		{
			prev[n] = p;
		}
		// Splices the slot in after the current newest one, keeping the ring closed.
		prev[idx] = last;
		next[idx] = next[last];
		prev[next[idx]] = idx;
		next[last] = idx;
		last = idx;
		return object[idx];
	}
	
	public Object remove(Object key)
	{
		Integer obj = (Integer)hashtable.remove(key);
		if(obj == null)
		{
			return null;
		}
		int idx = obj.intValue();
		if(idx == first)
		{
			return object[idx];
		}
		int p = prev[idx];
		int n = next[idx];
		if(p >= 0)
		{
			next[p] = n;
		}
		if(n >= 0)
		{
			prev[n] = p;
		}
		if(idx == last)
		{
			last = p;
		}
		// The removed slot becomes first, so it is the next one a full cache reuses.
		prev[idx] = prev[first];
		prev[first] = idx;
		next[idx] = first;
		if(prev[idx] >= 0)
		{
			next[prev[idx]] = idx;
		}
		first= idx;
		return object[idx];
	}
}
