/*
 * Exercises DesEncrypter and DeviceID. DesEncrypter must round-trip text and return an empty
 * string on bad input. DeviceID must give an upper-case GUID that stays the same across instances
 * and equals Config.getPID, changes when recreated, reports ERROR_CHECK once the .pid file's time
 * stamp moves, and recovers from a truncated file.
 */
package res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** DesEncrypter und DeviceID */
public class KryptoTest {

	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();
	private static Config CONFIG;

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("user.home", home.getRoot().getPath());
		// One Config serves all tests. It is created only after user.home is set, so its user data
		// dir, and with it the .pid file, lies in the temporary folder.
		CONFIG = new Config("sia");
	}

	@Test
	public void desHinUndZurueck() {
		DesEncrypter des = new DesEncrypter("abcd1234", "iv-87654");
		String verschluesselt = des.encrypt("Prüfsumme äöü 123");
		assertNotEquals("Prüfsumme äöü 123", verschluesselt);
		assertEquals("Prüfsumme äöü 123", des.decrypt(verschluesselt));
	}

	// "" statt Ausnahme: kein Base64, falscher Schluessel, falsche Blocklaenge
	@Test
	public void desFalscheEingabe() {
		DesEncrypter des = new DesEncrypter("abcd1234", "iv-87654");
		assertEquals("", des.decrypt("kein Base64 ?!"));
		assertEquals("", des.decrypt(new DesEncrypter("zzzz9999", "iv-87654").encrypt("Text mit mehr als acht Zeichen")));
		assertEquals("", des.decrypt(new byte[5]));
	}

	// gleiche ID bei jedem Aufruf, neue ID beim Neuanlegen, Fehler bei veraenderter Datei, neue Datei statt Absturz bei gekuerzter
	@Test
	public void deviceIdStabil() throws Exception {
		String guid = "[0-9A-F]{8}-[0-9A-F]{4}-[0-9A-F]{4}-[0-9A-F]{4}-[0-9A-F]{12}";
		String id = new DeviceID(CONFIG, false, false).getID();
		assertTrue(id, id.matches(guid));
		assertEquals(id, new DeviceID(CONFIG, false, false).getID());
		assertEquals(id, CONFIG.getPID());
		// With the first argument true, a fresh ID is made that differs from the stored one.
		String neu = new DeviceID(CONFIG, true, false).getID();
		assertNotEquals(id, neu);
		File pid = new File(CONFIG.getUserDataDir() + ".pid");
		// Moving only the modification time back by 7 seconds is enough for the next read to start
		// with ERROR_CHECK, although the content is unchanged.
		pid.setLastModified(pid.lastModified() - 7000);
		assertTrue(new DeviceID(CONFIG, false, false).getID().startsWith("ERROR_CHECK"));
		// The 76 Base64 characters kept here are 19 groups of four, which decode to 19 × 3 = 57
		// bytes. The assertion below then demands a new well-formed GUID rather than an exception.
		Files.write(pid.toPath(), Arrays.copyOf(Files.readAllBytes(pid.toPath()), 76)); // dekodiert nur 57 Zeichen
		String ersatz = new DeviceID(CONFIG, false, false).getID();
		assertTrue(ersatz, ersatz.matches(guid));
	}
}
