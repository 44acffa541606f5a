/*
 * Supplies the Jolt services as an array, possibly throwing any Exception.
 */
package mellano.ejbInfra.jolt;

public interface Parser
{
    public JoltService[] getServices() throws Exception;
}
