/*
 * Tests the settings readers: statement session ids, attributes and passthrough; connection
 * settings with their defaults and fallbacks; the filtering of config entries; and the
 * NameValuePairs helpers over flat name/value lists.
 */
package IxnoRa;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import org.junit.jupiter.api.Test;

class SettingsTest
{
	@Test
	void statementSessionCountsIdsKeysAttributesWithoutCaseAndReadsPassthrough() throws Exception
	{
		// first answers true for QueryPassthrough alone. second answers yes to every name, which
		// isPassthrough does not take as true.
		StatementSession first = new StatementSession(name -> "QueryPassthrough".equals(name) ? "true" : null, null);
		StatementSession second = new StatementSession(name -> "yes", null);
		// Ids are decimal strings, one higher for each session made.
		assertEquals(Long.parseLong(first.getId()) + 1, Long.parseLong(second.getId()));
		assertTrue(first.isPassthrough());
		assertFalse(second.isPassthrough());
		first.setAttribute("Format", "csv");
		first.setAttribute("", "ignored");
		assertEquals("csv", first.getAttribute("FORMAT"));
		assertNull(first.getAttribute(""));
	}

	@Test
	void connectionSettingsReaderReadsAndDefaults()
	{
		// Passthrough is read under the alternative name Direct, and TRUE counts in any case. The
		// empty culture gives way to CultureName, whose fr_FR form means Locale.FRANCE.
		MapConfigSource source = new MapConfigSource().set("QueryPassthroughAlternativeName", "Direct").set("Direct", "TRUE")
				.set("UpperCaseIdentifiers", "true").set("culture", "").set("CultureName", "fr_FR");
		ConnectionSettingsReader reader = new ConnectionSettingsReader(new ConnectionConfig(source));
		System.setProperty("DisableTelemetry", "true");
		try
		{
			assertTrue(reader.isTelemetryDisabled());
		}
		finally
		{
			System.clearProperty("DisableTelemetry");
		}
		assertEquals(1, reader.getVerbosity());
		assertTrue(reader.isQueryPassthrough());
		assertTrue(reader.isUpperCaseIdentifiers());
		assertEquals("TRUE".equalsIgnoreCase(System.getenv("RealDB")), reader.isRealDb());
		assertEquals(Locale.FRANCE, reader.getLocale());

		// Once culture holds the tag de-DE, it is used instead of CultureName.
		source.set("Verbosity", "3").set("culture", "de-DE");
		reader = new ConnectionSettingsReader(new ConnectionConfig(source));
		assertEquals(3, reader.getVerbosity());
		assertEquals(Locale.GERMANY, reader.getLocale());
	}

	@Test
	void badLocaleThrowsOnEveryCall()
	{
		ConnectionSettingsReader reader = new ConnectionSettingsReader(new ConnectionConfig(new MapConfigSource().set("culture", "en-US-!")));
		assertThrows(ParseError.class, reader::getLocale);
		// The second call throws again, so the first failure leaves nothing behind that a later
		// call returns.
		assertThrows(ParseError.class, reader::getLocale);
	}

	@Test
	void configEntryCollectorSkipsExcludedAndEmpty()
	{
		// Only the first value of a is kept. b, whose value is empty, secret and the nameless
		// entry are all left out.
		MapConfigSource source = new MapConfigSource().set("a", "1", "2").set("b", "").set("secret", "x").set("", "y").set("c", "3");
		ConfigEntryCollector collector = new ConfigEntryCollector(new String[] { "secret" });
		assertEquals(Arrays.asList("a", "1", "c", "3"), collector.collectEntries(source));
		source.map = false;
		assertEquals(Arrays.asList("a", "1", "c", "3"), collector.collectEntries(source));
		// When nothing is left, the result is null, not an empty list.
		assertNull(collector.collectEntries(new MapConfigSource().set("secret", "x")));
	}

	@Test
	void nameValuePairs()
	{
		List<String> pairs = Arrays.asList("A", "1", "OTHER:B", "2");
		PropertyTable table = new PropertyTable();
		table.put("a", "9");
		table.put("c", "3");
		// The table's a replaces A's value while the list keeps its own spelling A. OTHER:B stays,
		// and c, absent from the list, is appended.
		assertEquals(Arrays.asList("A", "9", "OTHER:B", "2", "c", "3"), NameValuePairs.merge(pairs, table));
		// b is found as the part of OTHER:B after the colon, ignoring case.
		assertEquals("2", NameValuePairs.getValue(pairs, "b"));
		assertArrayEquals(new String[] { "A", "OTHER:B" }, NameValuePairs.keysOf(pairs));
		table.remove("a");
		assertEquals(Arrays.asList("c", "3"), NameValuePairs.toList(table));
		// 0x45 = 0x40 | 0x04 | 0x01, set by the first, third and fifth arguments.
		assertEquals(0x45, NameValuePairs.packFlags(true, false, true, false, true, false, false));

		Column column = new Column();
		column.name = "ID";
		column.type = 4;
		column.length = 10;
		column.nameValuePairs = pairs;
		ExtendedColumn extended = ExtendedColumn.create("X", 12, 12, 5, 5, column);
		// A plain Column comes back as an ExtendedColumn with its name, type, length and the same
		// pairs list; an ExtendedColumn passes through as is.
		ExtendedColumn[] converted = NameValuePairs.toIpbArray(new Column[] { column, extended });
		assertEquals("ID", converted[0].getName());
		assertEquals(4, converted[0].getType());
		assertEquals(10, converted[0].getLength());
		assertSame(extended, converted[1]);
		assertSame(pairs, NameValuePairs.getPairs(converted[0]));
	}
}
