/*
 * Implements BackendTransaction with no fields and only an empty constructor.
 */
package mellano.ejbInfra.backend.sql;

import mellano.ejbInfra.backend.rpc.BackendTransaction;

public class SqlTransaction implements BackendTransaction {
  public SqlTransaction(){
  }
}
