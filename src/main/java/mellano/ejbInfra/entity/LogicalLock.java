package mellano.ejbInfra.entity;

import mellano.ejbInfra.exceptions.LockException;

/**
 * 
 * 
 * The interface of an object that represent logical lock. Every such object is associated to some entityPK in a
 * transaction. Every entity has to implement this interface for any access to the data to guarantee that as part of
 * transaction no one can access the data according to the specific description of every transaction. exp. a transaction
 * that changes some status and then access the same status in a context that does not allow to see the new status
 * values. The actual call to the lock status that it does is not important for the interface it can be based on the
 * values of the entity object, but for that the values in the entity object must be regenerated before the iterface
 * method is called.
 */
public interface LogicalLock
{
    /**
     * Checks whether the given key is allowed to continue against this lock.
     * 
     * @param logicalKey
     * @throws LockException if the key is not allowed
     */
    public abstract void tryTheKey(LogicalKey logicalKey) throws LockException;
}
