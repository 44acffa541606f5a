/*
 * Records, for each calling thread, the primary keys registered as invalid, and tells whether the
 * current thread has registered a given key.
 */
package mellano.ejbInfra.internal;

import java.util.Hashtable;

public class Invalidator
{ private static final int MAX_THREADS = 500;
  
  /**
   * Keyed by Thread object; 500 is only the initial capacity, not a limit.
   */
  private Hashtable threads = new Hashtable( MAX_THREADS);
  
  public void register( Object entityPK)
  { ThreadData td = (ThreadData) threads.get( Thread.currentThread());
    if ( td == null)
    { td = new ThreadData(); 
      threads.put( Thread.currentThread(), td);
    }
    
    td.add( entityPK);
  }
  
  public boolean isInvalid( Object entityPK)
  { ThreadData td = (ThreadData) threads.get( Thread.currentThread());
    // Keys registered by other threads are never seen here.
    if ( td != null && td.isFound( entityPK))
    { return true;
    }
    return false;
  }
}
