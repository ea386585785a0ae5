/*
 * Builds a license file as DES/CBC-enciphered XML in a zip entry named licfile.xml, keyed with
 * Config's KEY and IV, but with the checksum "falsch". The tests expect open() to refuse it while
 * its user data still serves checkBenutzer. Produkt is tested on its own, on hand-built elements
 * whose dates are relative to today.
 */
package res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.jdom.Element;
import org.jdom.Namespace;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Lizenzdatei und die Regeln der Lizenz. Die Datei des Tests hat eine falsche
 * Pruefsumme: sie wird gelesen, aber nie als Lizenz angenommen.
 */
public class LizenzTest {

	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();
	private static Config CONFIG;
	private static LicFile lizenz;
	/**
	 * The result of open() is kept from setUp, so each test works on the one parsed file instead
	 * of opening it again.
	 */
	private static boolean angenommen;

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("user.home", home.getRoot().getPath());
		CONFIG = new Config("sia");
		lizenz = new LicFile(srlMitFalscherPruefsumme().getPath(), CONFIG);
		angenommen = lizenz.open();
	}

	@Test
	public void falschePruefsummeAbgelehnt() {
		assertFalse(angenommen);
		assertEquals("falsch", lizenz.getpsum());
		// The sum LicFile computes itself differs from the stored one, which matches the false
		// result of open().
		assertNotEquals(lizenz.getmypsum(), lizenz.getpsum());
	}

	// Anmeldung mit Benutzername oder Kundennummer, nur mit dem richtigen Passwort
	@Test
	public void checkBenutzer() {
		assertTrue(lizenz.checkBenutzer("max", "geheim1"));
		// The Kundennummer 100001 from the file is accepted in place of the Benutzername.
		assertTrue(lizenz.checkBenutzer("100001", "geheim1"));
		assertFalse(lizenz.checkBenutzer("max", "geheim2"));
		assertFalse(lizenz.checkBenutzer("moritz", "geheim1"));
	}

	// Leserecht im Lizenzzeitraum, danach 30 Tage Kulanz, ohne Recht_View nie
	@Test
	public void produktRechtUndKulanz() {
		// The numbers are days from today. The range -10..10 covers today, so viewing is allowed.
		// The range -100..-10 ended ten days ago, which is within 30 days of grace, while
		// -100..-40 ended 40 days ago, which is beyond it.
		assertTrue(produkt(-10, 10, "true").check_Recht_View());
		assertFalse(produkt(-100, -10, "true").check_Recht_View());
		assertTrue(produkt(-100, -10, "true").check_Kulanz(30));
		assertFalse(produkt(-100, -40, "true").check_Kulanz(30));
		assertFalse(produkt(-10, 10, "false").check_Recht_View());
		assertFalse(produkt(-10, 10, "false").check_Kulanz(30));
		// A period that has not started yet (5..10) gets no grace.
		assertFalse(produkt(5, 10, "true").check_Kulanz(30));
	}

	/**
	 * LocalDate.toString gives yyyy-MM-dd, so appending T00:00:00 makes each date read like a
	 * midnight timestamp. The element has no namespace, matching Namespace.NO_NAMESPACE passed to
	 * Produkt.
	 */
	private static Produkt produkt(int von, int bis, String recht) {
		Element p = new Element("Produkt");
		p.addContent(new Element("Liz_Von").setText(LocalDate.now().plusDays(von) + "T00:00:00"));
		p.addContent(new Element("Liz_Bis").setText(LocalDate.now().plusDays(bis) + "T00:00:00"));
		p.addContent(new Element("Recht_View").setText(recht));
		return new Produkt(p, Namespace.NO_NAMESPACE, "#Produktnummer - #Bezeichnung");
	}

	private static File srlMitFalscherPruefsumme() throws Exception {
		// The XML carries Pruefsumme "falsch", the value that falschePruefsummeAbgelehnt reads
		// back through getpsum.
		String xml = "<Lizenz xmlns=\"urn:srl\"><Benutzer><ID>ABCDEFGH-0000</ID><Firma></Firma><Name>Muster</Name>"
				+ "<Vorname>Max</Vorname><Kundennummer>100001</Kundennummer><Benutzername>max</Benutzername>"
				+ "<Passwort>geheim1</Passwort></Benutzer><Info><Provider>SIA</Provider><URL>http://127.0.0.1/</URL>"
				+ "<Pruefsumme>falsch</Pruefsumme></Info><Konfiguration><Switch_Name>SIA</Switch_Name>"
				+ "<SRD_KEY>AAAA</SRD_KEY><SRD_IV>AAAA</SRD_IV></Konfiguration></Lizenz>";
		Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
		// ISO-8859-1 maps each character to one byte, so an 8-character KEY or IV becomes the 8
		// bytes that DES/CBC requires.
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(CONFIG.getKEY().getBytes(StandardCharsets.ISO_8859_1), "DES"),
				new IvParameterSpec(CONFIG.getIV().getBytes(StandardCharsets.ISO_8859_1)));
		File f = home.newFile("test.srl");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f))) {
			zip.putNextEntry(new ZipEntry("licfile.xml"));
			// The whole enciphered XML is the content of the entry, padded by PKCS5 to a multiple
			// of 8 bytes.
			zip.write(c.doFinal(xml.getBytes(StandardCharsets.UTF_8)));
		}
		return f;
	}
}
