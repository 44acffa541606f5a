package mellano.ejbInfra.repository;

/**
 * The repository factory interface.
 **/

public interface RepositoryFactory
{
    public Repository getRepository() throws Exception;
}
