package mellano.ejbInfra.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A tool to comment out java methods with too many parameters.<br/>
 * Java `byte-code' can't handle more then 255 input parameters to a method.
 * This tool preprocesses java generated code and comments out methods
 * with more then 250 (configurable) parameters.<br/>
 * 
 * Usage:<br/>
 * <code>java mellano.ejbInfra.util.JavaParser [options] &lt;file/dir list></code><br/>
 * <br/>
 * where options:<br/>
 * <code>-help    this message<br/>
 * -d &lt;dir&gt; output directory (default - the original files will be overwritten)<br/>
 * -f &lt;no&gt;  max number of fields (default 250)<br/>
 * -v       verbose output<br/>
 * </code>
 */
public class LimitParams 
{
	private static boolean verbose = false;
	private static String outdir = null;
	private static int maxParamCount = 250;
	
	/**
	 * list of input java files
	 */
	private final static Vector infiles = new Vector();
	
	/**
	 * list of output java files
	 */
	private final static Vector outfiles = new Vector();
	
	private static byte[] buffer = null;
	private static int length = 0;
	private static int pos = 0;
	private final static Vector sections = new Vector();

	/**
	 * Command line format: <code>java mellano.ejbInfra.util.JavaParser
	 * [options] < file/dir list></code>
	 * @param args command line
	 */
	public static void main(String[] args) 
	{
		System.out.println("This EJBInfra utility works on Java source code (usually generated code) and comments out methods with more then 250 input parameters.");
		System.out.println("Reason - if Java class has more then 250 input parameters, the JVM fails to load it in run time.");
		try 
		{
			parseArgs(args);
			int sz = infiles.size();
			int osz = outfiles.size();
			for (int i = 0; i < sz; i++) 
			{
				File infile = (File) infiles.elementAt(i);
				log("\nProcessing "+infile.getCanonicalPath()+" ["+(i+1)+'/'+sz+"] ... ");
				long startTime = System.currentTimeMillis();
				sections.clear();
				FileInputStream is = new FileInputStream(infile);
				read(is);
				is.close();
				File outfile = null;
				if (i < osz) 
				{
					outfile = (File) outfiles.elementAt(i);
				} 
				int sectionCount = sections.size();
				if ((outfile != null) || (sectionCount > 0)) 
				{
					if (outfile == null) 
					{
						outfile = infile;
					} 
					else 
					{
						File parent = outfile.getParentFile();
						if (parent != null) 
						{
							parent.mkdirs();
						}
					}
					log("Writing "+outfile.getCanonicalPath()+" ... ");
					FileOutputStream os = new FileOutputStream(outfile);
					write(os);
					os.close();
					log(infile.getName()+" - commented out "+sectionCount+" method(s). Processing time: "+(System.currentTimeMillis()-startTime));
				}
			}
			System.out.println(sz+" files processed.");
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}

	/**
	 * displays the command line help
	 */
	private static void usage() 
	{
		System.out.println("Usage: java mellano.ejbInfra.util.JavaParser [options] < file/dir list>");
		System.out.println();
		System.out.println("where options:");
		System.out.println("-help    this message");
		System.out.println("-d <dir> output directory (default - the original files will be overwritten)");
		System.out.println("-f <no>  max number of fields (default 250)");
		System.out.println("-v       verbose output");
		System.exit(0);
	}

	/**
	 * parses command arguments
	 */
	private static void parseArgs(String[] args) throws IOException 
	{
		if (args.length == 0) 
		{
			usage();
		}
		Vector v = new Vector();
		for (int i = 0; i < args.length; i++) 
		{
			if (args[i].startsWith("-")) 
			{
				if ("-help".equals(args[i])) 
				{
					usage();
				} 
				else if ("-d".equals(args[i])) 
				{
					outdir = args[++i];
				} 
				else if ("-f".equals(args[i])) 
				{
					maxParamCount = Integer.parseInt(args[++i]);
				} 
				else if ("-v".equals(args[i])) 
				{
					verbose = true;
				} 
				else 
				{
					usage();
				}
			} 
			else 
			{
				v.addElement(args[i]);
			}
		}
		Enumeration names = v.elements();
		while (names.hasMoreElements()) 
		{
			String s = (String) names.nextElement();
			buildFileList(new File(s), null);
		}
	}

	/**
	 * recursively (if required) build the list of input/output java files
	 * @param f starting file/dir
	 * @param d input java directory
	 */
	private static void buildFileList(File f, File d) throws IOException 
	{
		if (f.isDirectory()) 
		{
			if (d == null) 
			{
				d = f;
			}
			File[] fs = f.listFiles();
			for (int i = 0; i < fs.length; i++) 
			{
				buildFileList(fs[i], d);
			}
			return;
		}
		if (f.getName().endsWith(".java")) 
		{
			infiles.addElement(f);
			if (outdir != null) 
			{
				if (d == null) 
				{
					d = f.getParentFile();
				}
				String ch = f.getCanonicalPath();
				ch = ch.substring(d.getCanonicalPath().length());
				outfiles.addElement(new File(outdir, ch));
			}
		}
	}
	
	/**
	 * main parsing logic
	 * recognize methods and keep their start (comment start) and end (comment end)
	 * position in buffer. normal methods are not recorded.
	 */
	private static void read(InputStream is) 
		throws IOException 
	{
		int level = 0;
		int start = 0;
		int end = 0;
		int params = 0;
		boolean first = false;
		
		length = is.available();
		pos = 0;
		if ((buffer == null) || (buffer.length < length)) 
		{
			buffer = new byte[length];
		}
		length = is.read(buffer);
		byte b;
		while ((b = next()) != -1) 
		{
			switch (b) 
			{
				case '{':
					if (level > 0) 
					{
						int nesting = 0;
						byte c;
						while ((c = next()) != -1) 
						{
							if (c == '{') 
							{
								nesting++;
							} 
							else if (c == '}') 
							{
								if (nesting > 0) 
								{
									nesting--;
								} 
								else 
								{
									end = pos;
									first = true;
									break;
								}
							}
						}
					} 
					else 
					{
						level++;
						first = true;
					}
					break;
				case ';':
					if (level > 0) 
					{
						end = pos;
					}
					break;
				case '}':
					if (level > 0) 
					{
						level--;
						first = false;
					}
					break;
				case '=':
					byte c;
					int nesting = 0;
					while ((c = next()) != -1) 
					{
						if (c == ';') 
						{
							first = true;
							break;
						}
					}
					break;
				case '(':
					while ((c = next()) != -1) 
					{
						if (c == ')') 
						{
							break;
						} 
						else if (c == ',') 
						{
							params++;
						} 
						else 
						{
							if (params == 0) 
							{
								params++;
							}
						}
					}
					break;
				default:
					if (first) 
					{
						if (params > maxParamCount) 
						{
							sections.addElement(new Section(start,end));
						}
						start = pos - 1;
						first = false;
						params = 0;
					}
			}
		}
		if (params > maxParamCount) 
		{
			sections.addElement(new Section(start,end));
		}
	}

	/**
	 * get next intresting character from buffer. 
	 * Skips all chracters which are irrelevant for processing.
	 * @return next relevant byte, or -1 at the end of the buffer
	 */
	private static byte next() 
	{
		if (pos >= length) 
		{
			return -1;
		}
		byte b = buffer[pos++];
		switch (b) 
		{
			case '"':
			{
				boolean skip = false;
				while (pos < length) 
				{
					byte c = buffer[pos++];
					if (!skip) 
					{
						if (c == '"') 
						{
							return next();
						}
					}
					// a backslash escapes the following character, but not an escaped backslash
					skip = !skip && (c == '\\');
				}
				break;
			}
				
			case '\'':
			{
				boolean skip = false;
				while (pos < length) 
				{
					byte c = buffer[pos++];
					if (!skip) 
					{
						if (c == '\'') 
						{
							return next();
						}
					}
					skip = !skip && (c == '\\');
				}
				break;
			}
				
			case '/':
				if (pos >= length) 
				{
					return -1;
				}
				switch (buffer[pos]) 
				{
					case '*':
						pos++;
						byte c;
						boolean seamsEnd = false;
						while (pos < length) 
						{
							c = buffer[pos++];
							if (seamsEnd && (c == '/')) 
							{
								return next();
							}
							seamsEnd = (c == '*');
						}
						return b;
					case '/':
						while (true) 
						{
							if (pos >= length) 
							{
								return b;
							}
							c = buffer[pos++];
							if ((c == '\n') || (c == '\r')) 
							{
								return next();
							}
						}
					default:
						return b;
				}
			default:
				if (white(b)) 
				{
					return next();
				}
		}
		return b;
	}

	private static boolean white(byte b) 
	{
		switch (b) 
		{
			case ' ':
			case '\t':
			case '\r':
			case '\n':
			case '\f':
				return true;
			default:
				return false;
		}
	}

	/**
	 * write filtered output into stream
	 */
	private static void write(OutputStream os) 
		throws IOException 
	{
		byte[] startMark = new byte[] { '/', '*', ' ' };
		byte[] endMark = new byte[] { ' ', '*', '/' };

		int offset = 0;
		Enumeration en = sections.elements();
		while (en.hasMoreElements()) 
		{
			Section sec = (Section) en.nextElement();
			os.write(buffer, offset, sec.start - offset);
			os.write(startMark);
			os.write(buffer, sec.start, sec.end - sec.start);
			os.write(endMark);
			offset = sec.end;
		}
		if (offset < length) 
		{
			os.write(buffer, offset, length - offset);
		}
		os.flush();
	}

	private static void log(String s) 
	{
		if (verbose) 
		{
			System.out.println(s);
		}
	}

	private static class Section 
	{
		int start;
		int end;
		Section(int start, int end) 
		{
			this.start = start;
			this.end = end;
		}
	}
}
