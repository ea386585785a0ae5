/*
 * Reads a zip archive whose first entry is an XML document, takes document and product metadata
 * plus a Base64, encrypted payload from it, and checks a checksum over that payload. open must run
 * first, because it stores the key and IV and fills every field that checkPruefsumme, getPDFFile,
 * saveAs, saveTo and checkRevision read. The payload is decoded with the MIME Base64 decoder and
 * decrypted through DesEncrypter. getPDFFile stamps text onto each page of the decrypted PDF,
 * saveAs writes the decrypted bytes to a file, and saveTo copies the archive itself, still packed,
 * into a target folder.
 */
package res;

import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;

import java.util.Base64;

public class NormFile {

	private String				SRD_KEY;

	private String				SRD_IV;


	private File				NormDatei;

	private String				ID;

	private String				Orig_Dateiname;

	private String				Orig_Dateipfad;

	private String				Orig_Dokumentgroesse;

	private String				UPDTIME;

	private String				CRTIME;

	private String				UPDUSER;

	private String				Pruefsumme;

	private String				Orig_Dokument_Crypted;

	private String				Revision;

	private String				Bezeichnung;

	private String				Produktnummer;
	
	/**
	 * The constructor only records the path; nothing is read until open is called.
	 */
	public NormFile(String datei) {
		if (System.getProperty("debug", "0").equals("1"))
			System.out.println("NormFile.NormFile: " + datei);
		NormDatei = new File(datei);
	}

	// return true: Prüfsumme richtig
	public boolean open(String Provider, String srd_key, String srd_iv) throws ZipException,
																	   IOException,
																	   JDOMException,
																	   OutOfMemoryError {

		InputStream is;

		Document licfile;
		SRD_KEY = srd_key;
		SRD_IV = srd_iv;
		SAXBuilder builder = new SAXBuilder();
		// The first entry is read through ZipFile. Any exception here, such as an archive without
		// entries or an XML parse failure, switches to the ZipInputStream fallback below.
		try (ZipFile srdFile = new ZipFile(NormDatei)) {
			Enumeration entries = srdFile.entries();

			// Only the first entry is read; any further entries are ignored.
			ZipEntry entry = (ZipEntry) entries.nextElement();
			is = srdFile.getInputStream(entry);
			licfile = builder.build(is);
		} catch (Exception e) {
			// Exceptions from this fallback are not caught here, so they reach the caller of open.
			try (ZipInputStream in = new ZipInputStream(new FileInputStream(NormDatei))) {
				in.getNextEntry();
				licfile = builder.build(in);
			}
		}

		// Elemente auslesen
		Element licfile_root = licfile.getRootElement();
		// Children are looked up in the root's namespace. JDOM's getChild returns null for a
		// missing element, so a file without Document or Produkt makes the following getChildText
		// calls throw NullPointerException.
		Namespace ns = licfile_root.getNamespace();

		// Document 

		Element Dokument = licfile_root.getChild("Document", ns);

		ID = Dokument.getChildText("ID", ns);

		Orig_Dateiname = Dokument.getChildText("Orig_Dateiname", ns);

		Orig_Dateipfad = Dokument.getChildText("Orig_Dateipfad", ns);
		// On non-Windows systems, every backslash becomes the file separator. The regex "\\\\"
		// matches a single backslash, so "a\b\" turns into "a/b/".
		if (!System.getProperty("os.name").toLowerCase().startsWith("windows")) {
			// anderes System -> gibt den getrennten Dateipfad
			// direkt mit
			// \\ an
			Orig_Dateipfad = Orig_Dateipfad.replaceAll("\\\\", System.getProperty("file.separator"));
		}

		Orig_Dokumentgroesse = Dokument.getChildText("Orig_Dokumentgroesse", ns);

		UPDTIME = Dokument.getChildText("UPDTIME", ns);

		CRTIME = Dokument.getChildText("CRTIME", ns);

		UPDUSER = Dokument.getChildText("UPDUSER", ns);

		Pruefsumme = Dokument.getChildText("Pruefsumme", ns);

		// produkt

		Element Produkt = licfile_root.getChild("Produkt", ns);

		// This overwrites the ID read from Document. From here on, getID and checkPruefsumme use
		// the product ID.
		ID = Produkt.getChildText("ID", ns);

		Produktnummer = Produkt.getChildText("Produktnummer", ns);

		Revision = Produkt.getChildText("Revision", ns);

		Bezeichnung = Produkt.getChildText("Bezeichnung", ns);

		// cryptedfile

		Element element = Dokument.getChild("Orig_Dokument_Crypted", ns);

		// getTextNormalize trims the text and collapses runs of whitespace. The MIME decoder also
		// skips line breaks, so a wrapped Base64 text still decodes.
		Orig_Dokument_Crypted = element.getTextNormalize();

		return checkPruefsumme(Provider);
	}

	private boolean checkPruefsumme(String Provider) {
		// Builds the plain checksum as the first 8 characters of ID, then "-14", the Provider,
		// "1701" and the MD5 of the decrypted payload. An ID shorter than 8 characters throws
		// StringIndexOutOfBoundsException, which is not caught here. For example, ID "ABCDEFGH12"
		// with Provider "X" gives "ABCDEFGH-14X1701" followed by 32 hex digits.
		String psum = "" + ID.substring(0, 8) + "-14" + Provider + "1701";
		// Entschlüssele orig.norm
		try {
			DesEncrypter decrypter = new DesEncrypter(SRD_KEY, SRD_IV);

			byte[] decoded = Base64.getMimeDecoder().decode(Orig_Dokument_Crypted);
			ByteArrayInputStream in = new ByteArrayInputStream(decoded);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			decrypter.decrypt(in, out);
			String md5 = MD5(new ByteArrayInputStream(out.toByteArray()));

			psum += md5;

			// verschlüssele psum und vergleiche mit Pruefsumme
			psum = decrypter.encrypt(psum);

			decoded = Base64.getMimeDecoder().decode(Pruefsumme);
			String pruefsumme = new String(decoded);

			if (!pruefsumme.equals(psum))
				return false;
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;

	}

	public String getFileName() {
		return Orig_Dateiname;
	}

	public String getOrig_Dokumentgroesse() {
		return Orig_Dokumentgroesse;
	}

	public String getID() {
		return ID;
	}

	public String getUPDUSER() {
		return UPDUSER;
	}

	public String getUPDTIME() {
		return UPDTIME;
	}

	public String getCRTIME() {
		return CRTIME;
	}

	public String getBezeichnung() {
		return Bezeichnung;
	}

	public String getProduktnummer() {
		return Produktnummer;
	}


	/**
	 * returns the watermarked PDFFile as an InputStream, or null on error
	 *
	 */
	public InputStream getPDFFile(String text, String datname) throws IOException {

		// decrypt file
		byte[] decoded = Base64.getMimeDecoder().decode(Orig_Dokument_Crypted);
		ByteArrayInputStream in = new ByteArrayInputStream(decoded);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DesEncrypter encrypter = new DesEncrypter(SRD_KEY, SRD_IV);
		encrypter.decrypt(in, out);

		ByteArrayOutputStream outpdf = new ByteArrayOutputStream();
		try {
			PdfReader reader = new PdfReader(new ByteArrayInputStream(out.toByteArray()));

			// PDF pages are numbered from 1, which is why i is incremented before it is used.
			int n = reader.getNumberOfPages(); // Gesamtanzahl der Seiten
			PdfStamper stamp = new PdfStamper(reader, outpdf);
			int i = 0;
			PdfContentByte canvas;
			// Schriftart festlegen
			BaseFont bf = BaseFont.createFont("Courier", "Cp1252", true);
			// Wasserzeichen zuweisen
			while (i < n) {
				i++;
				
				canvas = stamp.getOverContent(i);
				canvas.beginText();
				// The text is drawn in mid-gray, 9pt Courier, over the page content.
				canvas.setColorFill(new Color(166,166,166)); 
				Rectangle pageSize = reader.getPageSizeWithRotation(i);
				canvas.setFontAndSize(bf, 9);
				// Koordinaten für das Wasserzeichen und dem Text
				if (reader.getPageRotation(i) == 90
					|| (pageSize.width() > pageSize.height())) {
					canvas.showTextAligned(PdfContentByte.ALIGN_LEFT,
							text,
							20f,
							20,
							0);
				} else {
					canvas.showTextAligned(PdfContentByte.ALIGN_LEFT,
										   text,
										   pageSize.width() - 20 - (pageSize.width() - 595),
										   20 + (pageSize.height() - 842),
										   90);
				}
				canvas.endText();

			}

			// Schließe Streams
			stamp.close();
			out.close();
			outpdf.close();

			return new ByteArrayInputStream(outpdf.toByteArray());

		} catch (Exception de) {
			System.out.println("error");
			de.printStackTrace();
		}
		return null;

	}

	// saveTo: speichert die Norm im angegebenen Pfad
	// gibt den Pfad+Dateinamen der Norm zurück
	public String saveTo(String pfad) throws IOException {
		if (System.getProperty("debug", "0").equals("1"))
			System.out.println("NormFile.saveTo: " + pfad + Orig_Dateipfad + Orig_Dateiname);

		// Ordner erzeugen fals noetig
		File f = new File(pfad + Orig_Dateipfad);
		f.mkdirs();

		f = new File(pfad + Orig_Dateipfad + Orig_Dateiname);
		f.createNewFile();

		// Copies the archive file byte for byte; it is not decrypted. The returned path is
		// relative to pfad.
		FileInputStream fis = new FileInputStream(NormDatei);
		FileOutputStream fos = new FileOutputStream(f);

		byte[] buf = new byte[1024];
		int i = 0;

		while ((i = fis.read(buf)) != -1) {
			fos.write(buf, 0, i);
		}

		fis.close();
		fos.close();
		return Orig_Dateipfad + Orig_Dateiname;
	}

	/**
	 * Decrypts the payload completely in memory, then writes it to dateiname, replacing any
	 * existing content.
	 */
	public void saveAs(String dateiname) throws IOException {
		// decrypt file
		byte[] decoded = Base64.getMimeDecoder().decode(Orig_Dokument_Crypted);
		ByteArrayInputStream in = new ByteArrayInputStream(decoded);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DesEncrypter encrypter = new DesEncrypter(SRD_KEY, SRD_IV);
		encrypter.decrypt(in, out);
		File f = new File(dateiname);
		f.createNewFile();

		ByteArrayInputStream fis = new ByteArrayInputStream(out.toByteArray());

		FileOutputStream fos = new FileOutputStream(f);

		byte[] buf = new byte[1024];
		int i = 0;

		while ((i = fis.read(buf)) != -1) {
			fos.write(buf, 0, i);
		}

		fis.close();
		fos.close();
	}
	
	public boolean checkRevision(String revision) {
		if (System.getProperty("debug", "0").equals("1"))
			System.out.println("NormFile.checkVersion: " + Orig_Dateiname + " " + Revision + " "+ revision);
		// Version der lokalen Norm ist älter
		if (Integer.parseInt(Revision) < Integer.parseInt(revision))
			return false;
		// Version der lokalen Norm ist gleich oder neuer
		return true;
	}

	public static String MD5(InputStream in) {

		try {
			MessageDigest messagedigest = MessageDigest.getInstance("MD5");

			byte[] md = new byte[8192];
			int n = 0;

			// Reads the stream in 8192-byte blocks until read returns -1, feeding each block into
			// the digest.
			while ((n = in.read(md)) > -1) {
				messagedigest.update(md, 0, n);
			}

			byte[] digest = messagedigest.digest();

			// convert the bytes to hex format
			String res = "";
			String s = "";
			// Each byte becomes two hex digits: 0x0A becomes "a", is padded to "0a" and ends up as
			// "0A". The result has 32 characters. If MD5 is unavailable or reading fails, "" is
			// returned.
			for (int i = 0; i < digest.length; ++i) {
				s = Integer.toHexString(0xFF & digest[i]);
				if (s.length() < 2) {
					res += "0" + s;
				} else {
					res += s;
				}
			}
			return res.toUpperCase();

		} catch (NoSuchAlgorithmException ex) {
			return "";
		} catch (IOException ex) {
			return "";
		}
	}
	
}
