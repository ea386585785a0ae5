/*
 * Starts the complete reader with the provider "sia" and drives it as a user would: menu texts and
 * languages, the help choice in the start assistant, a language switch, F1 help, a text search and
 * Ctrl+I. user.home points to a temporary folder, and WebServiceStandIn.start serves the web
 * service calls on port 8089. Each interaction runs on the event dispatch thread through edt, and
 * fenster waits for windows that open asynchronously.
 */
package org.jpedal.examples.simpleviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import gui.MainMenu;
import gui.form.AboutBox;
import gui.form.FormStartAssistent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.net.BindException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import res.Config;
import standin.WebServiceStandIn;

import com.sun.net.httpserver.HttpServer;

/** Der Reader, wie ihn der Benutzer startet */
public class ReaderGuiTest {

	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();
	private static HttpServer server;

	@BeforeClass
	public static void setUp() throws Exception {
		// Set before main runs, so anything the reader derives from user.home points into the
		// temporary folder.
		System.setProperty("user.home", home.getRoot().getPath());
		try {
			server = WebServiceStandIn.start(8089); // sia-conf.inc zeigt auf 127.0.0.1:8089
		} catch (BindException e) {
			server = null; // ein Stand-in laeuft schon
		}
	}

	@AfterClass
	public static void tearDown() throws Exception {
		// Windows are disposed on the event dispatch thread so the test thread never touches Swing
		// state.
		edt(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
			return null;
		});
		if (server != null) {
			server.stop(0);
		}
	}

	@Test
	public void startMenuSpracheHilfe() throws Exception {
		// main returns once it has posted start to the event thread, so the frame is found as the
		// owner of the start assistant window.
		SimpleViewer.main(new String[] { "sia" });
		FormStartAssistent start = fenster(FormStartAssistent.class);
		JFrame frame = (JFrame) start.getOwner();
		MainMenu menu = (MainMenu) frame.getJMenuBar();
		// Reads the private field by reflection, so renaming it in MainMenu breaks this test.
		Field f = MainMenu.class.getDeclaredField("CONFIG"); // der Reader gibt seine Config nicht heraus
		f.setAccessible(true);
		Config conf = (Config) f.get(menu);

		// Menue mit Texten, Sprachen vom Dienst, Web-Links
		List<JMenuItem> eintraege = edt(() -> eintraege(menu));
		for (JMenuItem m : eintraege) {
			assertFalse(m.getText(), m.getText().startsWith("KEY_NOT_FOUND"));
		}
		assertEquals("Start", menu.getMenu(0).getText());
		// Radio items carry the application languages; the expected names come from the local
		// server's reply.
		assertEquals("[deutsch, français]", texte(eintraege, JRadioButtonMenuItem.class).toString());
		assertTrue(new File(conf.getDatenpfad_stammdaten() + "siaAnwendung.xml").isFile()); // vom Dienst, nicht der Notbehelf
		// texte with JMenuItem.class also collects subclasses such as menus and radio items, so
		// containsAll only checks that these three are present.
		assertTrue(texte(eintraege, JMenuItem.class).containsAll(List.of("Links", "Normen-Shop", "Support")));

		// Startassistent, Wahl "Hilfe" -> Hilfe-PDF in der Ansicht
		edt(() -> {
			knopf(start, conf.getText("FormStartAssistent_btn_help")).doClick();
			knopf(start, conf.getText("FormStartAssistent_btn_weiter")).doClick();
			return null;
		});
		// The help file name ends with the language ID: 1 before the switch and 4 after choosing
		// French.
		assertTrue(conf.getCurrentGUI().getDecodePdf().getFileName().endsWith("SIA-Help_1.pdf"));
		assertEquals(1, conf.getCurrentGUI().getDecodePdf().getPageCount());
		assertTrue(conf.isDocumentOpen());

		// Sprache wechseln beschriftet das Menue neu
		edt(() -> {
			for (JMenuItem m : eintraege) {
				if (m.getText().equals("français")) {
					m.doClick();
				}
			}
			return null;
		});
		assertEquals("4", conf.getSprache());
		assertEquals("Démarrer", menu.getMenu(0).getText());

		// F1 zeigt die Hilfe der neuen Sprache
		edt(() -> taste(frame, KeyEvent.VK_F1, 0));
		assertTrue(conf.getCurrentGUI().getDecodePdf().getFileName().endsWith("SIA-Help_4.pdf"));

		// Suchen (Ctrl+F) findet den Text im offenen Dokument, sonst blockiert die Meldung "nicht gefunden"
		edt(() -> {
			conf.getComm().executeCommand(Commands.FIND, new Object[] { "portefeuille" });
			return null;
		});

		// Ctrl+I zeigt die Info-Box
		edt(() -> taste(frame, KeyEvent.VK_I, KeyEvent.CTRL_DOWN_MASK));
		assertEquals("À propos de SecureReader", fenster(AboutBox.class).getTitle());
	}

	private static Object taste(JFrame frame, int code, int modifiers) {
		// Sends only a KEY_RELEASED event, dispatched straight to the frame.
		frame.dispatchEvent(new KeyEvent(frame, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), modifiers, code, KeyEvent.CHAR_UNDEFINED));
		return null;
	}

	private static List<JMenuItem> eintraege(Container c) {
		List<JMenuItem> l = new ArrayList<JMenuItem>();
		// A JMenu keeps its items in its popup menu, which getComponents does not return, so
		// getMenuComponents is used.
		Component[] kinder = c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents();
		for (Component k : kinder) {
			if (k instanceof JMenuItem) {
				l.add((JMenuItem) k);
			}
			if (k instanceof Container) {
				l.addAll(eintraege((Container) k));
			}
		}
		return l;
	}

	private static List<String> texte(List<JMenuItem> eintraege, Class<?> typ) {
		List<String> l = new ArrayList<String>();
		for (JMenuItem m : eintraege) {
			if (typ.isInstance(m)) {
				l.add(m.getText());
			}
		}
		return l;
	}

	private static AbstractButton knopf(Container c, String text) {
		for (Component k : c.getComponents()) {
			// Searches depth-first and returns the first button with exactly this text, or null.
			if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) {
				return (AbstractButton) k;
			}
			if (k instanceof Container && knopf((Container) k, text) != null) {
				return knopf((Container) k, text);
			}
		}
		return null;
	}

	// wartet auf ein sichtbares Fenster des Typs
	private static <T extends Window> T fenster(Class<T> typ) throws Exception {
		// Polls 300 times at 100 ms intervals, about 30 seconds in all, before it fails.
		for (int i = 0; i < 300; i++) {
			for (Window w : Window.getWindows()) {
				if (typ.isInstance(w) && w.isShowing()) {
					return typ.cast(w);
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError(typ.getSimpleName() + " nicht angezeigt");
	}

	// auf dem EDT ausfuehren; blockiert eine Meldung, endet der Test nach 30 s
	private static <T> T edt(Callable<T> c) throws Exception {
		FutureTask<T> f = new FutureTask<T>(c);
		SwingUtilities.invokeLater(f);
		// get rethrows an exception from the event thread wrapped in an ExecutionException and
		// raises a TimeoutException after 30 seconds.
		return f.get(30, TimeUnit.SECONDS);
	}
}
