/*
 * Initializes the servlet through the superclass, then runs Startup.main with an empty argument
 * array when the container initializes it.
 */
package mellano.ejbInfra.util;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public class StartupServlet extends HttpServlet {
    
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        Startup.main(new String[0]);
    }
}
