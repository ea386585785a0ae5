/*
 * Shows a form with the user's account data. In new mode it creates an account; otherwise it loads
 * the existing account and saves changes to it. The constructor builds the buttons, then the form,
 * and in edit mode it then fills the form from the web service. Lookups for salutation, job title
 * and country fill the three combo boxes. add_row stacks each label and its field under the
 * previous row and grows the panel height to match. Sending builds an XML request: getFelder
 * supplies the shared fields, and send_new or send_update wraps them with the parts each request
 * needs. Results are reported in the owner's status line. After a successful new account, a dialog
 * offers the login.
 */
package gui.form.asspnl;

import com.cloudgarden.layout.AnchorConstraint;
import com.cloudgarden.layout.AnchorLayout;

import gui.form.FormAssistent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import res.Config;
import res.ResultCheck;
import res.WebService;
import res.obj.redAnrede;
import res.obj.redBenutzerkonto;
import res.obj.redBerufstitel;
import res.obj.redLaender;

/**
 * Formular f&uuml;r die Benutzerdaten.
 * <p>
 * Neu-Modus: legt &uuml;ber {@link WebService#newBenutzerkonto(String)} ein Benutzerkonto an und bietet danach die
 * Anmeldung an. Bearbeiten-Modus: l&auml;dt die Daten &uuml;ber {@link WebService#getBenutzerkonto_light()} und
 * speichert sie &uuml;ber {@link WebService#updateBenutzerkonto(String)}, sofern die Lizenz das Bearbeiten erlaubt.
 * </p>
 */
public class PanelUser extends JPanel implements ActionListener {

	private static final long serialVersionUID = -5189466921417371302L;

	private Config CONFIG;
	/**
	 * true for creating a new account, false for editing the account of the loaded license; this
	 * decides the button text, the password label and which request is sent.
	 */
	private boolean neu;

	private JPanel PANEL;
	private JPanel pnl_form;
	/**
	 * Vertical position of the next form row; add_row advances it by 25, and the final value sets
	 * the panel height.
	 */
	private int top = 0;

	private JComboBox<Object> cb_anrede;
	private JComboBox<Object> cb_berufstitel;
	private JTextField edt_firma;
	private JTextField edt_firma1;
	private JTextField edt_name;
	private JTextField edt_vorname;
	private JTextField edt_strasse;
	private JTextField edt_hausnummer;
	private JTextField edt_postfach;
	private JTextField edt_plz;
	private JTextField edt_ort;
	private JComboBox<Object> cb_land;
	private JTextField edt_telefon;
	private JTextField edt_telefon_direkt;
	private JTextField edt_telefon_mobil;
	private JTextField edt_fax;
	private JTextField edt_email;
	private JPasswordField edt_pw;
	private JPasswordField edt_pw2;

	private JPanel pnl_buttons;
	private JButton btn_send;
	private JButton btn_close;

	private FormAssistent owner;

	public PanelUser(Config CONFIG, boolean neu, FormAssistent owner) {
		this.CONFIG = CONFIG;
		this.neu = neu;
		this.owner = owner;

		PANEL = new JPanel();
		PANEL.setLayout(new BorderLayout());

		setBackground(Color.WHITE);
		setLayout(new AnchorLayout());

		add(PANEL, new AnchorConstraint(10, 10, 10, 10, AnchorConstraint.ANCHOR_ABS, AnchorConstraint.ANCHOR_ABS, AnchorConstraint.ANCHOR_ABS, AnchorConstraint.ANCHOR_ABS));

		// The buttons are built first because the send button's text depends on neu and
		// init_pnl_form passes pnl_buttons to the owner.
		init_buttons();
		init_pnl_form();
		// Loading has to wait until the form exists, because it writes into the fields and toggles
		// their enabled state.
		if (!neu) {
			load_benutzerkonto();
		}
	}

	/* Initialisiert die Buttons */
	private void init_buttons() {
		btn_send = new JButton();
		btn_send.setPreferredSize(new Dimension(100, 21));
		btn_send.setText(CONFIG.getText(neu ? "User_btn_send" : "User_btn_save"));
		btn_send.addActionListener(this);

		btn_close = new JButton();
		btn_close.setPreferredSize(new Dimension(100, 21));
		btn_close.setText(CONFIG.getText("User_btn_close"));
		btn_close.addActionListener(this);

		pnl_buttons = new JPanel();
		pnl_buttons.setLayout(new BoxLayout(pnl_buttons, BoxLayout.X_AXIS));
		pnl_buttons.add(btn_close);
		pnl_buttons.add(Box.createVerticalStrut(21));
		pnl_buttons.add(btn_send);
	}

	private void init_pnl_form() {
		pnl_form = new JPanel();
		pnl_form.setLayout(null);
		pnl_form.setBackground(CONFIG.getBGColor());

		WebService ws = new WebService(CONFIG);
		// Each lookup goes through getListe, so a null answer becomes an empty combo box instead
		// of a failed constructor call.
		cb_anrede = new JComboBox<Object>(getListe(ws.getAnreden(true)));
		cb_berufstitel = new JComboBox<Object>(getListe(ws.getBerufstitel(true)));
		cb_land = new JComboBox<Object>(getListe(ws.getLaender(true)));

		edt_firma = new JTextField();
		edt_firma1 = new JTextField();
		edt_name = new JTextField();
		edt_vorname = new JTextField();
		edt_strasse = new JTextField();
		edt_hausnummer = new JTextField();
		edt_postfach = new JTextField();
		edt_plz = new JTextField();
		edt_ort = new JTextField();
		edt_telefon = new JTextField();
		edt_telefon_direkt = new JTextField();
		edt_telefon_mobil = new JTextField();
		edt_fax = new JTextField();
		edt_email = new JTextField();
		edt_pw = new JPasswordField();
		edt_pw2 = new JPasswordField();

		// Rows appear in the order of these calls; there are 19 rows, so top ends at 475.
		add_row("User_lbl_Anrede", cb_anrede);
		add_row("User_lbl_Berufstitel", cb_berufstitel);
		add_row("User_lbl_Firma", edt_firma);
		add_row("User_lbl_Firma1", edt_firma1);
		add_row("User_lbl_Name", edt_name);
		add_row("User_lbl_Vorname", edt_vorname);
		add_row("User_lbl_Strasse", edt_strasse);
		add_row("User_lbl_Hausnummer", edt_hausnummer);
		add_row("User_lbl_Postfach", edt_postfach);
		add_row("User_lbl_PLZ", edt_plz);
		add_row("User_lbl_Ort", edt_ort);
		add_row("User_lbl_Land", cb_land);
		add_row("User_lbl_Telefon", edt_telefon);
		add_row("User_lbl_Telefon_Direkt", edt_telefon_direkt);
		add_row("User_lbl_Telefon_Mobil", edt_telefon_mobil);
		add_row("User_lbl_Fax", edt_fax);
		add_row("User_lbl_Emailadresse", edt_email);
		add_row(neu ? "User_lbl_Passwort" : "User_lbl_Passwort_neu", edt_pw);
		add_row("User_lbl_Passwort_Bestaetigung", edt_pw2);

		// The height follows the row count: 19 rows of 25 give 475 for PANEL, and 20 more give 495
		// for this panel.
		PANEL.setPreferredSize(new Dimension(362, top));
		setPreferredSize(new Dimension(380, top + 20));

		PANEL.removeAll();
		PANEL.add(pnl_form, BorderLayout.CENTER);
		owner.setButtons(pnl_buttons);
	}

	/* Legt Beschriftung und Feld als eine Zeile ins Formular */
	private void add_row(String key, JComponent field) {
		JLabel lbl = new JLabel();
		pnl_form.add(lbl);
		lbl.setText(CONFIG.getText(key));
		// The label takes x 0 to 130 and the field starts at 135 with width 225, so each row ends
		// at 360, just inside PANEL's width of 362.
		lbl.setBounds(0, top, 130, 21);

		pnl_form.add(field);
		field.setBounds(135, top, 225, 21);
		// Rows are 21 high and 25 apart, which leaves a gap of 4 between them.
		top = top + 25;
	}

	/* Liste des Webservice, leer bei einem Fehler */
	private static Object[] getListe(Object[] liste) {
		// Returns the array unchanged when it is not null.
		if (liste == null) return new Object[0];
		return liste;
	}

	/* Code des Listenobjekts (redAnrede, redBerufstitel, redLaender) */
	private static String getCode(Object o) {
		// A null or unknown object matches none of the checks and gives the empty string, which is
		// also what an empty combo box sends.
		if (o instanceof redAnrede) return ((redAnrede) o).getCode();
		if (o instanceof redBerufstitel) return ((redBerufstitel) o).getCode();
		if (o instanceof redLaender) return ((redLaender) o).getCode();
		return "";
	}

	/* Waehlt den Eintrag mit dem angegebenen Code */
	private static void selectCode(JComboBox<Object> cb, String code) {
		// Selects the first item whose code matches. If nothing matches, including when code is
		// null, the current selection is left as it is.
		for (int i = 0; i < cb.getItemCount(); i++) {
			if (getCode(cb.getItemAt(i)).equals(code)) {
				cb.setSelectedIndex(i);
				return;
			}
		}
	}

	/* Fuellt das Formular mit den Daten des Benutzerkontos (Bearbeiten-Modus) */
	private void load_benutzerkonto() {
		owner.showWait(true);
		WebService ws = new WebService(CONFIG);
		// On success, res[0] is OK and res[1] holds the redBenutzerkonto. Otherwise res[0] carries
		// the error code, and res[1] is added to the message only when it is a String.
		Object[] res = ws.getBenutzerkonto_light();
		owner.showWait(false);

		boolean loaded = "OK".equals(res[0]);
		if (loaded) {
			redBenutzerkonto bk = (redBenutzerkonto) res[1];
			selectCode(cb_anrede, bk.getAnrede_Code());
			selectCode(cb_berufstitel, bk.getBerufstitel_Code());
			edt_firma.setText(bk.getFirma1());
			// The account's Firma2 is shown in the field that is sent as Firma1.
			edt_firma1.setText(bk.getFirma2());
			edt_name.setText(bk.getName());
			edt_vorname.setText(bk.getVorname());
			edt_strasse.setText(bk.getStrasse());
			edt_hausnummer.setText(bk.getHausnummer());
			edt_postfach.setText(bk.getPostfach());
			edt_plz.setText(bk.getPLZ());
			edt_ort.setText(bk.getOrt());
			selectCode(cb_land, bk.getLand_Code());
			edt_telefon.setText(bk.getTelefon());
			edt_telefon_direkt.setText(bk.getTelefon_Direkt());
			edt_telefon_mobil.setText(bk.getTelefon_Mobil());
			edt_fax.setText(bk.getFax());
			edt_email.setText(bk.getEmailadresse());
		} else {
			owner.setStatus(CONFIG.getText("User_stat_err_load") + ": " + res[0]
					+ (res[1] instanceof String ? " " + res[1] : ""), true);
		}

		// Edit mode needs a loaded license, because getLICFILE is used without a null check. Every
		// non-label component in the form is enabled or disabled by canEdit, whether or not
		// loading worked.
		boolean edit = CONFIG.getLICFILE().canEdit();
		for (int i = 0; i < pnl_form.getComponentCount(); i++) {
			if (!(pnl_form.getComponent(i) instanceof JLabel)) {
				pnl_form.getComponent(i).setEnabled(edit);
			}
		}
		// Saving is allowed only when the license permits editing and the data actually loaded, so
		// a form that failed to load cannot overwrite the account with empty fields.
		btn_send.setEnabled(edit && loaded);
		// The read-only note is shown only after a successful load, so it does not replace the
		// load error.
		if (loaded && !edit) {
			owner.setStatus(CONFIG.getText("unmoeglich_Benutzerkonto_Account_Edit_disabled"), false);
		}
	}

	/* Felder des Benutzerkontos als XML, gemeinsam fuer new- und updateBenutzerkonto */
	private StringBuffer getFelder(StringBuffer xml) {
		// The elements are appended in a fixed order, each value escaped by getXMLString and each
		// line ending in CRLF. The same buffer is returned so that callers can keep appending to
		// it.
		xml.append("<Anrede_Code>").append(WebService.getXMLString(getCode(cb_anrede.getSelectedItem()))).append("</Anrede_Code>\r\n");
		xml.append("<Berufstitel_Code>").append(WebService.getXMLString(getCode(cb_berufstitel.getSelectedItem()))).append("</Berufstitel_Code>\r\n");
		xml.append("<Firma>").append(WebService.getXMLString(edt_firma.getText())).append("</Firma>\r\n");
		xml.append("<Firma1>").append(WebService.getXMLString(edt_firma1.getText())).append("</Firma1>\r\n");
		xml.append("<Name>").append(WebService.getXMLString(edt_name.getText())).append("</Name>\r\n");
		xml.append("<Vorname>").append(WebService.getXMLString(edt_vorname.getText())).append("</Vorname>\r\n");
		xml.append("<Strasse>").append(WebService.getXMLString(edt_strasse.getText())).append("</Strasse>\r\n");
		xml.append("<Hausnummer>").append(WebService.getXMLString(edt_hausnummer.getText())).append("</Hausnummer>\r\n");
		xml.append("<Postfach>").append(WebService.getXMLString(edt_postfach.getText())).append("</Postfach>\r\n");
		xml.append("<PLZ>").append(WebService.getXMLString(edt_plz.getText())).append("</PLZ>\r\n");
		xml.append("<Ort>").append(WebService.getXMLString(edt_ort.getText())).append("</Ort>\r\n");
		xml.append("<Land_Code>").append(WebService.getXMLString(getCode(cb_land.getSelectedItem()))).append("</Land_Code>\r\n");
		xml.append("<Telefon>").append(WebService.getXMLString(edt_telefon.getText())).append("</Telefon>\r\n");
		xml.append("<Telefon_Direkt>").append(WebService.getXMLString(edt_telefon_direkt.getText())).append("</Telefon_Direkt>\r\n");
		xml.append("<Telefon_Mobil>").append(WebService.getXMLString(edt_telefon_mobil.getText())).append("</Telefon_Mobil>\r\n");
		xml.append("<Fax>").append(WebService.getXMLString(edt_fax.getText())).append("</Fax>\r\n");
		xml.append("<Emailadresse>").append(WebService.getXMLString(edt_email.getText())).append("</Emailadresse>\r\n");
		// Both password fields are sent as entered; this panel does not compare them itself.
		xml.append("<Passwort>").append(WebService.getXMLString(new String(edt_pw.getPassword()))).append("</Passwort>\r\n");
		xml.append("<Passwort_Bestaetigung>").append(WebService.getXMLString(new String(edt_pw2.getPassword()))).append("</Passwort_Bestaetigung>\r\n");
		xml.append("<Sprach_Code>").append(WebService.getXMLString(CONFIG.getSprache())).append("</Sprach_Code>\r\n");
		return xml;
	}

	/* Neues Benutzerkonto anlegen */
	private void send_new() {
		StringBuffer xml = new StringBuffer("<newBenutzerkonto xmlns=\"http://").append(CONFIG.getSoap_namespace()).append("\">\r\n");
		getFelder(xml);
		xml.append("<Device_ID>").append(WebService.getXMLString(CONFIG.getPID())).append("</Device_ID>\r\n");
		xml.append("</newBenutzerkonto>\r\n");

		WebService ws = new WebService(CONFIG);
		String[] res = ws.newBenutzerkonto(xml.toString());
		if ("OK".equals(res[0])) {
			// On OK, res[1] holds the new customer number; it is shown in the status line and
			// replaces the placeholder KD-Nummer in the message.
			owner.setStatus(CONFIG.getText("User_stat_ok_new") + " " + res[1], false);
			String message = CONFIG.getText("User_msg_ok_new").replace("KD-Nummer", res[1]);
			int antwort = JOptionPane.showConfirmDialog(owner, message, CONFIG.getText("msg_info"), JOptionPane.YES_NO_OPTION);
			// Only an explicit yes switches to the login panel; no, or closing the dialog, closes
			// the assistant.
			if (antwort == JOptionPane.YES_OPTION) {
				owner.showLogin();
			} else {
				owner.dispose();
			}
		} else {
			// An empty text from ResultCheck means the code is not mapped, so the generic message
			// with res[0] and res[2] is shown instead.
			String msg = ResultCheck.getResult_newBenutzerkonto(CONFIG, res[0]);
			if (msg.equals("")) msg = CONFIG.getText("msg_err_unbekannt") + ": " + res[0] + " " + res[2];
			owner.setStatus(msg, true);
		}
	}

	/* Benutzerkonto speichern */
	private void send_update() {
		StringBuffer xml = new StringBuffer("<updateBenutzerkonto xmlns=\"http://").append(CONFIG.getSoap_namespace()).append("\">\r\n");
		// The credentials come from the loaded license and are placed before the Device_ID and the
		// account fields, whereas the new-account request puts Device_ID after the fields.
		xml.append("<Benutzername_or_Kundennummer>").append(WebService.getXMLString(CONFIG.getLICFILE().getKundennummer())).append("</Benutzername_or_Kundennummer>\r\n");
		xml.append("<Passwort>").append(WebService.getXMLString(CONFIG.getLICFILE().getPasswort())).append("</Passwort>\r\n");
		xml.append("<Device_ID>").append(WebService.getXMLString(CONFIG.getPID())).append("</Device_ID>\r\n");
		getFelder(xml);
		xml.append("</updateBenutzerkonto>\r\n");

		WebService ws = new WebService(CONFIG);
		String[] res = ws.updateBenutzerkonto(xml.toString());
		if ("OK".equals(res[0])) {
			owner.setStatus(CONFIG.getText("User_stat_ok_edit"), false);
		} else if ("ERROR".equals(res[0])) {
			// ERROR carries its detail in res[1]; any other code is turned into a message by
			// ResultCheck.
			owner.setStatus(CONFIG.getText("msg_err_unbekannt") + ": " + res[1], true);
		} else {
			owner.setStatus(ResultCheck.getResult_updateBenutzerkonto(CONFIG, res[0]), true);
		}
	}

	public void actionPerformed(ActionEvent ev) {
		if (ev.getSource() == btn_send) {
			// The request runs synchronously between the two showWait calls, so the wait indicator
			// covers the whole round trip.
			owner.showWait(true);
			owner.setStatus(CONFIG.getText("User_stat_send"), false);
			if (neu) {
				send_new();
			} else {
				send_update();
			}
			owner.showWait(false);
		}

		if (ev.getSource() == btn_close) {
			owner.dispose();
		}
	}

}
