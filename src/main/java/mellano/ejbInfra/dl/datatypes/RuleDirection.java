package mellano.ejbInfra.dl.datatypes;

/**
 * used for rule direction to show if it is in or out rule or both;
 */
public class RuleDirection
	{
	private boolean in=false;
	private boolean out=false;
	
	/**
	 * Constructor
	 */
	 public RuleDirection( boolean in, boolean out)
		{
		this.in =in;
		this.out=out;
		}
	/**
	 * setting in
	 */
	 public void setIn()
		{
		in= true;
		}
	/**
	 * setting out
	 */
	 public void setOut()
		{
		out= true;
		}
	/**
	 * getting out
	 */
	 public boolean isOut()
		{
		return out;
		}
	/**
	 * getting in
	 */
	 public boolean isIn()
		{
		return in;
		}
	}
