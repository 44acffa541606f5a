/*
 * Builds a folder holding a/b/X.class and a/b/X$1.class, and a jar beside it with a directory
 * entry a/, a/Y.class and c/Z.class. It passes both to ClassTree and checks that the packages from
 * both sources merge, that sub-packages nest, and that X$1 is left out. names prints each node's
 * full name, with a branch's children in parentheses, giving "a(a.b(a.b.X) a.Y) c(c.Z)".
 */
package mellano.ejbInfra.util.cltree;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class ClassTreeTest
{
	private static String names(CTreeBaseNode node)
	{
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < node.getChildCount(); i++)
		{
			CTreeBaseNode child = (CTreeBaseNode) node.getChildAt(i);
			// Recurses into every branch, so the whole tree ends up in one string.
			s.append(child.getFullName()).append(child.isLeaf() ? " " : "(" + names(child) + ") ");
		}
		return s.toString().trim();
	}

	@Test
	public void listsPackagesAndClassesOfAFolderAndAJar() throws Exception
	{
		File dir = Files.createTempDirectory("ct").toFile();
		new File(dir, "a/b").mkdirs();
		new File(dir, "a/b/X.class").createNewFile();
		new File(dir, "a/b/X$1.class").createNewFile();
		// The jar sits outside the folder, so scanning the folder does not meet the jar file.
		File jar = new File(dir.getParentFile(), dir.getName() + ".jar");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(jar));
		// The entries have no content; only their names matter to the tree.
		zip.putNextEntry(new ZipEntry("a/"));
		zip.putNextEntry(new ZipEntry("a/Y.class"));
		zip.putNextEntry(new ZipEntry("c/Z.class"));
		zip.close();
		ClassTree tree = new ClassTree();
		tree.setClasspath(new String[] {dir.getPath(), jar.getPath()});
		assertEquals("a(a.b(a.b.X) a.Y) c(c.Z)", names((CTreeBaseNode) tree.getTree().getModel().getRoot()));
	}
}
