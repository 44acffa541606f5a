/*
 * Debugger contract: initialize takes configuration properties, and joltIn and joltOut report a
 * service's data, given either as a remote service or as a name plus table.
 */
package mellano.ejbInfra.jolt.debug;

import bea.jolt.JoltRemoteService;

import java.util.Hashtable;
import java.util.Properties;

public interface JoltDebugger
{
    public void initialize(Properties props);
    public void joltIn(JoltRemoteService service);
    public void joltOut(JoltRemoteService service);
    public void joltIn(String name, Hashtable table);
    public void joltOut(String name, Hashtable table);
}
