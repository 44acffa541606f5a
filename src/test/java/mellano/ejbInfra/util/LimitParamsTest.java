/*
 * Writes a class with a four-parameter method and a one-parameter method into a temporary input
 * folder and runs LimitParams with a limit of 3 and an output folder. It then checks that the
 * output holds exactly one block comment, spanning big's declaration and body and closing before
 * small.
 */
package mellano.ejbInfra.util;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class LimitParamsTest
{
	@Test
	public void commentsOutOnlyTheMethodOverTheLimit() throws Exception
	{
		File dir = Files.createTempDirectory("lp").toFile();
		File in = new File(dir, "in");
		in.mkdirs();
		Files.write(new File(in, "A.java").toPath(), ("public class A\n{\n"
			+ "\tpublic int big(int a, int b, int c, int d)\n\t{\n\t\treturn a;\n\t}\n"
			+ "\tpublic int small(int a)\n\t{\n\t\treturn a;\n\t}\n}\n").getBytes());
		File out = new File(dir, "out");
		// With -f 3, big's four parameters exceed the limit while small's single parameter does
		// not.
		LimitParams.main(new String[] {"-d", out.getPath(), "-f", "3", in.getPath()});
		String s = new String(Files.readAllBytes(new File(out, "A.java").toPath()));
		int open = s.indexOf("/*");
		assertTrue(s, open >= 0 && open < s.indexOf("big(") && s.indexOf("*/") > s.indexOf("return a;"));
		assertTrue(s, s.indexOf("*/") < s.indexOf("small("));
		assertEquals(s, s.lastIndexOf("/*"), open);
	}
}
