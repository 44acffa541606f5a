/*
 * Base type for outputs, holding a typed buffer that callers set and read.
 */
package mellano.ejbInfra.backend.wtc;

import weblogic.wtc.jatmi.TypedBuffer;

public class WTCBaseResponse{
	private TypedBuffer buffer = null;

	public TypedBuffer getBuffer() {
		return buffer;
	}
	public void setBuffer(TypedBuffer buffer) {
		this.buffer = buffer;
	}
}
