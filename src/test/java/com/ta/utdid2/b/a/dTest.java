/*
 * Drives the store opened from d on a temporary folder under the name "prefs", and checks through
 * fresh opens that committed values come back with their Java types. Further tests expect change
 * listeners to hear committed keys, a leftover .bak file to win over the main file, a file that is
 * not XML to open empty, and a path separator in the name or an empty folder to throw.
 */
package com.ta.utdid2.b.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The file-backed key-value store. */
@RunWith(RobolectricTestRunner.class)
public class dTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Each call builds a new d on the same folder, so asserting through open() checks what a fresh
	 * open sees rather than an earlier handle.
	 */
	private b open() {
		return new d(folder.getRoot().getPath()).a("prefs", 0);
	}

	/**
	 * Plants a raw file in the store folder, as a prior run might have left it.
	 */
	private void write(String name, String text) throws Exception {
		FileWriter writer = new FileWriter(new File(folder.getRoot(), name));
		writer.write(text);
		writer.close();
	}

	@Test
	public void committedValuesAreReadBackWithTheirTypes() {
		assertTrue(open().a().a("s", "text").a("i", 7).a("l", 8L).a("f", 1.5f).a("z", true).a("gone", "x")
				.commit());
		assertTrue(open().a().a("gone").commit());
		b store = open();
		Map<String, ?> all = store.getAll();
		// Six keys were committed and one was then removed, hence 5.
		assertEquals(5, all.size());
		assertEquals("text", store.getString("s", null));
		// getAll is expected to keep boxed types: 7 as Integer, 1.5f as Float and true as Boolean.
		assertEquals(7, all.get("i"));
		assertEquals(8L, store.getLong("l", 0));
		assertEquals(1.5f, all.get("f"));
		assertEquals(true, all.get("z"));
		assertTrue(store.a().b().commit());
		assertTrue(open().getAll().isEmpty());
		assertTrue(open().b());
	}

	@Test
	public void listenersHearChangedKeysInReverseOrder() {
		b store = open();
		final List<String> heard = new ArrayList<String>();
		b.b_2 listener = new b.b_2() {
			@Override
			public void a(b changed, String key) {
				heard.add(key);
			}
		};
		store.registerOnChangeListener(listener);
		store.a().a("a", 1).a("b", 2).a("c", 3).commit();
		// The expected order is c, b, a, the reverse of the order of the calls.
		assertEquals(List.of("c", "b", "a"), heard);
		store.unregisterOnChangeListener(listener);
		store.a().a("d", 4).commit();
		// Still 3, because the unregistered listener is expected to hear nothing further.
		assertEquals(3, heard.size());
	}

	@Test
	public void aLeftoverBackupReplacesTheFileAndAFileThatIsNotXmlOpensEmpty() throws Exception {
		write("prefs.xml", "<map><int name=\"n\">1</int></map>");
		write("prefs.xml.bak", "<map><int name=\"n\">2</int></map>");
		// Expects the .bak value 2 to win over the main file's 1, and the backup to be gone
		// afterwards.
		assertEquals(2, open().getAll().get("n"));
		assertFalse(new File(folder.getRoot(), "prefs.xml.bak").exists());
		write("prefs.xml", "not xml");
		assertTrue(open().getAll().isEmpty());
	}

	@Test(expected = IllegalArgumentException.class)
	public void aNameWithAPathSeparatorThrows() {
		new d(folder.getRoot().getPath()).a("sub" + File.separator + "prefs", 0);
	}

	@Test(expected = RuntimeException.class)
	public void anEmptyFolderThrows() {
		// An empty folder path is expected to fail at construction.
		new d("");
	}
}
