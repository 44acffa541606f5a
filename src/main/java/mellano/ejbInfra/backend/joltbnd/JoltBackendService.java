package mellano.ejbInfra.backend.joltbnd;

import mellano.ejbInfra.backend.rpc.BackendService;

/**
 * The Jolt procedures available for business logic.
 * JoltBackendService is used in order to work against Tuxedo/Jolt backend services.
 */
public interface JoltBackendService extends BackendService
{
	/** 
	 * Returns messages (USRPRINT) received from the backend.
	 * @return TuxedoMessage array; each may contain a text and a possible number(&lt;&gt;0)
	 */
	public TuxedoMessage[] getMessages();

	/** 
	 * Returns errors (ERROR) received from the backend.
	 * @return TuxedoError array; each may contain a text and a possible number(&lt;&gt;0)
	 */
	public TuxedoError[] getErrors();
}
