/*
 * Key whose identity rests only on nodeId; nodeId starts at 0 when not set.
 */
package mellano.ejbInfra.map;

public class NoEntityPK extends CloneablePK{
  public Integer nodeId = new Integer(0);

  public int hashCode(){
    return (nodeId.hashCode());
  }

  public boolean equals(Object key){
    // A NewEntityPK with the same nodeId is still unequal, because the type check comes first.
    if ( key instanceof NoEntityPK )
      return (nodeId.equals(((NoEntityPK) key).nodeId));
    return false;
  }

}
