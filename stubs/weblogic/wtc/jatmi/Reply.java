/*
 * Stand-in for WebLogic Server's weblogic.wtc.jatmi.Reply (WebLogic Tuxedo Connector),
 * which no registry serves: what a Tuxedo service returns, its reply buffer and user return code.
 */
package weblogic.wtc.jatmi;

public class Reply {
	private TypedBuffer replyBuffer;
	private int tpurcode;

	public Reply(TypedBuffer replyBuffer, int tpurcode) {
		this.replyBuffer = replyBuffer;
		this.tpurcode = tpurcode;
	}

	public TypedBuffer getReplyBuffer() {
		return replyBuffer;
	}

	public int gettpurcode() {
		return tpurcode;
	}
}
