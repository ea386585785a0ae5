/*
 * Builds a one-page PDF with the com.lowagie classes, enciphers it with the test's own DES key and
 * IV, and packs it into a zip entry norm.xml together with a matching checksum. The tests expect
 * NormFile to open it only with the right key and Switch_Name. They also expect it to return a PDF
 * whose page carries the given watermark text, and to save a copy under a path relative to the
 * given folder.
 */
package res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfWriter;

/** Dokumentdatei (*.srd) mit eigenem Schluessel: oeffnen, Wasserzeichen, ablegen */
public class NormFileTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * KEY and IV are eight characters each, so des() turns them into the 8-byte DES key and IV.
	 * The first eight characters of PRODUKT begin the checksum.
	 */
	private static final String KEY = "k3y-T3st", IV = "iv-T3st!", PRODUKT = "22222222-0000-0000-0000-000000000001";

	@Test
	public void oeffnenUndWasserzeichen() throws Exception {
		File srd = srd();
		NormFile nf = new NormFile(srd.getPath());
		assertTrue(nf.open("SIA", KEY, IV));
		PdfReader pdf = new PdfReader(nf.getPDFFile("Max Muster | 01.01.2026", "SIA118.pdf"));
		assertEquals(1, pdf.getNumberOfPages());
		// The watermark shows up as a PDF string literal in the page's content stream, hence the
		// parentheses around the text. ISO-8859-1 keeps the raw bytes one to one.
		assertTrue(new String(pdf.getPageContent(1), StandardCharsets.ISO_8859_1).contains("(Max Muster | 01.01.2026)"));
		String pfad = nf.saveTo(tmp.getRoot().getPath() + File.separator);
		// saveTo returns a path that is resolved here against the same folder that was passed in.
		assertTrue(new File(tmp.getRoot(), pfad).isFile());
	}

	// falscher Schluessel oder andere Lizenz (Switch_Name): Pruefsumme stimmt nicht
	@Test
	public void falscherSchluesselAbgelehnt() throws Exception {
		File srd = srd();
		assertFalse(new NormFile(srd.getPath()).open("SIA", "falsch12", IV));
		assertFalse(new NormFile(srd.getPath()).open("VSS", KEY, IV));
	}

	private static File srd() throws Exception {
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		Document doc = new Document();
		PdfWriter.getInstance(doc, pdf);
		doc.open();
		doc.add(new Paragraph("SIA 118 Allgemeine Bedingungen"));
		doc.close();
		byte[] inhalt = pdf.toByteArray();
		// The plain checksum joins the first eight characters of the product ID, the fixed text
		// -14SIA1701 and the MD5 of the PDF bytes, so here it starts with 22222222-14SIA1701.
		String psum = PRODUKT.substring(0, 8) + "-14SIA1701"
				+ NormFile.MD5(new java.io.ByteArrayInputStream(inhalt));
		// The checksum is enciphered and Base64-encoded here, then encoded a second time when it
		// is put into the XML below.
		String pruefsumme = Base64.getEncoder().encodeToString(des(psum.getBytes(StandardCharsets.UTF_8)));
		// The PDF itself is stored enciphered and Base64-encoded only once, unlike Pruefsumme.
		// Orig_Dateipfad uses backslashes.
		String xml = "<srd xmlns=\"urn:srd\"><Document><ID>d1</ID><Orig_Dateiname>SIA118.pdf</Orig_Dateiname>"
				+ "<Orig_Dateipfad>SIA\\118\\</Orig_Dateipfad><Pruefsumme>"
				+ Base64.getEncoder().encodeToString(pruefsumme.getBytes(StandardCharsets.UTF_8))
				+ "</Pruefsumme><Orig_Dokument_Crypted>" + Base64.getEncoder().encodeToString(des(inhalt))
				+ "</Orig_Dokument_Crypted></Document><Produkt><ID>" + PRODUKT + "</ID><Produktnummer>SIA 118</Produktnummer>"
				+ "<Revision>2</Revision><Bezeichnung>Bedingungen</Bezeichnung></Produkt></srd>";
		File f = tmp.newFile();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f))) {
			zip.putNextEntry(new ZipEntry("norm.xml"));
			zip.write(xml.getBytes(StandardCharsets.UTF_8));
		}
		return f;
	}

	/**
	 * Each call builds a new Cipher in ENCRYPT_MODE, so the checksum and the document both start
	 * from the same IV. PKCS5 padding accepts input of any length.
	 */
	private static byte[] des(byte[] daten) throws Exception {
		Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.ISO_8859_1), "DES"),
				new IvParameterSpec(IV.getBytes(StandardCharsets.ISO_8859_1)));
		return c.doFinal(daten);
	}
}
