/*
 * Runs res.WebService against WebServiceStandIn on a free local port, with user.home in a
 * temporary folder. It covers account creation and the duplicate-email error, a refused license
 * request, and downloads of the help PDF, labels and Lucene index. It also covers searches in that
 * index and how ResultCheck maps result codes to texts. All tests share one server and one Config,
 * whose soap_server points at that port.
 */
package res;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import standin.WebServiceStandIn;

/** Reader gegen den Web-Service-Stand-in: Registrieren, Anmelden, Hilfe herunterladen, Suche */
public class WebServiceTest {

	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();
	private static HttpServer server;
	private static Config CONFIG;

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("user.home", home.getRoot().getPath());
		int port;
		// Port 0 lets the system pick a free port. The socket is closed at once so that the server
		// can bind the same port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		server = WebServiceStandIn.start(port);
		CONFIG = new Config("sia");
		CONFIG.setSoap_server("127.0.0.1:" + port);
	}

	@AfterClass
	public static void tearDown() {
		// stop(0) closes the server without waiting for open exchanges.
		server.stop(0);
	}

	// Konto wie PanelUser anlegen; dieselbe E-Mail nochmals: Fehlertext ueber ResultCheck
	@Test
	public void registrieren() {
		WebService ws = new WebService(CONFIG);
		// nanoTime makes the address unique. WebServiceStandIn keeps accounts in a static map for
		// its whole lifetime, keyed by lower-cased email, so the second call with the same address
		// hits its duplicate check.
		String email = "max" + System.nanoTime() + "@example.org";
		String[] neu = ws.newBenutzerkonto(konto(email));
		assertEquals("OK", neu[0]);
		// WebServiceStandIn counts customer numbers up from 100000, so the first account gets
		// 100001, and the number is digits only.
		assertTrue(neu[1].matches("\\d+"));
		String[] doppelt = ws.newBenutzerkonto(konto(email));
		assertEquals("ungueltig_Email_existiert_schon", doppelt[0]);
		// ResultCheck turns the raw code into the text shown to the user.
		assertEquals("Diese E-Mail-Adresse ist bereits registriert.", ResultCheck.getResult_newBenutzerkonto(CONFIG, doppelt[0]));
	}

	// Der Lizenzserver verweigert die Anmeldung
	@Test
	public void anmeldungVerweigert() throws Exception {
		WebService ws = new WebService(CONFIG);
		assertEquals("ECHO", ws.echo());
		// The server answers every call that needs a login with Fail_NO_User, which getLizenzdatei
		// passes on as its first element.
		assertEquals("Fail_NO_User", ws.getLizenzdatei("100001", "geheim1", CONFIG.getPID())[0]);
	}

	// Hilfe und Labels ins Stammdatenverzeichnis; die heruntergeladenen Labels gelten beim naechsten Start
	@Test
	public void synchronisieren() throws Exception {
		new WebService(CONFIG).getHelpFile("4");
		// The server sends SIA-Help_4.pdf from the working folder, so that file must exist there.
		// It is compared byte for byte with the copy stored at getHelpFilePath.
		assertArrayEquals(Files.readAllBytes(new File("SIA-Help_4.pdf").toPath()),
				Files.readAllBytes(new File(CONFIG.getHelpFilePath(CONFIG.getDatenpfad_stammdaten(), "4")).toPath()));
		new WebService(CONFIG).getLabels();
		// This Config is created after getLabels, so it loads the downloaded labels. CONFIG itself
		// is not checked for them.
		Config neu = new Config("sia");
		neu.setSprache("4");
		assertEquals("Démarrer", neu.getText("MainMenu_mStart"));
		assertEquals("Licence & documents", neu.getText("MainMenu_mLizDok"));
	}

	// Portfolio-Suche im heruntergeladenen Index; scheitert der naechste Download, bleibt er
	@Test
	public void portfolioSuche() {
		assertTrue(new WebService(CONFIG).getLuceneIndex());
		LuceneIndex index = new LuceneIndex(CONFIG);
		// The server builds the index from the Produkt entries of stammdaten.xml, and search
		// returns the objectID of each hit. Here exactly one product matches Beton.
		assertArrayEquals(new String[] { "11111111-0000-0000-0000-000000000002" }, index.search("Beton"));
		assertEquals(0, index.search("Stahlbau").length);
		// A malformed query does not throw. It returns an array whose second element is
		// ParseException.
		assertEquals("ParseException", index.search("Beton AND (")[1]);
		String dienst = CONFIG.getSoap_server();
		// Port 1 on the loopback address normally refuses connections, so the download fails. The
		// finally block restores the address for later tests, which share CONFIG.
		CONFIG.setSoap_server("127.0.0.1:1"); // nicht erreichbar
		try {
			assertFalse(new WebService(CONFIG).getLuceneIndex());
		} finally {
			CONFIG.setSoap_server(dienst);
		}
		// The same LuceneIndex still finds Beton after the failed download.
		assertArrayEquals(new String[] { "11111111-0000-0000-0000-000000000002" }, index.search("Beton"));
	}

	// Registrierungscodes -> Texte; updateBenutzerkonto gibt Unbekanntes unveraendert zurueck
	@Test
	public void resultCheckCodes() {
		// Detailed codes map to a shared label. ungueltig_Passwordpolicy_ist_zu_klein gives the
		// password policy text, and ungueltig_Email_unbekannte_Domain gives the general email
		// text.
		assertEquals(CONFIG.getText("User_stat_err_ungueltig_Passwordpolicy"),
				ResultCheck.getResult_newBenutzerkonto(CONFIG, "ungueltig_Passwordpolicy_ist_zu_klein"));
		assertEquals(CONFIG.getText("User_stat_err_ungueltig_Email"),
				ResultCheck.getResult_newBenutzerkonto(CONFIG, "ungueltig_Email_unbekannte_Domain"));
		assertEquals(CONFIG.getText("User_stat_err_Verarbeitungsfehler"),
				ResultCheck.getResult_newBenutzerkonto(CONFIG, "Verarbeitungsfehler_Firma_speichern"));
		// For newBenutzerkonto, a code it does not map, such as Fail_NO_User, gives an empty
		// string.
		assertEquals("", ResultCheck.getResult_newBenutzerkonto(CONFIG, "Fail_NO_User"));
		assertEquals(CONFIG.getText("unmoeglich_Benutzerkonto_Account_Edit_disabled"),
				ResultCheck.getResult_updateBenutzerkonto(CONFIG, "unmoeglich_Benutzerkonto_Account_Edit_disabled"));
		assertEquals("Fail_NO_User", ResultCheck.getResult_updateBenutzerkonto(CONFIG, "Fail_NO_User"));
	}

	// Felder wie PanelUser.send_new
	private static String konto(String email) {
		// Device_ID is CONFIG.getPID(), which KryptoTest shows equals the ID that DeviceID keeps.
		String[][] felder = { { "Anrede_Code", "1" }, { "Name", "Muster" }, { "Vorname", "Max" }, { "Land_Code", "CH" },
				{ "Emailadresse", email }, { "Passwort", "geheim1" }, { "Passwort_Bestaetigung", "geheim1" },
				{ "Sprach_Code", CONFIG.getSprache() }, { "Device_ID", CONFIG.getPID() } };
		StringBuffer xml = new StringBuffer("<newBenutzerkonto xmlns=\"http://").append(CONFIG.getSoap_namespace()).append("\">\r\n");
		for (String[] f : felder) {
			xml.append('<').append(f[0]).append('>').append(WebService.getXMLString(f[1])).append("</").append(f[0]).append(">\r\n");
		}
		return xml.append("</newBenutzerkonto>\r\n").toString();
	}
}
