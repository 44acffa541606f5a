package mellano.ejbInfra.jolt;

import java.util.Hashtable;
import java.util.Vector;

import bea.jolt.JoltTransaction;
import bea.jolt.TuxedoDomain;

/** A stand-in Tuxedo domain serving the test repository, with the services INQUIRY and CUSTLIST. */
public class BankDomain
{
	public static final String REPOSITORY = "src/test/resources/jolt/bankapp.jrepository";
	/**
	 * Order matters: the index becomes the LEVELS value, so prefix "A" gives ADAMS, ALLEN, ABBOT
	 * with levels 0, 2, 3.
	 */
	static final String[] CUSTOMERS = {"ADAMS", "BAKER", "ALLEN", "ABBOT"};

	/** The transaction of the last INQUIRY call. */
	public static JoltTransaction lastTx;

	public static TuxedoDomain start(String address) throws Exception
	{
		TuxedoDomain domain = TuxedoDomain.create(address, REPOSITORY);
		// ACCOUNT_ID 1001 and 1002 exist: BRANCH_ID, BALANCE, STATUS; application code 1 when overdrawn
		domain.advertise("INQUIRY", new TuxedoDomain.Service()
		{
			public int service(Hashtable request, Hashtable reply, JoltTransaction tx) throws Exception
			{
				// Overwritten on every INQUIRY call, so a test reads it right after its own call.
				lastTx = tx;
				int id = ((Integer) first(request, "ACCOUNT_ID")).intValue();
				if (id != 1001 && id != 1002)
					throw new Exception("no account " + id);
				// 1001 gives branch 1, 1002 gives branch 2.
				reply.put("BRANCH_ID", one(Short.valueOf((short) (id - 1000))));
				reply.put("BALANCE", one(Double.valueOf(id == 1001 ? 250.5 : -20)));
				reply.put("STATUS", one(id == 1001 ? "open" : "overdrawn"));
				// The return is the application code: 0 for the open account, 1 for the overdrawn
				// one.
				return id == 1001 ? 0 : 1;
			}
		});
		// the customers whose names start with PREFIX: COUNT, NAMES, LEVELS; application code COUNT
		domain.advertise("CUSTLIST", new TuxedoDomain.Service()
		{
			public int service(Hashtable request, Hashtable reply, JoltTransaction tx)
			{
				Vector names = new Vector(), levels = new Vector();
				for (int i = 0; i < CUSTOMERS.length; i++)
				{
					if (CUSTOMERS[i].startsWith((String) first(request, "PREFIX")))
					{
						names.addElement(CUSTOMERS[i]);
						levels.addElement(Byte.valueOf((byte) i));
					}
				}
				reply.put("COUNT", one(Integer.valueOf(names.size())));
				reply.put("NAMES", names);
				reply.put("LEVELS", levels);
				// The application code is the match count; prefix "A" gives 3.
				return names.size();
			}
		});
		return domain;
	}

	static Object first(Hashtable items, String name)
	{
		// Every field arrives as a Vector of occurrences; only occurrence 0 is read, and a missing
		// field throws.
		return ((Vector) items.get(name)).elementAt(0);
	}

	static Vector one(Object value)
	{
		Vector v = new Vector();
		v.addElement(value);
		return v;
	}
}
