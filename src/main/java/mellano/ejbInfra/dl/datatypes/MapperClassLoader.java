/*
 * Defines classes from bytes read out of the directories and zip or jar files of a
 * MapperClassPath, searched in the order that class path lists them. The parent is the loader of
 * this class, and findClass only runs after parent delegation has failed, so classes the parent
 * can see are never defined a second time. readEntry finds the first matching entry and readAll
 * copies its stream into a byte array.
 */
package mellano.ejbInfra.dl.datatypes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Loads the application's classes from the project's class path (folders and jars).
 * The parent (the loader of the mapper itself) is asked first, so the infra classes
 * keep their identity.
 */
public class MapperClassLoader extends ClassLoader
{
    private MapperClassPath classPath = null;

    public MapperClassLoader(MapperClassPath classPath)
    {
        super(MapperClassLoader.class.getClassLoader());
        this.classPath = classPath;
    }

    protected Class findClass(String name) throws ClassNotFoundException
    {
        byte[] bytes = null;
        try
        {
            // A binary name such as a.b.C becomes the entry a/b/C.class, which is the same path in
            // a folder and inside a jar.
            bytes = readEntry(name.replace('.', '/') + ".class");
        }
        catch (Exception e)
        {
            // A failure while reading any path, including a file that is not a valid zip, stops
            // the search and surfaces as ClassNotFoundException with that cause.
            throw new ClassNotFoundException(name, e);
        }
        if (bytes == null)
            throw new ClassNotFoundException(name);
        return defineClass(name, bytes, 0, bytes.length);
    }

    // the bytes of the first entry of that name on the class path, or null
    private byte[] readEntry(String entryName) throws Exception
    {
        Enumeration paths = classPath.getClassPathVector().elements();
        while (paths.hasMoreElements())
        {
            File path = (File) paths.nextElement();
            if (path.isDirectory())
            {
                File f = new File(path, entryName);
                if (f.isFile())
                    return readAll(new FileInputStream(f));
            }
            else if (path.isFile())
            {
                ZipFile zip = new ZipFile(path);
                try
                {
                    ZipEntry entry = zip.getEntry(entryName);
                    // readAll finishes before the finally block closes the zip, because the return
                    // value is computed first.
                    if (entry != null)
                        return readAll(zip.getInputStream(entry));
                }
                finally
                {
                    zip.close();
                }
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws Exception
    {
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0)
                out.write(buffer, 0, n);
            return out.toByteArray();
        }
        finally
        {
            in.close();
        }
    }
}
