package mellano.ejbInfra.jolt.debug.ui;

import java.io.File;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * A file filter for the file chooser: accepts directories and the files
 * with one of the added extensions
 */
public class TemplateFilter extends FileFilter
{
    Vector extensions = new Vector();

    public TemplateFilter()
    {
    }

    public void addExtension(String extension)
    {
        extensions.addElement(extension.toLowerCase());
    }

    public boolean accept(File f) {
        if (f.isDirectory())
            return true;
        String name = f.getName();
        int i = name.lastIndexOf('.');
        return i > 0 && extensions.contains(name.substring(i+1).toLowerCase());
    }

    public String getDescription() {
        StringBuffer sb = new StringBuffer();
        for (int i=0; i<extensions.size(); i++) {
            if (i > 0)
                sb.append(", ");
            sb.append("*.").append(extensions.elementAt(i));
        }
        return sb.toString();
    }
}
