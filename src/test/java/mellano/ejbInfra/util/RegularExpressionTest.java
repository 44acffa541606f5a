/*
 * Checks RegularExpression matching. In "a*b", * spans any run, so "abxb" matches through "bx"
 * while "abxc" fails on its last character. The char-array forms take a range with an exclusive
 * end: 1 to 4 of "xaxbx" is "axb", which matches exactly, and 1 to 5 is "axbx", which starts with
 * "ax".
 */
package mellano.ejbInfra.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class RegularExpressionTest
{
	@Test
	public void exactMatchExtendsTheWildcardAndMatchesARange()
	{
		RegularExpression r = new RegularExpression("a*b");
		assertTrue(r.exactMatch("abxb"));
		assertFalse(r.exactMatch("abxc"));
		assertTrue(r.exactMatch("xaxbx".toCharArray(), 1, 4));
		assertTrue(new RegularExpression("ax").prefixMatch("xaxbx".toCharArray(), 1, 5));
	}

	@Test
	public void emptyPlainPatternIsFoundAtTheStart()
	{
		RegularExpression r = new RegularExpression("");
		// With pattern matching turned off, the empty text is searched literally and is found at
		// index 0.
		r.setPatternMatch(false);
		assertEquals(0, r.substringMatch("abc"));
	}
}
