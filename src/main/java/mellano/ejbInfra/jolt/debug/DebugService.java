/*
 * Names a service and holds two flags, both true by default, saying whether its input and output
 * are to be debugged. Instances compare equal by name to each other or to a plain String.
 */
package mellano.ejbInfra.jolt.debug;

public class DebugService
{
  // attributes
  private String name = null;
  private boolean debugIn = true;
  private boolean debugOut = true;

  // constructor
  public DebugService(String name)
  {
    this.name = name;
  }

  // methods
  public String getName()
  {
    return name;
  }

  public boolean getDebugIn()
  {
    return debugIn;
  }

  public boolean getDebugOut()
  {
    return debugOut;
  }

  public void setDebugIn(boolean debugIn)
  {
    this.debugIn = debugIn;
  }

  public void setDebugOut(boolean debugOut)
  {
    this.debugOut = debugOut;
  }

  public boolean equals(Object other)
  {
    if (other == null)
    {
      return false;
    }
    String name = null;
    if (other instanceof DebugService)
    {
      name = ((DebugService)other).getName();
    }
    else
      if (other instanceof String)
      {
        name = (String)other;
      }
      else
      {
        return false;
      }
    // A null name from the other side becomes the text "null" and matches only a service with that
    // name.
    return String.valueOf(name).equals(this.name);
  }
}
