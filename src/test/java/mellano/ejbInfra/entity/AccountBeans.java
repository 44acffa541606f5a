/*
 * Defines a small account application on the entity and session bean bases, with a Tuxedo domain
 * that answers three Jolt services. In the cache-backed model, a DL method names a service; the
 * glue registered under that name builds the request (Key, or NewNote for a save) from the bean's
 * primary key and note, and posts the reply's OWNER or NOTE as the loaded value of the account's
 * field. The older-model DL fills the bean's fields directly and calls no service. The
 * conversation bean finds both kinds of account through JNDI. calls and saved are static tables
 * shared by all three services, so a test can read how often each service ran and which note was
 * saved.
 */
package mellano.ejbInfra.entity;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.FinderException;
import javax.naming.InitialContext;

import bea.jolt.JoltTransaction;
import bea.jolt.TuxedoDomain;

import mellano.ejbInfra.backend.joltbnd.JoltBackendProcedure;
import mellano.ejbInfra.backend.rpc.ChunkDefinition;
import mellano.ejbInfra.backend.joltbnd.JoltBaseResponse;
import mellano.ejbInfra.backend.joltbnd.JoltInt;
import mellano.ejbInfra.backend.joltbnd.JoltString;
import mellano.ejbInfra.datatypes.IntWrapper;
import mellano.ejbInfra.datatypes.StringWrapper;
import mellano.ejbInfra.exceptions.EJBInfraApplicationException;
import mellano.ejbInfra.internal.ContainerContext;
import mellano.ejbInfra.map.ActiveEntities;
import mellano.ejbInfra.map.BeanData;
import mellano.ejbInfra.map.ServiceGlue;
import mellano.ejbInfra.map.ServiceOutput;
import mellano.ejbInfra.session.Command;
import mellano.ejbInfra.session.SingleConversation;
import mellano.ejbInfra.session.SingleConversationBean;

/**
 * An application of the bean bases, deployed by the descriptor in entitybeans/META-INF: the account entity
 * (ExtendedEntityBean) with its DL, glue and Jolt procedures, the same account in the older model (BaseEntityBean)
 * and a conversation (SingleConversationBean) over both. The backend is a stand-in Tuxedo domain.
 */
public class AccountBeans
{
	public static final String ADDRESS = "//127.0.0.1:29441";
	/** Calls of each service, by "<service> <account>"; the note ACCTSAVE stored, by account */
	public static final Hashtable calls = new Hashtable(), saved = new Hashtable();

	/**
	 * The repository path is relative, so it resolves from the working directory; each service is
	 * advertised under its own name, which is also the name its counter uses.
	 */
	public static TuxedoDomain start() throws Exception
	{
		TuxedoDomain domain = TuxedoDomain.create(ADDRESS, "src/test/resources/jolt/account.jrepository");
		domain.advertise("ACCTREAD", service("ACCTREAD"));
		domain.advertise("ACCTNOTES", service("ACCTNOTES"));
		domain.advertise("ACCTSAVE", service("ACCTSAVE"));
		return domain;
	}

	/** Counts its calls; replies OWNER "owner <id>" and NOTE "note <id>", keeps the NOTE it is sent */
	static TuxedoDomain.Service service(final String name)
	{
		return new TuxedoDomain.Service()
		{
			public int service(Hashtable request, Hashtable reply, JoltTransaction tx)
			{
				// Jolt fields arrive as Vectors of values; only the first ACCOUNT_ID is used.
				Object id = ((Vector) request.get("ACCOUNT_ID")).elementAt(0);
				Integer n = (Integer) calls.get(name + " " + id);
				// Keys such as "ACCTREAD 7" count from 1: the first call stores 1, the second 2.
				calls.put(name + " " + id, Integer.valueOf(n == null ? 1 : n.intValue() + 1));
				// Only a NewNote request carries NOTE, so only ACCTSAVE normally writes to saved,
				// keyed by the account id object.
				if (request.containsKey("NOTE"))
					saved.put(id, ((Vector) request.get("NOTE")).elementAt(0));
				// Every service replies with both fields, whichever one its response class reads.
				reply.put("OWNER", one("owner " + id));
				reply.put("NOTE", one("note " + id));
				return 0;
			}
		};
	}

	/**
	 * Wraps a single value as a one-element Vector, the shape in which reply fields are returned.
	 */
	static Vector one(Object value)
	{
		Vector v = new Vector();
		v.addElement(value);
		return v;
	}

	public static class AccountPK extends EntityPK
	{
		public int accountId;
		public AccountPK() {}
		public AccountPK(int accountId) { this.accountId = accountId; }
		/**
		 * Keys compare by accountId alone, so a key rebuilt from a reply equals the bean's own
		 * key; hashCode is the id, which keeps hashing consistent with equals.
		 */
		public boolean equals(Object o) { return o instanceof AccountPK && ((AccountPK) o).accountId == accountId; }
		public int hashCode() { return accountId; }
	}

	public interface Account extends EJBLocalObject
	{
		String getOwner() throws Exception;
		String getNote() throws Exception;
		void setNote(String note) throws Exception;
	}

	public interface AccountHome extends EJBLocalHome
	{
		Account findByPrimaryKey(AccountPK key) throws FinderException;
	}

	/** The account in the cache-backed model; its note is an expansion group */
	public static class AccountBean extends ExtendedEntityBean
	{
		/**
		 * Each field is a wrapper object that the DL and glue fill in; the getters read its
		 * current value.
		 */
		public IntWrapper accountId = new IntWrapper();
		public StringWrapper owner = new StringWrapper();
		public StringWrapper note = new StringWrapper();

		/**
		 * "1.0" is the version the glue objects are registered under.
		 */
		public String getVersion() { return "1.0"; }
		public AccountPK ejbFindByPrimaryKey(AccountPK key) throws FinderException { return (AccountPK) findByPKImplementation(key); }
		public String getOwner() throws Exception { return owner.get(); }
		public String getNote() throws Exception { return note.get(); }
		public void setNote(String value) { note.set(value); }
		public ChunkDefinition getChunkDefinition() { return null; }
		public void setChunkDefinition(ChunkDefinition chunk) {}
	}

	/** The account's DL: each method runs its service through the jdbc:mellano: data sources of the bean */
	public static class AccountDl extends DlRpcEntity
	{
		/**
		 * Each method runs a one-service chain through the read or update connection named
		 * "Account"; the note has its own load, separate from the owner.
		 */
		public void loadEntity(BeanData entity, ActiveEntities entities) throws Exception
		{
			executeServiceChain(new String[] {"ACCTREAD"}, entity, entities, getReadConnection("Account"));
		}

		public void loadNotes(BeanData entity, ActiveEntities entities) throws Exception
		{
			executeServiceChain(new String[] {"ACCTNOTES"}, entity, entities, getReadConnection("Account"));
		}

		public void storeEntity(BeanData entity, ActiveEntities entities) throws Exception
		{
			executeServiceChain(new String[] {"ACCTSAVE"}, entity, entities, getUpdateConnection("Account"));
		}

		/**
		 * Removing an account calls no service.
		 */
		public void removeEntity(BeanData entity, ActiveEntities entities) {}
	}

	/**
	 * ACCTREAD takes a Key and returns an Owner, outside transaction mode; Notes and Save inherit
	 * the mode and override the rest as needed.
	 */
	public static class Read extends JoltBackendProcedure
	{
		public String getServiceName() { return "ACCTREAD"; }
		public Class getRequestClass() { return Key.class; }
		public Class getResponseClass() { return Owner.class; }
		public boolean isTransactionMode() { return false; }
	}

	public static class Notes extends Read
	{
		public String getServiceName() { return "ACCTNOTES"; }
		public Class getResponseClass() { return Note.class; }
	}

	public static class Save extends Read
	{
		public String getServiceName() { return "ACCTSAVE"; }
		public Class getRequestClass() { return NewNote.class; }
		public Class getResponseClass() { return JoltBaseResponse.class; }
	}

	public static class Key
	{
		public JoltInt accountId;
		/**
		 * The field is named ACCOUNT_ID, the name the domain's services read the id from.
		 */
		Key(int id) { accountId = new JoltInt("ACCOUNT_ID", id); }
	}

	public static class NewNote extends Key
	{
		public JoltString note;
		NewNote(int id, String value) { super(id); note = new JoltString("NOTE", value); }
	}

	public static class Owner extends JoltBaseResponse
	{
		/**
		 * Starts as "" and holds OWNER once the reply has been read into it.
		 */
		public JoltString value = new JoltString("OWNER", "");
	}

	public static class Note extends JoltBaseResponse
	{
		public JoltString value = new JoltString("NOTE", "");
	}

	/** The glue of a service: its request from the bean's key (and note), its reply posted as the bean's field */
	static class Glue implements ServiceGlue
	{
		/**
		 * field is the bean field the reply fills; null marks the save glue, which sends the note
		 * and posts nothing back.
		 */
		Class procedure;
		String field;

		Glue(Class procedure, String field) { this.procedure = procedure; this.field = field; }

		public Object buildRequestObject(BeanData data)
		{
			int id = ((AccountPK) data.getPrimaryKey()).accountId;
			// For a save, a NewNote with the id and the bean's current "note" value; otherwise
			// just the key, e.g. account 7 gives Key(7).
			return field == null ? new NewNote(id, (String) data.getValue("note")) : new Key(id);
		}

		public void treatResponseObject(Object response, ActiveEntities entities, Object request)
		{
			if (field == null)
				return;
			// NewNote extends Key, so the cast holds for every request; the output is addressed by
			// a key rebuilt from the id sent.
			ServiceOutput out = ServiceOutput.getInstance(new AccountPK(((Key) request).accountId.get()));
			// An Owner reply supplies OWNER; any other reply here is a Note and supplies NOTE.
			out.valueLoaded(field, (response instanceof Owner ? ((Owner) response).value : ((Note) response).value).get());
			entities.post(out);
		}

		public String getServiceClassname() { return procedure.getName(); }
	}

	/** Named in mellano.system.GlueRegisterClass */
	public static class Glues
	{
		/**
		 * Registration happens once, when Glues is initialized, and ties each service name to its
		 * procedure class and bean field.
		 */
		static
		{
			ContainerContext.getInstance().getServiceMap().registerGlueObject("1.0", "ACCTREAD", new Glue(Read.class, "owner"));
			ContainerContext.getInstance().getServiceMap().registerGlueObject("1.0", "ACCTNOTES", new Glue(Notes.class, "note"));
			ContainerContext.getInstance().getServiceMap().registerGlueObject("1.0", "ACCTSAVE", new Glue(Save.class, null));
		}
	}

	/** The account in the older model, its note an expansion group */
	public static class OldAccountBean extends BaseEntityBean
	{
		public StringWrapper owner = new StringWrapper();
		public StringWrapper note = new StringWrapper();

		public String getVersion() { return "1.0"; }
		public AccountPK ejbFindByPrimaryKey(AccountPK key) throws FinderException { return (AccountPK) findByPKImplementation(key); }
		public String getOwner() throws Exception { return owner.get(); }
		public String getNote() throws Exception { return note.get(); }
		public void setNote(String value) { note.set(value); }
	}

	public static class OldAccountDl extends DlEntityAdaptor
	{
		/**
		 * Builds the same "owner <id>" and "note <id>" values the services reply with, but without
		 * calling the domain, so no calls are counted.
		 */
		public void loadEntity(EntityPK pk, Object entity) { ((OldAccountBean) entity).owner.set("owner " + ((AccountPK) pk).accountId); }
		public void loadNotes(EntityPK pk, Object entity) { ((OldAccountBean) entity).note.set("note " + ((AccountPK) pk).accountId); }
		public void storeEntity(EntityPK pk, Object entity) {}
		public void removeEntity(EntityPK pk) {}
	}

	public interface Conversation extends SingleConversation
	{
		void setNote(int accountId, String note, boolean fail) throws RemoteException;
		String[] readOldNotes(int first, int second) throws Exception;
	}

	public interface ConversationHome extends EJBHome
	{
		Conversation create() throws CreateException, RemoteException;
	}

	/** store() sets an account's note (and fails after it when asked); readOldNotes reads two old-model accounts in one transaction */
	public static class ConversationBean extends SingleConversationBean
	{
		/**
		 * Set by setNote and used by the store command; unloadConversation clears note.
		 */
		int accountId;
		String note;
		boolean fail;

		protected void createConversation() {}
		protected void unloadConversation() { note = null; }

		public void setNote(int accountId, String note, boolean fail)
		{
			this.accountId = accountId;
			this.note = note;
			this.fail = fail;
		}

		static Account find(String home, int accountId) throws EJBInfraApplicationException
		{
			try
			{
				// The home is looked up under java:comp/env/ejb/ plus its name ("Account" or
				// "OldAccount"); any lookup or finder failure is wrapped with the account id.
				return ((AccountHome) new InitialContext().lookup("java:comp/env/ejb/" + home)).findByPrimaryKey(new AccountPK(accountId));
			}
			catch (Exception e)
			{
				throw new EJBInfraApplicationException("no account " + accountId, e);
			}
		}

		protected Command getStoreCommand()
		{
			return new Command()
			{
				public void execute() throws EJBInfraApplicationException
				{
					try
					{
						find("Account", accountId).setNote(note);
					}
					catch (Exception e)
					{
						// A failed lookup or setNote is wrapped as "note not set".
						throw new EJBInfraApplicationException("note not set", e);
					}
					// When fail is set, the exception is thrown after the note has already been
					// set on the bean.
					if (fail)
						throw new EJBInfraApplicationException();
				}
			};
		}

		public String[] readOldNotes(final int first, final int second) throws Exception
		{
			final String[] notes = new String[2];
			// The anonymous command fills the final array, since it cannot assign to local
			// variables; the array is returned after load runs the command.
			load(new Command()
			{
				public void execute() throws EJBInfraApplicationException
				{
					Account a = find("OldAccount", first), b = find("OldAccount", second);
					try
					{
						// Both owners are read first, their values unused, so both accounts are
						// loaded before either note is asked for.
						a.getOwner();
						b.getOwner();
						notes[0] = a.getNote();
						notes[1] = b.getNote();
					}
					catch (Exception e)
					{
						throw new EJBInfraApplicationException("notes not read", e);
					}
				}
			});
			return notes;
		}
	}
}
