package mellano.ejbInfra.dl.datatypes;

import mellano.ejbInfra.jolt.JoltField;
import mellano.ejbInfra.jolt.JoltService;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

public class MapperJoltService extends JoltService implements BaseTreeElement {
	private BaseTreeElement parent = null;
	public String poolName = null;
	/**
		For repeated services, this is the index we use to identify the service <br>
		in Attribute's links. <br>
		Add an index to allows uniqueness. Starting with 0.<br>
	*/

	public int index = 0;
	public Vector rules = new Vector();
	public BaseTreeElement getParent() {
		return parent;
	}
	public void setParent(BaseTreeElement parent) {
		this.parent = parent;
	}
	/**
	 * Constructor for MapperJoltService.
	 * @param serviceName
	 * @param fields
	 */
	public MapperJoltService(String serviceName, JoltField[] fields) {
		super(serviceName, fields);
    	sortFields(this.getFields());
	}
	/**
	 * Constructor for MapperJoltService.
	 * @param service
	 */
	public MapperJoltService(JoltService service) {
		super(service.getName(),service.getFields());
    	sortFields(service.getFields());
	}

	public void addRule(String rule, String id){
	 		if(rules == null)
			rules = new Vector();
	 		RuleElement newRule = new RuleElement(rule, id);
			rules.addElement(newRule);	
	}
	/**
	 * Method sortFields.
	 * @param fields
	 */
	void sortFields(JoltField[] fields) {
	 Arrays.sort(fields, new FieldsComperator());
	}
	/**
	 * @see java.util.Comparator#compare(Object, Object)
	 */
	class FieldsComperator implements Comparator {
		public int compare(Object o1, Object o2) {
			boolean field1 = o1 instanceof JoltField;
			boolean field2 = o2 instanceof JoltField;
			if(field1 == field2) {
				 String str1 = ((JoltField)o1).getName();
				 String str2 = ((JoltField)o2).getName();
				 return str1.compareTo(str2);
			}
			return field1?-1:1;
		}
	}
	
	/**
	 * Method removeRule.
	 * @param pos
	 */
	public void removeRule(int pos) {
		
		// posible only if the rules have been initialize and
		// the required position is inside the rules array
		
		if(rules != null && pos >= 0 && rules.size() > pos)
			rules.remove(pos);	
	}

	/**
	 * Method getDisplayName.
	 * @return String
	 */
	public String getDisplayName() {
		return getName()+"_"+index;
	}

	/**
	 * Method getField.
	 * @param name
	 * @return Object
	 */
	public Object getField(String name) {
		JoltField[] fields = getFields();
		int length = fields.length;
		
		for(int i = 0;i<length;i++) {
			if(fields[i].getName().equals(name)){
				return fields[i];
			}
		}
		return null;
	}

	/**
	 * Method indexOfChild.
	 * @param child
	 * @return int
	 */
	public int indexOfChild(Object child) {
		JoltField[] fields = getFields();
		int length = fields.length;
		
		for(int i = 0;i<length;i++) {
			if(fields[i].equals((JoltField)child))
				return i;
		}
		return -1;
	}

	/**
	 * Method getChildAt.
	 * @param index
	 * @return Object
	 */
	public Object getChildAt(int index) {
		JoltField[] fields = getFields();
		if(fields.length > index){
			return fields[index];
		}
		return null;
	}

	/**
	 * Method getChildCount.
	 * @return int
	 */
	public int getChildCount() {
		JoltField[] fields = getFields();
		if(fields != null)
			return fields.length;
		return 0;
	}

	/**
	 * Method toString.
	 * @return String
	 */
	public String toString() {

		if(getName() != null){

			return getDisplayName();
		}
		return "Untitle";
	}

}
