/*
 * Builds a usage text from the header given to the constructor plus one line per added Option,
 * listing its format then its description. Descriptions line up because formats are padded to the
 * widest one seen.
 */
package mellano.ejbInfra.util;

import java.util.Enumeration;
import java.util.Vector;

public class Usage extends Exception {
    
    private final Vector options = new Vector();

    /**
     * Longest format length added so far, used as the padding width.
     */
    private int maxl = 0;
    
    public Usage(String header) {
        super(header);
    }
    
    public void add(Option option) {
        // Duplicates are found through Option equality and rejected with an unchecked exception.
        if (options.contains(option)) {
            throw new RuntimeException("Duplicate command line option. Please fix.");
        }
        else {
            options.addElement(option);
            int fl = option.format().length();
            if (maxl < fl) {
                maxl = fl;
            }
        }
    }
    
    public String getMessage() {
        StringBuffer buf = new StringBuffer(super.getMessage());
        
        buf.append('\n');
        
        Enumeration en = options.elements();
        while (en.hasMoreElements()) {
            Option op = (Option) en.nextElement();
            String format = op.format();
            
            buf.append(format);
            
            int len = format.length();
            // With maxl 10 and a 6-character format, four spaces are added here, plus the
            // separator.
            for (int i = len; i < maxl; i++) {
                buf.append(' ');
            }
            buf.append(' ').append(op.description()).append('\n');
        }
        
        return buf.toString();
    }
}
