package mellano.ejbInfra.dl.datatypes;

/**
 * This class is design to hold all the necessary data for the HasHtable used
 * by the service creator.
 */

public class HashEntry {
    
    public String name = null;
    public String type = null;
    public boolean isArray = false;
    public int order = -1;
    
    public HashEntry(String name, String type, int order) {
        this.name = name;
        this.order = order;
        this.isArray = type.endsWith("[]");
        if (this.isArray) {
            this.type = type.substring(0, type.indexOf("["));
        } else {
            this.type = type;
        }
    }
}
