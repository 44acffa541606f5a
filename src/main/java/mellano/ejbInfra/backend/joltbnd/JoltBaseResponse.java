package mellano.ejbInfra.backend.joltbnd;

/**
 * This class will contain basic Tuxedo/ Jolt information<br>.
 * This class should be inherited when usual information (like Application error code)
 * is be needed
 */
public class JoltBaseResponse
{ 
    public int  applicationCode = -1;
    
    /**
     * This method is used to get the ApplicationCode of Tuxedo/Jolt call (works for
     * wait or callWait methods only!!!)
     * In order to be filled, you should use local response object which extends JoltBaseResponse. 
     * @return int    The application error code 
     */
    public int getApplicationCode()
    {
        return applicationCode;
    }
}
