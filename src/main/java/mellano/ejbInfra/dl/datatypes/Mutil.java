package mellano.ejbInfra.dl.datatypes;

import mellano.ejbInfra.datatypes.PersistentField;
import mellano.ejbInfra.jolt.CArray;

import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

/**
 * Mutil is a Utility class. contains useful methods.
 */
public class Mutil
	{
	/**
	* This method is for making a copy of a Project Element Object.
	*	@param proj ProjectElement - the source new IObject that will build from.
	*	@return ProjectElement - the new copy Object.
	*/
	public static ProjectElement createCopyProject(ProjectElement proj)
		{
		ProjectElement copyProj = new ProjectElement();
		if(proj != null)
			{
			// Fields are assigned by reference, so the Vectors, preferences, general and class
			// path are shared with proj, and a change made through either project shows in both.
			copyProj.dlClasses = proj.dlClasses;
			copyProj.dlClassesOutputDir = proj.dlClassesOutputDir;
			copyProj.general = proj.general;
			copyProj.preferences = proj.preferences;
			copyProj.projSrc = proj.projSrc;
			copyProj.projClassPath = proj.projClassPath;
			// The copy is always writable whatever proj.readOnly is; system, parent and the
			// changed flag are not copied and keep the defaults of a new ProjectElement.
			copyProj.readOnly = false;
			copyProj.relatedClasses = proj.relatedClasses;
			copyProj.xmlFileName = proj.xmlFileName;

			return copyProj;
			}
		else
			return null;
		}

	/**
	* This method checks if just-typed character modifies text editing components (cut&paste allowed too)
	*	@return boolean - true if modifies, else - false.
	*/
	public static boolean isKeyTextModifier(KeyEvent e)
		{
		int keyCode = e.getKeyCode();
		// With Ctrl held, only V and X get past here, and they then return true through the A to Z
		// range below; every other Ctrl combination, Ctrl+C included, is not a modification. Shift
		// and Alt are not checked.
		if( e.isControlDown() && (keyCode != KeyEvent.VK_V) && (keyCode != KeyEvent.VK_X) )
				return false;
		// Decided by key code, not by the typed character, so a shifted digit or letter key counts
		// the same.
		if( (keyCode >= KeyEvent.VK_0 && keyCode <= KeyEvent.VK_9) ||
			  (keyCode >= KeyEvent.VK_A && keyCode <= KeyEvent.VK_Z) )
			return true;
		if( (keyCode >= KeyEvent.VK_NUMPAD0) &&
			  (keyCode <= KeyEvent.VK_NUMPAD9) )
			return true;
		// Editing and punctuation keys; navigation, function and modifier keys fall to default and
		// give false.
		switch ( keyCode)
			{
			case KeyEvent.VK_SPACE:
			case KeyEvent.VK_BACK_SPACE:
			case KeyEvent.VK_ENTER:
			case KeyEvent.VK_TAB:
			case KeyEvent.VK_DELETE:
			case KeyEvent.VK_COMMA:
			case KeyEvent.VK_MINUS:
			case KeyEvent.VK_PERIOD:
			case KeyEvent.VK_SEMICOLON:
			case KeyEvent.VK_SLASH:
			case KeyEvent.VK_BACK_SLASH:
			case KeyEvent.VK_EQUALS:
			case KeyEvent.VK_OPEN_BRACKET:
			case KeyEvent.VK_CLOSE_BRACKET:
			case KeyEvent.VK_MULTIPLY:
			case KeyEvent.VK_ADD:
			case KeyEvent.VK_SEPARATOR:
			case KeyEvent.VK_SUBTRACT:
			case KeyEvent.VK_DECIMAL:
			case KeyEvent.VK_DIVIDE:
			case KeyEvent.VK_BACK_QUOTE:
			case KeyEvent.VK_QUOTE:
				return true;
			default:
				return false;
			}
		}

		/**
	* This method checks if a SJD type is End Type. (a primitive or a simple wrapper)
	*	@param type - the given bType to check.
	*	@return boolean if true type is end Type, else false.
	*/
	public static boolean isEndType(String type, MapperClassLoader mapperClassLoader)
		{
		// Strips one trailing "[]", and isPrimitive and isSimpleWrapper each strip one more, so
		// "int[][]" still counts as an end type. type must not be null.
		if(type.endsWith("[]"))
			{
			type = type.substring(0,type.lastIndexOf("["));
			}

		// check if is primitive.
		if(isPrimitive(type))
				return true;

		// check if is simple wrapper(like Double, Integer).
		if(isSimpleWrapper(type,mapperClassLoader))
				return true;

			// else, the type is not end type.
			return false;
		}

	/**
	* This method check if a SJD type is primitive type.
	*	@param type - the given SJD type name.
	*	@return boolean if true - type is primitive, else false.
	*/
	public static boolean isPrimitive(String type)
		{
		if(type.endsWith("[]"))
			{
			type = type.substring(0,type.lastIndexOf("["));
			}
		// String, plain or qualified, is counted with the primitives and so is an end type;
		// wrapper names such as Integer are left to isSimpleWrapper.
		if (   type.equals("int") ||
						type.equals("short") ||
						type.equals("String") ||
						type.equals("java.lang.String") ||
						type.equals("double") ||
						type.equals("char") ||
						type.equals("byte") ||
						type.equals("float") ||
						type.equals("long") ||
						type.equals("boolean"))
					return true;
		else
			return false;
		}

	/**
	* This method checks if a mapper type is simple wrapper.
	*	@param type - the given type to check.
	*	@return boolean - true if the type is simple wrapper.
	*/
	public static boolean isSimpleWrapper(String type, MapperClassLoader mapperClassLoader)
		{
		if(type != null)
			{
			// Only the text from the last "[" is removed: "Integer[][]" becomes "Integer[]".
			if(type.endsWith("[]"))
				{
				type = type.substring(0,type.lastIndexOf("["));
				}
			try
				{
				Class cl = mapperClassLoader.loadClass(type);
				// CArray subclasses count as simple wrappers without the TYPE test.
				if(CArray.class.isAssignableFrom(cl))
					return true;
					// A class without a public TYPE field makes getField throw
					// NoSuchFieldException, and the catch below returns false; so true means a
					// public TYPE field was found, as on Integer or Double.
					if( cl.getField("TYPE")== null)	// it is not a simple wrapper.
						return false;
					else
						return true;
				}
			catch(Exception e) {return false;}
		  catch(NoClassDefFoundError ncf) {return false;}
			}
		return false;
		}

	/**
	* This method checks if a given type is an array.
	*	@param baseLink - the given baseLink which contain the type we check.
	*	@return boolean - true if type is an array.
	*/
	public static boolean isArray(BaseAttributeElement baseLink)
		{
		if(baseLink != null && baseLink.type != null)
			{
			if(baseLink.type.endsWith("[]"))
				return true;
			}
		return false;
		}

	/**
	* This method checks if a given type is a collection.
	*	@param baseAtt - the BaseAttributeElement which contains the type to check.
	*	@return boolean - true if the type is a collection.
	*/
	public static boolean isCollection(BaseAttributeElement baseAtt, MapperClassLoader mapperClassLoader )
		{
		String paramType = baseAtt.type;
		String paramTypeImp = baseAtt.typeImp;
		String componentType = baseAtt.componentType;
		String tempType=null;

		// this is the case where the type is an array.
		if(paramType.endsWith("[]"))
			{
			paramType = paramType.substring(0,paramType.lastIndexOf("["));
			}
		// test if this is a component of an array.
		if(componentType != null)
			return true;
		// typeImp, when set, takes precedence over the declared type; only the declared type has
		// its "[]" removed.
		if(paramTypeImp != null)
			tempType = paramTypeImp;
		else
			tempType = paramType;
		// End types are never collections; otherwise the class must load, and a load that throws
		// an Exception gives false.
		if(!Mutil.isEndType(tempType,mapperClassLoader))
			{
			// if it is not a collection, return false.
			try
				{
				Class tempClass = mapperClassLoader.loadClass(tempType);
				if(!java.util.Collection.class.isAssignableFrom(tempClass))
					return false;
				else
					return true;
				}
			catch(Exception e) {return false;}
			}
		return false;
		}

	/**
	* This method checks if a given type is a map.
	*	@param baseAtt - the BaseAttributeElement which contains the type to check.
	*	@return boolean - true if the type is a map.
	*/
	public static boolean isMap(BaseAttributeElement baseAtt, MapperClassLoader mapperClassLoader)
		{
		String paramType = baseAtt.type;
		String paramTypeImp = baseAtt.typeImp;
		String componentType = baseAtt.componentType;
		String tempType=null;

		// this is the case where the type is an array.
		if(paramType.endsWith("[]"))
			{
			paramType = paramType.substring(0,paramType.lastIndexOf("["));
			}
		// Same precedence as isCollection, but componentType is ignored, so an element type alone
		// never makes a map.
		if(paramTypeImp != null)
			tempType = paramTypeImp;
		else
			tempType = paramType;
		if(!Mutil.isEndType(tempType,mapperClassLoader))
			{
			try
				{
				Class tempClass = mapperClassLoader.loadClass(tempType);
				if(!java.util.Map.class.isAssignableFrom(tempClass))
					return false;
				else
					return true;
				}
			catch(Exception e) {return false;}
			}
		return false;
		}

	/**
	* This method checks if a given method exist in a given class
	*	@param method - the given method name.
	*	@param classType - the given class name.
	*	@return boolean - true if class name has the given method.
	*/
	public static boolean doseMethodExist(String method,String classType, MapperClassLoader mapperClassLoader)
		{
		try{
			// The cut happens only when '[' is not the first character. Matching is by name alone
			// over public methods, inherited ones included, so any overload counts; any exception
			// gives false.
			if(classType.lastIndexOf("[")>0)
				{
				classType = classType.substring(0,classType.lastIndexOf("["));
				}
			Class compoundClass = mapperClassLoader.loadClass(classType);
			Method[] methods = compoundClass.getMethods();
			int methodsSize = methods.length;
			for(int i=0; i<methodsSize; i++)
				{
				if( method.equals(methods[i].getName()) )
					return true;
				}
			return false;
			}
		catch(Exception e) {return false;}
		}

	/**
	* This method translate type like java.lang.Double to type as double.
	*	@param type String - the java type to translate.
	*	@return String - the translate simple type to convert from.
	*/
	public static String convertSimpleType(String type) throws Exception
		{
		// With no '.', lastIndexOf returns -1 and the whole name is kept.
		String paramType = type.substring(type.lastIndexOf(".")+1);
		if(paramType.lastIndexOf("[") > -1)
			paramType = paramType.substring(0,paramType.lastIndexOf("["));
		// Branch order matters: "Boolean" must be matched before the "B" test that maps Byte, and
		// after the Boolean and Char cases only the first letter is tested. Example:
		// "java.lang.Integer[]" becomes "Integer[]", then "Integer", then "int". A name matching
		// no prefix gives null.
		if( paramType.equals("Boolean"))
				return "boolean";
			else	if( paramType.startsWith("B"))
				return "byte";
			else	if( paramType.startsWith("Char"))
				return "char";
			else	if( paramType.startsWith("D"))
				return "double";
			else	if( paramType.startsWith("F"))
				return "float";
			else	if( paramType.startsWith("I"))
				return "int";
			else	if( paramType.startsWith("L"))
				return "long";
			else	if( paramType.startsWith("S"))
				return "short";
			else
				return null;
		}

	/**
	* This method handles attributre element of compound/Simple type, and produce the ready tree element.
	*	@param baseLink - the baseLink attribute we want to handle it.
	* @param mapperClassLoader - the classLoader that can load any class in mapper;
	*	@return BaseAttributeElement - the produce tree element (ready to get into the tree).
	*/
	public static BaseAttributeElement handleBaseLink(BaseAttributeElement baseLink,MapperClassLoader mapperClassLoader) throws Exception
		{
		BaseAttributeElement bLink = null;
		String paramType = baseLink.type;
		String paramTypeImp = baseLink.typeImp;
		String componentType = baseLink.componentType;
		String tempType=null;

		// this is the case where the type is an array.
		if(paramType.endsWith("[]"))
			{
			paramType = paramType.substring(0,paramType.lastIndexOf("["));
			}
		// The type examined is componentType, then typeImp, then the declared type, so a
		// collection's element type decides whether a leaf or a compound is built.
		if(componentType != null)
			tempType = componentType;
		else if(paramTypeImp != null)
			tempType = paramTypeImp;
		else
			tempType = paramType;
		if(Mutil.isEndType(tempType,mapperClassLoader))
			{
			bLink = Mutil.handleLink(baseLink);
			}
		else	// create new compound link with all it`s sons.
			{
			Class compoundClass=null;
			if(tempType != null)
				{
				compoundClass = mapperClassLoader.loadClass(tempType);
				}
			// Map is tested before Collection, so a class implementing both becomes a map element.
			// A class that cannot be loaded makes loadClass throw to the caller.
			if(java.util.Map.class.isAssignableFrom(compoundClass))
				{
				bLink = Mutil.handleHashCompoundLink(baseLink);
				}
			else if(java.util.Collection.class.isAssignableFrom(compoundClass))
				{
				bLink = Mutil.handleCollectionCompoundLink(baseLink);
				}
			else
				{
				// handleCompoundLink calls back into handleBaseLink for every field, so nested
				// classes are expanded recursively.
				bLink = Mutil.handleCompoundLink(baseLink,compoundClass,mapperClassLoader);
				}
			}
		return bLink;
		}

	/**
	* This method handles attributre element of simple type, and produce the ready tree element.
	*	@param baseLink - the baseLink attribute we want to handle it.
	*	@return BaseAttributeElement - the produce tree element (ready to get into the tree).
	*/
	public static AttributeElement handleLink(BaseAttributeElement baseLink)
		{
		AttributeElement linkElement = new AttributeElement();
		linkElement.setName(baseLink.getName());
		linkElement.type = baseLink.type;
		linkElement.typeImp = baseLink.typeImp;
		linkElement.componentType = baseLink.componentType;
		linkElement.setAccessMethod = baseLink.setAccessMethod;
		linkElement.getAccessMethod = baseLink.getAccessMethod;
		linkElement.isFieldPublic = baseLink.isFieldPublic;
		linkElement.usePublicOn = baseLink.usePublicOn;
		linkElement.counterField = baseLink.counterField;
		linkElement.counterService = baseLink.counterService;
		linkElement.updatedCounter = baseLink.updatedCounter;
		linkElement.updatedComponent = baseLink.updatedComponent;
		linkElement.setParent(baseLink.getParent());
		linkElement.initialValue = baseLink.initialValue;
		linkElement.localParam = baseLink.localParam;
		return linkElement;
		}

	/**
	* This method builds a CompoundAttributeElement for a compound class, with a child
	*	element for each of the class fields.
	*/
	public static CompoundAttributeElement handleCompoundLink(BaseAttributeElement baseLink, Class compoundClass,MapperClassLoader mapperClassLoader) throws Exception
		{
		Class classType=null;
		BaseAttributeElement bLink = null;
		CompoundAttributeElement compoundAttributeElement = null;
		String newType = null;
		compoundAttributeElement = new CompoundAttributeElement();
		compoundAttributeElement.attributes = new Vector();
		compoundAttributeElement.setName(baseLink.getName());
		compoundAttributeElement.setAccessMethod = baseLink.setAccessMethod;
		compoundAttributeElement.getAccessMethod = baseLink.getAccessMethod;
		compoundAttributeElement.type = baseLink.type;
		compoundAttributeElement.typeImp = baseLink.typeImp;
		compoundAttributeElement.componentType = baseLink.componentType;
		compoundAttributeElement.isFieldPublic = baseLink.isFieldPublic;
		compoundAttributeElement.usePublicOn = baseLink.usePublicOn;
		compoundAttributeElement.counterField = baseLink.counterField;
		compoundAttributeElement.counterService = baseLink.counterService;
		compoundAttributeElement.updatedCounter = baseLink.updatedCounter;
		compoundAttributeElement.updatedComponent = baseLink.updatedComponent;
		compoundAttributeElement.setParent(baseLink.getParent());
		compoundAttributeElement.initialValue = baseLink.initialValue;
		compoundAttributeElement.localParam = baseLink.localParam;

		// get all fields from the class.
		Vector fields = null;
		fields = buildCompoundFields(compoundClass);

		// prepare the elements of the compound:
		int length = fields.size();
		for(int i=0; i<length; i++)
			{
			classType = ((MapperField)fields.elementAt(i)).getType();
			// Fields typed as an interface, Object or Class get no child; the Class case removes
			// the "class" property produced by getClass().
			if( (!classType.isInterface()) &&
					(!classType.getName().equals("java.lang.Object")) &&
					(!classType.getName().equals("java.lang.Class")) )
				{
				newType = classType.getName();
				if(classType.isArray())
					{
					// Class.getName gives "[I" or "[Ljava.lang.String;" for arrays, so arrays are
					// renamed "int[]" or "java.lang.String[]", the "[]" form the other checks
					// strip.
					newType = classType.getComponentType().getName()+"[]";
					}
				// if the field hasn't common(has public access_methods) with the parentLike,
				// don't get it into the dlTree.
				if(!baseLink.isParentLikeSun())
					{
					// Children are built only when baseLink.isParentLikeSun() is false.
					bLink = new BaseAttributeElement();
					bLink.setName(((MapperField)fields.elementAt(i)).getName());
					bLink.type = newType;
					bLink.getAccessMethod = ((MapperField)fields.elementAt(i)).getGetAccessMethod();
					bLink.setAccessMethod = ((MapperField)fields.elementAt(i)).getSetAccessMethod();
					bLink.isFieldPublic = ((MapperField)fields.elementAt(i)).isFieldPublic;
					bLink.usePublicOn = bLink.isFieldPublic;
					// The child's parent is the new compound element, not baseLink, so the
					// finished tree links to the copies.
					bLink.setParent(compoundAttributeElement);
					bLink = Mutil.handleBaseLink(bLink,mapperClassLoader);
					if(bLink != null)
						{
						compoundAttributeElement.attributes.addElement(bLink);
						}
					}
				}
			}
		return compoundAttributeElement;
		}

	/**
	* This method returns a Vector of Fields of MapperField object for a given Class.
	*	The given class can hold public fields. If it haven't any public fields, it will
	*	look for the Set/Get methods, and thease will be "the fields".
	*	@param containerClass - the given class we want to produce his fields.
	*	@return Vector - a Vector of all fields found for the given Class.
	*/
	public static Vector buildCompoundFields(Class containerClass) throws Exception
		{
		Field[] publicFields = null;
		Vector fields = new Vector();
		try
			{
			publicFields = containerClass.getFields();
			}
		catch(Throwable t)
			{
			// Any Throwable from getFields is rethrown as a plain Exception that keeps only the
			// message.
			throw new Exception(t.getMessage());
			}
		int size = publicFields.length;
		for(int i=0; i<size; i++)
			{
			// Only fields whose type is exactly the container class, and PersistentField subtypes,
			// are skipped; getFields() includes inherited public fields. The PersistentField
			// filter does not apply to the get/set properties below.
			if( (!publicFields[i].getType().getName().equals(containerClass.getName()))
				&& (!PersistentField.class.isAssignableFrom(publicFields[i].getType())))
				{
				MapperField mapperField = new MapperField();
				mapperField.setName(publicFields[i].getName());
				mapperField.setType(publicFields[i].getType());
				fields.addElement(mapperField);
				}
			}

		Method[] methods = containerClass.getMethods();
		int length = methods.length;
		String origName = null;
		String name = null;
		String methodName = null;
		String getMethod = null;
		String setMethod = null;
		Class type = null;
		for(int i=0; i<length; i++)
			{
			// Every class inherits getClass(), which passes this test and yields a property
			// "class" of type java.lang.Class; handleCompoundLink drops it by type. Boolean "isX"
			// accessors never pass.
			if(Mutil.isSetGetMethod(methods[i]))
				{
				methodName = methods[i].getName();
				// get the field`s name.
				origName = methodName.substring(3,methodName.length());
				// The name drops the three-letter get/set prefix and lowercases only its first
				// letter: "getFirstName" gives "firstName", "getURL" gives "uRL".
				char firstLettr = Character.toLowerCase(origName.charAt(0));
				String otherLetters = origName.substring(1,origName.length());
				name = firstLettr + otherLetters;
				if(methodName.startsWith("get"))
					{
					type = methods[i].getReturnType();
					getMethod = methodName;
					// findSetMethod returns null when no matching setter exists, leaving
					// setAccessMethod null.
					setMethod = Mutil.findSetMethod(origName,methods);
					}
				else if(methodName.startsWith("set"))	// set method - look for its get method.
					{
					// isSetGetMethod guarantees a setter has exactly one parameter, so index 0 is
					// the property type.
					type = methods[i].getParameterTypes()[0];
					setMethod = methodName;
					getMethod = Mutil.findGetMethod(origName,methods);
					}
				// test if the field != containerClass
				if( !type.getName().equals(containerClass.getName()))
					{
					// A getter and its setter are both visited, so the same property arrives
					// twice; addField merges entries of equal name and type, and a public field of
					// the same name and type gets these access methods added to it.
					MapperField mapperField = new MapperField();
					mapperField.setName(name);
					mapperField.setType(type);
					mapperField.setGetAccessMethod(getMethod);
					mapperField.setSetAccessMethod(setMethod);
					// add mapper field to the veector, or update access methods.
					addField(mapperField,fields);
					}
				}
			}
		return fields;
		}

	/**
	* This method will pump the corresponding setMehtod for a fiven MapperField
	*	with get method.
	*	@param methodParam - the field`s name (as given from the method).
	*	@param methods - an array of all methods in tbe class we test.
	*	@return String - the found setMethod (the result).
	*/
	static String findSetMethod(String methodParam, Method[] methods)
		{
		String setMethod = "set"+methodParam;
		for(int i=0; i<methods.length; i++)
			{
			// The first name match with a valid setter signature wins; only the name is returned,
			// so overloads are indistinguishable. null means no setter.
			if( (setMethod.equals(methods[i].getName())) && (Mutil.isSetGetMethod(methods[i])) )
				{
				return methods[i].getName();
				}
			}
		return null;
		}

	/**
	* This method will pump the corresponding getMehtod for a fiven MapperField
	*	with set method.
	*	@param methodParam - the field`s name (as given from the method).
	*	@param methods - an array of all methods in tbe class we test.
	*	@return String - the found geMethod (the result).
	*/
	static String findGetMethod(String methodParam, Method[] methods)
		{
		String getMethod = "get"+methodParam;
		for(int i=0; i<methods.length;i++)
			{
			if( (getMethod.equals(methods[i].getName())) && (Mutil.isSetGetMethod(methods[i])) )
				{
				return methods[i].getName();
				}
			}
		return null;
		}

	/**
	* This method add a MapperField to a given Vector. If a MapperField with the same name
	*	and type is allready in the Vector, its access methods are updated instead.
	*	@param mapperField - the MapperField we add to the Vector.
	*	@param fields - the Vector we add to the MapperField to.
	*/
	public static void addField(MapperField mapperField, Vector fields)
		{
		int size = fields.size();
		MapperField mapperFieldIn = null;
		boolean inFields = false;
		for(int i=0; i<size; i++)
			{
			mapperFieldIn = (MapperField)fields.elementAt(i);
			// check if MapperField allready in Vector, if it is we update his access methods.
			if( (mapperFieldIn.getType().getName().equals(mapperField.getType().getName()))
					&& (mapperFieldIn.getName().equals(mapperField.getName())) )
				{
				// update access methods of the old Mapper Field.
				mapperFieldIn.setSetAccessMethod(mapperField.getSetAccessMethod());
				// Both access methods are overwritten, so a null carried by the incoming entry
				// replaces a value already stored.
				mapperFieldIn.setGetAccessMethod(mapperField.getGetAccessMethod());
				inFields = true;
				break;
				}
			}
		// add the field to the Vector if it isn't there allready.
		if(!inFields)
			{
			// Only entries added here are marked non-public; public-field entries are placed in
			// the Vector directly by buildCompoundFields, and a merge leaves their isFieldPublic
			// unchanged.
			mapperField.isFieldPublic = false;
			fields.addElement(mapperField);
			}
		}

	/**
	* This method checks for a given Method, if the method is a set/get method.
	*	Control rules: the method starts with get or set, the method has length greater
	*	then 3 (not only text "get" or "set"). The set method returns void and has exacly
	*	one parameter, the get method returns a value and has no parameters.
	*	@param method - the Method to check.
	*	@return boolean - true if the method is a set/get method.
	*/
	public static boolean isSetGetMethod(Method method)
		{
		String name = method.getName();
		if( (name.startsWith("set")) && (name.length() > 3) && (method.getReturnType().equals(Void.TYPE)) && (method.getParameterTypes().length == 1) )
			{
			return true;
			}
		if( (name.startsWith("get")) && (name.length() > 3) && (!method.getReturnType().equals(Void.TYPE)) && (method.getParameterTypes().length == 0) )
			{
			return true;
			}
		return false;
		}

	/**
	* This method takes a compound link `s who`s type is collection, (like Vector)
	*	and convert it into AttributeElement or CompoundAttributeElement according
	*	to the type of the collection `s objects (String, or complex type).
	*	@param baseLink - the BaseLink that contains the complex type for a collection object.
	*	@return BaseAttributeElement - the Element in the tree.
	*/
	public static BaseAttributeElement handleCollectionCompoundLink(BaseAttributeElement baseLink)
		{
		// With no componentType the elements are taken to be Strings and a leaf is returned;
		// otherwise a compound with an empty attributes Vector is returned, its children not built
		// here.
		if(baseLink.componentType == null) // this is the case of a collection of strings.
			{
			AttributeElement linkElement = new AttributeElement();
			linkElement.setName(baseLink.getName());
			linkElement.type = baseLink.type;
			linkElement.typeImp = baseLink.typeImp;
			linkElement.componentType = "java.lang.String";
			linkElement.getAccessMethod = baseLink.getAccessMethod;
			linkElement.setAccessMethod = baseLink.setAccessMethod;
			linkElement.isFieldPublic = baseLink.isFieldPublic;
			linkElement.usePublicOn = baseLink.usePublicOn;
			linkElement.counterField = baseLink.counterField;
			linkElement.counterService = baseLink.counterService;
			linkElement.updatedCounter = baseLink.updatedCounter;
			linkElement.updatedComponent = baseLink.updatedComponent;
			linkElement.setParent(baseLink.getParent());
			linkElement.initialValue = baseLink.initialValue;
			linkElement.localParam = baseLink.localParam;

			return linkElement;
			}
		else	// this is the case of collection of complex type object.
			{
			CompoundAttributeElement compoundAttributeElement = new CompoundAttributeElement();
			compoundAttributeElement.attributes = new Vector();
			compoundAttributeElement.setName(baseLink.getName());
			compoundAttributeElement.type = baseLink.type;
			compoundAttributeElement.typeImp = baseLink.typeImp;
			compoundAttributeElement.componentType = baseLink.componentType;
			compoundAttributeElement.getAccessMethod = baseLink.getAccessMethod;
			compoundAttributeElement.setAccessMethod = baseLink.setAccessMethod;
			compoundAttributeElement.isFieldPublic = baseLink.isFieldPublic;
			compoundAttributeElement.usePublicOn = baseLink.usePublicOn;
			compoundAttributeElement.counterField = baseLink.counterField;
			compoundAttributeElement.counterService = baseLink.counterService;
			compoundAttributeElement.updatedCounter = baseLink.updatedCounter;
			compoundAttributeElement.updatedComponent = baseLink.updatedComponent;
			compoundAttributeElement.setParent(baseLink.getParent());
			compoundAttributeElement.initialValue = baseLink.initialValue;
			compoundAttributeElement.localParam = baseLink.localParam;

			return compoundAttributeElement;
			}
		}// End of handleCollectionCompoundLink

	/**
	* This method takes a compound link `s who`s type is Map, (like Hashtable)
	*	and set him as a Map CompoundElement.
	*	@return CompoundAttributeElement - the set map CompoundElement.
	*/
	public static CompoundAttributeElement handleHashCompoundLink(BaseAttributeElement baseLink)
		{
		CompoundAttributeElement compoundAttributeElement = new CompoundAttributeElement();
		compoundAttributeElement.attributes = new Vector();
		compoundAttributeElement.setName(baseLink.getName());
		compoundAttributeElement.type = baseLink.type;
		compoundAttributeElement.typeImp = baseLink.typeImp;
		compoundAttributeElement.componentType = baseLink.componentType;
		compoundAttributeElement.getAccessMethod = baseLink.getAccessMethod;
		compoundAttributeElement.setAccessMethod = baseLink.setAccessMethod;
		compoundAttributeElement.usePublicOn = baseLink.usePublicOn;
		compoundAttributeElement.isMap= true;
		// isDynamicMap is carried over only from a CompoundAttributeElement source; any other
		// source leaves the new element's default.
		if(baseLink instanceof CompoundAttributeElement)	// this is not always the case.
			compoundAttributeElement.isDynamicMap = ((CompoundAttributeElement)baseLink).isDynamicMap;
		compoundAttributeElement.isFieldPublic = baseLink.isFieldPublic;
		compoundAttributeElement.usePublicOn = baseLink.usePublicOn;
		compoundAttributeElement.counterField = baseLink.counterField;
		compoundAttributeElement.counterService = baseLink.counterService;
		compoundAttributeElement.updatedCounter = baseLink.updatedCounter;
		compoundAttributeElement.updatedComponent = baseLink.updatedComponent;
		compoundAttributeElement.setParent(baseLink.getParent());
		compoundAttributeElement.initialValue = baseLink.initialValue;
		compoundAttributeElement.localParam = baseLink.localParam;
		return compoundAttributeElement;
		}

	/**
	* This method produce a new String that replace every '<' and '>' with "&lt;" and "&gt;"
	*	fit to pass in xml format.
	*	@param st String - the old string to convert.
	*	@return String - the new converted string.
	*/
	public static String stringToXmlFormat(String st)
		{
		int index;
		StringBuffer ret = new StringBuffer(st);
		// Each pass rescans from the start, and the loop ends because the replacement holds no
		// '<'. Only '<' and '>' are escaped, '&' is left as is: "a<b>" gives "a&lt;b&gt;".
		while( (index = (ret.toString().indexOf('<'))) != (-1) )
			{
			ret.replace(index, index+1, "&lt;");
			}
		while( (index = (ret.toString().indexOf('>'))) != (-1) )
			{
			ret.replace(index, index+1, "&gt;");
			}
		return ret.toString();
		}

	/**
	* This method produce a new String that replace every "&lt;" adn "&gt;" with '<' and '>'
	*	fit to pass in xml format.
	*	@param st String - the old string to convert.
	*	@return String - the new converted string.
	*/
	public static String xmlToStringFormat(String st)
		{
		int index;
		StringBuffer ret = new StringBuffer(st);
		while( (index = (ret.toString().indexOf("&lt;"))) != (-1) )
			{
			// 4 is the length of "&lt;" and "&gt;"; other entities such as "&amp;" are left
			// untouched.
			ret.replace(index, index+4, "<");
			}
		while( (index = (ret.toString().indexOf("&gt;"))) != (-1) )
			{
			ret.replace(index, index+4, ">");
			}
		return ret.toString();
		}

	}// End of class
