/*
 * Accepts every directory, plus files whose extension after the last dot matches an added one in
 * any letter case, and describes itself by listing those extensions.
 */
package mellano.ejbInfra.dl.mapper;

import java.io.File;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * A file filter of the file dialogs: folders and the files of the added extensions.
 */
public class TemplateFilter extends FileFilter {

    private String description = null;
    private Vector extensions = new Vector();

    public TemplateFilter(String description) {
        this.description = description;
    }

    public void addExtension(String extension) {
        // Stored in lower case so that accept can compare case-insensitively.
        extensions.addElement(extension.toLowerCase());
    }

    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;
        }
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        // A dot at index 0 or no dot rejects the file; "Map.XML" yields "xml", while ".xml" is
        // rejected.
        return dot > 0 && extensions.contains(name.substring(dot + 1).toLowerCase());
    }

    public String getDescription() {
        // With description "Templates" and extensions xml and txt, this gives "Templates (*.xml,
        // *.txt)".
        StringBuffer sb = new StringBuffer(description).append(" (");
        for (int i = 0; i < extensions.size(); i++) {
            sb.append(i > 0 ? ", *." : "*.").append(extensions.elementAt(i));
        }
        return sb.append(")").toString();
    }
}
