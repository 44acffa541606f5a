/*
 * Callback receiving a DebugMessage describing one captured Jolt buffer.
 */
package mellano.ejbInfra.jolt.debug;

public interface DebuggerListener
{
    public void onDebugMessage(DebugMessage message);
}
