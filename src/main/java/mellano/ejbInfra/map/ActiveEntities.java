package mellano.ejbInfra.map;

import java.util.Hashtable;

/**
 * Interface defining the methods that a list of active entities
 * ready to receive service output should implement.
 */

public interface ActiveEntities {

    public void post(
	ServiceOutputResource serviceOutput
    );

    public void finishServiceChain(        
    );

    public Hashtable getServiceOutputs(
    );
}
