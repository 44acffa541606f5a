package mellano.ejbInfra.session;

import mellano.ejbInfra.exceptions.EJBInfraApplicationException;
import mellano.enjutil.exceptions.ValidationException;

public interface Command {
	/**
	 * Executes the command.
	 * 
	 * @throws ValidationException Command executed but failed to validation
	 * @throws EJBInfraApplicationException Command execution failed
	 */
	public void execute() throws ValidationException,
								 EJBInfraApplicationException;
}
