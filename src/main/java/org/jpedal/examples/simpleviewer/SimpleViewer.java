/*
 * Starts the reader for the provider given as the first argument. It loads Config, applies look
 * and feel and proxy settings as JVM system properties, checks internet access and fetches the
 * application and data languages from the web service before any window exists. The window is then
 * built on the event dispatch thread, where the license file is opened, the start assistant may
 * appear and a newer version is reported.
 */
package org.jpedal.examples.simpleviewer;

import gui.GlobalKeyEventDispatcher;
import gui.MainMenu;

import java.awt.KeyboardFocusManager;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.jpedal.examples.simpleviewer.gui.SwingGUI;

import res.Config;
import res.Control;
import res.WebService;

/**
 * Start des Readers: java org.jpedal.examples.simpleviewer.SimpleViewer &lt;provider&gt;
 */
public class SimpleViewer {

	public static void main(String[] args) throws Exception {
		// Ends with exit status 1 when no provider is given.
		if (args.length < 1) {
			System.err.println("Aufruf: SimpleViewer <sia|vss|phgr|swki>");
			System.exit(1);
		}
		final Config CONFIG = new Config(args[0]);
		if (CONFIG.getLookandfeel().equals("1")) {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		if (CONFIG.isProxy_active()) {
			if (CONFIG.isProxy_useiesettings()) {
				System.setProperty("java.net.useSystemProxies", "true");
			} else {
				System.setProperty("http.proxyHost", CONFIG.getProxy_host());
				System.setProperty("http.proxyPort", CONFIG.getProxy_port());
				System.setProperty("http.nonProxyHosts", CONFIG.getNonProxyHosts());
				// der Webservice laeuft ueber HTTPS: Tunnel (CONNECT) ueber denselben Proxy
				System.setProperty("https.proxyHost", CONFIG.getProxy_host());
				System.setProperty("https.proxyPort", CONFIG.getProxy_port());
				if (CONFIG.isProxy_useuser()) {
					// Basic-Anmeldung beim CONNECT erlauben, die Daten kommen aus den Einstellungen
					System.setProperty("jdk.http.auth.tunneling.disabledSchemes", "");
					Authenticator.setDefault(new Authenticator() {
						// Credentials go only to proxy requests; any other requestor gets null, so
						// servers that ask for a login receive none.
						protected PasswordAuthentication getPasswordAuthentication() {
							if (getRequestorType() != RequestorType.PROXY) {
								return null;
							}
							return new PasswordAuthentication(CONFIG.getProxy_user(), CONFIG.getProxy_pw().toCharArray());
						}
					});
				}
			}
		}
		// The result is kept in Config, and start checks it before it asks for the current
		// version.
		CONFIG.setInternetConnection(checkConnection(CONFIG.getCheckHost()));
		WebService ws = new WebService(CONFIG);
		CONFIG.setAnwendungssprachen(ws.getSprachen_per_Anwendung("Anwendung", true));
		CONFIG.setDatensprachen(ws.getSprachen_per_Anwendung("Daten", true));

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				start(CONFIG);
			}
		});
	}

	/**
	 * Config receives the frame, the GUI and the Commands before the license is opened, because
	 * SwingGUI.update sets the frame title through Config and the commands are later reached
	 * through Config.getComm.
	 */
	private static void start(final Config CONFIG) {
		JFrame frame = new JFrame(CONFIG.getAPPNAME());
		CONFIG.setMasterFrame(frame);
		MainMenu menu = new MainMenu(CONFIG);
		frame.setJMenuBar(menu);
		SwingGUI gui = new SwingGUI(CONFIG, menu);
		CONFIG.setCurrentGUI(gui);
		CONFIG.setComm(new Commands(CONFIG, gui));
		frame.getContentPane().add(gui);
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new GlobalKeyEventDispatcher(CONFIG));
		// Closing the window only calls Control.beenden; the frame never closes by itself.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				Control.beenden(0, CONFIG);
			}
		});
		frame.setSize(1024, 740);
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);

		// openLicFile calls update itself on success, so update runs exactly once whether or not a
		// license loads.
		if (!new File(CONFIG.getLicFilePath()).exists() || !gui.openLicFile(CONFIG.getLicFilePath())) {
			gui.update();
		}
		if (CONFIG.isEnabled("StartAssistent") && CONFIG.getShowStartAssistentDialog()) {
			Control.ShowFormStartAssistent(CONFIG);
		}
		if (!CONFIG.noUpdate() && CONFIG.hasInternetConnection() && CONFIG.isOnline()) {
			String[] version = new WebService(CONFIG).getVersion();
			// A version reply of "ERROR" marks a failed call; only a strictly newer version is
			// reported.
			if (!version[0].equals("ERROR") && isNewer(version[0], CONFIG.getVERSION())) {
				Control.showInfoMessage(CONFIG, CONFIG.getText("msg_neue_version") + " " + version[0] + "\n" + version[1]);
			}
		}
	}

	// kurzer Verbindungsversuch zum Pruef-Host
	static boolean checkConnection(String host) {
		try {
			// Returns true once a connection opens within 3000 ms; an unknown host, a timeout or
			// any other exception gives false.
			HttpURLConnection conn = (HttpURLConnection) new URL("http://" + host).openConnection();
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			conn.connect();
			conn.disconnect();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	// Version a (x.y.z.b) ist neuer als b
	static boolean isNewer(String a, String b) {
		// Compares the numeric parts from the left and decides at the first difference: "2.1.10"
		// is newer than "2.1.9". With equal common parts the longer one wins, so "2.1.0" is newer
		// than "2.1" but not the reverse. A part that is not a number throws
		// NumberFormatException.
		String[] va = a.split("\\.");
		String[] vb = b.split("\\.");
		for (int i = 0; i < Math.min(va.length, vb.length); i++) {
			int d = Integer.parseInt(va[i].trim()) - Integer.parseInt(vb[i].trim());
			if (d != 0) {
				return d > 0;
			}
		}
		return va.length > vb.length;
	}
}
