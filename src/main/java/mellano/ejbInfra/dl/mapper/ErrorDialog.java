package mellano.ejbInfra.dl.mapper;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The error display of the mapper: the error's message, and its stack trace below.
 */
public class ErrorDialog extends ValidateMessageBox {

    public ErrorDialog(DlMapper p, Throwable error, String title) {
        super(trace(error), p);
        setTitle(title);
        // getMessage() can be null. In that case toString() gives at least the exception's class
        // name.
        jLabelTitle.setText(error.getMessage() != null ? error.getMessage() : error.toString());
        pack();
    }

    private static String trace(Throwable error) {
        StringWriter sw = new StringWriter();
        error.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
