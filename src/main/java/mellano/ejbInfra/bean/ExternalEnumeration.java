/*
 * Enumeration that copies all remaining elements of a source into an array, so it can be sent as
 * an Externalizable object. Only the array is written; a deserialized copy starts again from the
 * first element.
 */
package mellano.ejbInfra.bean;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Enumeration;
import java.util.Vector;

public class ExternalEnumeration implements Enumeration, Externalizable{
  private Object[] elements;
  private int index;

  public ExternalEnumeration(){
    elements = null;
    index = 0;
  }

  /**
   * Drains src fully, leaving it exhausted; the copy keeps the source's order.
   */
  public ExternalEnumeration(Enumeration src){
    Vector v = new Vector();    
    while(src.hasMoreElements()){
      v.addElement(src.nextElement());
    }
    elements = new Object[v.size()];
    v.copyInto(elements);
  }

  public boolean hasMoreElements(){
    if(index < elements.length){
      return true;
    }else{
      return false;
    }
  }

  public Object nextElement(){
    return elements[index++];
  }

  private void input(ObjectInput in) throws IOException, ClassNotFoundException{
    this.elements = (Object[])in.readObject();
    // Index is not serialized, so reading always rewinds to the start.
    this.index = 0;
  }

  private void output(ObjectOutput out) throws IOException{
    out.writeObject(this.elements);
  }

  public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException{
    this.input(in);
  }

  public void writeExternal(ObjectOutput out) throws IOException{
    this.output(out);
  }
}
