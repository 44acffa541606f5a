package mellano.ejbInfra.dl.datatypes;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MapperClassPath {
    public static final String DEFAULT_CLASSPATH = "\\";
    public Vector classpathVector;	
	/**
	 * Constructor for MapperClassPath.
	 */
	public MapperClassPath(String classPath) {
		super();
		if(classpathVector == null)
			classpathVector = new Vector();
		else
			classpathVector.clear();
		if(classPath != null)
			setClasspath(classPath);	
	}
	public MapperClassPath(){
		super();
		String classpath;
		classpath = System.getProperty("sun.boot.class.path") + File.pathSeparator
					+ System.getProperty("java.class.path");
		if(classpathVector == null)
			classpathVector = new Vector();
		else
			classpathVector.clear();
		if(classpath != null)
			setClasspath(classpath);
	}
public boolean addToClasspath(String classpath){
	 //Set master flag
	 boolean correctSyntax = true;
	 // Create the StringTokenizer
	 StringTokenizer st = new StringTokenizer(classpath, File.pathSeparator);
	 String partPath;
	 File partPathFile;
	// For each part of the path :
	 while ( st.hasMoreElements() ){
		   partPath = (String) st.nextElement();
		   partPathFile = new File(partPath);
		   // Check if this is a directory
		   if ( partPathFile.isDirectory() )
		   {		 	
		   		// File.equals compares path names, so the same entry written differently is kept
		   		// twice.
		   		if(!classpathVector.contains(partPathFile))
		   			classpathVector.add(partPathFile);
		   } else
		   // Check if this is a zip file
		   if( isZipDirectory(partPathFile) )
		   { 
		   		// For the moment, I simply put the zip file name in the
		   		// components vector.
		   		if(!classpathVector.contains(partPathFile))
		   			classpathVector.add(partPathFile);
		   } else
		   {
		   		// Error, this is not a valid component
		   		correctSyntax = false;
		   }
     }
     return correctSyntax;
}
	/**
	 * Method setClasspath.
	 * @param inputClasspath
	 * @return String
	 */
	public String setClasspath(String inputClasspath) {
	 // Create the vector that will store all the path 
	 // that we will correctly parse
	 // Clear it if it initial
	 String classpath;
	 // Null falls back to the JVM boot path followed by the application class path.
	 if ( inputClasspath != null )
	    classpath = inputClasspath;
	 else
	    // Set the classpath to the value coming from 
		// the virtual machine
	    classpath = System.getProperty("sun.boot.class.path") + File.pathSeparator
				+ System.getProperty("java.class.path");
	   
	 if(classpathVector == null)
	 	classpathVector = new Vector();
	 else
	 	classpathVector.clear();
	 // Create the StringTokenizer
	 StringTokenizer st = new StringTokenizer(classpath, File.pathSeparator);
	 String partPath;
	 File partPathFile;
	// For each part of the path :
	 while ( st.hasMoreElements() ){
	   partPath = (String) st.nextElement();
	   partPathFile = new File(partPath);
	   // Check if this is a directory
	   if ( partPathFile.isDirectory() )
	   {		 	
	   		if(!classpathVector.contains(partPathFile))
	   			classpathVector.add(partPathFile);
	   } else
	   // Check if this is a zip file
	   if( isZipDirectory(partPathFile) )
	   { 
	   		// For the moment, I simply put the zip file name in the
	   		// components vector.
	   		if(!classpathVector.contains(partPathFile))
	   			classpathVector.add(partPathFile);
	   }
     }
     return dumpClasspath();
}

	/**
	 * Method isZipDirectory.
	 * @param file
	 * @return boolean
	 */
	boolean isZipDirectory(File file) {
	 // To be a zip archive, a file have to have 
	 // zip or jar extension.
	 if ( file.getName().endsWith(".zip") ||
	  file.getName().endsWith(".jar") ) {
	  return true;
	 } else
	  return false;
	}

	/**
	   * Returns all the File names in a zip file
	   */
	private Vector getFileListFromZip( File path )
	     throws IOException
	  {
	  	// Create a vector of String
		Vector list = new Vector();
	 
	    // Create a zip file object
	    ZipFile zipFile = new ZipFile( path ); 
	    
	    try {  
	    	// Get all entries from the zip file
		    Enumeration entries = zipFile.entries();
		   
		    	// For each entry, store its name
		    while ( entries.hasMoreElements() ) {
		      ZipEntry entry = (ZipEntry) entries.nextElement();
		      boolean isDir = entry.isDirectory();
		      // Only file entries are listed, so a directory name never matches.
		      if (isDir) continue;
		      String name = entry.getName();
		      
		      // Backslashes and a leading slash are removed so names compare equal to the
		      // '/'-separated form built in findFile.
		      name = name.replace('\\', '/');
		      if (name.startsWith("/"))
		      	name = name.substring(1);
		      list.addElement(name);
		    }
	    
	    } finally {
	    		// Close the zipfile
		      	zipFile.close();
	    }
	    return list;
	}

	/**
		 * Method dumpClasspath
		 * @return String
		 */
		public String dumpClasspath() {
		 StringBuffer classpath = new StringBuffer();
		 Enumeration paths = this.classpathVector.elements();
		 while ( paths.hasMoreElements() ) {
			  classpath.append(((File) paths.nextElement()).toString());
			  if ( paths.hasMoreElements() ) {
			   // No trailing separator: entries /a and lib.jar give "/a:lib.jar" on Unix.
			   classpath.append(File.pathSeparator);	
			  }
		 }
		 return classpath.toString();
		}

	/**
	 * Method findClassFile.
	 * @param className
	 * @return File
	 */
	public File findClassFile(String className) {
		// For example "com.x.Foo" becomes "com/x/Foo.class" on Unix.
		String fileName = className.replace('.',File.separatorChar) +
			".class";
		return findFile(fileName);
	}
	
	/**
	 * Method findFile.
	 * @param inputFileName
	 * @return File
	 */
	public File findFile(String inputFileName) {
	 	Enumeration paths = classpathVector.elements();
	 	File foundFile = null;
		File f = null;
	 	// Entries are searched in classpathVector order and the first match wins; later entries
	 	// are not consulted once foundFile is set.
	 	while ( paths.hasMoreElements() && foundFile == null) {
		  File path = (File) paths.nextElement();
		  if ( path.isDirectory() )
		  {
		   f = new File(path, inputFileName);
		   if ( f.exists() && f.isFile() && f.canRead() )
		   {
		   			foundFile = f;
		   }
		  } else if ( isZipDirectory(path) )
		  {
		  	try
		  	{
		  		Vector zipList = getFileListFromZip(path);
		  		int size = 0;
		    	if (zipList != null)
		      		size = zipList.size();		      
		      	for(int i = 0; i < size; i++) {
			      String pathName =(String) zipList.elementAt(i);
			      // Entry names were normalised to '/' in getFileListFromZip, so the request is
			      // converted the same way before comparing.
			      if (pathName.equals(inputFileName.replace(File.separatorChar, '/')))
			      	foundFile = path;
		      	}
		    } catch( IOException e) {
		    	//the zip file cannot be read, skip it
		    }
		  }
	 }
	 return foundFile;
	}
	
		public Vector getClassPathVector(){
			return classpathVector;
		}	
}
