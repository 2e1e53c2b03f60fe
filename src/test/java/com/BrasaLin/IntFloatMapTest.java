/*
 * Each of four sized caches is prepared with allocate or reset, given key 7 with value 2.5, and
 * then asked whether it holds key 7.
 */
package com.BrasaLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The key-value caches made with a size hold what is put in them once allocated. */
public class IntFloatMapTest
{
	@Test
	public void aCacheMadeWithASizeFindsTheValuePutInIt()
	{
		IntFloatMap map = new IntFloatMap(4);
		// Every cache here is allocated before its first add, and the test keeps that order for
		// all four.
		map.allocate();
		map.add(7, 2.5f);
		assertTrue(map.findValue(7));
		// findValue answers with a boolean and leaves the found value in lastValue.
		assertEquals(2.5f, map.lastValue, 0f);

		IntFloatTable table = new IntFloatTable(4);
		table.allocate();
		table.put(7, 2.5f);
		assertTrue(table.lookup(7));

		IndexedFloatCache cache = new IndexedFloatCache(4);
		cache.allocate();
		cache.add(7, 2.5f);
		assertTrue(cache.find(7));

		IndexValueList list = new IndexValueList(4);
		list.reset();
		list.add(7, 2.5f);
		assertTrue(list.contains(7));
	}
}
