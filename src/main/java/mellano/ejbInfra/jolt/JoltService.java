package mellano.ejbInfra.jolt;

import java.util.Vector;

/**
 * JoltService associates the service's name with its list of fields.
 */
public class JoltService {
   private String name = null;
   private JoltField[] fields = null;

   public JoltService(String serviceName, JoltField[] fields) {
      name = serviceName;
      this.fields = fields;
   }

   /** Get the fields (each enclosed in a JoltField object). */
   public JoltField[] getFields() {
      return fields;
   }

   /** Get the in fields. */
   public JoltField[] getInFields() {
      int i;
      Vector fv = new Vector();

      for(i = 0; i < fields.length; i++) {
         switch (fields[i].getAccessType()) {
            case JoltField.IN:
            case JoltField.BOTH:
               fv.addElement(fields[i]);
               break;
            default:
               break;
         }
      }

      JoltField[] fa = new JoltField[fv.size()];
      fv.copyInto(fa);
      return fa;
   }

   /** Get the out fields. */
   public JoltField[] getOutFields() {
      int i;
      Vector fv = new Vector();

      for(i = 0; i < fields.length; i++) {
         switch (fields[i].getAccessType()) {
            case JoltField.OUT:
            case JoltField.BOTH:
               fv.addElement(fields[i]);
               break;
            default:
               break;
         }
      }

      JoltField[] fa = new JoltField[fv.size()];
      fv.copyInto(fa);
      return fa;
   }

   /** Retrieve the service name. */
   public String getName() { return name; }

   /** Retrieve the service name. */
   public String toString() { return name; }
}
