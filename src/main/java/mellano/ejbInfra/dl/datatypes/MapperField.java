package mellano.ejbInfra.dl.datatypes;

/**
 * Represent a field through which we can access the data values
 * inside a Java Bean during mapping process.  This object gives
 * the name of the field as it is in the user defined map, the type
 * of the field that will be used for automatic data format conversion
 * during input/output operation and the access methods names through
 * which we will set/get the value of the field.
 */

public class MapperField {
 String name=null;// user mapper field name
 public boolean isFieldPublic=true;//by default this field is public
 Class type=null;// field type
 String getAccessMethod=null;// the name of the get method
 String setAccessMethod=null;//the name of the set method
	
 public MapperField (){
  super();
 }
 
 public MapperField (String n, Class t){
  name=n;
  type=t;
 }

 public void setName(String n){
  name=n;
 }
 
 public void setGetAccessMethod(String getMethod){
  getAccessMethod=getMethod;
 }

 public void setSetAccessMethod(String setMethod){
  setAccessMethod=setMethod;
 }

 public void setType(Class t){
  type=t;
 }

 public String getName(){
  return name;
 }

 public Class getType(){
  return type;
 }

 public String getGetAccessMethod(){
  return getAccessMethod;
 }

 public String getSetAccessMethod(){
  return setAccessMethod;
 }
}
