/*
 * Stand-in for BEA Jolt's bea.jolt.DefinitionException: a repository record that does
 * not parse as a service definition.
 */
package bea.jolt;

public class DefinitionException extends JoltException
{
   public DefinitionException(String message)
   {
      super(message);
   }
}
