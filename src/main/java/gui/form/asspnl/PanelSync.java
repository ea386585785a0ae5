/*
 * Finds the licensed products whose local file is missing or out of date, lists them, and on start
 * brings the local data up to date on a background thread. The constructor builds the buttons and
 * then the form. Building the form scans the license's product list into produkte and shows either
 * that list or an up-to-date note. When sync runs, it downloads each listed product, then fetches
 * the search index, the help file for every application language and the labels. It reports each
 * step through status and zeile, which pass the updates to the event thread. At the end it
 * re-enables closing and reopens the license file in the main window.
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
import java.io.File;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import res.Config;
import res.LicFile;
import res.NormFile;
import res.Produkt;
import res.WebService;
import res.obj.Sprache;

/**
 * Synchronisation der lizenzierten Dokumente.
 * <p>
 * Listet die Produkte der Lizenz, deren Datei im lokalen Datenordner fehlt oder &auml;lter ist als die Revision
 * der Lizenz. Beim Start werden diese heruntergeladen und gespeichert, danach der Suchindex, die Hilfedateien und
 * die Labels geholt und das Portfolio neu aufgebaut.
 * </p>
 */
public class PanelSync extends JPanel implements ActionListener {

	private static final long serialVersionUID = 3340861744214905517L;

	private Config CONFIG;

	private JPanel PANEL;
	private JPanel pnl_form;
	private JLabel lbl_list;
	private JTextArea txt_list;
	private JProgressBar progress;

	private JPanel pnl_buttons;
	private JButton btn_start;
	private JButton btn_close;

	/* Produkte, die heruntergeladen werden */
	private Vector produkte = new Vector();

	private FormAssistent owner;

	public PanelSync(Config CONFIG, FormAssistent owner) {
		this.CONFIG = CONFIG;
		this.owner = owner;

		PANEL = new JPanel();
		PANEL.setLayout(new BorderLayout());
		PANEL.setPreferredSize(new Dimension(362, 248));

		setBackground(Color.WHITE);
		setLayout(new AnchorLayout());
		setPreferredSize(new Dimension(380, 250));

		add(PANEL, new AnchorConstraint(10, 10, 10, 10, AnchorConstraint.ANCHOR_ABS, AnchorConstraint.ANCHOR_ABS, AnchorConstraint.ANCHOR_ABS, AnchorConstraint.ANCHOR_ABS));

		init_buttons();
		// init_buttons must come first, because init_pnl_form hands pnl_buttons to the owner.
		init_pnl_form();
	}

	/* Initialisiert die Buttons */
	private void init_buttons() {
		btn_start = new JButton();
		btn_start.setPreferredSize(new Dimension(100, 21));
		btn_start.setText(CONFIG.getText("Sync_btn_start"));
		btn_start.addActionListener(this);

		btn_close = new JButton();
		btn_close.setPreferredSize(new Dimension(100, 21));
		btn_close.setText(CONFIG.getText("Sync_btn_close"));
		btn_close.addActionListener(this);

		pnl_buttons = new JPanel();
		pnl_buttons.setLayout(new BoxLayout(pnl_buttons, BoxLayout.X_AXIS));
		pnl_buttons.add(btn_close);
		pnl_buttons.add(Box.createVerticalStrut(21));
		pnl_buttons.add(btn_start);
	}

	private void init_pnl_form() {
		pnl_form = new JPanel();
		pnl_form.setLayout(new BorderLayout(0, 5));
		pnl_form.setBackground(CONFIG.getBGColor());

		lbl_list = new JLabel();
		pnl_form.add(lbl_list, BorderLayout.NORTH);

		txt_list = new JTextArea();
		txt_list.setEditable(false);
		txt_list.setFont(CONFIG.getDefaultFont());
		pnl_form.add(new JScrollPane(txt_list), BorderLayout.CENTER);

		progress = new JProgressBar();
		progress.setStringPainted(true);
		pnl_form.add(progress, BorderLayout.SOUTH);

		// The product scan runs synchronously while the panel is being built, and the wait
		// indicator is shown around it.
		owner.showWait(true);
		init_produkte();
		owner.showWait(false);

		// An empty list means every licensed product is present and current; the start button
		// still stays available in that case.
		if (produkte.size() == 0) {
			lbl_list.setText(CONFIG.getText("Sync_txt_uptodate"));
		} else {
			lbl_list.setText(CONFIG.getText("Sync_lbl_list"));
			for (int i = 0; i < produkte.size(); i++) {
				txt_list.append(produkte.get(i).toString() + "\n");
			}
		}

		PANEL.removeAll();
		PANEL.add(pnl_form, BorderLayout.CENTER);
		owner.setButtons(pnl_buttons);
	}

	/* Sucht die Produkte, deren Datei fehlt oder deren Revision aelter ist als die der Lizenz */
	private void init_produkte() {
		LicFile lf = CONFIG.getLICFILE();
		// A loaded license is required here, because lf is used without a null check.
		Vector normen = lf.getNormen();
		for (int i = 0; i < normen.size(); i++) {
			Produkt p = (Produkt) normen.get(i);
			// The local path is the data folder plus the product's relative path plus its file
			// name, joined without separators, so the parts must already carry their own slashes.
			File f = new File(CONFIG.getDatenpfad_lokal() + p.getDateipfad() + p.getDateiname());
			if (!f.exists()) {
				produkte.add(p);
			} else {
				try {
					NormFile nf = new NormFile(f.getAbsolutePath());
					// The file is opened with the license's key material, so that its revision can
					// be compared against the revision stored in the license.
					nf.open(lf.getSwitch_Name(), lf.getSRD_KEY(), lf.getSRD_IV());
					if (!nf.checkRevision(p.getRevision())) {
						produkte.add(p);
					}
				} catch (Exception e) {
					// A file that exists but cannot be opened or checked is treated as outdated
					// and downloaded again.
					produkte.add(p);
				}
			}
		}
	}

	/* Setzt die Statuszeile aus dem Hintergrund-Thread */
	private void status(final String text, final boolean error, final int wert) {
		// sync runs off the event thread, so Swing components are only touched inside invokeLater.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				owner.setStatus(text, error);
				progress.setValue(wert);
			}
		});
	}

	/* Haengt eine Zeile an die Liste an */
	private void zeile(final String text) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				txt_list.append(text + "\n");
			}
		});
	}

	/* Laedt ein Produkt herunter und speichert es im lokalen Datenordner; liefert true bei Erfolg */
	private boolean download(WebService ws, Produkt p) {
		LicFile lf = CONFIG.getLICFILE();
		try {
			String[] res = ws.getDokument(p.getID());
			// Any answer other than OK aborts this product; res[0] and res[1] are then shown as
			// the reason.
			if (!res[0].equals("OK")) {
				zeile(p + " -> " + CONFIG.getText("Sync_err_download") + ": " + res[0] + " " + res[1]);
				return false;
			}
			// On OK, res[1] holds the path of the downloaded file. That file is opened with the
			// license keys and, if it opens, saved into the local data folder.
			NormFile nf = new NormFile(res[1]);
			boolean ok = nf.open(lf.getSwitch_Name(), lf.getSRD_KEY(), lf.getSRD_IV());
			if (ok) {
				nf.saveTo(CONFIG.getDatenpfad_lokal());
				zeile(p + " -> " + CONFIG.getText("msg_NormFileAdded"));
			} else {
				zeile(p + " -> " + CONFIG.getText("msg_err_noNormFile") + " (Code: NFWPS)");
			}
			// The downloaded file is deleted once the open attempt has finished, whether it opened
			// or not.
			new File(res[1]).delete();
			return ok;
		} catch (Exception e) {
			zeile(p + " -> " + CONFIG.getText("Sync_err_download") + ": " + e.getMessage());
			return false;
		}
	}

	/* Fuehrt die Synchronisation aus (Hintergrund-Thread) */
	private void sync() {
		WebService ws = new WebService(CONFIG);
		int fehler = 0;
		int schritt = 0;

		try {
			// The progress value advances once per product and then once each for the index, the
			// help files and the labels. With 2 products the values are 0 and 1 for the downloads,
			// then 2, 3 and 4, and the final step jumps to the maximum of 5.
			for (int i = 0; i < produkte.size(); i++) {
				Produkt p = (Produkt) produkte.get(i);
				status(CONFIG.getText("Sync_stat_download") + " " + p, false, schritt++);
				// A failed product only raises the error count, so the remaining products are
				// still attempted.
				if (!download(ws, p)) fehler++;
			}

			status(CONFIG.getText("Sync_stat_index"), false, schritt++);
			if (!ws.getLuceneIndex()) {
				zeile(CONFIG.getText("Sync_err_index"));
				fehler++;
			}

			status(CONFIG.getText("Sync_stat_help"), false, schritt++);
			Vector sprachen = CONFIG.getAnwendungssprachen();
			for (int i = 0; i < sprachen.size(); i++) {
				// Each application language is fetched separately, and every missing help file
				// adds one error.
				if (!ws.getHelpFile(((Sprache) sprachen.get(i)).getID())) {
					zeile(CONFIG.getText("Sync_err_help") + " (" + ((Sprache) sprachen.get(i)).getBezeichnung() + ")");
					fehler++;
				}
			}

			status(CONFIG.getText("Sync_stat_labels"), false, schritt++);
			// The labels are fetched and then reloaded into the configuration, so new texts take
			// effect without a restart.
			ws.getLabels();
			CONFIG.loadLabels();
		} catch (Exception e) {
			zeile(CONFIG.getText("msg_err_unbekannt") + ": " + e);
			fehler++;
		}

		// A final copy of the counter is made so that the Runnable below can read it.
		final int anzahl_fehler = fehler;
		// The wrap-up runs on the event thread. Only the close button is re-enabled, so the start
		// button stays disabled after a run and a second sync cannot be started from this panel.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progress.setValue(progress.getMaximum());
				owner.showWait(false);
				if (anzahl_fehler == 0) {
					owner.setStatus(CONFIG.getText("Sync_stat_ende"), false);
				} else {
					owner.setStatus(CONFIG.getText("Sync_stat_ende_err"), true);
				}
				btn_close.setEnabled(true);
				// Reopening the license file refreshes the main window with the newly saved data.
				CONFIG.getCurrentGUI().openLicFile(CONFIG.getLicFilePath());
			}
		});
	}

	public void actionPerformed(ActionEvent ev) {
		if (ev.getSource() == btn_start) {
			// Both buttons are disabled while the background thread runs, so the panel can neither
			// be closed nor started twice during a sync.
			btn_start.setEnabled(false);
			btn_close.setEnabled(false);
			txt_list.setText("");
			progress.setMinimum(0);
			// The maximum is the number of products plus 3, one for each of the index, help and
			// label steps.
			progress.setMaximum(produkte.size() + 3);
			progress.setValue(0);
			owner.showWait(true);
			new Thread(new Runnable() {
				public void run() {
					sync();
				}
			}).start();
		}

		if (ev.getSource() == btn_close) {
			owner.dispose();
		}
	}

}
