/*
 * Generates Java source for Jolt services, reading their definitions through a Parser built from
 * either a JRepository file or a Jolt Session Listener address. The constructor turns the
 * command-line arguments into instance settings and picks the parser. writeServices then walks
 * each service. It writes one class per Jolt field when -fields is given, then writes the service
 * class. buildService assembles that class from buildImports, buildRequest and buildResponse, and
 * buildFieldName turns Jolt names into Java member names. Every build and write method reads the
 * settings the constructor stored, so a Creator is only usable once its constructor has returned.
 */
package mellano.ejbInfra.jolt.gen;

import mellano.ejbInfra.jolt.JSLParser;
import mellano.ejbInfra.jolt.JoltField;
import mellano.ejbInfra.jolt.JoltService;
import mellano.ejbInfra.jolt.JrepositoryParser;
import mellano.ejbInfra.jolt.Parser;
import mellano.ejbInfra.util.Option;
import mellano.ejbInfra.util.Usage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class Creator
{
  /**
   * Each Option below is built with this Usage. The same instance is thrown for -help, for an
   * unknown option and when no source is given, and main prints its message.
   */
  public static final Usage usage = new Usage("Mellano EJBInfra Jolt services creator." + "\n" +
      "Usage: java " + Creator.class.getName() + " [-options]" + "\n\n" +
      "where options include:"
    );

  public final static Option HELP =
      new Option(usage, "-help", "-h", "-h -help", "Print this help message");
  public final static Option JREPOSITORY =
      new Option(usage, "-jrepository", null, "-jrepository < file>", "Generate classes from specified JRepository file");
  public final static Option JSL =
      new Option(usage, "-JSL", null, "-JSL <address>", "Generate classes from Jolt Session Listener");
  public final static Option OUT_DIR =
      new Option(usage, "-d", null, "-d <directory>", "Specify where to place generated class files");
  public final static Option JAVA_PACKAGE =
      new Option(usage, "-javaPackage", "-jap", "-jap -javaPackage <package>", "Target Java package for generated classes");
  public final static Option JOLT_PACKAGES =
      new Option(usage, "-joltPackages", "-jop", "-jop -joltPackages <names>",
          "Comma separated list of source Jolt package(s) " + "\n\t" +
          "if not specified, classes will be generated for all packages" + "\n");
  public final static Option JOLT_SERVICES =
      new Option(usage, "-joltServices", "-s", "-s -joltServices <names>",
          "Comma separated list of source Jolt service(s) " + "\n\t" +
          "if not specified, classes will be generated for all services" + "\n");
  public final static Option IMPORTS =
      new Option(usage, "-imports", "-i", "-i -imports <imports>",
          "List of additional service imports");
  public final static Option BASE =
      new Option(usage, "-base", "-b", "-b -base <class>",
          "Service base class");
  public final static Option BASE_REQUEST =
      new Option(usage, "-baseRequest", "-bq", "-bq -baseRequest <class>",
          "Request base class");
  public final static Option BASE_RESPONSE =
      new Option(usage, "-baseResponse", "-bs", "-bs -baseResponse <class>",
          "Response base class");
  public final static Option PREFIX =
      new Option(usage, "-prefix", "-p", "-p -prefix <name>",
          "Prefix for service class name");
  public final static Option FIELDS =
      new Option(usage, "-fields", "-f", "-f -fields <package>", "Generate application class for each Jolt field " + "\n\t" +
          "package is Java package for generated classes" + "\n");
  public final static Option FIELD_IMPORTS =
      new Option(usage, "-fieldImports", "-fi", "-fi -fieldImports <names>",
          "List of additional imports for Jolt fields");
  public final static Option EXCLUDE_REQUEST =
      new Option(usage, "-excludeRequest", "-xq", "-xq -excludeRequest <names>",
          "Comma separated list of Jolt fields " + "\n\t" +
          "to be excluded from Request class" + "\n");
  public final static Option EXCLUDE_RESPONSE =
      new Option(usage, "-excludeResponse", "-xs", "-xs -excludeResponse <names>",
          "Comma separated list of Jolt fields " + "\n\t" +
          "to be excluded from Response class" + "\n");
  /**
   * Unlike the other options, -tx takes no value; its presence alone sets tx.
   */
  public final static Option TX =
      new Option(usage, "-tx", null, "-tx", "Transaction mode - true");

  /**
   * Exit status is 1 for a usage error or a missing option value, and -1 for any other failure,
   * after printing its stack trace.
   */
  public static void main(String[] args)
  {
    try
    {
      Creator cr = new Creator(args);
      cr.writeServices();
    }
    catch (mellano.ejbInfra.util.Usage e)
    {
      System.out.println(e.getMessage());
      System.exit(1);
    }
    catch (ArrayIndexOutOfBoundsException e)
    {
      // An option given last without its value makes args[++i] run past the end of the array, so
      // usage is printed instead of a stack trace.
      System.out.println(usage.getMessage());
      System.exit(1);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      System.exit(-1);
    }
  }

  /**
   * Set once by the constructor and used by writeServices to fetch the services.
   */
  private Parser parser = null;

  private String outDir = null;
  private String javaPackage = null;
  private Vector joltPackages = null;
  private Vector joltServices = null;
  private Vector imports = null;
  private String base = null;
  private String baseRequest = null;
  private String baseResponse = null;
  private String prefix = null;
  /**
   * Java package for the per-field classes. When it is non-null, Request and Response members are
   * also typed by the field's own name instead of field.getType().
   */
  private String fields = null;
  private Vector fieldImports = null;
  private Vector excludeRequest = null;
  private Vector excludeResponse = null;
  private boolean tx = false;

  /**
   * Arguments are scanned left to right, and each option that takes a value consumes the next
   * argument through ++i. A repeated option overwrites its earlier value.
   */
  public Creator(String[] args) throws Exception
  {
    String jrepository = null;
    String jsl = null;

    for(int i = 0; i < args.length; i++)
    {
      if(HELP.equals(args[i]))
      {
        throw usage;
      }
      else if(JREPOSITORY.equals(args[i]))
      {
        jrepository = args[++i];
      }
      else if(JSL.equals(args[i]))
      {
        jsl = args[++i];
      }
      else if(OUT_DIR.equals(args[i]))
      {
        outDir = args[++i];
      }
      else if(JAVA_PACKAGE.equals(args[i]))
      {
        javaPackage = args[++i];
      }
      else if(JOLT_PACKAGES.equals(args[i]))
      {
        joltPackages = parseOption(args[++i]);
      }
      else if(JOLT_SERVICES.equals(args[i]))
      {
        joltServices = parseOption(args[++i]);
      }
      else if(IMPORTS.equals(args[i]))
      {
        imports = parseOption(args[++i]);
      }
      else if(BASE.equals(args[i]))
      {
        base = args[++i];
      }
      else if(BASE_REQUEST.equals(args[i]))
      {
        baseRequest = args[++i];
      }
      else if(BASE_RESPONSE.equals(args[i]))
      {
        baseResponse = args[++i];
      }
      else if(PREFIX.equals(args[i]))
      {
        prefix = args[++i];
      }
      else if(FIELDS.equals(args[i]))
      {
        fields = args[++i];
      }
      else if(FIELD_IMPORTS.equals(args[i]))
      {
        fieldImports = parseOption(args[++i]);
      }
      else if(EXCLUDE_REQUEST.equals(args[i]))
      {
        excludeRequest = parseOption(args[++i]);
      }
      else if(EXCLUDE_RESPONSE.equals(args[i]))
      {
        excludeResponse = parseOption(args[++i]);
      }
      else if(TX.equals(args[i]))
      {
        tx = true;
      }
      else
      {
        System.err.println("Invalid option: " + args[i] + "\n");
        throw usage;
      }
    }

    // -jrepository takes precedence when both sources are given. With neither, construction fails
    // with usage.
    if(jrepository != null)
    {
      parser = new JrepositoryParser(jrepository, joltPackages, joltServices);
    }
    else if(jsl != null)
    {
      parser = new JSLParser(jsl, joltPackages, joltServices);
    }
    else
    {
      throw usage;
    }
  }  

  /**
   * StringTokenizer skips empty tokens and keeps spaces, so "a,,b" gives [a, b], " a" keeps its
   * space, and an empty string gives an empty Vector rather than null.
   */
  private Vector parseOption(String option)
  {
    Vector res = new Vector();
    StringTokenizer st = new StringTokenizer(option, ",");
    while(st.hasMoreTokens())
    {
      res.addElement(st.nextToken());
    }
    
    return res;
  }

  /**
   * The prefix only changes the generated class and file name. getServiceName in the generated
   * code still returns the unprefixed name, because buildService reads service.getName(). Field
   * classes are written before their service.
   */
  public void writeServices() throws Exception
  {
    JoltService[] services = parser.getServices();
    
    for(int i = 0; i < services.length; i++)
    {
      String name = services[i].getName();

      System.out.println("Writing service: " + name);
      
      if(prefix != null)
        name = prefix + name;

      if(fields != null)
      {
        writeFields(services[i].getFields());
      }
      
      writeService(name, services[i]);
    }
  }
  
  public void writeFields(JoltField[] fields) throws IOException
  {
    for(int i = 0; i < fields.length; i++)
    {
      writeField(fields[i]);
    }
  }

  /**
   * The path is outDir, plus a separator unless outDir already ends in '/' or '\\', then the
   * package as directories, then name.java. For example, outDir "gen", package "a.b" and name
   * "PSvc" give gen/a/b/PSvc.java on Unix. An empty outDir adds no separator.
   */
  public void writeService(String name, JoltService service) throws IOException
  {
    String res = buildService(name, service);
    
    StringBuffer fileName = null;
    if(outDir != null)
    {
      fileName = new StringBuffer(outDir);
      int l = fileName.length();
      if(l > 0 && fileName.charAt(l - 1) != '/' && fileName.charAt(l - 1) != '\\')
      {
        fileName.append(File.separatorChar);
      }
    }
    else
    {
      fileName = new StringBuffer();
    }
    
    if(javaPackage != null)
    {
      fileName.append(javaPackage.replace('.', File.separatorChar)).append(File.separatorChar);
    }

    fileName.append(name).append(".java");

    File file = new File(fileName.toString());   
    
    // a bare file name has no parent directory to create
    File parent = file.getParentFile();
    if(parent != null)
    {
      // Missing package directories are created before the stream opens. FileOutputStream would
      // fail on a missing directory.
      parent.mkdirs();
    }
    OutputStream os = new FileOutputStream(file);
    try
    {
      // getBytes uses the platform default charset, and an existing file is overwritten.
      os.write(res.getBytes());
    }
    finally
    {
      os.close();
    }
  }
  
  /**
   * Called only when -fields is set, so fields is non-null here. An existing file is left
   * untouched, so a field shared by several services is written once and earlier output is never
   * replaced.
   */
  public void writeField(JoltField field) throws IOException
  {
    String res = buildField(field);
    
    StringBuffer fileName = null;
    if(outDir != null)
    {
      fileName = new StringBuffer(outDir);
      int l = fileName.length();
      if(l > 0 && fileName.charAt(l - 1) != '/' && fileName.charAt(l - 1) != '\\')
      {
        fileName.append(File.separatorChar);
      }
    }
    else
    {
      fileName = new StringBuffer();
    }
    
    fileName.append(fields.replace('.', File.separatorChar)).append(File.separatorChar);

    fileName.append(field.getName()).append(".java");

    File file = new File(fileName.toString());   

    if(!file.exists())
    {
      file.getParentFile().mkdirs();
      OutputStream os = new FileOutputStream(file);
      try
      {
        os.write(res.getBytes());
      }
      finally
      {
        os.close();
      }
    }
  }
  
  /**
   * The generated class extends -base or JoltBackendProcedure, and its getRequestClass and
   * getResponseClass return the nested Request and Response classes built below.
   */
  public String buildService(String name, JoltService service)
  {
    String res = "";

    if(javaPackage != null && javaPackage.length() > 0)
    {
      res += "package " + javaPackage + ";" + "\n";
    }
    
    res += "\n" + buildImports();

    res += "\n";
    if(base != null)
    {
      res += "public class " + name + " extends " + base + "\n";
    }
    else
    {
      res += "public class " + name + " extends JoltBackendProcedure" + "\n";
    }
    res += "{" + "\n";

    res += "  public String getServiceName()" + "\n";
    res += "  {" + "\n";
    res += "    return \"" + service.getName() + "\";" + "\n";
    res += "  }" + "\n";

    res += "\n";
    res += "  public Class getRequestClass()" + "\n";
    res += "  {" + "\n";
    res += "    return Request.class;" + "\n";
    res += "  }" + "\n";

    res += "\n";
    res += "  public Class getResponseClass()" + "\n";
    res += "  {" + "\n";
    res += "    return Response.class;" + "\n";
    res += "  }" + "\n";
    
    res += "\n";
    res += "  public boolean isTransactionMode()" + "\n";
    res += "  {" + "\n";
    // The boolean tx is concatenated as the literal true or false.
    res += "    return " + tx + ";" + "\n";
    res += "  }" + "\n";

    res += "\n" + buildRequest(service.getInFields());

    res += "\n" + buildResponse(service.getOutFields());

    res += "}";

	return res;
  }
  
  /**
   * The two wildcard imports are always emitted. The -fields package is added so generated field
   * classes resolve, along with each non-empty -imports entry.
   */
  public String buildImports()
  {
    String res = "";
    res += "import mellano.ejbInfra.backend.joltbnd.*;" + "\n";
    res += "import java.lang.reflect.*;" + "\n";

    if(fields != null && fields.length() > 0)
    {
      res += "import " + fields + ".*;" + "\n";
    }
    
    if(imports != null)
    {
      for(Enumeration e = imports.elements(); e.hasMoreElements();)
      {
        String ins = (String)e.nextElement();

        if(ins.length() > 0)
        {
          res += "import " + ins + ";" + "\n";
        }
      }
    }

    return res;
  }

  /**
   * The class is named after the Jolt field and extends field.getType(). It has a no-argument
   * constructor that uses the field's name and default value, a value constructor, and a
   * constructor with an explicit field name.
   */
  public String buildField(JoltField field)
  {
    String res = "";
    String name = field.getName();

    if(fields != null && fields.length() > 0)
    {
      res += "package " + fields + ";" + "\n";
    }

    res += "\n";
    res += "import mellano.ejbInfra.backend.joltbnd.*;" + "\n";
    if(fieldImports != null)
    {
      for(Enumeration e = fieldImports.elements(); e.hasMoreElements();)
      {
        String fi = (String)e.nextElement();

        if(fi.length() > 0)
        {
          res += "import " + fi + ";" + "\n";
        }
      }
    }

    res += "\n";
    res += "public class " + name + " extends " + field.getType() + " " + "\n";
    res += "{" + "\n";
    res += "  public " + name + "()" + "\n";
    res += "  {" + "\n";
    // The default value is pasted in as raw source text, so it must already be a valid Java
    // expression for the constructor argument.
    res += "    super(\"" + name + "\", " + field.getDefaultValue() + ");" + "\n";
    res += "  }" + "\n";

    res += "\n";
    res += "  public " + name + "(" + field.getSimpleType() + " value)" + "\n";
    res += "  {" + "\n";
    res += "    super(\"" + name + "\", value);" + "\n";
    res += "  }" + "\n";

    res += "\n";
    res += "  public " + name + "(String fieldName, " + field.getSimpleType() + " value)" + "\n";
    res += "  {" + "\n";
    res += "    super(fieldName, value);" + "\n";
    res += "  }" + "\n";
    res += "}";

    return res;
  }
  
  /**
   * A list starts at an int field that is immediately followed by an array field. The counter is
   * emitted both as a top-level member and as the first member of the nested List_n. For fields
   * [A, CNT(int), X[], Y[], B], A and CNT are top-level, CNT, X and Y go in List_1, then list_1
   * and initList_1 follow, and B is top-level again.
   */
  public String buildRequest(JoltField[] fields)
  {
    String res = "";
    
    if(baseRequest != null)
    {
      res += "  static public class Request extends " + baseRequest + "\n";
    }
    else
    {
      res += "  static public class Request" + "\n";
    }
    res += "  {" + "\n";

    int listCount = 0;
    boolean inList = false;
    for(int i = 0; i < fields.length; i++)
    {
      String name = fields[i].getName();
      
      if(excludeRequest == null || !excludeRequest.contains(name))
      {
        // With -fields set, each member uses the generated class named after the field, such as
        // CNT, instead of the Jolt base type.
        String type = (this.fields == null ? fields[i].getType() : name);
        String defaultValue = fields[i].getDefaultValue();
  
        int j = i + 1;
  
        if(!inList)
        {
          res += "    public " + type + " " + buildFieldName(name) + " = new " + type + "(\"" + name + "\", " + defaultValue + ");" + "\n";
          
          // The lookahead reads the raw next field. It does not check whether that field is
          // excluded.
          if("int".equals(fields[i].getSimpleType()) && j < fields.length && fields[j].isArray())
          {
            inList = true;
            
            listCount++;
            
            res += "\n";
            res += "    public class List_" + listCount + "\n";
            res += "    {" + "\n";
            res += "      public " + type + " " + buildFieldName(name) + " = new " + type + "(\"" + name + "\", " + defaultValue + ");" + "\n";
          }
        }
        else
        {
          res += "      public " + type + " " + buildFieldName(name) + " = new " + type + "(\"" + name + "\", " + defaultValue + ");" + "\n";
      
          // The list closes at the end of the fields or at the first following field that is not
          // an array.
          if(j >= fields.length || !fields[j].isArray())
          {
            res += "    }" + "\n";
            res += "    public List_" + listCount + "[] list_" + listCount + ";" + "\n";
            res += "\n";
            // The generated list_n array starts unassigned. The generated initList_n(size)
            // allocates it and fills each slot with a fresh List_n row.
            res += "    public void initList_" + listCount + "(int size)" + "\n";
            res += "    {" + "\n";
            res += "      list_" + listCount + " = new List_" + listCount + "[size];" + "\n";
            res += "      for(int i = 0; i < size; i++) list_" + listCount + "[i] = new List_" + listCount + "();" + "\n";
            res += "    }" + "\n";
              
            inList = false;
          }
        }
      }
    }
    
    res += "  }" + "\n";
    
    return res;
  }
  
  /**
   * Unlike Request, the counter field appears only inside List_n, which extends JoltListOutput.
   * The following array fields are declared as arrays and allocated once the row count is known.
   * The list Vector gathers the counter first and then the array fields of the open list. The
   * lists Vector records each counter's Java name for the Response constructor.
   */
  public String buildResponse(JoltField[] fields)
  {
    String res = "";
    
    if(baseResponse != null)
    {
      res += "  static public class Response extends " + baseResponse + "\n";
    }
    else
    {
      res += "  static public class Response extends JoltBaseResponse" + "\n";
    }
    res += "  {" + "\n";

    int listCount = 0;
    Vector list = null;
    // The entries are added as lists close, in the same order as the listCount numbering, so entry
    // i belongs to List_(i+1).
    Vector lists = new Vector();
    for(int i = 0; i < fields.length; i++)
    {
      String name = fields[i].getName();
      
      if(excludeResponse == null || !excludeResponse.contains(name))
      {
        String type = (this.fields == null ? fields[i].getType() : name);
        String defaultValue = fields[i].getDefaultValue();
  
        int j = i + 1;
  
        if(list == null)
        {
          if("int".equals(fields[i].getSimpleType()) && j < fields.length && fields[j].isArray())
          {
            list = new Vector();
            
            listCount++;
            
            list.addElement(fields[i]);
            
            res += "\n";
            res += "    public class List_" + listCount + " extends JoltListOutput\n";
            res += "    {" + "\n";
            res += "      public " + type + " " + buildFieldName(name) + " = new " + type + "(\"" + name + "\", " + defaultValue + ");" + "\n";
          }
          else
          {
            res += "    public " + type + " " + buildFieldName(name) + " = new " + type + "(\"" + name + "\", " + defaultValue + ");" + "\n";
          }
        }
        else
        {
          list.addElement(fields[i]);
      
          // Only the array reference is declared here. The generated rowCountRetrieved allocates
          // it.
          res += "      public " + type + "[] " + buildFieldName(name) + ";" + "\n";
      
          if(j >= fields.length || !fields[j].isArray())
          {
            JoltField jf = null;
            
            res += "\n";
            res += "      public List_" + listCount + "(Field counterField) throws Exception" + "\n";
            res += "      {" + "\n";
            res += "        super(counterField);" + "\n";
            res += "      }" + "\n";

            res += "\n";
            res += "      public void rowCountRetrieved() throws Exception" + "\n";
            res += "      {" + "\n";
            // The first list element is the counter. Its value, read through get() and cast to
            // int, sizes every array that follows.
            for(Enumeration e = list.elements(); e.hasMoreElements();)
            {
              JoltField field = (JoltField)e.nextElement();
              
              if(jf == null)
              {
                jf = field;
                
                String counterName = jf.getName();
                res += "        int count = (int)this." + buildFieldName(counterName) + ".get();" + "\n";
              }
              else
              {
                name = field.getName();
                type = (this.fields == null ? field.getType() : name);
                
                res += "        " + buildFieldName(name) + " = new " + type + "[count];" + "\n";
              }
            }
            res += "        for(int i = 0; i < count; i++)" + "\n";
            res += "        {" + "\n";
            // The row loop walks the list again, skipping the counter, and fills each array slot
            // with a new field object built from its name and default value.
            Enumeration e = list.elements();
            // the first element is the counter field
            if(e.hasMoreElements())
            {
              e.nextElement();
            }
            while(e.hasMoreElements())
            {
              JoltField field = (JoltField)e.nextElement();

              name = field.getName();
              type = (this.fields == null ? field.getType() : name);
              defaultValue = field.getDefaultValue();
          
              res += "          " + buildFieldName(name) + "[i] = new " + type + "(\"" + name + "\", " + defaultValue + ");" + "\n";
            }
            res += "        }" + "\n";
            res += "      }" + "\n";

            res += "\n";
            // Every generated list reports no further results and an unknown total, -1.
            res += "      public boolean hasMoreResults()" + "\n";
            res += "      {" + "\n";
            res += "        return false;" + "\n";
            res += "      }" + "\n";

            res += "\n";
            res += "      public int getTotalCount()" + "\n";
            res += "      {" + "\n";
            res += "        return -1;" + "\n";
            res += "      }" + "\n";

            res += "    }" + "\n";
            res += "    public List_" + listCount + " list_" + listCount + ";" + "\n";
              
            // Resetting list lets the next int-followed-by-array pair start List_(n+1).
            list = null;

            lists.addElement(buildFieldName(jf.getName()));
          }
        }
      }
    }

    res += "\n";
    res += "    public Response() throws Exception" + "\n";
    res += "    {" + "\n";
    int sz = lists.size();
    for(int i = 0; i < sz; i++)
    {
      int x = i + 1;
      // For the counter ROW_COUNT this emits list_1 = new
      // List_1(List_1.class.getField("rowCount")). getField finds it because the counter member is
      // generated as public.
      res += "      list_" + x + " = new List_" + x + "(List_" + x + ".class.getField(\"" + lists.elementAt(i) + "\"));" + "\n";
    }
    res += "    }" + "\n";

    res += "  }" + "\n";

    return res;
  }

  /**
   * A name with no underscore that starts lowercase is returned unchanged. Otherwise it is
   * lowercased, split on underscores, and each part is capitalized before the first letter is
   * lowered again. "ROW_COUNT" becomes "Row" plus "Count", giving "rowCount", and "Amount" becomes
   * "amount". The name must be non-empty and contain at least one character other than an
   * underscore, or charAt or substring throws.
   */
  public String buildFieldName(String jname)
  {
    String lname = jname.toLowerCase();
    
    if(jname.indexOf('_') < 0 && Character.isLowerCase(jname.charAt(0)))
    {
      return jname;
    }

    String res = "";
    StringTokenizer st = new StringTokenizer(lname, "_", false);
    while(st.hasMoreTokens())
    {
      res += uppercaseFirst(st.nextToken());
    }

    return lowecaseFirst(res);
  }

  /**
   * StringTokenizer never yields empty tokens, so substring(0, 1) always has a character to work
   * on here.
   */
  private static String uppercaseFirst(String s)
  {
    return s.substring(0, 1).toUpperCase() + s.substring(1);
  }

  private static String lowecaseFirst(String s)
  {
    return s.substring(0, 1).toLowerCase() + s.substring(1);
  }
}
