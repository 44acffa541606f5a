/*
 * Compares the packages, services and fields that JrepositoryParser reads from the repository file
 * with those JSLParser reads from a running domain. It then checks package and service filters and
 * BufferedParser's look-ups. describe() renders each package as its name, its services indented by
 * one space and their fields' print() by two. It then sorts the packages, so the order in which a
 * parser returns packages does not matter.
 */
package mellano.ejbInfra.jolt;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

import bea.jolt.SessionException;
import bea.jolt.TuxedoDomain;

public class RepositoryParserTest
{
	/** Packages with their services and the fields' print(), sorted by package. */
	static String describe(JoltPackage[] packages)
	{
		String[] lines = new String[packages.length];
		for (int i = 0; i < packages.length; i++)
		{
			StringBuffer sb = new StringBuffer(packages[i].getName());
			JoltService[] services = packages[i].getServices();
			for (int j = 0; j < services.length; j++)
			{
				sb.append("\n ").append(services[j].getName());
				JoltField[] fields = services[j].getFields();
				for (int k = 0; k < fields.length; k++)
					sb.append("\n  ").append(fields[k].print());
			}
			lines[i] = sb.toString();
		}
		// Whole package blocks are sorted, not lines, so each package keeps its services and
		// fields together. Their order inside a block must still match between the parsers.
		Arrays.sort(lines);
		return String.join("\n", lines);
	}

	@Test
	public void fileAndDomainGiveTheSamePackagesServicesAndFields() throws Exception
	{
		String address = "//127.0.0.1:29411";
		TuxedoDomain domain = BankDomain.start(address);
		try
		{
			String fromFile = describe(new JrepositoryParser(BankDomain.REPOSITORY, null, null).getPackages());
			JSLParser jsl = new JSLParser(address, null, null);
			assertEquals(fromFile, describe(jsl.getPackages()));
			// ADMIN's block sorts before BANKAPP's. These checks also pin the exact print() format
			// of the fields.
			assertTrue(fromFile, fromFile.startsWith("ADMIN\n RESET\n  Field: RATE. ID: 130. Type: JoltFloat."
				+ " Max occurrences: 1. Max length: 0. Access: in\nBANKAPP\n INQUIRY\n"));
			assertTrue(fromFile, fromFile.contains("Field: BRANCH_ID. ID: 111. Type: JoltShort. Max occurrences: 1."
				+ " Max length: 0. Access: both\n"));
			assertTrue(fromFile, fromFile.endsWith("Field: NAMES. ID: 122. Type: JoltString. Max occurrences: 50."
				+ " Max length: 30. Access: out\n  Field: LEVELS. ID: 123. Type: JoltByte. Max occurrences: 50."
				+ " Max length: 0. Access: out"));

			// package and service filters; buffered look-ups
			Vector bankapp = new Vector(Arrays.asList(new String[] {"BANKAPP"}));
			Vector inquiry = new Vector(Arrays.asList(new String[] {"INQUIRY", "RESET"}));
			// Only services that are both named and in BANKAPP survive: RESET is named but lives
			// in ADMIN, so INQUIRY alone is left.
			JoltService[] filtered = new JSLParser(jsl.getSession(), bankapp, inquiry).getServices();
			assertEquals("[INQUIRY]", Arrays.asList(filtered).toString());
			BufferedParser buffered = new BufferedParser(new JrepositoryParser(BankDomain.REPOSITORY, null, null));
			// Without filters, the buffered parser holds all three services: RESET, INQUIRY and
			// CUSTLIST.
			assertEquals(3, buffered.getServices().length);
			assertEquals("[JoltInt COUNT, JoltString NAMES, JoltByte LEVELS]",
				Arrays.asList(buffered.getService("CUSTLIST").getOutFields()).toString());
			// BRANCH_ID, whose access is both, is listed among the in fields after ACCOUNT_ID.
			assertEquals("[JoltInt ACCOUNT_ID, JoltShort BRANCH_ID]",
				Arrays.asList(buffered.getService("INQUIRY").getInFields()).toString());
			// NAMES may occur up to 50 times and counts as an array; COUNT, at most once, does
			// not.
			assertTrue(buffered.getJoltField("CUSTLIST", "NAMES").isArray());
			assertFalse(buffered.getJoltField("CUSTLIST", "COUNT").isArray());
			// Unknown fields and services give null rather than an exception.
			assertNull(buffered.getJoltField("CUSTLIST", "BALANCE"));
			assertNull(buffered.getService("NOSUCH"));
		}
		finally
		{
			domain.shutdown();
		}
		try
		{
			// Once the domain is shut down, the constructor's own logon throws SessionException.
			new JSLParser(address, null, null);
			fail("logged on to a domain that was shut down");
		}
		catch (SessionException e)
		{
		}
	}
}
