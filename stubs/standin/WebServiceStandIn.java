/*
 * Stand-in für den SOAP-1.2-Webservice des Anbieters (srDefault, srStammdaten, srBenutzerkonto,
 * srLizenz, srDokument unter soap_server/soap_serverpfad), einen Server, den es hier nicht gibt.
 * Er hört nur auf 127.0.0.1, Port aus -Dstandin.port (Vorgabe 8089), spricht HTTPS mit einem
 * selbst signierten Zertifikat für 127.0.0.1 (target/standin.p12, Passwort "standin", beim ersten
 * Start mit keytool erzeugt; der Reader vertraut ihm über -Djavax.net.ssl.trustStore, siehe README)
 * und genau die Envelopes, Namensräume und Elementnamen, die res.WebService baut und liest.
 *
 * Was er tut:
 * - ECHO beantworten; Stammdaten (Anreden, Berufstitel, Länder, Links, Sprachen, Version) aus
 *   stubs/standin/stammdaten.xml liefern, die Labels aus <provider>Labels.xml im Arbeitsordner;
 * - Downloads: Downloads/Doku/Help_<n>.pdf (Datei <PROVIDER>-Help_<n>.pdf im Arbeitsordner) und
 *   Downloads/Lucene/Index.zip (Lucene-2.4-Index der Produkte, beim Abruf im Speicher gebaut);
 * - newBenutzerkonto: Konten nur im Speicher, mit den Fehlercodes, die res.ResultCheck kennt;
 * - addEvent und addClient_Informations annehmen; jeder Aufruf wird auf stdout ausgegeben.
 * Was er nicht tut: der Lizenzserver verweigert immer. Jeder Aufruf mit Anmeldung antwortet
 * mit returnLogIn_Result = Fail_NO_User; nie wird eine Lizenzdatei oder ein Dokument geliefert.
 *
 * Start (im Projektordner): mvn -q compile exec:java -Dexec.mainClass=standin.WebServiceStandIn -Dstandin.port=8089
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.IndexInput;
import org.apache.lucene.store.RAMDirectory;
import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class WebServiceStandIn
{
	private static final String SOAP = "http://www.w3.org/2003/05/soap-envelope";
	private static final String DIFFGR = "urn:schemas-microsoft-com:xml-diffgram-v1";
	private static final String LINKS = "http://www.redMSoftware.ch/Secure_Webservice/dsLinks.xsd";
	private static final String XSD = "http://www.redM.ch/Types/xsd";
	private static final String[] PROVIDER =
	{
			"SIA", "VSS", "PHGR", "SWKI"
	};
	private static final String FAIL = "Fail_NO_User";

	/** Benutzerkonten im Speicher: E-Mail (klein geschrieben) -> Kundennummer */
	private static final Map<String, String> konten = new HashMap<String, String>();
	private static int letzteKundennummer = 100000;

	public static void main(String[] args) throws IOException
	{
		int port = Integer.parseInt(System.getProperty("standin.port", "8089"));
		start(port);
		System.out.println("WebService-Stand-in hört auf https://127.0.0.1:" + port + "/ (Provider " + provider() + ")");
	}

	/** Startet den Stand-in (HTTPS) auf 127.0.0.1:port */
	public static HttpServer start(int port) throws IOException
	{
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl()));
		server.createContext("/", WebServiceStandIn::handle);
		server.start();
		return server;
	}

	/** TLS mit Schlüssel und Zertifikat aus target/standin.p12; fehlt die Datei, erzeugt keytool sie */
	private static synchronized SSLContext ssl() throws IOException
	{
		File p12 = new File(System.getProperty("user.dir"), "target/standin.p12");
		char[] pw = "standin".toCharArray();
		try
		{
			if (!p12.isFile())
			{
				p12.getParentFile().mkdirs();
				new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair", "-alias", "standin", "-keyalg", "RSA",
						"-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "365", "-keystore", p12.getPath(), "-storepass", "standin")
						.inheritIO().start().waitFor();
			}
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(p12))
			{
				ks.load(in, pw);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pw);
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(kmf.getKeyManagers(), null, null);
			return ctx;
		}
		catch (GeneralSecurityException | InterruptedException e)
		{
			throw new IOException(e);
		}
	}

	private static String provider()
	{
		return System.getProperty("standin.provider", "sia").toUpperCase();
	}

	private static void handle(HttpExchange ex) throws IOException
	{
		try
		{
			String pfad = ex.getRequestURI().getPath();
			if (ex.getRequestMethod().equals("POST"))
			{
				soap(ex, pfad);
			}
			else if (pfad.endsWith("/Downloads/Lucene/Index.zip"))
			{
				System.out.println("GET " + pfad);
				send(ex, 200, "application/zip", luceneZip());
			}
			else if (pfad.contains("/Downloads/Doku/"))
			{
				String name = pfad.substring(pfad.lastIndexOf('/') + 1);
				File f = new File(System.getProperty("user.dir"), provider() + "-" + name);
				System.out.println("GET " + pfad + " -> " + f.getName() + (f.isFile() ? "" : " (fehlt: 404)"));
				if (name.matches("Help_\\w+\\.pdf") && f.isFile())
					send(ex, 200, "application/pdf", Files.readAllBytes(f.toPath()));
				else
					send(ex, 404, "text/plain", "nicht gefunden".getBytes(StandardCharsets.UTF_8));
			}
			else
			{
				System.out.println(ex.getRequestMethod() + " " + pfad);
				send(ex, 200, "text/plain", "SecureReader WebService-Stand-in".getBytes(StandardCharsets.UTF_8));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		}
		finally
		{
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String typ, byte[] daten) throws IOException
	{
		ex.getResponseHeaders().set("Content-Type", typ);
		ex.sendResponseHeaders(code, daten.length);
		OutputStream os = ex.getResponseBody();
		os.write(daten);
		os.close();
	}

	/** Beantwortet einen SOAP-1.2-Aufruf: Operation = erstes Kind von soap12:Body */
	private static void soap(HttpExchange ex, String pfad) throws Exception
	{
		org.jdom.Document doc = new SAXBuilder().build(ex.getRequestBody());
		Element op = (Element) doc.getRootElement().getChild("Body", Namespace.getNamespace(SOAP)).getChildren().get(0);
		String name = op.getName();
		Map<String, String> f = new LinkedHashMap<String, String>();
		for (Object o : op.getChildren())
			f.put(((Element) o).getName(), ((Element) o).getText());

		String service = pfad.substring(pfad.lastIndexOf('/') + 1).replace(".asmx", "");
		StringBuffer zeile = new StringBuffer("[").append(service).append("] ").append(name);
		String log = null;
		for (Map.Entry<String, String> e : f.entrySet())
		{
			if (e.getValue().equals("") || e.getKey().startsWith("return"))
				continue;
			if (e.getKey().equals("LogFile"))
				log = new String(Base64.getMimeDecoder().decode(e.getValue()), StandardCharsets.UTF_8);
			else
				zeile.append(" ").append(e.getKey()).append("=").append(e.getKey().startsWith("Passwort") ? "***" : e.getValue());
		}
		System.out.println(zeile);
		if (log != null)
			System.out.println("  LogFile:\n  " + log.trim().replace("\n", "\n  "));

		String inhalt = antwort(name, f);
		if (inhalt == null)
		{
			System.out.println("  -> unbekannte Aktion");
			String fault = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap12:Envelope xmlns:soap12=\"" + SOAP + "\"><soap12:Body><soap12:Fault>"
					+ "<soap12:Code><soap12:Value>soap12:Sender</soap12:Value></soap12:Code><soap12:Reason><soap12:Text xml:lang=\"de\">unbekannte Aktion "
					+ esc(name) + "</soap12:Text></soap12:Reason></soap12:Fault></soap12:Body></soap12:Envelope>";
			send(ex, 500, "application/soap+xml; charset=utf-8", fault.getBytes(StandardCharsets.UTF_8));
			return;
		}
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap12:Envelope xmlns:soap12=\"" + SOAP + "\"><soap12:Body><" + name
				+ "Response xmlns=\"" + op.getNamespaceURI() + "\">" + inhalt + "</" + name + "Response></soap12:Body></soap12:Envelope>";
		send(ex, 200, "application/soap+xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	/** Inhalt des Response-Elements einer Aktion, null bei unbekannter Aktion */
	private static String antwort(String name, Map<String, String> f) throws Exception
	{
		String ok = el("returnFehler", "");
		String abgelehnt = el("returnLogIn_Result", FAIL) + ok;
		switch (name)
		{
		case "ECHO":
			return el("ECHOResult", "ECHO");
		// ===> Stammdaten
		case "getLabelsForSecureReader":
			return roh(name + "Result", diffgram(dataSet(labels()))) + ok;
		case "getAnreden":
			return roh(name + "Result", diffgram(dataSet(zeilen(daten(), "redAnrede", null, null)))) + ok;
		case "getBerufstitel":
			return roh(name + "Result", diffgram(dataSet(zeilen(daten(), "redBerufstitel", null, null)))) + ok;
		case "getLaender":
			return roh(name + "Result", diffgram(dataSet(zeilen(daten(), "redLaender", "ID_Sprache", f.get("aID_Sprache"))))) + ok;
		case "getLinks":
			return roh(name + "Result", diffgram("<dsLinks xmlns=\"" + LINKS + "\">" + zeilen(daten(), "Menu", null, null) + "</dsLinks>")) + ok;
		case "getSprachen_per_Anwendung":
			return roh(name + "Result", sprachen(f.get("aSprache_Art"))) + ok;
		case "getVersion_Info_SecureReader":
			Element v = daten().getChild("Version");
			String ds = "<SecureReader_Versions_Info_DataSet xmlns=\"" + XSD + "\"><Version>" + el("Major", v.getAttributeValue("Major"))
					+ el("Minor", v.getAttributeValue("Minor")) + el("Release", v.getAttributeValue("Release")) + el("Build", v.getAttributeValue("Build"))
					+ "</Version><Info>" + el("URL", v.getAttributeValue("URL")) + "</Info></SecureReader_Versions_Info_DataSet>";
			return roh(name + "Result", diffgram(ds)) + ok;
		// ===> Benutzerkonten
		case "newBenutzerkonto":
			String[] konto = neuesKonto(f);
			System.out.println("  -> " + konto[0] + (konto[1].equals("") ? "" : ", Kundennummer " + konto[1]));
			return el(name + "Result", konto[0]) + el("returnKundennummer", konto[1]) + ok;
		case "addEvent":
			return el("addEventResult", "OK") + ok;
		case "addClient_Informations":
			return el("addClient_InformationsResult", "true") + el("returnLogIn_Result", "OK") + ok;
		// ===> Lizenzserver und Aufrufe mit Anmeldung: immer verweigert
		case "getLizenzDatei":
			return abgelehnt;
		case "useLizenzNummer":
		case "useLizenzNummer_next_free":
			return el("returnLizenz_Nummer_Registrierung", "ungeprueft") + abgelehnt;
		case "searchLizenz_Vertrag":
			return roh(name + "Result", diffgram("")) + abgelehnt;
		case "newBenutzerkonto_return_SRL":
			return el("returnRegisterResult", "Verarbeitungsfehler") + ok;
		case "getDocument_Byte":
			return el("returnLogIn_Result", FAIL) + el("returnFehler", FAIL);
		case "getMyDevice_IDs":
			return roh(name + "Result", "") + abgelehnt;
		case "getBenutzerkonto_light":
		case "updateBenutzerkonto":
		case "resendValidationEmail":
		case "deleteMyDevice_ID":
			return el(name + "Result", FAIL) + abgelehnt;
		default:
			return null;
		}
	}

	/** Legt ein Konto an; liefert {Ergebnis, Kundennummer} */
	private static synchronized String[] neuesKonto(Map<String, String> f)
	{
		String email = f.getOrDefault("Emailadresse", "").trim();
		String pw = f.getOrDefault("Passwort", "");
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
			return new String[] { "ungueltig_Email_Syntax_ist_falsch", "" };
		if (konten.containsKey(email.toLowerCase()))
			return new String[] { "ungueltig_Email_existiert_schon", "" };
		if (pw.length() < 6)
			return new String[] { "ungueltig_Passwordpolicy_ist_zu_wenige_Zeichen", "" };
		if (!pw.equals(f.getOrDefault("Passwort_Bestaetigung", "")))
			return new String[] { "ungueltig_Passwordpolicy_falsch_bestaetigt", "" };
		String nr = String.valueOf(++letzteKundennummer);
		konten.put(email.toLowerCase(), nr);
		return new String[] { "OK", nr };
	}

	/** Liest stubs/standin/stammdaten.xml (bei jedem Aufruf, Änderungen wirken sofort) */
	private static Element daten() throws Exception
	{
		return new SAXBuilder().build(new File(System.getProperty("user.dir"), "stubs/standin/stammdaten.xml")).getRootElement();
	}

	/** Zeilen eines Namens (gefiltert auf ein Attribut, wenn filterAttr nicht null ist) */
	private static String zeilen(Element eltern, String name, String filterAttr, String filterWert)
	{
		StringBuffer sb = new StringBuffer();
		for (Object o : eltern.getChildren(name))
		{
			Element e = (Element) o;
			if (filterAttr == null || e.getAttributeValue(filterAttr, "").equals(filterWert))
				sb.append(zeile(e));
		}
		return sb.toString();
	}

	/** Eine Zeile: jedes Attribut wird ein Kindelement, Kindzeilen folgen (Menu -> Links) */
	private static String zeile(Element e)
	{
		StringBuffer sb = new StringBuffer("<").append(e.getName()).append(">");
		for (Object a : e.getAttributes())
			sb.append(el(((Attribute) a).getName(), ((Attribute) a).getValue()));
		for (Object k : e.getChildren())
			sb.append(zeile((Element) k));
		return sb.append("</").append(e.getName()).append(">").toString();
	}

	/** structSprache-Zeilen der verlangten Sprach-Art (unbekannte Art: die erste Gruppe) */
	private static String sprachen(String art) throws Exception
	{
		Element gruppe = null;
		for (Object o : daten().getChildren("Sprachen"))
		{
			if (gruppe == null || ((Element) o).getAttributeValue("Art").equals(art))
				gruppe = (Element) o;
		}
		return zeilen(gruppe, "structSprache", null, null);
	}

	/** redLabel-Zeilen aus <provider>Labels.xml (fehlt die Datei: keine) */
	private static String labels() throws Exception
	{
		File f = new File(System.getProperty("user.dir"), provider().toLowerCase() + "Labels.xml");
		if (!f.isFile())
			return "";
		Element root = new SAXBuilder().build(f).getRootElement();
		Namespace ns = root.getNamespace();
		StringBuffer sb = new StringBuffer();
		for (Object o : root.getChildren("Labels", ns))
		{
			Element l = (Element) o;
			sb.append("<redLabel>").append(el("Schluessel", l.getChildText("Key", ns))).append(el("Wert", l.getChildText("Value", ns)))
					.append(el("ID_Sprache", l.getChildText("Sprache_ID", ns))).append("</redLabel>");
		}
		return sb.toString();
	}

	/** Baut den Lucene-2.4-Index der Produkte und packt ihn als <PROVIDER>/Produkt/... für alle Provider */
	private static byte[] luceneZip() throws Exception
	{
		RAMDirectory dir = new RAMDirectory();
		IndexWriter writer = new IndexWriter(dir, new StandardAnalyzer(), true, IndexWriter.MaxFieldLength.UNLIMITED);
		for (Object o : daten().getChildren("Produkt"))
		{
			Element p = (Element) o;
			org.apache.lucene.document.Document d = new org.apache.lucene.document.Document();
			d.add(new Field("objectID", p.getAttributeValue("objectID"), Field.Store.YES, Field.Index.NOT_ANALYZED));
			d.add(new Field("Content", p.getAttributeValue("Content"), Field.Store.YES, Field.Index.ANALYZED));
			writer.addDocument(d);
		}
		writer.optimize();
		writer.close();

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bos);
		for (String p : PROVIDER)
		{
			zip.putNextEntry(new ZipEntry(p + "/"));
			zip.putNextEntry(new ZipEntry(p + "/Produkt/"));
			for (String datei : dir.list())
			{
				IndexInput in = dir.openInput(datei);
				byte[] b = new byte[(int) in.length()];
				in.readBytes(b, 0, b.length);
				in.close();
				zip.putNextEntry(new ZipEntry(p + "/Produkt/" + datei));
				zip.write(b);
			}
		}
		zip.close();
		return bos.toByteArray();
	}

	private static String diffgram(String inhalt)
	{
		return "<diffgr:diffgram xmlns:msdata=\"urn:schemas-microsoft-com:xml-msdata\" xmlns:diffgr=\"" + DIFFGR + "\">" + inhalt + "</diffgr:diffgram>";
	}

	/** NewDataSet ohne Namensraum, wie es WebService liest */
	private static String dataSet(String zeilen)
	{
		return "<NewDataSet xmlns=\"\">" + zeilen + "</NewDataSet>";
	}

	private static String roh(String name, String inhalt)
	{
		return "<" + name + ">" + inhalt + "</" + name + ">";
	}

	private static String el(String name, String text)
	{
		return roh(name, esc(text == null ? "" : text));
	}

	private static String esc(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
