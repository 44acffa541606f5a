package mellano.ejbInfra.util;

/**
 * utility class, containing default objects. Use their value in order to avoid
 * creation of new instances, and save cpu resources. All objects has default
 * value of 0 or "".
 */
public class DefaultObjects 
{
	public static final Short SHORT = new Short((short)0);
	public static final Integer INTEGER = new Integer(0);
	public static final Byte BYTE = new Byte((byte)0);
	public static final Float FLOAT = new Float((float)0);
	public static final Double DOUBLE = new Double((double)0);
	public static final String STRING = "";
	public static final byte[]  CARRAY = new byte[0];
	private DefaultObjects(){}
}
