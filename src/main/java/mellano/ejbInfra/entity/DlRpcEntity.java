package mellano.ejbInfra.entity;

import mellano.ejbInfra.dl.DlRpc;

/**
 * A class to be extended by implementors of RPC objects.
 */
abstract public class DlRpcEntity
	extends DlRpc
	implements DlEntity
{
} /* abstract class DlRpcEntity */
