/*
 * Builds the reader's main panel and links the license portfolio to the PDF view. openLicFile
 * stores the license in Config and calls update, which relabels the controls and rebuilds the tree
 * from the license's groups, subgroups and products, filtered by the four language checkboxes and
 * the last search. Selecting a product checks its rights and decrypts its file, then shows it in
 * the PdfDecoder or opens it in an external program. Shared state lives in Config (license, open
 * product, document flag, checkbox states) and in currentPage, which Commands reads and changes
 * through showPage.
 */
package org.jpedal.examples.simpleviewer.gui;

import gui.MainMenu;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.jpedal.PdfDecoder;

import res.CellRenderer;
import res.Config;
import res.Control;
import res.LicFile;
import res.LuceneIndex;
import res.NormFile;
import res.Produkt;
import res.StatusText;
import res.obj.Sprache;

/**
 * Hauptansicht des Readers: links das Normportfolio mit Suche und Datensprachen,
 * rechts die PDF-Ansicht, unten die Statuszeile.
 */
public class SwingGUI extends JPanel implements ActionListener, TreeSelectionListener {

	private static final long serialVersionUID = 1L;

	private Config CONFIG;
	private MainMenu menu;

	private PdfDecoder decode_pdf;
	/**
	 * One-based number of the page shown; it changes only after decodePage succeeds.
	 */
	private int currentPage = 1;

	private JTree tree;
	private DefaultMutableTreeNode root;
	private JTextField edt_suche;
	private JButton btn_suche;
	/**
	 * One checkbox per data language, bound by position to the first four entries of
	 * Config.getDatensprachen.
	 */
	private JCheckBox[] cb_sp = new JCheckBox[4];
	private StatusText status;

	// Produkt-IDs der letzten Suche, null ohne Suche
	private List treffer = null;

	public SwingGUI(Config CONFIG, MainMenu menu) {
		this.CONFIG = CONFIG;
		this.menu = menu;
		initGUI();
	}

	private void initGUI() {
		setLayout(new BorderLayout());

		// Portfolio
		JPanel pnl_portfolio = new JPanel();
		pnl_portfolio.setLayout(new BorderLayout());
		pnl_portfolio.setPreferredSize(new Dimension(280, 500));
		{
			JPanel pnl_suche = new JPanel();
			pnl_suche.setLayout(new BorderLayout());
			edt_suche = new JTextField();
			edt_suche.addActionListener(this);
			pnl_suche.add(edt_suche, BorderLayout.CENTER);
			btn_suche = new JButton();
			btn_suche.addActionListener(this);
			pnl_suche.add(btn_suche, BorderLayout.EAST);

			JPanel pnl_sprachen = new JPanel();
			pnl_sprachen.setLayout(new GridLayout(2, 2));
			for (int i = 0; i < cb_sp.length; i++) {
				cb_sp[i] = new JCheckBox();
				cb_sp[i].addActionListener(this);
				pnl_sprachen.add(cb_sp[i]);
			}
			// Restores the states that actionPerformed saved in Config.
			cb_sp[0].setSelected(CONFIG.isCb_sp1_checked());
			cb_sp[1].setSelected(CONFIG.isCb_sp2_checked());
			cb_sp[2].setSelected(CONFIG.isCb_sp3_checked());
			cb_sp[3].setSelected(CONFIG.isCb_sp4_checked());
			pnl_suche.add(pnl_sprachen, BorderLayout.SOUTH);
			pnl_portfolio.add(pnl_suche, BorderLayout.NORTH);
		}
		{
			// root is created once and refilled by buildPortfolio; the model starts without a
			// root, so the tree stays empty until a license loads.
			root = new DefaultMutableTreeNode(CONFIG.getAPPNAME());
			tree = new JTree(new DefaultTreeModel(null));
			tree.setRootVisible(false);
			tree.setShowsRootHandles(true);
			tree.setCellRenderer(new CellRenderer(CONFIG));
			tree.addTreeSelectionListener(this);
			// Produkte mit der Maus waehlen, die Pfeiltasten blaettern im Dokument
			tree.setFocusable(false);
			// A JTree shows cell tooltips only after it is registered with the ToolTipManager.
			ToolTipManager.sharedInstance().registerComponent(tree);
			pnl_portfolio.add(new JScrollPane(tree), BorderLayout.CENTER);
		}

		// PDF-Ansicht
		decode_pdf = new PdfDecoder(true);
		JScrollPane pnl_view = new JScrollPane(decode_pdf);
		pnl_view.getVerticalScrollBar().setUnitIncrement(20);

		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, pnl_portfolio, pnl_view);
		add(split, BorderLayout.CENTER);

		status = new StatusText();
		add(status, BorderLayout.SOUTH);
	}

	/**
	 * Texte nach Sprachwechsel oder Anmeldung erneuern
	 */
	public void update() {
		btn_suche.setText(CONFIG.getText("Normportfolio_btn_suchen"));
		edt_suche.setToolTipText(CONFIG.getText("Normportfolio_tt_suchen"));
		Vector sprachen = CONFIG.getDatensprachen();
		for (int i = 0; i < cb_sp.length; i++) {
			// Checkboxes beyond the number of data languages are hidden: with two languages, boxes
			// 3 and 4 disappear but keep their selected state.
			cb_sp[i].setVisible(i < sprachen.size());
			if (i < sprachen.size()) {
				cb_sp[i].setText(((Sprache) sprachen.get(i)).getBezeichnung());
			}
		}
		// The null check lets update run without a frame; the title shows the licensed user only
		// while someone is logged in.
		if (CONFIG.getMasterFrame() != null) {
			if (CONFIG.isUserLoggedIn()) {
				CONFIG.getMasterFrame().setTitle(CONFIG.getAPPNAME() + " - " + CONFIG.getLICFILE().getBenutzer());
			} else {
				CONFIG.getMasterFrame().setTitle(CONFIG.getAPPNAME());
			}
		}
		// Rebuilds the tree, refreshes the menu and rewrites the page status, which appears only
		// while a document is open.
		buildPortfolio();
		menu.updateMenu();
		showPageText();
	}

	/**
	 * Oeffnet eine Lizenzdatei und baut das Portfolio auf
	 * @return true, wenn die Lizenz gueltig und fuer dieses Geraet ausgestellt ist
	 */
	public boolean openLicFile(String path) {
		try {
			LicFile lf = new LicFile(path, CONFIG);
			// Each failure leaves Config unchanged and reports its own code: LFWPS when the file
			// cannot be opened, LFPID when it is not issued for this client ID, LFIO for any
			// exception.
			if (!lf.open()) {
				Control.showErrorMessage(CONFIG, CONFIG.getText("msg_err_no_LicFile") + "\nERRORCODE: LFWPS");
				return false;
			}
			if (!lf.checkClient(CONFIG.getPID())) {
				Control.showErrorMessage(CONFIG, CONFIG.getText("msg_err_no_LicFile") + "\nERRORCODE: LFPID");
				return false;
			}
			CONFIG.setLICFILE(lf);
			CONFIG.setUserLoggedIn(true);
			// The mandatory update notice takes precedence over the plain one, so at most one is
			// shown.
			if (lf.showUZwingend()) {
				Control.showInfoMessage(CONFIG, CONFIG.getText("msg_lic_aktualisieren_zwingend"));
			} else if (lf.showUMeldung()) {
				Control.showInfoMessage(CONFIG, CONFIG.getText("msg_lic_aktualisieren"));
			}
			update();
			return true;
		} catch (Exception e) {
			Control.showErrorMessage(CONFIG, CONFIG.getText("msg_err_no_LicFile") + "\nERRORCODE: LFIO");
			return false;
		}
	}

	/**
	 * Schliesst das Dokument und leert das Portfolio
	 */
	public void hideReader() {
		// Clearing the document flag also stops showPageText from writing to the status line until
		// another document is shown.
		decode_pdf.closePdfFile();
		decode_pdf.clearScreen();
		decode_pdf.repaint();
		CONFIG.setNORMFILE(null);
		CONFIG.setDocumentOpen(false);
		root.removeAllChildren();
		((DefaultTreeModel) tree.getModel()).setRoot(null);
		status.setText("");
	}

	/**
	 * Zeigt ein unverschluesseltes PDF (Hilfe)
	 */
	public void openPDF(String path) {
		try {
			decode_pdf.closePdfFile();
			decode_pdf.openPdfFile(path);
			// Clearing the product marks the file as a plain PDF, which Commands.print then prints
			// without a rights check.
			CONFIG.setNORMFILE(null);
			showDocument();
		} catch (Exception e) {
			Control.showErrorMessage(CONFIG, e.getMessage());
		}
	}

	public PdfDecoder getDecodePdf() {
		return decode_pdf;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * Zeigt die Seite page des offenen Dokuments
	 */
	public void showPage(int page) {
		// Out-of-range requests return without touching the status line; a failed decode keeps the
		// old page number but still refreshes the status text.
		if (page < 1 || page > decode_pdf.getPageCount()) {
			return;
		}
		try {
			decode_pdf.decodePage(page);
			currentPage = page;
			decode_pdf.setPageParameters(1, page);
			// Invalidating and revalidating makes the scroll pane lay out again for the new page
			// size before the repaint.
			decode_pdf.invalidate();
			decode_pdf.revalidate();
			decode_pdf.repaint();
		} catch (Exception e) {
			e.printStackTrace();
		}
		showPageText();
	}

	private void showDocument() {
		// The flag is set before showPage so that showPageText writes the page count.
		CONFIG.setDocumentOpen(true);
		showPage(1);
		menu.updateMenu();
	}

	private void showPageText() {
		if (CONFIG.isDocumentOpen()) {
			// Shows the label, then the current page and the page count, e.g. 3 / 12.
			status.setText(CONFIG.getText("Viewer_lbl_seite") + " " + currentPage + " / " + decode_pdf.getPageCount());
		}
	}

	public void setStatusText(String text) {
		status.setText(text);
	}

	/*
	 * Portfolio: Gruppen, Untergruppen und Produkte der Lizenz, gefiltert nach Datensprachen und Suche
	 */
	private void buildPortfolio() {
		// Groups and subgroups are added only when they hold at least one product, so a search or
		// a language filter also hides empty branches. Products placed directly under a group are
		// matched with the subgroup "".
		root.removeAllChildren();
		LicFile lf = CONFIG.getLICFILE();
		if (CONFIG.isUserLoggedIn() && lf != null) {
			String[] gruppen = lf.getGruppen(CONFIG.getSprache());
			for (int g = 0; g < gruppen.length; g++) {
				DefaultMutableTreeNode gnode = new DefaultMutableTreeNode(gruppen[g]);
				addProdukte(gnode, gruppen[g], "");
				String[] untergruppen = lf.getUnterGruppen(gruppen[g]);
				for (int u = 0; u < untergruppen.length; u++) {
					DefaultMutableTreeNode unode = new DefaultMutableTreeNode(untergruppen[u]);
					addProdukte(unode, gruppen[g], untergruppen[u]);
					if (unode.getChildCount() > 0) {
						gnode.add(unode);
					}
				}
				if (gnode.getChildCount() > 0) {
					root.add(gnode);
				}
			}
		}
		// leeres Portfolio ohne Wurzel, der CellRenderer zeichnet nur Produkte als Blaetter
		((DefaultTreeModel) tree.getModel()).setRoot(root.getChildCount() > 0 ? root : null);
		// getRowCount grows as rows expand, so one forward pass also opens the nested subgroups.
		for (int i = 0; i < tree.getRowCount(); i++) {
			tree.expandRow(i);
		}
	}

	private void addProdukte(DefaultMutableTreeNode node, String gruppe, String untergruppe) {
		// A product is added only when its group and subgroup match exactly (a null subgroup
		// counts as ""), its language is checked and, after a search, its ID is among the hits; an
		// empty hit list shows nothing.
		Vector normen = CONFIG.getLICFILE().getNormen();
		for (int c = 0; c < normen.size(); c++) {
			Produkt p = (Produkt) normen.get(c);
			String ug = p.getUntergruppe() == null ? "" : p.getUntergruppe();
			if (gruppe.equals(p.getGruppe()) && untergruppe.equals(ug) && isSpracheChecked(p.getSprache_ID())
					&& (treffer == null || treffer.contains(p.getID()))) {
				node.add(new DefaultMutableTreeNode(p));
			}
		}
	}

	// Datensprache i ist ausgewaehlt, wenn ihre Checkbox angehakt ist
	private boolean isSpracheChecked(String sprache_id) {
		// Languages are matched by ID against the first four data languages; a product whose
		// language is not among them is always shown. With the languages de and fr, a French
		// product follows the second checkbox.
		Vector sprachen = CONFIG.getDatensprachen();
		for (int i = 0; i < sprachen.size() && i < cb_sp.length; i++) {
			if (((Sprache) sprachen.get(i)).getID().equals(sprache_id)) {
				return cb_sp[i].isSelected();
			}
		}
		return true;
	}

	public void actionPerformed(ActionEvent ev) {
		// Enter in the field and the button both run the search; an empty field clears the filter
		// and shows the whole portfolio.
		if (ev.getSource() == btn_suche || ev.getSource() == edt_suche) {
			treffer = null;
			status.setText("");
			if (!edt_suche.getText().trim().equals("")) {
				String[] result = new LuceneIndex(CONFIG).search(edt_suche.getText());
				// A two-element result that starts with "ERROR" means there is no index; treffer
				// then stays null, so the tree is not filtered.
				if (result.length == 2 && "ERROR".equals(result[0])) {
					status.setText(CONFIG.getText("Normportfolio_msg_keinindex") + " (" + result[1] + ")");
				} else {
					treffer = Arrays.asList(result);
					status.setText(CONFIG.getText("Normportfolio_msg_treffer") + " " + result.length);
				}
			}
			buildPortfolio();
		} else {
			// Changing any checkbox saves all four states in Config and rebuilds the tree with the
			// same search filter.
			CONFIG.setCb_sp1_checked(cb_sp[0].isSelected());
			CONFIG.setCb_sp2_checked(cb_sp[1].isSelected());
			CONFIG.setCb_sp3_checked(cb_sp[2].isSelected());
			CONFIG.setCb_sp4_checked(cb_sp[3].isSelected());
			buildPortfolio();
		}
	}

	/*
	 * Auswahl eines Produkts im Portfolio: Recht pruefen, Datei entschluesseln und anzeigen
	 */
	public void valueChanged(TreeSelectionEvent e) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		// Group and subgroup nodes carry strings, so selecting them does nothing.
		if (node == null || !(node.getUserObject() instanceof Produkt)) {
			return;
		}
		Produkt p = (Produkt) node.getUserObject();
		LicFile lf = CONFIG.getLICFILE();
		// Access is granted by the view right or, without it, by the license's Kulanz value.
		if (!p.check_Recht_View() && !p.check_Kulanz(lf.getKulanz())) {
			Control.showInfoMessage(CONFIG, CONFIG.getText("msg_err_kein_Recht_View"));
			return;
		}
		String datname = p.getDateipfad() + p.getDateiname();
		File f = new File(CONFIG.getDatenpfad_lokal() + datname);
		// The local data path is tried first, and the central one only when it is set, i.e. not
		// empty.
		if (!f.exists() && !CONFIG.getDatenpfad_zentral().equals("")) {
			f = new File(CONFIG.getDatenpfad_zentral() + datname);
		}
		if (!f.exists()) {
			status.setText(CONFIG.getText("Normportfolio_tt_nofile"));
			return;
		}
		// The wait indicator is reset in finally, which also covers the early return when
		// decryption fails.
		CONFIG.showWait(true);
		try {
			NormFile nf = new NormFile(f.getAbsolutePath());
			if (!nf.open(lf.getSwitch_Name(), lf.getSRD_KEY(), lf.getSRD_IV())) {
				Control.showErrorMessage(CONFIG, CONFIG.getText("msg_err_noNormFile") + " (Code: NFWPS)");
				return;
			}
			// The stored extension may carry a dot, so ".docx" becomes "docx". An empty or pdf
			// extension opens in the viewer; any other file is written to a temporary file deleted
			// at exit and opened with the desktop's default program.
			String ext = p.getDateierweiterung_Original() == null ? "" : p.getDateierweiterung_Original().replace(".", "");
			if (ext.equals("") || ext.equalsIgnoreCase("pdf")) {
				decode_pdf.closePdfFile();
				decode_pdf.openPdfFileFromInputStream(nf.getPDFFile(lf.getNormFileText(), datname), true);
				CONFIG.setNORMFILE(p);
				showDocument();
			} else {
				File tmp = File.createTempFile("norm", "." + ext);
				tmp.deleteOnExit();
				nf.saveAs(tmp.getAbsolutePath());
				Desktop.getDesktop().open(tmp);
			}
		} catch (IOException ex) {
			// An IOException from decryption, the temporary file or the desktop call is logged
			// with the product's ID and name and reported as NFIO; other exceptions give NFXML
			// without a log entry.
			Control.addLog(CONFIG, "Fehler beim Norm öffnen", "IOException", new String[] {p.getID(), p.getBezeichnung(), "filesystem", ex.getMessage()});
			Control.showErrorMessage(CONFIG, CONFIG.getText("msg_err_noNormFile") + " (Code: NFIO)");
		} catch (Exception ex) {
			Control.showErrorMessage(CONFIG, CONFIG.getText("msg_err_noNormFile") + " (Code: NFXML)");
		} finally {
			CONFIG.showWait(false);
		}
	}
}
