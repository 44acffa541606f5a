package mellano.ejbInfra.backend.rpc;

/*
 *  a backend service should implement this class
 *
 */
public interface BackendService {
    /* executes the service invoked */
    public int call() throws Exception;
}
