package mellano.ejbInfra.jolt;

import java.util.Vector;

/**
 * JoltParser reads a repository in order to obtain the Jolt service definitions.
 * Subclasses supply the packages; services are filtered by package and service name.
 */
public abstract class JoltParser  implements Parser {
   protected Vector packageFilter = null;
   protected Vector serviceFilter = null;

   /**
    * Constructor.
    * @param packageFilter  Vector of package names to include in search.
    *        If null, no package restrictions are applied.
    * @param serviceFilter  Vector of service names to include in search.
    *        If null, no service restrictions are applied.
    */
   public JoltParser(Vector packageFilter, Vector serviceFilter) {
      this.packageFilter = packageFilter;
      this.serviceFilter = serviceFilter;
   }

   public JoltService[] getServices() throws Exception {
      Vector sv = new Vector();
      JoltPackage[] pa = getPackages();
      for(int i = 0; i < pa.length; i++) {
         String pn = pa[i].getName();
         if(contains(packageFilter, pn)) {
            JoltService[] sa = pa[i].getServices();
            for(int j = 0; j < sa.length; j++) {
               String sn = sa[j].getName();
               if(contains(serviceFilter, sn)) {
                  sv.addElement(sa[j]);
               }
            }
         }
      }

      JoltService[] res = new JoltService[sv.size()];
      sv.copyInto(res);
      return res;
   }

   private boolean contains(Vector v, Object o) {
      if(v == null) return true;
      int sz = v.size();
      Object n;
      if(o == null) {
         for(int i = 0; i < sz; i++) {
            if(v.elementAt(i) == null) return true;
         }
         return false;
      }
      for(int i = 0; i < sz; i++) {
         n = v.elementAt(i);
         if(n != null && n.equals(o)) return true;
      }
      return false;
   }

   /*
    * getPackages is implemented by the subclass.
    */
   public abstract JoltPackage[] getPackages() throws Exception;
}
