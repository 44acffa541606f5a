/*
 * Stand-in for BEA Jolt's bea.jolt.JoltReply: an unsolicited message handed to
 * JoltSession.onReply.
 */
package bea.jolt;

public class JoltReply
{
   private JoltMessage message = null;

   JoltReply(JoltMessage message)
   {
      this.message = message;
   }

   public JoltMessage getMessage()
   {
      return message;
   }
}
