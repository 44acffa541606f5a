/*
 * Holds entity keys recorded by the thread that created the object, scoped to one transaction.
 * Every add or isFound first validates: a call from another thread throws, and a change of
 * transaction id clears the list. isFound removes the key it matches, so one add satisfies only
 * one isFound.
 */
package mellano.ejbInfra.internal;

import java.util.Vector;

class ThreadData
{ private Thread thread = Thread.currentThread();
  private Object transaction = ContainerContext.getInstance().getTransactionId();
  private Vector data = new Vector();
  
  public ThreadData()
  { }
  
  private final void validate()
  { if ( !thread.equals( Thread.currentThread()))
    { String text = "Collision in Invalidator: two different threads has the same index.\n" + 
                    "You should probably increase the MAX_THREADS constant.";
      throw new RuntimeException( text);
    }
    
    Object currentTransaction = ContainerContext.getInstance().getTransactionId();
    // A null transaction at creation counts as a change, so the list is cleared and the current id
    // taken.
    if ( transaction == null || !transaction.equals( currentTransaction))
    { data.removeAllElements();
      transaction = currentTransaction; 
    }
  }
  
  public void add( Object entityPK)
  { validate();
    data.addElement( entityPK);
  }
  
  public boolean isFound( Object entityPK)
  { validate();
    return data.removeElement( entityPK);
  }
  
  /**
   * Hash and equality follow the owning thread, so entries for the same thread coincide.
   */
  public int hashCode()
  { return System.identityHashCode( thread);
  }
  
  public boolean equals( Object other)
  { if ( other instanceof ThreadData)
    { return thread.equals(((ThreadData) other).thread);
    }
    
    return false;
  }
}
