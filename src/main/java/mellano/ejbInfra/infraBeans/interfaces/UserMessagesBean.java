/*
 * Queues UserMessage objects per session and drains them on read. Each queue lives in a static
 * Hashtable keyed by the value getSessionId returns, so every instance of this bean shares the
 * same queues.
 */
package mellano.ejbInfra.infraBeans.interfaces;

import mellano.ejbInfra.bean.CommonBean;

import java.util.Hashtable;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class UserMessagesBean extends CommonBean implements SessionBean
{
  /**
   * Maps a session id to a Vector of UserMessage objects in the order they were added.
   */
  private static Hashtable messages = new Hashtable();

  public UserMessagesBean()
  {
  }
  
  public UserMessage[] getUserMessages()
  {
    // For a session with no queue an empty Vector is used and not stored, so the result is an
    // empty array.
    Vector msgVect = (Vector) messages.get( getSessionId());
    if ( msgVect == null)
    { msgVect = new Vector();
    }
    
    int size = msgVect.size();
    UserMessage[] msgArr = new UserMessage[ size];
    for ( int i = 0; i < size; i++)
    { msgArr[i] = (UserMessage) msgVect.elementAt( i);
    }
    // Reading empties the queue: after two setUserMessage calls the first read returns 2 messages
    // and the next returns 0.
    msgVect.removeAllElements();
    
    return msgArr;
  }
  
  public void setUserMessage( UserMessage msg)
  {
    Object connectionId = getSessionId();
    Vector msgVect = (Vector) messages.get( connectionId);
    // The queue is created and stored on the first message for a session.
    if ( msgVect == null)
    { msgVect = new Vector();
      messages.put( connectionId, msgVect);
    }
    
    msgVect.addElement( msg);
  }
  
  public void setSessionContext( SessionContext ctx)
  {
    // Hands the context to CommonBean, which getSessionId depends on.
    setContext( ctx);
  }
  
  public void ejbCreate() throws CreateException
  {
  }
  
  public void ejbRemove()
  {
  }
  
  public void ejbActivate()
  {
  }
  
  public void ejbPassivate()
  {
  }

}
