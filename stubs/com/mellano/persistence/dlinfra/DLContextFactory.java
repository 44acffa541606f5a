// Stands in for the maker's TopLink-based persistence product (com.mellano.persistence.dlinfra; served by
// no registry), which event.handlers.ToplinkEventHandler reaches by reflection: one factory per server
// (the default one under ""), which holds no cache: flushCacheContent counts the flushes; end() ends the
// factory, so that getInstance makes a new one.
package com.mellano.persistence.dlinfra;

import java.util.Hashtable;

public class DLContextFactory
{
	private static Hashtable instances = new Hashtable();
	private String server;
	private int flushes = 0;

	private DLContextFactory(String server)
	{
		this.server = server;
	}

	public static DLContextFactory getInstance()
	{
		return getInstance("");
	}

	public static synchronized DLContextFactory getInstance(String server)
	{
		DLContextFactory factory = (DLContextFactory) instances.get(server);
		if (factory == null) {
			factory = new DLContextFactory(server);
			instances.put(server, factory);
		}
		return factory;
	}

	public synchronized void flushCacheContent(boolean validate)
	{
		flushes++;
	}

	public void end()
	{
		synchronized (DLContextFactory.class) {
			instances.remove(server);
		}
	}

	public synchronized int getFlushCount()
	{
		return flushes;
	}
}
