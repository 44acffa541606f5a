package mellano.ejbInfra.exceptions;

import java.sql.SQLException;

/**
 * Exception thrown when a failure occurs while working with the backend database.
 * 
 */
public class MellanoSQLException extends SQLException{
	private Exception nested = null;
	public MellanoSQLException(String s, Exception nested){
		super(s);
		this.nested = nested;
	}
	public Exception getNestedException(){
		return nested;
	}
}
