package mellano.ejbInfra.backend.joltbnd;

/**
 * This is an object representation of Tuxedo exception data in the
 * Jolt binding.
 */
public class TuxedoError {

    /** Tuxedo error text */
    private String errText;

    /** Tuxedo error type */
    private String errType;


    /** Tuxedo error file name */
    private String errFileName;

    /** Tuxedo error function name */
    private String errFunctionName;

    /** Tuxedo error severity */
    private int errSeverity;


    /** Tuxedo error code */
    private int errCode;

    /** Tuxedo error symbolic code */
    private String errSymbolicCode;


    /** Tuxedo error line number */
    private int errLineNumber;

    /** Tuxedo error user value */
    private int errUserValue;


    /**
     * Gets the error text
     * @return Tuxedo error text
     */
    public String getErrText() {
        return errText;
    }

    /**
     * Gets the error type
     * @return Tuxedo error type
     */
    public String getErrType() {
        return errType;
    }


    public String getErrFileName() {
        return errFileName;
    }

    public String getErrFunctionName() {
        return errFunctionName;
    }


    public int getErrSeverity() {
        return errSeverity;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrSymbolicCode() {
        return errSymbolicCode;
    }

    public int getErrLineNumber() {
        return errLineNumber;
    }

    public int getErrUserValue() {
        return errUserValue;
    }


    public void setErrText(String eText) {
        errText = eText;
    }

    public void setErrType(String eType) {
        errType = eType;
    }


    public void setErrFileName(String eFileName) {
        errFileName = eFileName;
    }

    public void setErrFunctionName(String eFunctionName) {
        errFunctionName = eFunctionName;
    }


    public void setErrSeverity(int eSeverity) {
        errSeverity = eSeverity;
    }

    public void setErrCode(int eCode) {
        errCode = eCode;
    }

    public void setErrSymbolicCode(String eSymbolicCode) {
        errSymbolicCode = eSymbolicCode;
    }


    public void setErrLineNumber(int eLineNumber) {
        errLineNumber = eLineNumber;
    }

    public void setErrUserValue(int eUserValue) {
        errUserValue = eUserValue;
    }
}
