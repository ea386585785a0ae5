/*
 * Maps numeric command IDs to viewer actions on the shared SwingGUI and its PdfDecoder: printing,
 * text search and page stepping. Printing and search first check the document state held in
 * Config, and printing also checks the product's print right and the license printer blacklist
 * before it hands pages to a PrinterJob. Every page change goes through SwingGUI.showPage.
 */
package org.jpedal.examples.simpleviewer;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JOptionPane;

import org.jpedal.PdfDecoder;
import org.jpedal.examples.simpleviewer.gui.SwingGUI;
import org.jpedal.objects.PdfPageData;

import res.Config;
import res.Control;
import res.Produkt;
import res.obj.redPrinter_Blacklist;

/**
 * Befehle der Ansicht, Nummern wie in jPedals Beispielviewer
 */
public class Commands {

	public static final int PRINT = 6;
	public static final int FIND = 12;
	public static final int BACKPAGE = 52;
	public static final int FORWARDPAGE = 53;

	private Config CONFIG;
	private SwingGUI currentGUI;

	public Commands(Config CONFIG, SwingGUI currentGUI) {
		this.CONFIG = CONFIG;
		this.currentGUI = currentGUI;
	}

	public void executeCommand(int ID, Object[] args) {
		switch (ID) {
			case PRINT: {print();break;}
			// FIND takes the search text from args[0] and asks the user for it when args is null.
			// Unknown IDs do nothing.
			case FIND: {find(args == null ? null : (String) args[0]);break;}
			// On page 1 this requests page 0, which showPage ignores, so paging stops at both
			// ends.
			case BACKPAGE: {currentGUI.showPage(currentGUI.getCurrentPage() - 1);break;}
			case FORWARDPAGE: {currentGUI.showPage(currentGUI.getCurrentPage() + 1);break;}
			default: break;
		}
	}

	/*
	 * Druckt das offene Dokument, sofern Druckrecht und Drucker erlaubt sind
	 */
	private void print() {
		Produkt norm = CONFIG.getNORMFILE();
		// A null product means a plain PDF such as the help file is open (openPDF clears it), so
		// only product documents are checked against the print right.
		if (!CONFIG.isDocumentOpen() || (norm != null && !norm.getRecht_Print())) {
			Control.showInfoMessage(CONFIG, CONFIG.getText("msg_print_kein_Recht"));
			return;
		}
		final PdfDecoder decode_pdf = currentGUI.getDecodePdf();
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintable(new Printable() {
			public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
				// pageIndex counts from 0 while the decoder counts pages from 1, hence the +1
				// below; NO_SUCH_PAGE ends the job.
				if (pageIndex >= decode_pdf.getPageCount()) {
					return NO_SUCH_PAGE;
				}
				try {
					BufferedImage img = decode_pdf.getPageAsImage(pageIndex + 1);
					// Fits the page image into the printable area without distortion, e.g. a 468
					// by 648 area and a 612 by 792 image give min(0.765, 0.818) = 0.765.
					double scale = Math.min(pf.getImageableWidth() / img.getWidth(), pf.getImageableHeight() / img.getHeight());
					Graphics2D g2 = (Graphics2D) g;
					g2.translate(pf.getImageableX(), pf.getImageableY());
					g2.scale(scale, scale);
					g2.drawImage(img, 0, 0, null);
				} catch (Exception e) {
					throw new PrinterException(e.getMessage());
				}
				return PAGE_EXISTS;
			}
		});
		// false means the dialog was cancelled; the blacklist is checked only after this because
		// the chosen printer is known only then.
		if (!job.printDialog()) {
			return;
		}
		if (isBlacklisted(job.getPrintService() == null ? "" : job.getPrintService().getName())) {
			Control.showInfoMessage(CONFIG, CONFIG.getText("msg_print_blacklist"));
			return;
		}
		String proxyHost = System.getProperty("http.proxyHost");
		// The proxy host property is removed only while job.print runs, and finally restores it
		// and clears the printing flag even when printing fails.
		boolean proxyOff = CONFIG.disableProxyOnPrint() && proxyHost != null;
		CONFIG.setPrinting(true);
		try {
			if (proxyOff) {
				System.clearProperty("http.proxyHost");
			}
			job.print();
		} catch (PrinterException e) {
			Control.showErrorMessage(CONFIG, e.getMessage());
		} finally {
			if (proxyOff) {
				System.setProperty("http.proxyHost", proxyHost);
			}
			CONFIG.setPrinting(false);
		}
	}

	// Drucker steht auf der Blacklist der Lizenz
	private boolean isBlacklisted(String printer) {
		// Without a license nothing is blocked. An entry matches when its name occurs anywhere in
		// the printer name, ignoring case: the entry "pdf" blocks "Office PDF Writer". Null and
		// empty entries are skipped, so an empty printer name never matches.
		if (CONFIG.getLICFILE() == null) {
			return false;
		}
		Object[] blacklist = CONFIG.getLICFILE().getPrinter_Blacklist();
		for (int c = 0; c < blacklist.length; c++) {
			redPrinter_Blacklist p = (redPrinter_Blacklist) blacklist[c];
			if (p.getPrintername() != null && !p.getPrintername().equals("")
					&& printer.toLowerCase().contains(p.getPrintername().toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	/*
	 * Sucht einen Text ab der naechsten Seite und zeigt die Seite mit dem Treffer
	 */
	private void find(String text) {
		if (!CONFIG.isDocumentOpen()) {
			return;
		}
		if (text == null) {
			text = JOptionPane.showInputDialog(CONFIG.getMasterFrame(), CONFIG.getText("Find_msg_suchbegriff"));
		}
		if (text == null || text.trim().equals("")) {
			return;
		}
		PdfDecoder decode_pdf = currentGUI.getDecodePdf();
		int pages = decode_pdf.getPageCount();
		int found = -1;
		try {
			decode_pdf.setExtractionMode(PdfDecoder.TEXT);
			// Checks each page once, starting after the current one and wrapping around: with 5
			// pages on page 3 the order is 4, 5, 1, 2, 3. Matching ignores case.
			for (int i = 1; i <= pages && found < 0; i++) {
				int page = (currentGUI.getCurrentPage() + i - 1) % pages + 1;
				// decodePage replaces the displayed page, so the paths that find nothing call
				// showPage with the current page to restore it.
				decode_pdf.decodePage(page);
				PdfPageData pd = decode_pdf.getPdfPageData();
				int x = pd.getMediaBoxX(page);
				int y = pd.getMediaBoxY(page);
				// The media box is passed as left, top, right, bottom, with the top edge at y plus
				// the height.
				String content = decode_pdf.getGroupingObject().extractTextInRectangle(x, y + pd.getMediaBoxHeight(page),
						x + pd.getMediaBoxWidth(page), y, page, false, false);
				if (content != null && content.toLowerCase().contains(text.toLowerCase())) {
					found = page;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			currentGUI.showPage(currentGUI.getCurrentPage());
			Control.showErrorMessage(CONFIG, CONFIG.getText("msg_err_unbekannt") + "\n" + e);
			return;
		}
		if (found > 0) {
			currentGUI.showPage(found);
		} else {
			currentGUI.showPage(currentGUI.getCurrentPage());
			Control.showInfoMessage(CONFIG, CONFIG.getText("Find_msg_nicht_gefunden"));
		}
	}
}
