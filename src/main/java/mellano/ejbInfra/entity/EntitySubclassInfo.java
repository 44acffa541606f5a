package mellano.ejbInfra.entity;

import java.util.Hashtable;

/*
a class to hold  info common to all instances of an entity subclass.
*/
class EntitySubclassInfo
{
	public DlEntity dlObject = null;
	// groupedFields is used by fields expansion mechanizm only
	// If at least one of the fields belongs to some expansion group then
	// groupedFields is not null and contains names of all fields which belong to all expansion groups
	// (each such field is mapped to the ExpansionGroup object which describes the group this field belongs to)
	public Hashtable groupedFields;
	
} /* class EntitySubclassInfo */
