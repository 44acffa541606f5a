package mellano.ejbInfra.backend.rpc;

/*
 *  this class should be overriden for specific implementation, ( e.g. SqlTransaction )
 *
 */
public interface BackendTransaction {
}
