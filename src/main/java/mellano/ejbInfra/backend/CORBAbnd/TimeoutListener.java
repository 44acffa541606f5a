package mellano.ejbInfra.backend.CORBAbnd;

/**
 * Listeners of timer objects implement this interface and are notified on timeout.
 *
 */
public interface TimeoutListener {
	void onTimeout();
}
