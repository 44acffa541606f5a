/*
 * Keeps the ContainerContext given at construction in a private field.
 */
package mellano.ejbInfra.internal;

class Resurrector
{
  private ContainerContext instanceObject = null;


  public Resurrector(ContainerContext object)
  {
    instanceObject = object;
  }
}
