/*
 * Checks Config with user.home pointed at a temporary folder: the server address, label texts in
 * two languages, and the fallback for unknown keys. It also checks that a proxy password written
 * by save() is stored enciphered and that a new Config reads it back in clear.
 */
package res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.FileInputStream;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Config: Einstellungen, Labels, Sprache, Proxy-Passwort */
public class ConfigTest {

	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();

	@BeforeClass
	public static void setUp() {
		// This runs before any Config is created, so getUserDataDir, checked in the first test,
		// lies under the temporary folder instead of the real home.
		System.setProperty("user.home", home.getRoot().getPath());
	}

	// sia-conf.inc im Arbeitsordner, conf.inc im Benutzerordner, Labels in beiden Sprachen
	@Test
	public void liestConfUndLabels() throws Exception {
		Config conf = new Config("sia");
		assertEquals("127.0.0.1:8089", conf.getSoap_server());
		assertTrue(conf.getUserDataDir().startsWith(home.getRoot().getPath()));
		assertTrue(new java.io.File(conf.getConfFilePath()).isFile());
		assertEquals("Start", conf.getText("MainMenu_mStart"));
		// Language code "4" switches getText to the French labels. An unknown key then gives
		// KEY_NOT_FOUND with the key in brackets, not null.
		conf.setSprache("4");
		assertEquals("Démarrer", conf.getText("MainMenu_mStart"));
		assertEquals("KEY_NOT_FOUND(gibt_es_nicht)", conf.getText("gibt_es_nicht"));
	}

	// Proxy-Passwort wird verschluesselt gespeichert und beim naechsten Start gelesen
	@Test
	public void proxyPasswortVerschluesselt() throws Exception {
		Config conf = new Config("sia");
		conf.setProxy_pw("geheim");
		conf.save();
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(conf.getConfFilePath())) {
			p.load(in);
		}
		String gespeichert = p.getProperty("proxy_pw");
		// A leading tilde marks the stored value, and the clear text must not appear in the file.
		assertTrue(gespeichert.startsWith("~"));
		assertFalse(gespeichert.contains("geheim"));
		assertEquals("geheim", new Config("sia").getProxy_pw());
	}
}
