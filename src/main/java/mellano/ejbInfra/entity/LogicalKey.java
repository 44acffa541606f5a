package mellano.ejbInfra.entity;

/**
  * 
 * 
 * The interface is merely a marker nterface, used to declare objects that can be held as a key to an entity.
 */
public interface LogicalKey
{
    //Mark interface for classes that represents logical key for an entity.
}
