package gui.form;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import res.Config;
import res.LicFile;
import res.Lizenz_Vertrag;
import res.Produkt;

/**
 * Zeigt die Informationen der geladenen Lizenzdatei an.
 * <ul>
 * <li>Benutzerdaten der Lizenz - {@link LicFile#getInfo()}</li>
 * <li>eine Zeile je lizenziertem Produkt - {@link Produkt#getInfo()}</li>
 * </ul>
 * Ist keine Lizenz geladen, wird ein entsprechender Hinweis angezeigt.
 */
public class InfoBox extends JDialog {
	/**
	 * Versions-ID für die Serialisierung des Objektes
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Basispanel: in der Mitte die Lizenzdaten, unten das Panel mit dem Schliessen-Button.
	 */
	private JPanel jContentPane = null;

	/**
	 * Feld zur Anzeige der Lizenzdaten
	 */
	private JTextArea text = null;

	/**
	 * Basispanel am unteren Rand, das den Schliessen-Button aufnimmt.
	 */
	private JPanel pnl_bottom = null;

	/**
	 * Mit diesem Button wird das Dialogfenster geschlossen.
	 */
	private JButton btn_close = null;

	/**
	 * Referenz auf die Steuerklasse der Anwendung
	 */
	private Config CONFIG;

	/**
	 * Konstruktor der InfoBox.
	 * 
	 * @param conf {@link #CONFIG}
	 */
	public InfoBox(Config conf) {
		super(conf.getMasterFrame());
		CONFIG = conf;
		initialize();
	}

	/**
	 * Erzeugt das GUI.
	 */
	private void initialize() {
		Point pos = getOwner().getLocationOnScreen();
		this.setBounds(new Rectangle(pos.x + 80, pos.y + 50, 500, 400));
		this.setResizable(false);
		this.setTitle(CONFIG.getText("InfoBox_Title"));
		this.setContentPane(getJContentPane());
	}

	/**
	 * Erzeugt das ContentPane
	 */
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(new JScrollPane(getText()), BorderLayout.CENTER);
			jContentPane.add(getPnl_bottom(), BorderLayout.SOUTH);
		}
		return jContentPane;
	}

	/**
	 * Erzeugt die JTextArea mit den Daten der Lizenz: Benutzerdaten, dann je eine Zeile pro Produkt, Geraet und Vertrag.
	 */
	private JTextArea getText() {
		if (text == null) {
			text = new JTextArea();
			LicFile lf = CONFIG.getLICFILE();
			if (lf == null) {
				text.setText(CONFIG.getText("InfoBox_txt_nolic"));
			} else {
				StringBuffer sb = new StringBuffer()
						.append(lf.getInfo())
						.append("\n");
				Vector v = lf.getNormen();
				for (int i = 0; i < v.size(); i++) {
					sb.append(((Produkt) v.get(i)).getInfo()).append("\n");
				}
				sb.append("\n");
				v = lf.getClients();
				for (int i = 0; i < v.size(); i++) {
					sb.append(v.get(i)).append("\n");
				}
				sb.append("\n");
				v = lf.getVertraege();
				for (int i = 0; i < v.size(); i++) {
					Lizenz_Vertrag lv = (Lizenz_Vertrag) v.get(i);
					sb.append(lv.getLizenz_Vertrag_ID()).append("\t").append(lv.getOwner_Firma()).append("\t")
							.append(lv.getLizenziert_von()).append("\t").append(lv.getLizenziert_bis()).append("\n");
				}
				text.setText(sb.toString());
			}
			text.setEditable(false);
			text.setCaretPosition(0);
		}
		return text;
	}

	/**
	 * Erzeugt das Panel und bindet den Button ein, sofern das Panel null ist.
	 */
	private JPanel getPnl_bottom() {
		if (pnl_bottom == null) {
			pnl_bottom = new JPanel();
			pnl_bottom.setLayout(null);
			pnl_bottom.setPreferredSize(new Dimension(0, 40));
			pnl_bottom.add(getBtn_close(), null);
		}
		return pnl_bottom;
	}

	/**
	 * Erzeugt den Schliessen-Button, sofern er null ist.
	 */
	private JButton getBtn_close() {
		if (btn_close == null) {
			btn_close = new JButton();
			btn_close.setText(CONFIG.getText("InfoBox_btn_close"));
			int breite = Math.max(100, btn_close.getPreferredSize().width);
			btn_close.setSize(new Dimension(breite, 25));
			btn_close.setLocation(new Point(482 - breite, 8));
			btn_close.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dispose();
				}
			});
		}
		return btn_close;
	}
}
