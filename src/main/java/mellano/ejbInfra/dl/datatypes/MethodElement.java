/*
 * Models one method as a tree node whose children are its parameters followed by its return value,
 * and keeps the list of services bound to the method. The child-access methods share one ordering:
 * positions 0 to params.size()-1 are parameters, and the next position, when returnParam is set,
 * is the return value. removeService detaches a service, then walks every parameter and the return
 * value, recursively stripping links and counter references that name that service instance.
 */
package mellano.ejbInfra.dl.datatypes;

import java.util.Vector;

public class MethodElement implements BaseTreeElement
{
  private BaseTreeElement parent = null;

  public String name = null;

  public String ownerClass = null;

  public String modifiers = "public ";

  public boolean isHookAfter = false;

  public boolean isHookBefore = false;

  public Vector exceptions = null;

  public Vector params = null;

  public BaseAttributeElement returnParam = null;

  public Vector services = new Vector();

  public BaseTreeElement getParent()
  {
    return parent;
  }

  public void setParent(BaseTreeElement parent)
  {
    this.parent = parent;
  }

  /**
   * The instance key joins the service's name and index, so a service named "orders" with index 2
   * is matched as "orders_2" in every parameter and in the return value.
   */
  public void removeService(MapperJoltService service)
  {
    if (services != null)
    {
      services.remove(service);
      if (params != null)
      {
        int paramsLength = params.size();
        for (int i = 0; i < paramsLength; i++)
        {
          BaseAttributeElement param = (BaseAttributeElement) params.elementAt(i);
          removeAttributeServiceLinks(param, service.getName() + "_"
            + service.index);
        }
      }
      if (returnParam != null)
      {
        removeAttributeServiceLinks(returnParam, service.getName() + "_"
          + service.index);
      }
    }
  }

  /**
   * Works recursively, because a compound attribute passes the same key to each nested attribute,
   * so links are removed at any depth.
   */
  public void removeAttributeServiceLinks(BaseAttributeElement baseAttribute,
    String serviceName)
  {

    if (baseAttribute.counterService != null)
    {
      // A matching counter reference is dropped and the counter falls back to the ROW_COUNTER
      // field.
      if (baseAttribute.counterService.equals(serviceName))
      {
        baseAttribute.counterService = null;
        baseAttribute.counterField = "ROW_COUNTER";
      }
    }
    if (baseAttribute instanceof AttributeElement)
    {
      if (((AttributeElement) baseAttribute).getAttLinks() != null)
      {
        int linkSize = ((AttributeElement) baseAttribute).getAttLinks().size();
        // Walks backwards so that removing a link does not shift the positions of links still to
        // be visited.
        for (int j = linkSize - 1; j >= 0; j--)
        {
          LinkElement link = (LinkElement) ((AttributeElement) baseAttribute)
            .getAttLinks().elementAt(j);
          if (link.getServiceInstanceName() != null
            && link.getServiceInstanceName().equals(serviceName))
            ((AttributeElement) baseAttribute).getAttLinks().remove(link);
        }
      }
      else
        return;
    }
    else if (baseAttribute instanceof CompoundAttributeElement)
    {
      if (((CompoundAttributeElement) baseAttribute).attributes != null)
      {
        int attSize = ((CompoundAttributeElement) baseAttribute).attributes
          .size();
        for (int j = 0; j < attSize; j++)
        {
          // a dynamic map's entry names attributes of the method, it holds no links
          if (((CompoundAttributeElement) baseAttribute).attributes.elementAt(j) instanceof DynamicMapEntry)
            continue;
          BaseAttributeElement baseAttributeElement = (BaseAttributeElement) ((CompoundAttributeElement) baseAttribute).attributes
            .elementAt(j);
          removeAttributeServiceLinks(baseAttributeElement, serviceName);
        }
      }
      else
        return;
    }

  }

  /**
   * Returns -1 when the child is neither a parameter nor the return value; the return value sits
   * after the parameters, so with three parameters it is at index 3.
   */
  public int indexOfChild(Object child)
  {
    int index = -1;
    if (params != null)
      index = params.indexOf((BaseAttributeElement) child);
    if (index == -1 && returnParam != null
      && returnParam.equals((BaseAttributeElement) child))
      if (params != null && params.size() > 0)
        index = params.size();
      else
        index = 0;
    return index;
  }

  /**
   * Mirrors indexOfChild: an index equal to the parameter count yields the return value, and any
   * later index yields null.
   */
  public Object getChildAt(int index)
  {
    if (index == 0)
    {
      if (params != null && params.size() > 0)
      {
        return (BaseAttributeElement) params.elementAt(index);
      }
      else if (returnParam != null)
      {
        return returnParam;
      }
    }
    if (params.size() > index)
    {
      return (BaseAttributeElement) params.elementAt(index);
    }
    else if (params.size() == index && returnParam != null)
    { return returnParam; }
    return null;
  }

  /**
   * Counts the parameters plus one slot for a return value, so two parameters and a return value
   * give 3.
   */
  public int getChildCount()
  {
    int size = 0;
    if (params != null)
      size = params.size();
    if (returnParam != null)
      size++;
    return size;
  }

  /**
   * Serves as the node's label, and a method without a name shows "untitled".
   */
  public String toString()
  {

    if (name != null)
    {
      return name;
    }
    return "untitled";
  }
}
