/*
 * Stand-in for BEA Jolt's bea.jolt.JoltUserEvent: subscribes a session to the messages
 * the domain posts under a name matching a regular expression (".UNSOLMSG" for
 * unsolicited messages). The project passes no filter; none is applied.
 */
package bea.jolt;

public class JoltUserEvent
{
   private String expression = null;

   public JoltUserEvent(String expression, String filter, Session session)
   {
      this.expression = expression;
      ((JoltSession)session).subscribe(this);
   }

   boolean matches(String eventName)
   {
      return eventName.matches(expression);
   }
}
