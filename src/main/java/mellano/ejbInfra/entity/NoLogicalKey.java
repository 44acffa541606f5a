package mellano.ejbInfra.entity;

/**
  * 
 * 
 * This call is an implementation of the LogicalKey.
 * It represents a situation where there is no need to lock. 
 * In practice a no need condition is common to 2 situations
 *   1. the searched entity does not exist in the backend  
 *   2. the information the transaction got from the backend does not require lock.
 */
public class NoLogicalKey implements LogicalKey {}
