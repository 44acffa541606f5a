package mellano.ejbInfra.backend.joltbnd;

/**
 * This is an object representation of Tuxedo message data in the
 * Jolt binding.
 */
public class TuxedoMessage {

    /** Tuxedo message code */
    private int msgCode = 0;

    /** Tuxedo message text */
    private String msgText = null;

    /** Tuxedo message source identifier */
    private String msgIdent = null;


    /** Message severity for a specific message */
    private int msgSeverity = 0;

    /** User- and application-defined classifications. */
    private int msgUserValue = 0;


    public int getMsgCode() {
        return msgCode;
    }

    public String getMsgText() {
        return msgText;
    }

    public String getMsgIdent() {
        return msgIdent;
    }


    public int getMsgSeverity() {
        return msgSeverity;
    }

    public int getMsgUserValue() {
        return msgUserValue;
    }


    public void setMsgCode(int msgCode) {
        this.msgCode = msgCode;
    }

    public void setMsgText(String msgText) {
        this.msgText = msgText;
    }

    public void setMsgIdent(String msgIdent) {
        this.msgIdent = msgIdent;
    }


    public void setMsgSeverity(int msgSeverity) {
        this.msgSeverity = msgSeverity;
    }

    public void setMsgUserValue(int msgUserValue) {
        this.msgUserValue = msgUserValue;
    }
}
