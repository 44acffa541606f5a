/*
 * Key whose identity rests only on nodeId; nodeId starts at 0 when not set.
 */
package mellano.ejbInfra.map;

public class NewEntityPK extends CloneablePK{

  public Integer nodeId = new Integer(0);

  public int hashCode(){
    return (nodeId.hashCode());
  }

  public boolean equals(Object key){
    // Only NewEntityPK instances, including subclasses, can be equal, and only when their nodeIds
    // match.
    if ( key instanceof NewEntityPK )
      return (nodeId.equals(((NewEntityPK) key).nodeId));
    return false;
  }

}
