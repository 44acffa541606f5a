package mellano.ejbInfra.backend.wtc;

import mellano.ejbInfra.backend.rpc.ListResponse;

import java.lang.reflect.Field;

public abstract class WTCListOutput extends WTCBaseResponse implements ListResponse{

	protected Field rowCountField;
		
	public WTCListOutput(Field rowCountField){
		this.rowCountField = rowCountField;
	}
	
	public Field getRowCountField(){
		return rowCountField;
	}
	
	/* 
	 * this method is used to inform that the output row count field has been populated
	 */
	abstract public void rowCountRetrieved() throws Exception;
}
