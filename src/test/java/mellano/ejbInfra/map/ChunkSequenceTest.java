/*
 * Tests list chunking, field updates and the invoker hand-off using hand-built replies. reply
 * fills a Sublist with the rows "row<start>" through "row<end>" inclusive and loads it into a
 * ListServiceOutput under a fresh Key, with a total of 30 and a flag for more rows. The tests join
 * such replies, read chunks back through ChunkDefinition, and check that a loaded field reads back
 * the later update. The last test checks that an Invoker passes the very output stored under a key
 * to an entity holding that key.
 */
package mellano.ejbInfra.map;

import static org.junit.Assert.*;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Hashtable;

import mellano.ejbInfra.backend.rpc.ChunkDefinition;
import mellano.ejbInfra.cache.ObjectCache;

import org.junit.Test;

public class ChunkSequenceTest
{
	static class Key extends CloneablePK
	{
	}

	static ListServiceOutput reply(int start, int end, boolean hasMore)
	{
		Sublist chunk = new Sublist();
		chunk.start = start;
		chunk.end = end;
		// The range is inclusive at both ends: start 21 and end 30 give 10 rows.
		String[] rows = new String[end - start + 1];
		for (int i = 0; i < rows.length; i++)
			rows[i] = "row" + (start + i);
		chunk.sublist = rows;
		ListServiceOutput out = ListServiceOutput.getInstance(new Key());
		// The 30 is what getSubList later reports as the chunk definition's totalCount.
		out.valueLoaded(chunk, hasMore, "NAME", 30);
		return out;
	}

	@Test
	public void chunkedListReplyReturnsTheRequestedChunk()
	{
		ListServiceOutput list = reply(1, 10, true);
		// Rows 11 to 20 are never loaded, so the list holds two separate chunks.
		list.joinAll(reply(21, 30, false));

		ChunkDefinition third = new ChunkDefinition(21, 30, "NAME");
		// Besides returning the rows, getSubList writes the total into the definition passed in.
		String[] rows = (String[]) list.getSubList(third);
		assertEquals("row21", rows[0]);
		assertEquals(10, rows.length);
		assertEquals(30, third.totalCount);
		assertEquals("row1", ((String[]) list.getSubList(new ChunkDefinition(1, 10, "NAME")))[0]);
	}

	@Test
	public void joiningIntoAClearedListAdoptsTheIncomingChunk()
	{
		ListServiceOutput list = reply(1, 10, true);
		// After invalidation, the joined chunk must become the list's content, so row21 is
		// readable without rows 1 to 10.
		list.invalidate(ServiceOutputResource.STATUS_INVALID);
		list.joinAll(reply(21, 30, false));
		assertEquals("row21", ((String[]) list.getSubList(new ChunkDefinition(21, 30, "NAME")))[0]);
	}

	@Test
	public void fieldUpdatedAfterItWasLoadedReadsTheUpdate()
	{
		ServiceOutput out = ServiceOutput.getInstance(new Key());
		out.valueLoaded("NAME", "loaded");
		out.valueUpdated("NAME", "updated");
		assertEquals("updated", out.getValue("NAME"));
	}

	@Test
	public void invokerSendsAnEntityItsBackendOutput()
	{
		// The cache answers every call with null.
		ObjectCache cache = (ObjectCache) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {ObjectCache.class},
				new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) { return null; }
				});
		Key pk = new Key();
		ListServiceOutput out = reply(1, 10, false);
		Hashtable table = new Hashtable();
		table.put(pk, out);
		Invoker invoker = new Invoker(cache);
		invoker.handleBackendResponse(table);
		Invoker entity = new Invoker(cache);
		entity.setPrimaryKey(pk);
		invoker.sendDataToEntity(entity);
		// assertSame checks that the entity receives the stored output object itself, not a copy.
		assertSame(out, entity.getServiceOutput(Key.class).nextElement());
	}
}
