/*
 * Runs Commandline.execPing against the loopback address and sends its output to WebServiceStandIn
 * through WebService.addClient_Informations. It then runs PrintTest.main with System.out captured
 * and checks the printer count line it prints.
 */
package testtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import res.Config;
import res.WebService;
import standin.WebServiceStandIn;

/** Support-Werkzeug: Ping, Ergebnis an den Support, Druckdiagnose */
public class SupportToolTest {

	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();

	@Test
	public void pingUndSenden() throws Exception {
		String ping = new Commandline().execPing("127.0.0.1");
		// Both wordings of the ping summary are accepted, and four replies are expected.
		assertTrue(ping, ping.contains("4 received") || ping.contains("4 packets received"));
		// An argument such as -f yields an empty string instead of ping output.
		assertEquals("", new Commandline().execPing("-f"));

		// user.home is set here, before the Config is created, so its files go to the temporary
		// folder.
		System.setProperty("user.home", home.getRoot().getPath());
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		HttpServer server = WebServiceStandIn.start(port);
		try {
			Config conf = new Config("sia");
			conf.setSoap_server("127.0.0.1:" + port);
			String[] res = new WebService(conf).addClient_Informations(ping, "100001", "", "Muster", "Max", "max@example.org");
			assertEquals("true", res[0]);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void druckerListe() {
		PrintStream alt = System.out;
		ByteArrayOutputStream aus = new ByteArrayOutputStream();
		// The printtest property and System.out are changed only while PrintTest.main runs and are
		// restored in finally, so the other test sees neither change.
		System.setProperty("printtest", "1");
		try {
			System.setOut(new PrintStream(aus, true));
			PrintTest.main(new String[0]);
		} finally {
			System.setOut(alt);
			System.clearProperty("printtest");
		}
		// The (?s) flag lets .* run across the printer lines that follow the count.
		assertTrue(aus.toString(), aus.toString().matches("(?s)\\d+ Drucker gefunden:.*"));
	}
}
