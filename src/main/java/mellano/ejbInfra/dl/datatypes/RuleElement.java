package mellano.ejbInfra.dl.datatypes;

/**
 * RuleElement Element :
 * it holds a single rule of a Class with all its details
 */
public class RuleElement
	{
	/**
	 * rule Id
	 */
	public String id=null;
	/**
	 * rule expretion
	 */
	public String rule=null;
	/**
	 *if == true us An "Else" expretion will be add to the code
	 */
	public boolean useElse = false;
	/**
	 * pisition of rule in the list defined at the "Class Element" level
	 */
	public int position = -1;


	/**
	 *empty Constructor 
	 */
	public RuleElement()
		{
		}


	/**
	 *	standard Constructor 
	 */
	public RuleElement(String rule, String id)
		{
		this.rule=rule;
		this.id=id;
		}


	/**
	 *	equals method
	 */
	public boolean equals( Object anObject )
		{
		if( anObject instanceof RuleElement)
			{
			if(((RuleElement)anObject).id==null)
				{
				if(id!=null)
					return false;
				}
			else if( !((RuleElement)anObject).id.equals(id) )
				return false;

			if(((RuleElement)anObject).rule==null)
				{
				if(rule!=null)
					return false;
				}
			else if(!((RuleElement)anObject).rule.equals(rule) )
				return false;
				
			if(((RuleElement)anObject).useElse!=useElse )
				return false;
			return true;
			}
		else
			return false;
		}


	/**
	 *	toString method override
	 */
	public String toString()
		{
		return id;
		}

	}// End of class
