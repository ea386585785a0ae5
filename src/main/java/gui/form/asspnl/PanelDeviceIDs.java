/*
 * Shows the devices registered on a user account in a read-only table and lets the user remove one
 * of them. The constructor builds the buttons and then the form. Building the form hands the
 * button bar to the owning assistant and fetches the device list from the web service, using the
 * stored user name and password. Removing a device calls the web service. On success the license
 * file is downloaded again with the same credentials. If that download works, the assistant closes
 * and the main window is refreshed; otherwise the list is reloaded and an error is shown in the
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
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import res.Config;
import res.Control;
import res.WebService;
import res.obj.redLizenz_Client;

/**
 * Ger&auml;teverwaltung, wenn die maximale Anzahl Ger&auml;te erreicht ist (Max_allowed_Device_IDs).
 * <p>
 * Listet die auf dem Benutzerkonto registrierten Ger&auml;te; nach dem Entfernen des gew&auml;hlten Ger&auml;ts
 * wird die Lizenzdatei erneut geholt.
 * </p>
 */
public class PanelDeviceIDs extends JPanel implements ActionListener {

	private static final long serialVersionUID = -8436329417608870342L;

	private Config CONFIG;
	private String Benutzer;
	private String Passwort;

	private JPanel PANEL;
	private JPanel pnl_form;
	private JLabel lbl_list;
	private JTable devicelist;
	private JScrollPane scroll;

	private JPanel pnl_buttons;
	private JButton btn_delete;
	private JButton btn_close;

	private FormAssistent owner;

	public PanelDeviceIDs(Config CONFIG, FormAssistent owner, String Benutzer, String Passwort) {
		this.CONFIG = CONFIG;
		this.owner = owner;
		this.Benutzer = Benutzer;
		this.Passwort = Passwort;

		PANEL = new JPanel();
		PANEL.setLayout(new BorderLayout());
		PANEL.setPreferredSize(new Dimension(362, 248));

		setBackground(Color.WHITE);
		setLayout(new AnchorLayout());
		setPreferredSize(new Dimension(380, 250));

		add(PANEL, new AnchorConstraint(10, 10, 10, 10, AnchorConstraint.ANCHOR_ABS, AnchorConstraint.ANCHOR_ABS, AnchorConstraint.ANCHOR_ABS, AnchorConstraint.ANCHOR_ABS));

		// init_buttons has to run first, because init_pnl_form passes pnl_buttons to the owner and
		// that field would still be null otherwise.
		init_buttons();
		init_pnl_form();
	}

	/* Initialisiert die Buttons */
	private void init_buttons() {
		btn_delete = new JButton();
		btn_delete.setPreferredSize(new Dimension(100, 21));
		btn_delete.setText(CONFIG.getText("DeviceIDs_btn_delete"));
		btn_delete.addActionListener(this);

		btn_close = new JButton();
		btn_close.setPreferredSize(new Dimension(100, 21));
		btn_close.setText(CONFIG.getText("DeviceIDs_btn_close"));
		btn_close.addActionListener(this);

		pnl_buttons = new JPanel();
		pnl_buttons.setLayout(new BoxLayout(pnl_buttons, BoxLayout.X_AXIS));
		pnl_buttons.add(btn_close);
		pnl_buttons.add(Box.createVerticalStrut(21));
		pnl_buttons.add(btn_delete);
	}

	private void init_pnl_form() {
		pnl_form = new JPanel();
		pnl_form.setLayout(new BorderLayout(0, 5));
		pnl_form.setBackground(CONFIG.getBGColor());

		lbl_list = new JLabel();
		pnl_form.add(lbl_list, BorderLayout.NORTH);
		lbl_list.setText(CONFIG.getText("DeviceIDs_lbl_list"));

		scroll = new JScrollPane();
		pnl_form.add(scroll, BorderLayout.CENTER);

		PANEL.removeAll();
		PANEL.add(pnl_form, BorderLayout.CENTER);
		owner.setButtons(pnl_buttons);

		load_list();
	}

	/* Laedt die Geraete des Benutzerkontos in die Tabelle */
	private void load_list() {
		owner.showWait(true);
		WebService ws = new WebService(CONFIG);
		// The call runs synchronously on the calling thread. On failure res[0] is "ERROR", with
		// the code in res[1] and the detail in res[2]. Otherwise every slot from res[1] onward is
		// cast to redLizenz_Client.
		Object[] res = ws.getMyDevice_IDs(Benutzer, Passwort);
		owner.showWait(false);

		// On error this empty three-column array stays in place, so the table still shows its
		// headers but no rows.
		String[][] rowData = new String[0][3];
		if (res[0].equals("ERROR")) {
			owner.setStatus(CONFIG.getText("DeviceIDs_stat_err_load") + ": " + getMeldung((String) res[1], (String) res[2]), true);
		} else {
			// Slot 0 of the result is skipped, so there is one row per remaining slot; a result of
			// length 3 gives 2 rows.
			rowData = new String[res.length - 1][3];
			for (int c = 0; c < res.length - 1; c++) {
				redLizenz_Client lc = (redLizenz_Client) res[c + 1];
				rowData[c][0] = lc.getID_Device();
				rowData[c][1] = lc.getLetzte_Lizenzierung_am();
				rowData[c][2] = lc.getApplication();
			}
		}
		String[] columnNames = { CONFIG.getText("DeviceIDs_tt_Device"),
				CONFIG.getText("DeviceIDs_tt_Datum"),
				CONFIG.getText("DeviceIDs_tt_Anwendung") };

		// Each load builds a new table and puts it into the scroll pane, so actionPerformed always
		// reads the table that is currently shown.
		devicelist = new JTable(rowData, columnNames) {
			private static final long serialVersionUID = 1L;

			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		devicelist.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		devicelist.getColumnModel().getColumn(0).setPreferredWidth(180);

		scroll.setViewportView(devicelist);
	}

	/* Meldung zu einem Fehlercode des Webservice */
	private String getMeldung(String code, String fehler) {
		// These three codes share one message. Any code not matched below falls back to the
		// generic text followed by the raw code and the error detail.
		if ("Fail_NO_User".equals(code) || "Fail_Wrong_PWD".equals(code) || "Unkown_Device_ID".equals(code))
			return CONFIG.getText("msg_err_Fail_NO_User_or_Fail_Wrong_PWD");
		if ("Account_disabled".equals(code))
			return CONFIG.getText("msg_err_Account_disabled");
		if ("Account_deleted".equals(code))
			return CONFIG.getText("msg_err_Account_deleted");
		return CONFIG.getText("msg_err_unbekannt") + ": " + code + " " + fehler;
	}

	public void actionPerformed(ActionEvent ev) {
		if (ev.getSource() == btn_delete) {
			// getSelectedRow returns -1 when no row is selected; single selection mode means at
			// most one row can be chosen.
			if (devicelist.getSelectedRow() < 0) {
				owner.setStatus(CONFIG.getText("DeviceIDs_err_select"), true);
			} else {
				// Column 0 holds the device ID that load_list filled from getID_Device.
				String Device_ID = (String) devicelist.getValueAt(devicelist.getSelectedRow(), 0);
				owner.showWait(true);
				owner.setStatus(CONFIG.getText("DeviceIDs_stat_delete"), false);
				WebService ws = new WebService(CONFIG);
				String[] res = ws.deleteMyDevice_ID(Benutzer, Passwort, Device_ID);
				owner.showWait(false);
				// The delete counts as failed when the call itself reports ERROR and also when the
				// answer code in res[1] is anything other than OK.
				if (res[0].equals("ERROR") || !"OK".equals(res[1])) {
					owner.setStatus(CONFIG.getText("DeviceIDs_stat_err_delete") + ": " + getMeldung(res[1], res[2]), true);
				} else {
					owner.setStatus(CONFIG.getText("stat_ws_getlizenz"), false);
					owner.showWait(true);
					boolean ok = Control.downloadLicFile(CONFIG, Benutzer, Passwort);
					owner.showWait(false);
					if (ok) {
						owner.dispose();
						CONFIG.getCurrentGUI().update();
					} else {
						// The deletion itself succeeded at this point, so the reloaded list no
						// longer contains the removed device.
						load_list();
						owner.setStatus(CONFIG.getText("DeviceIDs_stat_err_lizenz"), true);
					}
				}
			}
		}

		if (ev.getSource() == btn_close) {
			owner.dispose();
		}
	}

}
