package mellano.ejbInfra.jolt;

/**
 * JoltPackage combines the list of services included, with its name.
 */
public class JoltPackage
{
  private String packageName = null;
  private JoltService[] services = null;

  JoltPackage(String packageName, JoltService[] services) throws Exception
  {
    this.packageName = packageName;
    this.services = services;
  }

  /** Retrieve the package name. */
  public String getName() { return packageName; }

  /** Retrieve an array representing the services included in this package. */
  public JoltService[] getServices() { return services; }

  /** Retrieve the package name. */
  public String toString() { return packageName; }
}
