/*
 * Plain holder of start and end positions plus a sublist object, unvalidated.
 */
package mellano.ejbInfra.map;

public class Sublist {
  public  int start;  
  public  int end;
  public  Object sublist = null;
}
