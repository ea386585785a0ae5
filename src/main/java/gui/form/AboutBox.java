package gui.form;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;

import res.Config;

/**
 * Beschreibt das AboutBox-Control über die Anwendung und die Umgebung
 * in der sie läuft.
 * <ul>
 * <li>
 * Über einen {@link JPanel} werden die Elemente so angeordnet, dass im linken BorderLayout
 * das Logo angezeigt wird und im zentralen Bereich die Umgebungsdaten in einem {@link JTextPane} angezeigt werden.
 * </li>
 * </ul>
 * @see <i>Umgebungsdaten</i>
 */
public class AboutBox extends JDialog {
	/**
	 * Versions-ID für die Serialisierung des Objektes
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Basispanel, in dem das Gesamtpanel eingebettet wird.
	 * <p>
	 * Links das Logo, in der Mitte die Umgebungsdaten und unten das Panel mit dem Schließen-Button.
	 * </p>
	 * 
	 * @see #getJContentPane()
	 */
	private JPanel	jContentPane	= null;
	
	/**
	 * Label in dem das Logo angezeigt wird.
	 */
	private JLabel logo = null;
	
	/**
	 * Feld zur Anzeige der Umgebungsdaten.
	 * <p>
	 * Folgende Daten werden dabei ausgelesen:
	 * <ul>
	 * <li>Anwendungsname - {@link Config#getAPPNAME()}</li>
	 * <li>Versionsnummer - {@link Config#getVERSION()}</li>
	 * <li>Lizenznehmer - {@link Config#getCOPYBY()} {@link Config#getDEVBY()}</li>
	 * <li>Geräte-ID - {@link Config#getPID()}</li>
	 * <li>das Betriebssystem</li>
	 * <li>die Javaumgebung und dessen Version</li>
	 * <li>die Zeichenkodierung</li>
	 * <li>der Anwendungspfad</li>
	 * <li>der Benutzerpfad - {@link Config#getUserDataDir()}</li>
	 * <li>der Classpath</li>
	 * <li>der für die Anwendung zulässige Speicher (-Xmx)</li>
	 * </ul></p>
	 */
	private JTextPane text = null;
	
	/**
	 * Basispanel am unteren Rand des Controls, das den Schließen-Button aufnimmt.
	 * 
	 * @see #getPnl_bottom()
	 */
	private JPanel pnl_bottom = null;
	
	/**
	 * Mit diesem Button wird das Dialogfenster geschlossen.
	 * 
	 * @see #getBtn_close()
	 */
	private JButton btn_close = null;
	
	/**
	 * Referenz auf die Steuerklasse der Anwendung
	 */
	private Config CONFIG;

	/**
	 * Konstruktor der AboutBox.
	 * 
	 * @param conf {@link #CONFIG}
	 */
	public AboutBox(Config conf){
		super(conf.getMasterFrame());
		CONFIG = conf;
		initialize();
	}
	
	/**
	 * Erzeugt das GUI.
	 */
	private void initialize() {
		// The owner frame must be showing on screen, or getLocationOnScreen throws
		// IllegalComponentStateException. The dialog opens 80 px right of and 50 px below the
		// owner's top-left corner, with a fixed size of 500 x 400.
		Point pos = getOwner().getLocationOnScreen(); 
		this.setBounds(new Rectangle(pos.x+80, pos.y+50, 500, 400));
		this.setResizable(false);
		this.setTitle(CONFIG.getText("AboutBox_Title"));
		this.setContentPane(getJContentPane());
	}

	/**
	 * Erzeugt das ContentPane - Management
	 */
	private JPanel getJContentPane() {
		// The panel is built on the first call only; later calls return the same instance.
		if (jContentPane == null) {
			logo = new JLabel();
			// The logo is looked up per provider as /<provider>/about.gif on the classpath. That
			// resource must exist for the configured provider.
			logo.setIcon(new ImageIcon(
					getClass().getResource(
							new StringBuffer()
							.append("/")
							.append(CONFIG.getProvider())
							.append("/about.gif")
							.toString()
					)
			));
			
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(logo, BorderLayout.WEST);
			jContentPane.add(getText(), BorderLayout.CENTER);
			jContentPane.add(getPnl_bottom(), BorderLayout.SOUTH);
		}
		return jContentPane;
	}

	/**
	 * Erzeugt das JTextPane, sofern es null ist.
	 * <p>
	 * Die zur Anzeige kommenden Daten werden direkt in diesem Element verarbeitet.
	 * Folgende Daten werden dabei ausgelesen:
	 * <ul>
	 * <li>Anwendungsname - {@link Config#getAPPNAME()}</li>
	 * <li>Versionsnummer - {@link Config#getVERSION()}</li>
	 * <li>Lizenznehmer - {@link Config#getCOPYBY()} {@link Config#getDEVBY()}</li>
	 * <li>Geräte-ID - {@link Config#getPID()}</li>
	 * <li>das Betriebssystem</li>
	 * <li>die Javaumgebung und dessen Version</li>
	 * <li>die Zeichenkodierung</li>
	 * <li>der Anwendungspfad</li>
	 * <li>der Benutzerpfad - {@link Config#getUserDataDir()}</li>
	 * <li>der Classpath</li>
	 * <li>der für die Anwendung zulässige Speicher (-Xmx)</li>
	 * </ul></p>
	 */
	private JTextPane getText() {
		if (text == null) {
			text = new JTextPane();
			// getPID() must return at least 8 characters, or substring(0, 8) throws
			// StringIndexOutOfBoundsException. The two leading line breaks push the text down
			// beside the logo.
			text.setText(
				new StringBuffer()
					.append("\n\n")
					.append(CONFIG.getAPPNAME())
					.append("\n")
					.append("Version: ")
					.append(CONFIG.getVERSION())
					.append("\n")
					.append("\n")
					.append(CONFIG.getCOPYBY())
					.append(CONFIG.getDEVBY())
					.append("\n")
					.append("Device-ID: ")
					.append(CONFIG.getPID().substring(0,8))
					.append("\n")
					.append("\n")
					.append("OS-Name: ")
					.append(System.getProperty("os.name"))
					.append("\n")
					.append("Java-Version: ")
					.append(System.getProperty("java.version"))
					.append(" (")
					.append(System.getProperty("java.vendor"))
					.append(")\n")
					.append("Encoding: ")
					.append(System.getProperty("file.encoding"))
					.append("\n")
					.append("Apppath: ")
					.append(System.getProperty("user.dir"))
					.append("\n")
					.append("Userpath: ")
					.append(CONFIG.getUserDataDir())
					.append("\n")
					.append("Classpath: ")
					.append(System.getProperty("java.class.path"))
					.append("\n")
					.toString());

			RuntimeMXBean bean = ManagementFactory.getRuntimeMXBean();
			List inputArguments = bean.getInputArguments();

			// Maximalen Heap aus den JVM-Startparametern anhängen
			for (int i = 0; i < inputArguments.size(); i++) {
				// Each JVM argument starting with -Xmx adds a "Memory: " line with the text after
				// the first 4 characters, e.g. "-Xmx512m" gives "Memory: 512m". If the JVM was
				// started without -Xmx, no memory line appears.
				if (inputArguments.get(i).toString().startsWith("-Xmx")) {
					// This reads back the text set above and appends to it, so it must run after
					// the initial setText.
					text.setText(
							new StringBuffer()
								.append(text.getText())
								.append("Memory: ")
								.append(inputArguments.get(i).toString().substring(4))
								.toString());
				}
			}
			// The user can select and copy the text but cannot edit it.
			text.setEditable(false);
		}
		return text;
	}

	/**
	 * Erzeugt das Panel und bindet den Button ein, sofern das Panel null ist.
	 */
	private JPanel getPnl_bottom() {
		if (pnl_bottom == null) {
			pnl_bottom = new JPanel();
			// With the null layout the button keeps the absolute bounds set in getBtn_close. Only
			// the height of 40 takes effect here, because BorderLayout stretches the SOUTH panel
			// to full width.
			pnl_bottom.setLayout(null);
			pnl_bottom.setPreferredSize(new Dimension(0, 40));
			pnl_bottom.add(getBtn_close(), null);
		}
		return pnl_bottom;
	}

	/**
	 * Erzeugt den Schließen-Button, sofern er null ist.
	 */
	private JButton getBtn_close() {
		if (btn_close == null) {
			btn_close = new JButton();
			btn_close.setPreferredSize(new Dimension(100, 25));
			// Under the null layout the size set here is the one used. The preferred size alone
			// would leave the button with zero size.
			btn_close.setSize(new Dimension(100, 25));
			// At a width of 100 the button ends at x = 482, inside the 500 px dialog. This
			// position and the dialog width have to change together.
			btn_close.setLocation(new Point(382, 8));
			btn_close.setText("OK");
			btn_close.addActionListener(
					new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							dispose();
						}
					});
		}
		return btn_close;
	}
}
