package mellano.ejbInfra.map;

import static org.junit.Assert.*;

import mellano.ejbInfra.backend.rpc.ChunkDefinition;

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
		String[] rows = new String[end - start + 1];
		for (int i = 0; i < rows.length; i++)
			rows[i] = "row" + (start + i);
		chunk.sublist = rows;
		ListServiceOutput out = ListServiceOutput.getInstance(new Key());
		out.valueLoaded(chunk, hasMore, "NAME", 30);
		return out;
	}

	@Test
	public void chunkedListReplyReturnsTheRequestedChunk()
	{
		ListServiceOutput list = reply(1, 10, true);
		list.joinAll(reply(21, 30, false));

		ChunkDefinition third = new ChunkDefinition(21, 30, "NAME");
		String[] rows = (String[]) list.getSubList(third);
		assertEquals("row21", rows[0]);
		assertEquals(10, rows.length);
		assertEquals(30, third.totalCount);
		assertEquals("row1", ((String[]) list.getSubList(new ChunkDefinition(1, 10, "NAME")))[0]);
	}
}
