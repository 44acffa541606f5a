package mellano.ejbInfra.jolt;

import bea.jolt.JoltParam;

/**
 * JoltField encapsulates the JoltParam object. The JoltField object includes
 * utility methods in which the JoltParam does not have.
 */
public class JoltField
{
        // Constants:
	public static final int NA = 0;
   /** Constant indicating that the Jolt field is used as an in field. */
	public static final int IN = 1;
   /** Constant indicating that the Jolt field is used as an out field. */
	public static final int OUT = 2;
   /** Constant indicating that the Jolt field is used as an in/out field. */
	public static final int BOTH = 3;
	
  /**
    * Variable for the JoltParam
    */
   private JoltParam joltParam = null;

   /**
    * Create a JoltField.
    * @param joltParam The field which this JoltField represents. 
    */
   public JoltField(JoltParam joltParam)
   {
   	this.joltParam = joltParam;
   }

   /**
    * Return the ID of the underlying Jolt parameter.
    *
    * @return The parameter ID.
    */
   public int getID()
   {
      return joltParam.getID();
   }

   /**
    * Return the name of the field's data type.
    * Each name may be overridden by a system property of the same name
    * (e.g. JoltShort); otherwise the property name itself is returned.
    *
    * @return A string representing the name of the data type of the field.
    */
   public String getType()
   {
	String type = null;   
     switch (joltParam.getType()) 
     {
   	    case 0:
   		   type = System.getProperty("JoltShort","JoltShort");	
     		break;
  
         case 1:
   		   type = System.getProperty("JoltInt","JoltInt");	
     		break;

   	  case 2:
   		   type = System.getProperty("JoltByte","JoltByte");
     	   	break;
	
         case 3:
   		   type = System.getProperty("JoltFloat","JoltFloat");	
     	   	break;
   
         case 4:
   		   type = System.getProperty("JoltDouble","JoltDouble");	
     	   	break;

         case 5:
   		   type = System.getProperty("JoltString","JoltString");	
     		break;
      
         case 6:
   		   type = "CARRAY";
    		break;		
      
         default:
           type = "UNKNOWN";
             break;
      }
      return type;
   }


   /**
    * Get the simple name of the data type assigned to 
    * the field (e.g. int, String, byte...)
    *
    * @return A string representing the name of the data type associated with the field.
    */   
   public String getSimpleType()
   {
	   String type = null;   
	     switch (joltParam.getType()) 
	     {
	   	  case 0:
	   		   type = "short";	
	     		break;
  
	         case 1:
	   		   type = "int";	
	     		break;

		      case 2:
		   		type = "byte";
		   	   	break;
	
			case 3:
		   		type = "float";	
		   	   	break;

	         case 4:
	            type = "double";	
		   	   	break;

	         case 5:
	            type = "String";	
	     		break;
      
		     case 6:
	            type = "byte[]";
	    		break;		
      
	     default:
	           type = "UNKNOWN";
	           break;
	   }
	  return type;
   }
 
   /**
    * Get the string to represent conversion from a wrapper object to a simple value.
    * For example for an int field the method returns: <code>.intValue()</code>
    * @return A string to represent conversion from a wrapper object to a simple value.
    */
   public String getStringObjectConversion()
   {
	String type = null;   
     switch (joltParam.getType()) 
     {
        case 0:
        type = ".shortValue()";	
  		break;
  
        case 1:
        type = ".intValue()";	
  		break;

   	    case 2:
         type = ".byteValue()";
     	break;
	
        case 3:
         type = ".floatValue()";	
     	break;
   
        case 4:
         type = ".doubleValue()";	
     	break;

        case 5:
         type = "";
         break;
      
        case 6:
         type = "";
    		break;		
      
        default:
        type = "UNKNOWN";
        break;
   }
   return type;    
   }

   
   /**
    * Get the object name of the data type assigned to 
    * the field (e.g. Integer, String...)
    *
    * @return A string representing the name of the data type associated with the field.
    */   
   public String getObjectType()
   {
   	   String type = null;   
	     switch (joltParam.getType()) 
	     {
	   	  case 0:
	   		type = "Short";	
	     	break;
  
	        case 1:
	   		 type = "Integer";	
	     		break;

		     case 2:
		   	type = "Byte";
		   	   	break;
	
		case 3:
		   	type = "Float";	
		   	break;

	        case 4:
	           type = "Double";	
		   	   	break;

	        case 5:
	            type = "String";	
	     		break;
      
		     case 6:
	            type = "byte[]";
	    		break;		
      
	     default:
	           type = "UNKNOWN";
	           break;
	   }
	  return type;
   }

   /**
    * Get the <code>parseXXX(String s)</code> method that is associated with the field's
    * type. For example: if the field is of type <code>int</code> then <code>parseInt</code> is returned.
    * For a String field <code>toString</code> is returned; for other types "UNKNOWN".
    * @return String representing a <code>parseXXX</code> method.
    */
   public String getObjectParseMethodName() {
   		String parseMethodName = null;
		switch (joltParam.getType()) {
			case 0   :
				parseMethodName = "parseShort";
				break;
			case 1    : 
				parseMethodName = "parseInt";
				break;
			case 4  : 
				parseMethodName = "parseDouble";
				break;
			case 3   : 
				parseMethodName = "parseFloat";
				break;
			case 2    : 
				parseMethodName = "parseByte";
				break;
			case 5  : 
				parseMethodName = "toString";
				break;
			default:	
				parseMethodName = "UNKNOWN";
				break;
		}
		return parseMethodName;  
	}   
   
  /**
    * Get the maximum number of occurrences of the field.
    *
    * @return The maximum number of occurrences.
    */   
   public int getSize()
   {
       return joltParam.getMaxOccurrence();
   }

  /**
    * Test if the field is an array.
    * this method return true if the the field can enclose several values.
    * @return boolean - true if the the field can enclose several values.
    */   
   public boolean isArray()
   {
       if (getSize() > 1) return true;
       else return false;
   }


   /**
    * Returns a string which consists a default value to be associated with the field's type. 
    * @return a string which consists a default value to be associated with the field's type.
    *        In particuar, returns a default value literal
    */
   public String getDefaultValue()
   {
		String value = null;
		switch (joltParam.getType()) {
			case 0   :
				value = "(short)0";
				break;
			case 1    : 
				value = "0";
				break;
			case 4  : 
				value = "0d";
				break;
			case 3   : 
				value = "0f";
				break;
			case 2    : 
				value = "(byte)0";
				break;
			case 5  : 
				value = "mellano.ejbInfra.util.DefaultObjects.STRING";
				break;
			case 6  : 
				value = "mellano.ejbInfra.util.DefaultObjects.CARRAY";
				break;
			default:	
				value = "UNKNOWN";
				break;
		}
		return value;
   }
   
   /**
    * Get the string to represent an object's default value. 
    * For example for Double type, the method returns: <code>"mellano.ejbInfra.util.DefaultObjects.DOUBLE"</code>
    * @return A string to represent an object's default value.
    */
   public String getDefaultObject()
   {
	   String value = null;
	   switch (joltParam.getType()) {
		case 0   :
			value = "mellano.ejbInfra.util.DefaultObjects.SHORT";
			break;
		case 1    : 
			value = "mellano.ejbInfra.util.DefaultObjects.INTEGER";
			break;
		case 4  : 
			value = "mellano.ejbInfra.util.DefaultObjects.DOUBLE";
			break;
		case 3   : 
			value = "mellano.ejbInfra.util.DefaultObjects.FLOAT";
			break;
		case 2    : 
			value = "mellano.ejbInfra.util.DefaultObjects.BYTE";
			break;
		case 5  : 
			value = "mellano.ejbInfra.util.DefaultObjects.STRING";
			break;
		case 6  : 
			value = "mellano.ejbInfra.util.DefaultObjects.CARRAY";
			break;
		default:	
			value = "UNKNOWN";
			break;
		}
		return value;
   }


   /**
	 * Get an integer representing how this field is used; one of IN, OUT, or BOTH.
    *
    * @return AccessType. If the parameter's access type is not recognized, NA is returned.
    */
   public int getAccessType()
   {
	    int access = NA;
	  switch (joltParam.accessType()) {
		case 1   :
			access = OUT;
			break;
		case 2  :
			access = IN;
			break;
		case 3     :
			access = BOTH;
			break;
		default:	
			access = NA;
			break;
	   }
	  return access;
   }

   /**
     * Get the field's name.
     *
     * @return  The name of the JoltParam.
     */   
   public String getName()
   {
      return joltParam.getName();
   }

   /**
    * Get a string representation of the JoltField object.
    * The representation includes type and name in the following format
    * <code> type name </code>
    */
   public String toString()
   {
      StringBuffer res = new StringBuffer();
      res.append(getType()).append(" ").append(getName());
      return res.toString();
   }


  public String print()
   {
      StringBuffer res = new StringBuffer();
      res.append("Field: ").append(getName());
      res.append(". ID: ").append(joltParam.getID());
      
      res.append(". Type: ").append(getType());
      res.append(". Max occurrences: ").append(joltParam.getMaxOccurrence());
      res.append(". Max length: ").append(joltParam.getMaxLength());      
      res.append(". Access: ");
     
     switch (getAccessType()) {
   	  case IN:
   		res.append("in");
        break;
      case OUT:
        res.append("out");
        break;
      case BOTH:
        res.append("both");
        break;
      default:	
         res.append("NA");
         break;
      }
      return res.toString();
    }
  
}
