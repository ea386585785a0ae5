/*
 * Runs a multi-step license wizard inside a FormAssistent: the user either types a license key or
 * searches the web service for license contracts and claims a free license from one. Each
 * init_pnl_* method swaps the screen shown in PANEL, sets the owner's title and info text, and
 * refills the shared button row before handing it to the owner. One actionPerformed handler picks
 * the next move from the event source, the counters lickey_step and licsearch_step, and the
 * sendmailvalidation flag. A successful reply passes its license data to Control.openLicFile, and
 * the final screens can hand over to the owner's sync.
 */
package gui.form.asspnl;

import com.cloudgarden.layout.AnchorConstraint;
import com.cloudgarden.layout.AnchorLayout;

import gui.form.FormAssistent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;

import org.jdom.JDOMException;

import res.Config;
import res.Control;
import res.WebService;
import res.obj.redLizenz_Vertrag;

/**
 * Listens to every button, radio button and check box it creates, so all navigation passes through
 * actionPerformed.
 */
public class PanelLicAssistent extends JPanel implements ActionListener {

	private static final long serialVersionUID = 6885177687405599210L;

	/**
	 * Supplies the localized texts looked up by key, the colours and fonts, and the license file
	 * whose customer number and password go with every license request.
	 */
	private Config CONFIG;

	/**
	 * Built only after a successful contract search; at search step 2 its selected row's hidden
	 * sixth column yields the full contract ID.
	 */
	private JTable liclist;
	private JLabel lbl_liclist;
	private JCheckBox cb_syncnow;
	/**
	 * Shared by the two end screens and the email-validation screen; each of them replaces it with
	 * a new text pane.
	 */
	private JTextPane lbl_ende;
	/**
	 * Must be ticked before next is enabled; a new one is made on the key screen and again below
	 * the search results.
	 */
	private JCheckBox cb_accept;
	private JRadioButton btn_lickey;
	private JTextField edt_lickey;
	private JLabel lbl_lickey;
	private JRadioButton btn_searchlic;

	/**
	 * Holds the current screen in its CENTER; every screen method empties it first, so only one
	 * screen is ever inside it.
	 */
	private JPanel PANEL;
	private JPanel pnl_form;
	private JPanel pnl_lickey;
	private JPanel pnl_lickey_ende;
	private JPanel pnl_searchlic;
	private JPanel pnl_searchlic_ende;
	private JPanel pnl_emailvalidation;

	/**
	 * A single row is reused by every screen; only its contents change, so the same three buttons
	 * keep their text, enabled state and size from screen to screen unless a screen resets them.
	 */
	private JPanel pnl_buttons;
	private JButton btn_next;
	private JButton btn_back;
	private JButton btn_close;

	/**
	 * Key path: 0 means the start screen, 1 means the key entry is shown, 2 means the license was
	 * opened and next starts the sync.
	 */
	private int lickey_step = 0;
	/**
	 * Search path: 0 means the start screen, 1 means next runs the search, 2 means results are
	 * listed and next claims the selected contract, 3 means the license was opened and next starts
	 * the sync.
	 */
	private int licsearch_step = 0;
	/**
	 * True only while the email-validation screen is shown; next checks it before either path, and
	 * init_pnl_form clears it.
	 */
	private boolean sendmailvalidation = false;

	private FormAssistent owner;

	/**
	 * init_buttons must run before init_pnl_form, because the start screen sets up btn_next and
	 * fills pnl_buttons.
	 */
	public PanelLicAssistent(Config CONFIG, FormAssistent owner) {
		this.CONFIG = CONFIG;
		this.owner = owner;

		PANEL = new JPanel();
		PANEL.setLayout(new BorderLayout());
		PANEL.setPreferredSize(new Dimension(362, 248));

		setBackground(Color.WHITE);
		setLayout(new AnchorLayout());
		setPreferredSize(new Dimension(400, 250));

		// All four edges are anchored absolutely at 10 pixels, so PANEL keeps a 10-pixel margin
		// whatever size this panel gets.
		add(PANEL, new AnchorConstraint(10, 10, 10, 10, AnchorConstraint.ANCHOR_ABS, AnchorConstraint.ANCHOR_ABS, AnchorConstraint.ANCHOR_ABS, AnchorConstraint.ANCHOR_ABS));

		init_buttons();
		init_pnl_form();
	}

	/* Initialize and add Components the buttons */
	private void init_buttons() {
		// The buttons are created and given their listener only once; the screens then move them
		// in and out of pnl_buttons, so no listener is added twice.
		btn_next = new JButton();
		btn_next.setPreferredSize(new Dimension(100, 21));
		btn_next.setText(CONFIG.getText("LicAssistent_btn_weiter"));
		btn_next.addActionListener(this);

		btn_back = new JButton();
		btn_back.setPreferredSize(new Dimension(100, 21));
		btn_back.setText(CONFIG.getText("LicAssistent_btn_back"));
		btn_back.addActionListener(this);

		btn_close = new JButton();
		btn_close.setPreferredSize(new Dimension(100, 21));
		btn_close.setText(CONFIG.getText("LicAssistent_btn_close"));
		btn_close.addActionListener(this);

		pnl_buttons = new JPanel();
		// The row runs left to right; the vertical struts the screens insert add no width, only a
		// minimum height of 21 pixels.
		pnl_buttons.setLayout(new BoxLayout(pnl_buttons, BoxLayout.X_AXIS));
	}

	/**
	 * Start screen, and the target of every back action. It resets next's text, enabled state and
	 * 100-pixel width, which undoes the 200-pixel width and other changes left by later screens.
	 * It also clears the email-validation flag.
	 */
	private void init_pnl_form() {
		sendmailvalidation = false;
		owner.setTitel(CONFIG.getText("LicAssistent_Title"));
		owner.setInfoText(CONFIG.getText("LicAssistent_InfoText"));

		pnl_form = new JPanel();
		// With a null layout, the setBounds calls below are the only thing that places the
		// children.
		pnl_form.setLayout(null);
		pnl_form.setBackground(CONFIG.getBGColor());
		pnl_form.setPreferredSize(new Dimension(400, 300));

		// Lizenz-Key - Radiobutton
		btn_lickey = new JRadioButton();
		pnl_form.add(btn_lickey);

		btn_lickey.setText(CONFIG.getText("LicAssistent_btn_lickey"));
		btn_lickey.setBounds(10, 10, 360, 20);
		btn_lickey.addActionListener(this);
		btn_lickey.setFont(CONFIG.getDefaultFont(Font.BOLD));
		btn_lickey.setBackground(pnl_form.getBackground());

		// This local text pane is separate from the lbl_lickey field, which is set on the key
		// screen.
		JTextPane lbl_lickey = new JTextPane();
		lbl_lickey.setText(CONFIG.getText("LicAssistent_txt_lickey"));
		lbl_lickey.setBounds(10, 30, 360, 50);
		lbl_lickey.setEditable(false);

		pnl_form.add(lbl_lickey);

		// Lizenz-suchen - Radiobutton
		btn_searchlic = new JRadioButton();
		pnl_form.add(btn_searchlic);

		btn_searchlic.setText(CONFIG.getText("LicAssistent_btn_searchlic"));
		btn_searchlic.setBounds(10, 130, 360, 20);
		btn_searchlic.addActionListener(this);
		btn_searchlic.setFont(CONFIG.getDefaultFont(Font.BOLD));
		btn_searchlic.setBackground(pnl_form.getBackground());

		JTextPane lbl_searchlic = new JTextPane();
		lbl_searchlic.setText(CONFIG.getText("LicAssistent_txt_searchlic"));
		lbl_searchlic.setBounds(10, 150, 360, 50);
		lbl_searchlic.setEditable(false);

		pnl_form.add(lbl_searchlic);

		// A new group makes the two new radio buttons exclusive. Neither starts selected, so next
		// does nothing until one is picked. Clicking a radio button reaches actionPerformed but
		// matches no branch there.
		ButtonGroup group = new ButtonGroup();
		group.add(btn_lickey);
		group.add(btn_searchlic);

		btn_next.setPreferredSize(new Dimension(100, 21));
		btn_next.setEnabled(true);
		btn_next.setText(CONFIG.getText("LicAssistent_btn_weiter"));

		// Close goes on the left and next on the right; back has no use on the first screen.
		pnl_buttons.removeAll();
		pnl_buttons.add(btn_close);
		pnl_buttons.add(Box.createVerticalStrut(21));
		pnl_buttons.add(btn_next);

		PANEL.removeAll();
		PANEL.add(pnl_form, BorderLayout.CENTER);
		owner.setButtons(pnl_buttons);
	}

	/**
	 * The screen for typing the key. Next stays disabled until cb_accept is ticked. An empty key
	 * is caught only when next is pressed.
	 */
	private void init_pnl_lickey() {
		owner.setTitel(CONFIG.getText("LicAssistent_Title_lickey"));
		owner.setInfoText(CONFIG.getText("LicAssistent_InfoText_lickey"));

		pnl_lickey = new JPanel();
		pnl_lickey.setLayout(null);
		pnl_lickey.setBackground(CONFIG.getBGColor());

		lbl_lickey = new JLabel();
		pnl_lickey.add(lbl_lickey);
		lbl_lickey.setText(CONFIG.getText("LicAssistent_lbl_lickey"));
		lbl_lickey.setBounds(0, 0, 250, 14);

		edt_lickey = new JTextField();
		pnl_lickey.add(edt_lickey);
		edt_lickey.setText("");
		edt_lickey.setBounds(0, 20, 150, 21);

		cb_accept = new JCheckBox();
		pnl_lickey.add(cb_accept);
		cb_accept.setText(CONFIG.getText("LicAssistent_cb_accept"));
		cb_accept.setBounds(0, 50, 350, 16);
		cb_accept.setBackground(CONFIG.getBGColor());
		cb_accept.addActionListener(this);

		btn_next.setEnabled(false);

		PANEL.removeAll();
		PANEL.add(pnl_lickey, BorderLayout.CENTER);

		pnl_buttons.removeAll();
		pnl_buttons.add(btn_back);
		pnl_buttons.add(Box.createVerticalStrut(21));
		pnl_buttons.add(btn_next);

		owner.setButtons(pnl_buttons);
	}

	/**
	 * Shown once the key's license file has opened. Next is still enabled from the ticked accept
	 * box, and the sync box starts ticked. Unticking the box disables next, so only close remains.
	 */
	private void init_pnl_lickey_ende() {
		owner.setTitel(CONFIG.getText("LicAssistent_Title_lickey"));
		owner.setInfoText("");

		pnl_lickey_ende = new JPanel();
		pnl_lickey_ende.setLayout(null);
		pnl_lickey_ende.setBackground(CONFIG.getBGColor());

		lbl_ende = new JTextPane();
		pnl_lickey_ende.add(lbl_ende);
		lbl_ende.setText(CONFIG.getText("LicAssistent_txt_lickey_ende"));
		lbl_ende.setBounds(0, 0, 350, 150);
		lbl_ende.setBackground(CONFIG.getBGColor());
		lbl_ende.setEditable(false);

		cb_syncnow = new JCheckBox();
		pnl_lickey_ende.add(cb_syncnow);
		cb_syncnow.setText(CONFIG.getText("LicAssistent_cb_syncnow"));
		cb_syncnow.setBounds(0, 160, 350, 16);
		cb_syncnow.setBackground(CONFIG.getBGColor());
		cb_syncnow.addActionListener(this);

		cb_syncnow.setSelected(true);

		PANEL.removeAll();
		PANEL.add(pnl_lickey_ende, BorderLayout.CENTER);

		// Close replaces back, so the user cannot step back to the key field after the license is
		// taken.
		pnl_buttons.removeAll();
		pnl_buttons.add(btn_close);
		pnl_buttons.add(Box.createVerticalStrut(21));
		pnl_buttons.add(btn_next);

		owner.setButtons(pnl_buttons);
	}

	/*
	 * Zeigt liclist Panel
	 */
	private void init_pnl_searchlic() {
		// Adds only a heading here. After a successful search, actionPerformed adds the result
		// table into CENTER and the accept box into SOUTH of pnl_searchlic, which is why it is
		// kept in a field. Next is relabeled to start the contract search.
		owner.setTitel(CONFIG.getText("LicAssistent_Title_searchlic"));
		owner.setInfoText(CONFIG.getText("LicAssistent_InfoText_searchlic"));

		pnl_searchlic = new JPanel();
		pnl_searchlic.setLayout(new BorderLayout());
		pnl_searchlic.setBackground(CONFIG.getBGColor());

		PANEL.removeAll();
		PANEL.add(pnl_searchlic, BorderLayout.CENTER);

		lbl_liclist = new JLabel();
		pnl_searchlic.add(lbl_liclist, BorderLayout.NORTH);
		lbl_liclist.setText(CONFIG.getText("LicAssistent_lbl_liclist"));
		lbl_liclist.setBounds(0, 0, 300, 14);

		btn_next.setText(CONFIG.getText("LicAssistent_btn_searchlicvertrag"));

		pnl_buttons.removeAll();
		pnl_buttons.add(btn_back);
		pnl_buttons.add(Box.createVerticalStrut(21));
		pnl_buttons.add(btn_next);

		owner.setButtons(pnl_buttons);
	}

	/**
	 * Shown after a license from the chosen contract has opened. It puts next's default label
	 * back, since the search screen had relabeled it.
	 */
	private void init_pnl_searchlic_ende() {
		owner.setTitel(CONFIG.getText("LicAssistent_Title_lickey"));
		owner.setInfoText("");

		pnl_searchlic_ende = new JPanel();
		pnl_searchlic_ende.setLayout(null);
		pnl_searchlic_ende.setBackground(CONFIG.getBGColor());

		lbl_ende = new JTextPane();
		pnl_searchlic_ende.add(lbl_ende);
		lbl_ende.setText(CONFIG.getText("LicAssistent_txt_searchlic_ende"));
		lbl_ende.setBounds(0, 0, 350, 150);
		lbl_ende.setBackground(CONFIG.getBGColor());
		lbl_ende.setEditable(false);

		cb_syncnow = new JCheckBox();
		pnl_searchlic_ende.add(cb_syncnow);
		cb_syncnow.setText(CONFIG.getText("LicAssistent_cb_syncnow"));
		cb_syncnow.setBounds(0, 160, 350, 16);
		cb_syncnow.setBackground(CONFIG.getBGColor());
		cb_syncnow.addActionListener(this);

		cb_syncnow.setSelected(true);

		PANEL.removeAll();
		PANEL.add(pnl_searchlic_ende, BorderLayout.CENTER);
		btn_next.setText(CONFIG.getText("LicAssistent_btn_weiter"));

		pnl_buttons.removeAll();
		pnl_buttons.add(btn_back);
		pnl_buttons.add(Box.createVerticalStrut(21));
		pnl_buttons.add(btn_next);

		owner.setButtons(pnl_buttons);
	}

	/**
	 * Shown when the search reports Email_not_validated. Next is relabeled and widened to 200
	 * pixels. The flag is set last, so the following next click resends the validation mail
	 * instead of searching. licsearch_step stays at 1.
	 */
	private void init_pnl_emailvalidation() {
		owner.setInfoText("");

		pnl_emailvalidation = new JPanel();
		pnl_emailvalidation.setLayout(null);
		pnl_emailvalidation.setBackground(CONFIG.getBGColor());

		lbl_ende = new JTextPane();
		pnl_emailvalidation.add(lbl_ende);
		lbl_ende.setText(CONFIG.getText("LicAssistent_txt_Email_not_validated"));
		lbl_ende.setBounds(0, 0, 350, 150);
		lbl_ende.setBackground(CONFIG.getBGColor());
		lbl_ende.setEditable(false);

		PANEL.removeAll();
		PANEL.add(pnl_emailvalidation, BorderLayout.CENTER);
		btn_next.setText(CONFIG.getText("LicAssistent_btn_resendvalidation"));
		btn_next.setPreferredSize(new Dimension(200, 21));

		pnl_buttons.removeAll();
		pnl_buttons.add(btn_back);
		pnl_buttons.add(Box.createVerticalStrut(21));
		pnl_buttons.add(btn_next);

		owner.setButtons(pnl_buttons);
		sendmailvalidation = true;
	}

	/**
	 * Each source has its own if, and the next branch picks a path by priority: the email flag
	 * first, then the key radio button, then the search radio button.
	 */
	public void actionPerformed(ActionEvent ev) {
		if (ev.getSource() == btn_next) {

			if (sendmailvalidation) {
				WebService ws = new WebService(CONFIG);
				String[] res = ws.resendValidationEmail();
				// Any first element other than "ERROR" counts as success. licsearch_step is still
				// 1, so next on the rebuilt search screen runs the search again.
				if (!res[0].equals("ERROR")) {
					sendmailvalidation = false;
					// zurueck zur Vertragssuche, die naechste Suche zeigt ihre Treffer dort
					init_pnl_searchlic();
					updateUI();
					owner.setStatus(CONFIG.getText("msg_ws_resendemailvalidation"), false);
				} else {
					owner.setStatus(CONFIG.getText("msg_ws_resendemailvalidation_error"), true);

				}
			} else if (btn_lickey.isSelected()) {
				if (lickey_step == 1) {
					// Wenn Lizenznummer leer, dann Fehlermeldung
					if (edt_lickey.getText().equals("")) {
						owner.setStatus(CONFIG.getText("LicAssistent_stat_insertkey"), true);
					} else {
						// Turns on the wait indicator here; it is switched off after the reply is
						// handled, whatever the reply.
						owner.showWait(true);
						WebService ws = new WebService(CONFIG);
						owner.setStatus(CONFIG.getText("msg_ws_checklickey"), false);
						// res[0] is the status. On OK, res[1] holds the license data. When the
						// status is "ungeprueft", res[1] holds the account-level reason.
						String res[] = ws.useLizenzNummer(edt_lickey.getText());
						if (res[0].equals("Fail_NO_User") || res[0].equals("Fail_Wrong_PWD")
								|| res[0].equals("Unkown_Device_ID")) {
							owner.showLogin();
						} else {
							if (res[0].equals("OK")) {
								owner.setStatus(CONFIG.getText("stat_ws_getlizenz"), false);
								// Opens the returned license with the stored customer number and
								// password. Only a true result advances the step to 2; on false
								// the status keeps its "getting license" text and the step stays
								// at 1.
								if (Control.openLicFile(CONFIG, res[1], CONFIG.getLICFILE().getKundennummer(),
										CONFIG.getLICFILE().getPasswort())) {
									owner.setStatus(CONFIG.getText("stat_ws_getlizenz_ok"), false);
									init_pnl_lickey_ende();
									updateUI();
									lickey_step = 2;
									owner.setStatus("", false);
								}
							} else if (res[0].equals("registriert_fuer_gewuenschten_Benutzer"))
								owner.setStatus(CONFIG.getText("msg_ln_registriert_fuer_gewuenschten_Benutzer"), false);
							else if (res[0].equals("geloescht"))
								owner.setStatus(CONFIG.getText("msg_ln_geloescht"), true);
							else if (res[0].equals("inaktiv"))
								owner.setStatus(CONFIG.getText("msg_ln_inaktiv"), true);
							else if (res[0].equals("nicht_verfuegbar"))
								owner.setStatus(CONFIG.getText("msg_ln_nicht_verfuegbar"), true);
							else if (res[0].equals("unbekannt"))
								owner.setStatus(CONFIG.getText("msg_ln_unbekannt"), true);
							else if (res[0].equals("Verarbeitungsfehler"))
								owner.setStatus(CONFIG.getText("msg_ln_Verarbeitungsfehler"), true);
							else if (res[0].equals("ungeprueft")) {
								// Unlike the first credential check, these codes close the whole
								// wizard after a notice and open the login form.
								if (res[1].equals("Fail_NO_User") || res[1].equals("Fail_Wrong_PWD")
										|| res[1].equals("Unkown_Device_ID")) {
									Control.showInfoMessage(CONFIG,
											CONFIG.getText("msg_err_Fail_NO_User_or_Fail_Wrong_PWD"));
									Control.ShowFormLogin(CONFIG);
									owner.dispose();
								} else if (res[1].equals("Account_disabled"))
									owner.setStatus(CONFIG.getText("msg_err_Account_disabled"), true);
								else if (res[1].equals("Account_deleted"))
									owner.setStatus(CONFIG.getText("msg_err_Account_deleted"), true);
								else if (res[1].equals("Max_allowed_Device_IDs"))
									Control.ShowFormDeviceIDs(CONFIG, CONFIG.getLICFILE().getKundennummer(),
											CONFIG.getLICFILE().getPasswort());
								else
									owner.setStatus(CONFIG.getText("msg_err_unbekannt") + ": " + res[0] + " " + res[1],
											true);
							} else
								owner.setStatus(CONFIG.getText("msg_err_unbekannt") + ": " + res[0], true);
						}
						owner.showWait(false);
					}
				} else if (lickey_step == 2) {
					// Reachable only while the sync box is ticked, since that box drives next's
					// enabled state on the end screen.
					owner.showSync();

				} else {
					// The step changes only after the screen is built, so the next click lands on
					// the key-entry branch.
					init_pnl_lickey();
					updateUI();
					lickey_step = 1;
				}
			} else if (btn_searchlic.isSelected()) {
				if (licsearch_step == 0) {
					init_pnl_searchlic();
					updateUI();
					licsearch_step = 1;
				} else if (licsearch_step == 1) {
					owner.showWait(true);
					owner.setStatus(CONFIG.getText("msg_ws_searchlic"), false);
					WebService ws = new WebService(CONFIG);
					try {
						// The first element is a status string. On OK, every later element is one
						// contract, so n contracts give a length of n+1 and n rows. For example, a
						// length of 4 gives 3 rows of 6 cells.
						Object res[] = ws.searchLizenz_Vertrag();
						String res0 = (String) res[0];
						if (res0.equals("OK")) {
							String[][] rowData = new String[res.length - 1][6];
							for (int c = 0; c < res.length - 1; c++) {
								redLizenz_Vertrag lv = (redLizenz_Vertrag) res[c + 1];
								// The visible ID is the first 8 characters, which needs each ID to
								// have at least 8 characters; the full ID goes into the sixth
								// column.
								rowData[c][0] = lv.getID().substring(0, 8);
								rowData[c][1] = lv.getBezeichnung();
								rowData[c][2] = lv.getBesitzer();
								rowData[c][3] = lv.getDatum_VON();
								rowData[c][4] = lv.getDatum_BIS();
								rowData[c][5] = lv.getID();
							}
							String[] columnNames = { CONFIG.getText("LicAssistent_tt_ID"),
									CONFIG.getText("LicAssistent_tt_Bezeichnung"),
									CONFIG.getText("LicAssistent_tt_Besitzer"),
									CONFIG.getText("LicAssistent_tt_DatumVon"),
									CONFIG.getText("LicAssistent_tt_DatumBis"), "ID" };

							liclist = new PanelLicAssistentClosure(this, rowData, columnNames);

							// Turning auto-resize off keeps the preferred widths: 55+110+110+60+60
							// = 395 pixels, and the viewport scrolls when it is narrower.
							liclist.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
							liclist.getColumnModel().getColumn(0).setPreferredWidth(55);
							liclist.getColumnModel().getColumn(1).setPreferredWidth(110);
							liclist.getColumnModel().getColumn(2).setPreferredWidth(110);
							liclist.getColumnModel().getColumn(3).setPreferredWidth(60);
							liclist.getColumnModel().getColumn(4).setPreferredWidth(60);
							// hidden column holding the full contract ID
							liclist.getColumnModel().getColumn(5).setMinWidth(0);
							// With both the minimum and maximum width at 0 the column is
							// invisible, yet getValueAt can still read its full ID at step 2.
							liclist.getColumnModel().getColumn(5).setMaxWidth(0);
							JScrollPane sp = new JScrollPane();

							sp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
							sp.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.BLACK));
							sp.setBackground(CONFIG.getBGColor());

							sp.setViewportView(liclist);

							pnl_searchlic.add(sp, BorderLayout.CENTER);

							// Once the step is at 2, next claims a contract instead of searching
							// again. Next is disabled below until the new accept box is ticked.
							licsearch_step = 2;

							cb_accept = new JCheckBox();
							pnl_searchlic.add(cb_accept, BorderLayout.SOUTH);
							cb_accept.setText(CONFIG.getText("LicAssistent_cb_accept"));
							cb_accept.setBounds(0, 190, 350, 16);
							cb_accept.setBackground(CONFIG.getBGColor());
							cb_accept.addActionListener(this);

							btn_next.setEnabled(false);
							btn_next.setText(CONFIG.getText("LicAssistent_btn_weiter"));

							owner.setStatus("", false);
						} else if (res0.equals("Fail_NO_User") || res0.equals("Fail_Wrong_PWD")
								|| res0.equals("Unkown_Device_ID")) {
							// Bad credentials close the wizard and open the login form instead of
							// staying on the search screen.
							Control.showInfoMessage(CONFIG, CONFIG.getText("msg_err_Fail_NO_User_or_Fail_Wrong_PWD"));
							Control.ShowFormLogin(CONFIG);
							owner.dispose();
						} else if (res0.equals("Account_disabled"))
							owner.setStatus(CONFIG.getText("msg_err_Account_disabled"), true);
						else if (res0.equals("Account_deleted"))
							owner.setStatus(CONFIG.getText("msg_err_Account_deleted"), true);
						else if (res0.equals("Max_allowed_Device_IDs"))
							Control.ShowFormDeviceIDs(CONFIG, CONFIG.getLICFILE().getKundennummer(),
									CONFIG.getLICFILE().getPasswort());
						else if (res0.equals("Email_not_validated")) {
							owner.setStatus(CONFIG.getText("msg_err_Email_not_validated"), true);
							// The step stays at 1, so back returns to the start screen, and a
							// successful resend rebuilds the search screen.
							init_pnl_emailvalidation();
						} else
							owner.setStatus(CONFIG.getText("msg_err_unbekannt") + ": " + res0, true);
					} catch (IOException e) {
						// Transport and XML parse failures both show the same search-error message
						// and leave the step at 1, so next can retry.
						owner.setStatus(CONFIG.getText("msg_ws_searchlic_error"), true);
					} catch (JDOMException e) {
						owner.setStatus(CONFIG.getText("msg_ws_searchlic_error"), true);
					}
					owner.showWait(false);
				} else if (licsearch_step == 2) {
					// Without a selected row nothing is sent and only an error status is shown.
					if (liclist.getSelectedRow() >= 0) {
						owner.showWait(true);
						WebService ws = new WebService(CONFIG);
						owner.setStatus(CONFIG.getText("msg_ws_checklickey"), false);
						// Reads the hidden full ID; the shortened ID in column 0 would not
						// identify the contract.
						String Lizenz_Vertrag_ID = (String) liclist.getValueAt(liclist.getSelectedRow(), 5);
						// Asks for the next free license in the chosen contract; the replies are
						// read the same way as in the key path, plus codes for a full contract and
						// an existing use.
						String res[] = ws.useLizenzNummer_next_free(Lizenz_Vertrag_ID);
						if (res[0].equals("Fail_NO_User") || res[0].equals("Fail_Wrong_PWD")
								|| res[0].equals("Unkown_Device_ID")) {
							owner.showLogin();
						} else {
							if (res[0].equals("OK")) {
								owner.setStatus(CONFIG.getText("stat_ws_getlizenz"), false);
								if (Control.openLicFile(CONFIG, res[1], CONFIG.getLICFILE().getKundennummer(),
										CONFIG.getLICFILE().getPasswort())) {
									owner.setStatus(CONFIG.getText("stat_ws_getlizenz_ok"), false);
									init_pnl_searchlic_ende();
									updateUI();
									licsearch_step = 3;
									owner.setStatus("", false);
								}
							} else if (res[0].equals("registriert_fuer_gewuenschten_Benutzer"))
								owner.setStatus(CONFIG.getText("msg_ln_registriert_fuer_gewuenschten_Benutzer"), false);
							else if (res[0].equals("geloescht"))
								owner.setStatus(CONFIG.getText("msg_ln_geloescht"), true);
							else if (res[0].equals("inaktiv"))
								owner.setStatus(CONFIG.getText("msg_ln_inaktiv"), true);
							else if (res[0].equals("nicht_verfuegbar"))
								owner.setStatus(CONFIG.getText("msg_ln_nicht_verfuegbar"), true);
							else if (res[0].equals("Vertrag_ist_voll"))
								owner.setStatus(CONFIG.getText("msg_Vertrag_ist_voll"), true);
							else if (res[0].equals("Benutzer_nutzt_Den_Lizenz_Vertrag_schon"))
								owner.setStatus(CONFIG.getText("msg_Benutzer_nutzt_Den_Lizenz_Vertrag_schon"), false);
							else if (res[0].equals("unbekannt"))
								owner.setStatus(CONFIG.getText("msg_ln_unbekannt"), true);
							else if (res[0].equals("Verarbeitungsfehler") || res[0].equals("ungeprueft"))
								owner.setStatus(CONFIG.getText("msg_ln_Verarbeitungsfehler"), true);
							else
								owner.setStatus(CONFIG.getText("msg_err_unbekannt") + ": " + res[0], true);
						}
						// Runs after every reply, including the login redirect.
						owner.showWait(false);

						// After any attempt, successful or not, close replaces back. On success
						// this also replaces the back button that init_pnl_searchlic_ende had just
						// placed.
						pnl_buttons.removeAll();
						pnl_buttons.add(btn_close);
						pnl_buttons.add(Box.createVerticalStrut(21));
						pnl_buttons.add(btn_next);
						owner.setButtons(pnl_buttons);

					} else {
						owner.setStatus(CONFIG.getText("LicAssistent_err_selectvertrag"), true);
					}
				} else if (licsearch_step == 3) {
					// Like key step 2, reachable only while the sync box keeps next enabled.
					owner.showSync();
				}
			}
		}
		// Key step 1 is checked before search steps 1 and 2. Each branch returns to the start
		// screen, which also clears the email flag, and resets only its own counter to 0. No step
		// has a back action after a license has been opened.
		if (ev.getSource() == btn_back) {
			if (lickey_step == 1) {
				init_pnl_form();
				PANEL.repaint();
				lickey_step = 0;
				owner.setStatus("", false);

			} else if (licsearch_step == 1) {
				init_pnl_form();
				PANEL.repaint();
				licsearch_step = 0;
				owner.setStatus("", false);
			} else if (licsearch_step == 2) {
				init_pnl_form();
				PANEL.repaint();
				licsearch_step = 0;
				owner.setStatus("", false);
			}
		}

		// Ties next to the sync box on the end screens, so unticking it blocks the sync.
		if (ev.getSource() == cb_syncnow) {
			btn_next.setEnabled(cb_syncnow.isSelected());
		}

		// Ties next to the accept box, both on the key screen and below the search results.
		if (ev.getSource() == cb_accept)
			btn_next.setEnabled(cb_accept.isSelected());

		// Closes the owning form, and with it the wizard, from any screen that shows close.
		if (ev.getSource() == btn_close) {
			owner.dispose();
		}

	}

}
