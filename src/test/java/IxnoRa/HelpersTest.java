/*
 * Checks small helper types against known results: the SHA-384 and SHA-512 digests against the
 * JDK's MessageDigest on the same input, then a row reader, a string list, an item list, a
 * priority comparator and a tree entry against the values and order each should give.
 */
package IxnoRa;

import static org.junit.jupiter.api.Assertions.*;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import org.junit.jupiter.api.Test;

class HelpersTest
{
	@Test
	void digestsEqualTheJdks() throws Exception
	{
		byte[] data = "abc".getBytes();
		Sha384Digest d384 = new Sha384Digest();
		d384.update(data, 0, 3);
		assertArrayEquals(MessageDigest.getInstance("SHA-384").digest(data), d384.digest());
		// The SHA-512 digest starts from the bytes "ab" given to the constructor, and update adds
		// only byte 2 of data, the "c", so the whole input is again "abc".
		Sha512Digest d512 = new Sha512Digest("ab".getBytes());
		d512.update(data, 2, 1);
		assertArrayEquals(MessageDigest.getInstance("SHA-512").digest(data), d512.digest());
	}

	@Test
	void collectionsHoldAndOrderTheirItems() throws Exception
	{
		String[] values = new String[38];
		values[8] = "false";
		values[19] = "second";
		// The asserts expect this one 38-slot array to yield exactly two rows, the second's value
		// 0 being the "second" put at slot 19; a supplier returning null yields no row.
		RowReader rows = new RowReader(() -> values);
		assertTrue(rows.next());
		assertFalse(rows.getBoolean());
		assertTrue(rows.next());
		assertEquals("second", rows.getValue(0));
		assertTrue(rows.getBoolean());
		assertNull(rows.getValue(19));
		assertFalse(rows.next());
		assertFalse(new RowReader(() -> null).next());

		StringList strings = new StringList();
		strings.addPrefix("hello", 2);
		strings.addInt(7);
		// Growing the list to 3 adds an empty string, which toString shows as the empty last item.
		strings.resize(3);
		assertEquals("he", strings.getItem(0));
		assertEquals(7, strings.getInt(1));
		assertEquals("", strings.getItem(2));
		assertEquals("[he,7,]", strings.toString());

		ItemList items = new ItemList();
		ListItem item = new ListItem() {};
		items.items.add(item);
		assertSame(item, items.getItem(0));

		HashMap<String, Integer> priorities = new HashMap<>();
		priorities.put("a", 3);
		priorities.put("b", 1);
		priorities.put("c", 2);
		List<String> keys = Arrays.asList("a", "b", "c");
		// Keys sort by ascending mapped priority: b (1), c (2), a (3).
		keys.sort(new PriorityComparator(priorities));
		assertEquals(List.of("b", "c", "a"), keys);

		TreeNode parent = new TreeEntry().getNode();
		TreeEntry entry = new TreeEntry(null, parent, 2, "x");
		assertSame(parent, entry.getNode().parent);
		assertFalse(entry.visible);
		TreeEntry copy = (TreeEntry) entry.clone();
		assertNotSame(entry, copy);
		assertSame(entry.getNode(), copy.getNode());
	}
}
