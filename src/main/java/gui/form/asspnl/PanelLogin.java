/*
 * Asks for a user name and a password and uses them to download the license file. The constructor
 * builds the buttons first and then the form, which fills the button bar and hands it to the
 * owning assistant. Pressing login checks both fields and then calls Control.downloadLicFile. On
 * success the assistant closes and the main window updates; on failure an error appears in the
 * owner's status line.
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import res.Config;
import res.Control;

/**
 * Anmeldung mit Benutzername (Kundennummer oder E-Mail) und Passwort.
 * <p>
 * Die Lizenzdatei wird &uuml;ber {@link Control#downloadLicFile(Config, String, String)} geholt; bei Erfolg
 * schliesst der Assistent und das Hauptfenster wird aktualisiert.
 * </p>
 */
public class PanelLogin extends JPanel implements ActionListener {

	private static final long serialVersionUID = -2712208745094853316L;

	private Config CONFIG;

	private JPanel PANEL;
	private JPanel pnl_form;
	private JLabel lbl_user;
	private JTextField edt_user;
	private JLabel lbl_pw;
	private JPasswordField edt_pw;

	private JPanel pnl_buttons;
	private JButton btn_login;
	private JButton btn_close;

	private FormAssistent owner;

	public PanelLogin(Config CONFIG, FormAssistent owner) {
		this.CONFIG = CONFIG;
		this.owner = owner;

		PANEL = new JPanel();
		PANEL.setLayout(new BorderLayout());
		PANEL.setPreferredSize(new Dimension(362, 248));

		setBackground(Color.WHITE);
		setLayout(new AnchorLayout());
		setPreferredSize(new Dimension(380, 250));

		// Anchors PANEL at an absolute distance of 10 on all four sides of this white panel.
		add(PANEL, new AnchorConstraint(10, 10, 10, 10, AnchorConstraint.ANCHOR_ABS, AnchorConstraint.ANCHOR_ABS, AnchorConstraint.ANCHOR_ABS, AnchorConstraint.ANCHOR_ABS));

		// The buttons must exist before init_pnl_form, because that method adds them to
		// pnl_buttons and passes the bar to the owner.
		init_buttons();
		init_pnl_form();
	}

	/* Initialisiert die Buttons */
	private void init_buttons() {
		btn_login = new JButton();
		btn_login.setPreferredSize(new Dimension(100, 21));
		btn_login.setText(CONFIG.getText("Login_btn_login"));
		btn_login.addActionListener(this);

		btn_close = new JButton();
		btn_close.setPreferredSize(new Dimension(100, 21));
		btn_close.setText(CONFIG.getText("Login_btn_close"));
		btn_close.addActionListener(this);

		pnl_buttons = new JPanel();
		pnl_buttons.setLayout(new BoxLayout(pnl_buttons, BoxLayout.X_AXIS));
	}

	private void init_pnl_form() {
		pnl_form = new JPanel();
		// With a null layout, every field is placed by the setBounds call that follows it.
		pnl_form.setLayout(null);
		pnl_form.setBackground(CONFIG.getBGColor());

		lbl_user = new JLabel();
		pnl_form.add(lbl_user);
		lbl_user.setText(CONFIG.getText("Login_lbl_user"));
		lbl_user.setBounds(0, 0, 350, 14);

		edt_user = new JTextField();
		pnl_form.add(edt_user);
		edt_user.setBounds(0, 20, 250, 21);

		lbl_pw = new JLabel();
		pnl_form.add(lbl_pw);
		lbl_pw.setText(CONFIG.getText("Login_lbl_pw"));
		lbl_pw.setBounds(0, 55, 350, 14);

		edt_pw = new JPasswordField();
		pnl_form.add(edt_pw);
		edt_pw.setBounds(0, 75, 250, 21);

		PANEL.removeAll();
		PANEL.add(pnl_form, BorderLayout.CENTER);

		// The bar is cleared before the buttons are added, so running this method again would not
		// duplicate them.
		pnl_buttons.removeAll();
		pnl_buttons.add(btn_close);
		pnl_buttons.add(Box.createVerticalStrut(21));
		pnl_buttons.add(btn_login);

		owner.setButtons(pnl_buttons);
	}

	public void actionPerformed(ActionEvent ev) {
		if (ev.getSource() == btn_login) {
			// Only the user name is trimmed; the password is taken exactly as typed, including
			// spaces.
			String user = edt_user.getText().trim();
			String pw = new String(edt_pw.getPassword());
			// The user name is checked before the password, so when both are empty only the user
			// name error is shown.
			if (user.equals("")) {
				owner.setStatus(CONFIG.getText("Login_stat_err_user"), true);
			} else if (pw.equals("")) {
				owner.setStatus(CONFIG.getText("Login_stat_err_pw"), true);
			} else {
				owner.showWait(true);
				owner.setStatus(CONFIG.getText("Login_stat_login"), false);
				// The download runs synchronously inside the listener, with the wait indicator
				// shown around it. It returns true only when the license file was obtained.
				boolean ok = Control.downloadLicFile(CONFIG, user, pw);
				owner.showWait(false);
				if (ok) {
					owner.dispose();
					CONFIG.getCurrentGUI().update();
				} else {
					owner.setStatus(CONFIG.getText("Login_stat_err"), true);
				}
			}
		}

		if (ev.getSource() == btn_close) {
			owner.dispose();
		}
	}

}
