/*
 * Generates Java source fragments for a stub class that calls a Tuxedo service through WebLogic
 * WTC with FML32 buffers. When an instance is created it reads the field tables named by the
 * FIELDTBLS32 and FLDTBLDIR32 system properties into a map from field name to packed field id. The
 * build methods then use getFldid to find each JoltField's id and emit setters that write to the
 * generated inbuf, a call that sends inbuf and keeps the reply in outbuf, and getters that read
 * from outbuf. In the generated class outbuf stays null until the call fragment has run. A field
 * missing from the tables makes the build methods print a warning and emit an empty setter body or
 * a getter that returns the field's default.
 */
package mellano.ejbInfra.jolt.gen;

import mellano.ejbInfra.jolt.JoltField;
import mellano.ejbInfra.jolt.JoltService;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class WtcAdaptor implements BackendAdaptor {
	
	/**
	 * Built by loadFields as part of each instance's creation; keys are field names and values are
	 * Integer packed ids. A name seen again, in a later file or in a later directory's copy of the
	 * same file, replaces the earlier id.
	 */
	private Hashtable fields = loadFields();

	private Hashtable loadFields() {
		Hashtable fields = new Hashtable();
		// With FIELDTBLS32 unset there are no file names, so the map stays empty and every
		// getFldid lookup fails.
		String fieldTableDir = System.getProperty( "FLDTBLDIR32", "." );
		String fieldTableFiles = System.getProperty( "FIELDTBLS32", "" );
		
		Vector dirs = new Vector();
		// Splits the directory list on the platform path separator and skips empty entries. A
		// trailing separator is added so that dir + fileName forms a valid path, e.g. "/a:/b/" on
		// Unix gives "/a/" and "/b/".
		StringTokenizer tokenizer = new StringTokenizer( fieldTableDir, File.pathSeparator );
		while( tokenizer.hasMoreTokens() ) {
			String dir = tokenizer.nextToken();
			if( dir != null && dir.length() > 0 ) {
				if( !dir.endsWith( File.separator ) ) {
					dir += File.separator;
				}
				dirs.addElement( dir );	
			}
		}
		
		// File names are comma-separated, and each one is looked up in every directory in the
		// order given.
		tokenizer = new StringTokenizer( fieldTableFiles, "," );
		while( tokenizer.hasMoreTokens() ) {
			String fileName = tokenizer.nextToken();
			if( fileName != null && fileName.length() > 0 ) {
				// minId holds the offset set by a "*base" line and is added to every later
				// relative id.
				int minId = 0;
				final int state_idle = 0;
				final int state_fldname = 1;
				final int state_fldid = 2;
				final int state_fldtype = 3;
				short parserState = state_idle;
				int depth = dirs.size();
				String fldName = null;
				int fieldId  = 0;
				String fldType = null;
				Enumeration path = dirs.elements();
				while( path.hasMoreElements() ) {
					String dir = (String) path.nextElement();
					FileReader reader = null;
					try {
						String pathname = dir + fileName;
						reader = new FileReader( pathname );
						// Lines are parsed one by one: eolIsSignificant makes each line end one
						// definition, '#' starts a comment that runs to the end of the line, and
						// '_' counts as a word character so names such as A_B stay one token.
						StreamTokenizer in = new StreamTokenizer( reader );
						// parse field table
						in.eolIsSignificant( true );
						in.commentChar( '#' );
						in.wordChars( '_', '_' );
						int rc;
						// The loop keeps going after the first EOF while a definition is still
						// pending, so a last line without a newline is stored. The EOF case stores
						// it and returns to idle, and the next EOF then ends the loop.
						while( ( rc = in.nextToken() ) != StreamTokenizer.TT_EOF || parserState != state_idle ) {
							switch(rc) {
							case StreamTokenizer.TT_EOF:
							case StreamTokenizer.TT_EOL:
								// A line that got at least a name is stored through calcid. If no
								// known type word has been seen, calcid throws
								// IllegalArgumentException, which is not caught here and stops the
								// loading.
								if( parserState != state_idle ) {
									fieldId = calcid( fldType, fieldId );
									fields.put( fldName, new Integer( fieldId ) );
								}
								parserState = state_idle;
								break;
							// '*' is an ordinary character to StreamTokenizer. A line like "*base
							// 100" sets minId to 100, and the tokens it reads past are consumed
							// even when they don't match.
							case '*':
								if( in.nextToken() == StreamTokenizer.TT_WORD && 
										"base".equals( in.sval ) &&
										in.nextToken() == StreamTokenizer.TT_NUMBER ) {
									// * base value
									minId = (int) in.nval;
								}
								break;
							// Only two words count on a line: the first is the name and the one
							// after the number is the type. Any other words are ignored until the
							// end of the line.
							case StreamTokenizer.TT_WORD:
								switch( parserState ) {
								case state_idle:
									fldName = in.sval;
									parserState = state_fldname;
									break;
								case state_fldid:
									fldType = in.sval;
									parserState = state_fldtype;
									break;
								}
								break;
							// A number is only taken right after the name. For example, with base
							// 100 the line "NAME 5 string" gives fieldId 105.
							case StreamTokenizer.TT_NUMBER:
								if( parserState == state_fldname ) {
									fieldId = minId + (int) in.nval;
									parserState = state_fldid;
								}
								break;
							}
						}
					} catch( IOException e ) {
						// no such file on particluar path, any way nothing fatal on this level
					} finally {
						// Closes the reader whether parsing ended normally or by IOException. A
						// file missing from one directory is simply skipped.
						try {
							if( reader != null ) {
								reader.close();
							}
						} catch( IOException e ) {
						}
					}
				}
			}
		}
		
		return fields;
	}

	/**
	 * Maps the type word to a type code and packs it above the relative id: the type goes in bits
	 * 25 to 30 and the id in the low 25 bits.
	 */
	private int calcid(String fldType, int fieldId) {
		byte type_id;
		
		if( "char".equals( fldType ) ) {
			type_id = 2;
		} else
		if( "string".equals( fldType ) ) {
			type_id = 5;
		} else
		if( "short".equals( fldType ) ) {
			type_id = 0;
		} else
		if( "long".equals( fldType ) ) {
			type_id = 1;
		} else
		if( "float".equals( fldType ) ) {
			type_id = 3;
		} else
		if( "double".equals( fldType ) ) {
			type_id = 4;
		} else
		if( "carray".equals( fldType ) ) {
			type_id = 6;
		} else
		if( "ptr".equals( fldType ) ) {
			type_id = 9;
		} else
		if( "fml32".equals( fldType ) ) {
			type_id = 10;
		} else
		if( "view32".equals( fldType ) ) {
			type_id = 11;
		} else {
			throw new IllegalArgumentException("Field type " + fldType + " is invalid");
		}
		
		// Example: type string (5) with fieldId 105 gives (5 << 25) | 105 = 167772160 + 105 =
		// 167772265. Ids above 0x01FFFFFF lose their high bits.
		return ((type_id & 0x3F) << 25) | (fieldId & 0x01FFFFFF);
	}

	/**
	 * Throws NoSuchFieldError, an Error, for names the tables don't hold. Each build method
	 * catches it to print the message and emit fallback code.
	 */
	private int getFldid(JoltField field) {
		String name = field.getName();
		Integer id = (Integer) fields.get( name );
		if( id == null ) {
			throw new NoSuchFieldError("Warning! Field " + name + 
				" is not found in Tuxedo environment files" );
		} 
		return id.intValue();
	}




	/**
	 * Nothing needs to be prepared before the fragments are built, so this does nothing.
	 */
	public void startBuildService(JoltServiceCreator creator, String className, JoltService service ) {
	}
	
	/**
	 * The emitted imports cover the WTC and jatmi types, the exception that wraps Ferror, and
	 * WTCFactory, which the call fragment uses.
	 */
	public String buildImports() {
		StringBuffer res = new StringBuffer();
		res.append("import java.util.*;\n");
		res.append("import javax.naming.*;\n");
		res.append("import weblogic.wtc.gwt.*;\n");
		res.append("import weblogic.wtc.jatmi.*;\n");
		res.append("import mellano.ejbInfra.exceptions.EJBInfraRuntimeException;\n");
		res.append("import mellano.ejbInfra.jolt.WTCFactory;\n");
		return res.toString();
	}

	public String overrideBaseClass(String baseClass) {
		return baseClass;
	}

	public String overrideInterfaces(String interfaces) {
		return interfaces;
	}

	/**
	 * inbuf is created once per stub instance and collects the setter values; outbuf is assigned
	 * by the call fragment.
	 */
	public String buildMembers() {
		StringBuffer res = new StringBuffer();
		res.append("\tprivate TypedFML32 inbuf = new TypedFML32();\n");
		res.append("\tprivate TypedFML32 outbuf = null;\n");
		return res.toString();
	}

	/**
	 * No static setup, constructor code or helper methods are needed for WTC, so these return
	 * empty strings.
	 */
	public String buildStaticInitialization() {
		return "";
	}
	
	public String buildConstructorImpl(String className, String serviceName) {
		return "";
	}
	

	public String buildHelperMethods(String serviceName) {
		return "";
	}


	/**
	 * Emits Fchg at occurrence 0. String and byte[] values are passed as they are, and other types
	 * are boxed with the object type's constructor, e.g. objectType Integer gives "new
	 * Integer(value)". For an unknown field the body is empty.
	 */
	public String buildSetterDefImpl(String serviceName, JoltField field) {
		StringBuffer res = new StringBuffer();
		try {
			int fid = getFldid(field);
			String objectType = field.getObjectType();
			res.append("\t\ttry {\n");
			if( "String".equals( objectType ) ) {
				res.append("\t\t\tinbuf.Fchg(").append( fid ).append(", 0, value);\n");
			} else if( "byte[]".equals( objectType ) ) {
				res.append("\t\t\tinbuf.Fchg(").append( fid ).append(", 0, value);\n");
			} else {
				res.append("\t\t\tinbuf.Fchg(").append( fid ).append(", 0, new ").append( objectType ).append("(value));\n");
			}
			res.append("\t\t} catch(Ferror e) {\n");
			res.append("\t\t\tthrow new EJBInfraRuntimeException(e);\n");
			res.append("\t\t}\n");
		} catch( NoSuchFieldError e ) {
			System.err.println( e.getMessage() );
		}
		return res.toString();

	}

	/**
	 * Same as buildSetterDefImpl, except that the occurrence parameter of the generated method
	 * chooses the occurrence to set.
	 */
	public String buildSetterIndImpl(String serviceName, JoltField field) {
		StringBuffer res = new StringBuffer();
		try {
			int fid = getFldid(field);
			String objectType = field.getObjectType();
			res.append("\t\ttry {\n");
			if( "String".equals( objectType ) ) {
				res.append("\t\t\tinbuf.Fchg(").append( fid ).append(", occurrence, value);\n");
			} else if( "byte[]".equals( objectType ) ) {
				res.append("\t\t\tinbuf.Fchg(").append( fid ).append(", occurrence, value);\n");
			} else {
				res.append("\t\t\tinbuf.Fchg(").append( fid ).append(", occurrence, new ").append( objectType ).append("(value));\n");
			}
			res.append("\t\t} catch(Ferror e) {\n");
			res.append("\t\t\tthrow new EJBInfraRuntimeException(e);\n");
			res.append("\t\t}\n");
		} catch( NoSuchFieldError e ) {
			System.err.println( e.getMessage() );
		}
		return res.toString();

	}

	/**
	 * Emits only the body of a loop: the enclosing code must supply the index i and the array
	 * value.
	 */
	public String buildSetterArrImpl(String serviceName, JoltField field) {
		StringBuffer res = new StringBuffer();
		try {
			int fid = getFldid(field);
			String objectType = field.getObjectType();
			res.append("\t\t\ttry {\n");
			if( "String".equals( objectType ) ) {
				res.append("\t\t\t\tinbuf.Fchg(").append( fid ).append(", i, value[i]);\n");
			} else if( "byte[]".equals( objectType ) ) {
				res.append("\t\t\tinbuf.Fchg(").append( fid ).append(", i, value[i]);\n");
			} else {
				res.append("\t\t\t\tinbuf.Fchg(").append( fid ).append(", i, new ").append( objectType ).append("(value[i]));\n");
			}
			res.append("\t\t\t} catch(Ferror e) {\n");
			res.append("\t\t\t\tthrow new EJBInfraRuntimeException(e);\n");
			res.append("\t\t}\t\n");
		} catch( NoSuchFieldError e ) {
			System.err.println( e.getMessage() );
		}
		return res.toString();

	}




	/**
	 * Emits a local result of the simple type, filled by casting Fget at occurrence 0 to the
	 * object type and then appending the field's conversion text. A missing occurrence (FNOTPRES)
	 * yields the default, and any other Ferror is rethrown wrapped. For an unknown field, result
	 * is just set to the default so the getter still compiles.
	 */
	public String buildGetterDefImpl(String serviceName, JoltField field) {
		StringBuffer res = new StringBuffer();
		String simpleType = field.getSimpleType();
		String defaultValue = field.getDefaultValue();

		try {
			int fid = getFldid(field);
			String objectType = field.getObjectType();
			String conversion = field.getStringObjectConversion();
			res.append("\t\t").append( simpleType ).append(" result;\n");
			res.append("\t\ttry {\n");
			res.append("\t\t\t").append( "result = ((" ).append( objectType );
			res.append(")outbuf.Fget(").append( fid ).append(", 0))").append(conversion).append(";\n");
			res.append("\t\t} catch(Ferror e) {\n");
			res.append("\t\t\tif(e.getFerror() == Ferror.FNOTPRES) {\n");
			res.append("\t\t\t\tresult = ").append( defaultValue ).append(";\n");
			res.append("\t\t\t} else {\n");
			res.append("\t\t\t\tthrow new EJBInfraRuntimeException(e);\n");
			res.append("\t\t\t}\n");
			res.append("\t\t}\n");
		} catch( NoSuchFieldError e ) {
			System.err.println( e.getMessage() );
			res.append("\t\t").append( simpleType ).append(" result = ");
			res.append( defaultValue ).append(";\n");
		}
		return res.toString();

	}

	/**
	 * Same as buildGetterDefImpl, but reads the occurrence given by the generated method's
	 * parameter.
	 */
	public String buildGetterIndImpl(String serviceName, JoltField field) {
		StringBuffer res = new StringBuffer();
		String simpleType = field.getSimpleType();
		String defaultValue = field.getDefaultValue();

		try {
			int fid = getFldid(field);
			String objectType = field.getObjectType();
			String conversion = field.getStringObjectConversion();
			res.append("\t\t").append( simpleType ).append(" result;\n");
			res.append("\t\ttry {\n");
			res.append("\t\t\t").append( "result = ((" ).append( objectType );
			res.append(")outbuf.Fget(").append( fid ).append(", occurrence))").append(conversion).append(";\n");
			res.append("\t\t} catch(Ferror e) {\n");
			res.append("\t\t\tif(e.getFerror() == Ferror.FNOTPRES) {\n");
			res.append("\t\t\t\tresult = ").append( defaultValue ).append(";\n");
			res.append("\t\t\t} else {\n");
			res.append("\t\t\t\tthrow new EJBInfraRuntimeException(e);\n");
			res.append("\t\t\t}\n");
			res.append("\t\t}\n");
		} catch( NoSuchFieldError e ) {
			System.err.println( e.getMessage() );
			res.append("\t\t").append( simpleType ).append(" result = ");
			res.append( defaultValue ).append(";\n");
		}
		return res.toString();

	}

	/**
	 * Emits the body of a loop that fills result[i]. The enclosing code must declare the result
	 * array and the index i.
	 */
	public String buildGetterArrImpl(String serviceName, JoltField field) {
		StringBuffer res = new StringBuffer();
		String defaultValue = field.getDefaultValue();

		try {
			int fid = getFldid(field);
			String simpleType = field.getSimpleType();
			String objectType = field.getObjectType();
			String conversion = field.getStringObjectConversion();
			res.append("\t\t\ttry {\n");
			res.append("\t\t\t\t").append( "result[i] = ((" ).append( objectType );
			res.append(")outbuf.Fget(").append( fid ).append(", i))").append(conversion).append(";\n");
			res.append("\t\t\t} catch(Ferror e) {\n");
			res.append("\t\t\t\tif(e.getFerror() == Ferror.FNOTPRES) {\n");
			res.append("\t\t\t\t\tresult[i] = ").append( defaultValue ).append(";\n");
			res.append("\t\t\t\t} else {\n");
			res.append("\t\t\t\t\tthrow new EJBInfraRuntimeException(e);\n");
			res.append("\t\t\t\t}\n");
			res.append("\t\t\t}\n");
		} catch( NoSuchFieldError e ) {
			System.err.println( e.getMessage() );
			res.append("\t\t\tresult[i] = ");
			res.append( defaultValue ).append(";\n");
		}
		return res.toString();

	}

	/**
	 * The tpcall flag is 0 when transacted, and TPNOTRAN otherwise so the call runs outside any
	 * caller transaction. The reply buffer goes to outbuf for the getters, tpurcode is returned,
	 * and tpterm in finally ends the connection even when tpcall throws.
	 */
	public String buildCallImpl(String serviceName, boolean transacted, boolean debug) {
		StringBuffer res = new StringBuffer();
		res.append("\t\tTuxedoConnection tc = WTCFactory.getTuxedoConnectionFactory().getTuxedoConnection();\n");
		res.append("\t\ttry {\n");
		res.append("\t\t\tReply reply = tc.tpcall(\"").append( serviceName ).append("\", inbuf, ").append( transacted ? "0" : "TuxedoConnection.TPNOTRAN" ).append(");\n");
		res.append("\t\t\toutbuf = (TypedFML32)reply.getReplyBuffer();\n");
		res.append("\t\t\treturn reply.gettpurcode();\n");
		res.append("\t\t} finally {\n");
		res.append("\t\t\ttc.tpterm();\n");
		res.append("\t\t}\n");
		return res.toString();
	}

}
