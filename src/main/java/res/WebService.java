package res;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;

import res.obj.Sprache;
import res.obj.redAnrede;
import res.obj.redBenutzerkonto;
import res.obj.redBerufstitel;
import res.obj.redLabel;
import res.obj.redLaender;
import res.obj.redLizenz_Client;
import res.obj.redLizenz_Vertrag;
import res.obj.redMenu;

import java.util.Base64;

/**
 * Keeps no connection between calls. Each request opens its own connection, so instances share
 * only the Config and the last debug error text.
 */
public class WebService
{
	/**
	 * Source of every server name, namespace, credential, device id and directory used below. It
	 * is set once by the constructor and not reassigned in this class.
	 */
	private Config CONFIG = null;
	/**
	 * Reset at the start of every action call and filled only when debug mode sees a non-200
	 * status, in the form '<action>: <code>: <message>', for example 'getLaender: 500: Internal
	 * Server Error'. It is public so callers can read it after action hands back null.
	 */
	public String response_error = "";

	/**
	 * The Config must be non-null, because every request method dereferences it before doing
	 * anything else.
	 */
	public WebService(Config Conf)
	{
		CONFIG = Conf;
	}

	/** Führt eine Aktion auf dem Server aus und liefert deren Antwort zurück
	 * @param service Name des WS
	 * @param action Name der Methode
	 * @param xml Inhalt des Body
	 * @return {@link InputStream} mit dem Ergebnis des Webservice, null bei Fehlercode im Debug-Modus
	 * @throws IOException */
	private InputStream action(String service, String action, String xml) throws IOException
	{
		String server = new StringBuffer("https://").append(CONFIG.getSoap_server()).append("/").append(CONFIG.getSoap_serverpfad()).append(service).append(".asmx")
				.toString();
		String soapaction = new StringBuffer("http://").append(CONFIG.getSoap_namespace()).append("/").append(action).toString();

		// Create a url object.
		URL u = new URL(server);
		// Opening an https URL yields an HttpsURLConnection, a subclass of HttpURLConnection,
		// which is why this cast holds.
		HttpURLConnection connection = (HttpURLConnection) u.openConnection();

		// Output must be enabled before getOutputStream is called, otherwise that call fails. The
		// envelope travels as the POST body.
		connection.setDoOutput(true);
		connection.setDoInput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Host", CONFIG.getSoap_server());
		// Declares the SOAP 1.2 media type with UTF-8, matching the charset of the writer that
		// produces the body below.
		connection.setRequestProperty("Content-Type", "application/soap+xml; charset=utf-8");
		connection.setRequestProperty("Content-Length", String.valueOf(soapaction.length()));

		// User-Agent
		String info = new StringBuffer(String.valueOf(CONFIG.getAPPNAME())).append("/").append(CONFIG.getVERSION()).append(" OS:").append(System.getProperty("os.name"))
				.append(" Java: ").append(System.getProperty("java.version")).append(" (").append(System.getProperty("java.vendor")).append(") Lang:")
				.append(CONFIG.getSprache()).toString();
		// Example value: 'App/1.0 OS:<os.name> Java: <java.version> (<java.vendor>)
		// Lang:<language>', built from Config and JVM system properties.
		connection.setRequestProperty("User-Agent", info);

		// Write the SOAP envelope into the request body
		Writer wout = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
		// The xml argument is inserted between the Body tags unchanged. Any user text inside it
		// must already have gone through getXMLString, or characters such as & or < break the
		// envelope.
		wout.write("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n");
		wout
				.write("<soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">\r\n");

		wout.write("<soap12:Body>\r\n");
		wout.write(xml);
		wout.write("</soap12:Body>\r\n");
		wout.write("</soap12:Envelope>\r\n");
		// Flushing and closing the writer completes the request body before the status code is
		// read below.
		wout.flush();
		wout.close();

		// Tracing is switched on only with the system property superdebug=1. When the property is
		// absent, the default '0' keeps it off.
		if (System.getProperty("superdebug", "0").equals("1"))
		{
			System.out.println(new StringBuffer("WS-Action: ").append(action).toString());
			System.out.println(xml);
		}

		// Cleared on every call so that a message from an earlier failed request does not remain
		// after a later successful one.
		response_error = "";
		// The status is checked only in debug mode, where a non-200 reply returns null. Outside
		// debug mode, an error status such as 4xx or 5xx makes getInputStream throw IOException,
		// and that exception reaches the callers' catch blocks.
		if (CONFIG.isDebug() && connection.getResponseCode() != 200)
		{
			response_error = new StringBuffer(action).append(": ").append(connection.getResponseCode()).append(": ").append(connection.getResponseMessage())
					.toString();
			System.out.println(response_error);
			return null;
		}
		InputStream in = connection.getInputStream();

		// Read the response
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The whole body is copied into memory one byte at a time. This lets the connection close
		// before parsing and gives callers a stream they can rewind.
		int c;
		while ((c = in.read()) != -1)
			out.write(c);

		in.close();
		out.close();
		// Disconnect happens only after the reply has been read to the end and both streams are
		// closed.
		connection.disconnect();

		// Debug copy of the raw reply is written to WS-<service>_<action>.xml in the working
		// directory, for example WS-srLizenz_getLizenzDatei.xml, and replaced on each call.
		if (System.getProperty("superdebug", "0").equals("1"))
		{
			InputStream fis = new ByteArrayInputStream(out.toByteArray());
			FileOutputStream fostmp = new FileOutputStream(new File(new StringBuffer("WS-").append(service).append("_").append(action).append(".xml")
					.toString()));
			byte[] buftmp = new byte[1024];
			int itmp = 0;
			while ((itmp = fis.read(buftmp)) != -1)
			{
				fostmp.write(buftmp, 0, itmp);
			}
			fostmp.close();
		}

		// A new ByteArrayInputStream starts with its mark at position 0. A caller can therefore
		// read it to the end, call reset() and parse the same bytes again; the caching methods
		// rely on this.
		return new ByteArrayInputStream(out.toByteArray());
	}

	public String echo()
	{
		// Targets the srDefault service, as a reachability check without naming a service.
		return echo("srDefault");
	}

	/**
	 * Sends an empty ECHO element to the given service and returns the ECHOResult text. Any
	 * exception, including a NullPointerException from a missing element in the reply, is printed
	 * and turned into the string ERROR.
	 */
	public String echo(String script)
	{
		SAXBuilder builder = new SAXBuilder();
		try
		{
			InputStream is = action(script, "ECHO", new StringBuffer("<ECHO xmlns=\"http://").append(CONFIG.getSoap_namespace()).append("\" />\r\n").toString());
			Document doc = builder.build(is);
			is.close();

			// The envelope and Body are in the SOAP 1.2 namespace, and the response elements are
			// in the unprefixed service namespace. If either does not match, getChild returns null
			// and the next step throws.
			Namespace soap = Namespace.getNamespace("soap12", "http://www.w3.org/2003/05/soap-envelope");
			Namespace own = Namespace.getNamespace(new StringBuffer("http://").append(CONFIG.getSoap_namespace()).toString());

			Element root = doc.getRootElement();
			Element Body = root.getChild("Body", soap);
			Element Response = Body.getChild("ECHOResponse", own);
			// getChildText gives null when ECHOResult is missing and an empty string when it
			// exists with no content.
			return Response.getChildText("ECHOResult", own);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return "ERROR";
	}

	/** Entfernt eine Device_ID aus der Lizenz
	 * @return
	 * <li>Element 0: Ergebnis / ERROR</li>
	 * <li>Element 1: returnLogIn_Result / Exception</li>
	 * <li>Element 2: returnFehler / Exception-Message</li>
	 */
	public String[] deleteMyDevice_ID(String Benutzer, String Passwort, String Device_ID)
	{
		// Three slots: result, login result and error text. Success overwrites all three, and the
		// catch blocks below overwrite them with ERROR, the exception type and its message.
		String results[] =
		{
				"ERROR", "", ""
		};
		try
		{
			SAXBuilder builder = new SAXBuilder();

			String xml = new StringBuffer("<deleteMyDevice_ID xmlns=\"http://").append(CONFIG.getSoap_namespace()).append("\">\r\n").toString();
			// User name and password pass through getXMLString, so a password containing &, <, >
			// or quotes cannot break the element.
			xml = new StringBuffer(xml).append("<Benutzername>").append(getXMLString(Benutzer)).append("</Benutzername>\r\n").toString();
			xml = new StringBuffer(xml).append("<Passwort>").append(getXMLString(Passwort)).append("</Passwort>\r\n").toString();
			xml = new StringBuffer(xml).append("<Device_ID>").append(Device_ID).append("</Device_ID>\r\n").toString();
			xml = new StringBuffer(xml).append("</deleteMyDevice_ID>\r\n").toString();
			// Device-related calls go to the srBenutzerkonto service.
			InputStream is = action("srBenutzerkonto", "deleteMyDevice_ID", xml);
			Document doc = builder.build(is);

			Namespace soap = Namespace.getNamespace("soap12", "http://www.w3.org/2003/05/soap-envelope");
			Namespace own = Namespace.getNamespace(new StringBuffer("http://").append(CONFIG.getSoap_namespace()).toString());

			Element root = doc.getRootElement();
			Element Body = root.getChild("Body", soap);
			Element Response = Body.getChild("deleteMyDevice_IDResponse", own);
			// All three values come straight from the reply. A missing element leaves null in its
			// slot rather than causing an error.
			results[0] = Response.getChildText("deleteMyDevice_IDResult", own);
			results[1] = Response.getChildText("returnLogIn_Result", own);
			results[2] = Response.getChildText("returnFehler", own);

			// Closing the in-memory stream after parsing has no effect on the result; the parsed
			// document is already complete.
			is.close();
		}
		catch (IOException e)
		{
			// Only IOException and JDOMException are mapped here. The type name goes into slot 1
			// and the message into slot 2, and other exceptions propagate to the caller.
			results[0] = "ERROR";
			results[1] = "IOException";
			results[2] = e.getMessage();
		}
		catch (JDOMException e)
		{
			results[0] = "ERROR";
			results[1] = "JDOMException";
			results[2] = e.getMessage();
		}
		return results;
	}

	/** Lädt alle Geräte-ID's aus einer Lizenz herunter
	 * @return
	 * <li>Element 0: returnLogIn_Result / ERROR</li>
	 * <li>Element 1-x: redLizenz_Client</li>
	 * <li>bei Fehler Element 1: returnLogIn_Result / Exception, Element 2: returnFehler / Exception-Message</li>
	 */
	public Object[] getMyDevice_IDs(String Benutzer, String Passwort)
	{
		try
		{
			SAXBuilder builder = new SAXBuilder();

			String xml = new StringBuffer("<getMyDevice_IDs xmlns=\"http://").append(CONFIG.getSoap_namespace()).append("\">\r\n").toString();
			xml = new StringBuffer(xml).append("<Benutzername>").append(getXMLString(Benutzer)).append("</Benutzername>\r\n").toString();
			xml = new StringBuffer(xml).append("<Passwort>").append(getXMLString(Passwort)).append("</Passwort>\r\n").toString();
			xml = new StringBuffer(xml).append("</getMyDevice_IDs>\r\n").toString();
			InputStream is = action("srBenutzerkonto", "getMyDevice_IDs", xml);
			Document doc = builder.build(is);

			Namespace soap = Namespace.getNamespace("soap12", "http://www.w3.org/2003/05/soap-envelope");
			Namespace own = Namespace.getNamespace(new StringBuffer("http://").append(CONFIG.getSoap_namespace()).toString());
			Namespace diffgr = Namespace.getNamespace("diffgr", "urn:schemas-microsoft-com:xml-diffgram-v1");

			Element root = doc.getRootElement();
			Element Body = root.getChild("Body", soap);
			Element Response = Body.getChild("getMyDevice_IDsResponse", own);
			// The result holds a DataSet diffgram. Its NewDataSet rows carry no namespace, which
			// is why they are looked up below without one.
			Element result = Response.getChild("getMyDevice_IDsResult", own);

			// ===> LogIn Error behandeln
			if (Response.getChildText("returnLogIn_Result", own).equals("OK"))
			{
				// Rows are read only when the login result is exactly OK. Any other value produces
				// the three-slot error layout below.
				Element diffgram = result.getChild("diffgram", diffgr);
				Element NewDataSet = diffgram.getChild("NewDataSet");

				List clientlist = NewDataSet.getChildren("redLizenz_Client");
				Iterator client = clientlist.iterator();

				// Slot 0 holds the login result, so the array is one longer than the client list.
				// Three clients give length 4 with clients in slots 1 to 3, and no clients give a
				// one-element array holding just OK.
				Object results[] = new Object[clientlist.size() + 1];
				results[0] = Response.getChildText("returnLogIn_Result", own);

				int i = 1;

				while (client.hasNext())
				{
					// Each row element is wrapped in a redLizenz_Client built from that element,
					// preserving server order.
					redLizenz_Client lc = new redLizenz_Client((Element) client.next());
					results[i] = lc;
					i++;
				}

				is.close();
				return results;
			}
			else
			{
				// Login failures return ERROR, the login result and returnFehler. Callers tell the
				// two layouts apart by whether slot 0 is OK or ERROR.
				Object results[] = new Object[3];
				results[0] = "ERROR";
				results[1] = Response.getChildText("returnLogIn_Result", own); // LogIn_Error
				results[2] = Response.getChildText("returnFehler", own);

				return results;
			}
		}
		catch (IOException e)
		{
			Object results[] = new Object[3];
			results[0] = "ERROR";
			results[1] = "IOException";
			results[2] = e.getMessage();
			return results;
		}
		catch (JDOMException e)
		{
			Object results[] = new Object[3];
			results[0] = "ERROR";
			results[1] = "JDOMException";
			results[2] = e.getMessage();
			return results;
		}
		catch (Exception e)
		{
			// The general catch also covers a NullPointerException from a missing element, for
			// example a reply without returnLogIn_Result.
			Object results[] = new Object[3];
			results[0] = "ERROR";
			results[1] = "Exception";
			results[2] = e.getMessage();

			return results;
		}
	}

	/** Meldet ein Event an den Webservice
	 * @param Eventbezeichnung Bezeichnung des Events
	 * @param Eventbeschreibung Beschreibung des Events
	 * @param dynData Zusatzdaten, werden als dynData_1 bis dynData_10 gesendet */
	public String[] addEvent(String Eventbezeichnung, String Eventbeschreibung, String[] dynData)
	{
		// Two slots: addEventResult and returnFehler on success, or ERROR and the exception
		// message.
		String results[] = new String[2];
		try
		{
			SAXBuilder builder = new SAXBuilder();

			// Search_String is sent, but its content is always empty.
			String search = "";

			String xml = new StringBuffer("<addEvent xmlns=\"http://").append(CONFIG.getSoap_namespace()).append("\">\r\n").toString();
			// Application field example: APPNAME 'A' and VERSION '1.0' give 'A / 1.0'.
			xml = new StringBuffer(xml).append("<Anwendungsname>").append(CONFIG.getAPPNAME()).append(" / ").append(CONFIG.getVERSION()).append(
					"</Anwendungsname>\r\n").toString();
			xml = new StringBuffer(xml).append("<Eventbezeichnung>").append(Eventbezeichnung).append("</Eventbezeichnung>\r\n").toString();
			xml = new StringBuffer(xml).append("<Eventbeschreibung>").append(Eventbeschreibung).append("</Eventbeschreibung>\r\n").toString();
			// A logged-in user sends the id from the loaded licence file. Otherwise an empty
			// Benutzer_ID element is still sent, so the field is always present.
			if (CONFIG.isUserLoggedIn())
			{
				xml = new StringBuffer(xml).append("<Benutzer_ID>").append(CONFIG.getLICFILE().getID()).append("</Benutzer_ID>\r\n").toString();
			}
			else
			{
				xml = new StringBuffer(xml).append("<Benutzer_ID></Benutzer_ID>\r\n").toString();
			}
			xml = new StringBuffer(xml).append("<Device_ID>").append(CONFIG.getPID()).append("</Device_ID>\r\n").toString();
			xml = new StringBuffer(xml).append("<Search_String>").append(search).append("</Search_String>\r\n").toString();

			int z = 1;
			// dynData must not be null; an empty array sends ten empty fields. This loop writes
			// one numbered field per value, starting at 1. With three values, dynData_1 to
			// dynData_3 carry them and the padding loop below adds dynData_4 to dynData_10 empty.
			for (z = 1; z <= dynData.length; z++)
			{
				xml = new StringBuffer(xml).append("<dynData_").append(z).append(">").append(dynData[z - 1]).append("</dynData_").append(z).append(">\r\n")
						.toString();
			}
			// z keeps its value from the first loop, so padding starts right after the last
			// supplied value and stops after dynData_10.
			for (; z <= 10; z++)
			{
				xml = new StringBuffer(xml).append("<dynData_").append(z).append("></dynData_").append(z).append(">\r\n").toString();
			}

			xml = new StringBuffer(xml).append("</addEvent>\r\n").toString();
			InputStream is = action("srBenutzerkonto", "addEvent", xml);
			Document doc = builder.build(is);

			Namespace soap = Namespace.getNamespace("soap12", "http://www.w3.org/2003/05/soap-envelope");
			Namespace own = Namespace.getNamespace(new StringBuffer("http://").append(CONFIG.getSoap_namespace()).toString());

			Element root = doc.getRootElement();
			Element Body = root.getChild("Body", soap);
			Element Response = Body.getChild("addEventResponse", own);
			results[0] = Response.getChildText("addEventResult", own);
			results[1] = Response.getChildText("returnFehler", own);

			is.close();
			return results;
		}
		catch (IOException e)
		{
			results[0] = "ERROR";
			results[1] = e.getMessage();
		}
		catch (JDOMException e)
		{
			results[0] = "ERROR";
			results[1] = e.getMessage();
		}
		return results;
	}

	/** Prüft, ob eine neue Version auf dem Server verfügbar ist
	 * @return
	 * <li>Element 0: Version / ERROR</li>
	 * <li>Element 1: Update_url / Exception</li>
	 * <li>Element 2: returnFehler / Exception-Message</li>
	 */
	public String[] getVersion()
	{
		// Three slots: dotted version, update URL and returnFehler, or ERROR, the exception type
		// and its message.
		String results[] = new String[3];

		try
		{
			SAXBuilder builder = new SAXBuilder();

			String xml = new StringBuffer("<getVersion_Info_SecureReader xmlns=\"http://").append(CONFIG.getSoap_namespace()).append("\">\r\n").toString();
			// Spaces in the OS name become underscores, so 'Some OS 10' is sent as 'Some_OS_10'.
			xml = new StringBuffer(xml).append("<aOS>").append(System.getProperty("os.name").replaceAll(" ", "_")).append("</aOS>\r\n").toString();
			xml = new StringBuffer(xml).append("<aCurrent_Version>").append(CONFIG.getVERSION()).append("</aCurrent_Version>\r\n").toString();
			xml = new StringBuffer(xml).append("</getVersion_Info_SecureReader>\r\n").toString();

			InputStream is = action("srStammdaten", "getVersion_Info_SecureReader", xml);
			Document doc = builder.build(is);

			Namespace soap = Namespace.getNamespace("soap12", "http://www.w3.org/2003/05/soap-envelope");
			Namespace own = Namespace.getNamespace(new StringBuffer("http://").append(CONFIG.getSoap_namespace()).toString());
			Namespace diffgr = Namespace.getNamespace("diffgr", "urn:schemas-microsoft-com:xml-diffgram-v1");
			// The version rows use their own types namespace, so Version, Info and their children
			// are all looked up with xsd rather than with no namespace.
			Namespace xsd = Namespace.getNamespace("http://www.redM.ch/Types/xsd");

			Element root = doc.getRootElement();
			Element response = root.getChild("Body", soap).getChild("getVersion_Info_SecureReaderResponse", own);
			Element result = response.getChild("getVersion_Info_SecureReaderResult", own);
			Element dff = result.getChild("diffgram", diffgr);
			Element DataSet = dff.getChild("SecureReader_Versions_Info_DataSet", xsd);
			Element Version = DataSet.getChild("Version", xsd);
			Element Info = DataSet.getChild("Info", xsd);
			String ver = new StringBuffer(String.valueOf(Version.getChildText("Major", xsd))).append(".").toString();
			ver = new StringBuffer(ver).append(Version.getChildText("Minor", xsd)).append(".").toString();
			ver = new StringBuffer(ver).append(Version.getChildText("Release", xsd)).append(".").toString();
			ver = new StringBuffer(ver).append(Version.getChildText("Build", xsd)).toString();

			results[0] = ver;
			results[1] = Info.getChildText("URL", xsd);
			results[2] = response.getChildText("returnFehler", own);
			is.close();
		}
		catch (IOException e)
		{
			results[0] = "ERROR";
			results[1] = "IOException";
			results[2] = e.getMessage();
		}
		catch (JDOMException e)
		{
			results[0] = "ERROR";
			results[1] = "JDOMException";
			results[2] = e.getMessage();
		}
		return results;
	}

	/** Holt die Stammdaten Labels herunter */
	public void getLabels()
	{
		// Downloads on every call and never reads the cached file. The labels are rewritten in a
		// flat layout rather than stored as the raw reply. Every exception is swallowed, so a
		// failure before the writer opens leaves the existing label file untouched.
		try
		{
			File f = new File(new StringBuffer(String.valueOf(CONFIG.getDatenpfad_stammdaten())).append(CONFIG.getProvider()).append("Labels.xml").toString());
			File old = new File(new StringBuffer(String.valueOf(CONFIG.getUserDataDir())).append(CONFIG.getProvider()).append("Labels.xml").toString());
			// Any copy under the user data directory is deleted; only the master-data path is
			// written.
			if (old.exists())
			{
				old.delete();
			}

			InputStream is = null;
			SAXBuilder builder = new SAXBuilder();

			String xml = new StringBuffer("<getLabelsForSecureReader xmlns=\"http://").append(CONFIG.getSoap_namespace()).append("\">\r\n").toString();
			xml = new StringBuffer(xml).append("</getLabelsForSecureReader>\r\n").toString();
			is = action("srStammdaten", "getLabelsForSecureReader", xml);

			Document doc = builder.build(is);

			Namespace soap = Namespace.getNamespace("soap12", "http://www.w3.org/2003/05/soap-envelope");
			Namespace own = Namespace.getNamespace(new StringBuffer("http://").append(CONFIG.getSoap_namespace()).toString());
			Namespace diffgr = Namespace.getNamespace("diffgr", "urn:schemas-microsoft-com:xml-diffgram-v1");

			Element root = doc.getRootElement();
			Element response = root.getChild("Body", soap).getChild("getLabelsForSecureReaderResponse", own);
			Element result = response.getChild("getLabelsForSecureReaderResult", own);
			Element dff = result.getChild("diffgram", diffgr);
			Element DataSet = dff.getChild("NewDataSet");

			List labellist = DataSet.getChildren("redLabel");
			Iterator labels = labellist.iterator();

			FileWriter fw;
			// Written as ISO-8859-1 to match the declaration written next. Characters that charset
			// cannot hold are replaced by the encoder rather than causing an error.
			fw = new FileWriter(f, java.nio.charset.StandardCharsets.ISO_8859_1);
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>");
			bw.write("<redM_Labels_DataSet xmlns=\"http://www.redM.ch/Types/redM_Labels.xsd\">");

			// Each redLabel becomes one Labels element with Key, Value and Sprache_ID, in the
			// order the server sent them.
			while (labels.hasNext())
			{
				redLabel l = new redLabel((Element) labels.next());

				bw.write("<Labels>");

				bw.write(new StringBuffer("<Key>").append(l.getSchluessel()).append("</Key>").toString());
				// Only the value is escaped, and & is replaced first so that the &lt; produced
				// next is not turned into &amp;lt;. For example 'A & B < C' becomes 'A &amp; B
				// &lt; C'.
				bw.write(new StringBuffer("<Value>").append(l.getWert().replaceAll("&", "&amp;").replaceAll("<", "&lt;")).append("</Value>").toString());
				bw.write(new StringBuffer("<Sprache_ID>").append(l.getID_Sprache()).append("</Sprache_ID>").toString());

				bw.write("</Labels>");
			}
			bw.write("</redM_Labels_DataSet>");
			is.close();
			// Closing the buffered writer flushes the remaining text. Until then, the end of the
			// document may not be on disk.
			bw.close();
		}
		catch (IOException e)
		{
		}
		catch (JDOMException e)
		{
		}
		catch (Exception e)
		{
		}
	}

	/** Lädt Anreden herunter
	 * @param download als Boolean
	 * @return redAnrede als Object[] */
	public Object[] getAnreden(boolean download)
	{
		try
		{
			// Picks the file: the central copy when it exists and no download is requested,
			// otherwise the master-data copy. With download=false and no central file, the path
			// switches to master data. With download=true, the master-data path is used and a
			// download always follows.
			File f = new File(new StringBuffer(String.valueOf(CONFIG.getDatenpfad_zentral())).append(CONFIG.getProvider()).append("Anreden.xml").toString());
			if (!f.exists() || download)
			{
				f = new File(new StringBuffer(String.valueOf(CONFIG.getDatenpfad_stammdaten())).append(CONFIG.getProvider()).append("Anreden.xml").toString());
			}
			// Any copy under the user data directory is deleted; only the central and master-data
			// paths are read or written.
			File old = new File(new StringBuffer(String.valueOf(CONFIG.getUserDataDir())).append(CONFIG.getProvider()).append("Anreden.xml").toString());
			if (old.exists())
			{
				old.delete();
			}
			InputStream is = null;
			SAXBuilder builder = new SAXBuilder();

			// The test runs again on the possibly switched path. A missing central file therefore
			// falls back to an existing master-data copy, and only when that is missing too is the
			// server asked.
			if (download || !f.exists())
			{
				String xml = new StringBuffer("<getAnreden xmlns=\"http://").append(CONFIG.getSoap_namespace()).append("\">\r\n").toString();
				xml = new StringBuffer(xml).append("<aID_Sprache>").append(CONFIG.getSprache()).append("</aID_Sprache>\r\n").toString();
				xml = new StringBuffer(xml).append("</getAnreden>\r\n").toString();
				is = action("srStammdaten", "getAnreden", xml);

				// The full SOAP reply is cached, not just the rows, so a cached file parses along
				// the same Envelope/Body path as a fresh reply. Each download overwrites the file.
				FileOutputStream fostmp = new FileOutputStream(f);
				byte[] buftmp = new byte[1024];
				int itmp = 0;
				while ((itmp = is.read(buftmp)) != -1)
				{
					fostmp.write(buftmp, 0, itmp);
				}
				fostmp.close();

				// Rewinds the in-memory reply to its first byte so the parser reads the same bytes
				// just copied to the file.
				is.reset();
			}
			else
			{
				is = new FileInputStream(f);
			}

			Document doc = builder.build(is);

			Namespace soap = Namespace.getNamespace("soap12", "http://www.w3.org/2003/05/soap-envelope");
			Namespace own = Namespace.getNamespace(new StringBuffer("http://").append(CONFIG.getSoap_namespace()).toString());
			Namespace diffgr = Namespace.getNamespace("diffgr", "urn:schemas-microsoft-com:xml-diffgram-v1");

			Element root = doc.getRootElement();			
			Element Body = root.getChild("Body", soap);
			Element Response = Body.getChild("getAnredenResponse", own);
			Element result = Response.getChild("getAnredenResult", own);
			Element diffgram = result.getChild("diffgram", diffgr);
			Element NewDataSet = diffgram.getChild("NewDataSet");
			// An empty returnFehler means success. Any text there returns null, and I/O or parse
			// errors return null as well.
			String fehler = Response.getChildText("returnFehler", own);
			if (fehler.equals(""))
			{
				List anredenlist = NewDataSet.getChildren("redAnrede");
				Iterator anreden = anredenlist.iterator();

				Vector anrede = new Vector();

				while (anreden.hasNext())
				{
					// Only rows whose language id equals the configured language are kept. With
					// language 1 configured, a row with ID_Sprache 4 is skipped.
					redAnrede a = new redAnrede((Element) anreden.next());

					// Filtern auf im Programm gewählte Sprache
					if (a.getID_Sprache().equals(CONFIG.getSprache()))
						anrede.add(a);
				}
				is.close();
				// Returns the kept rows as Object[], which is empty when nothing matches the
				// language.
				return anrede.toArray();
			}
			else
			{
				return null;
			}
		}
		catch (IOException e)
		{
			return null;
		}
		catch (JDOMException e)
		{
			return null;
		}
	}

	/** Lädt Länder herunter
	 * @param download als Boolean
	 * @return redLaender als Object[] */
	public Object[] getLaender(boolean download)
	{
		try
		{
			// Same central or master-data file choice and raw-reply caching as getAnreden, under
			// the name Laender.xml.
			File f = new File(new StringBuffer(String.valueOf(CONFIG.getDatenpfad_zentral())).append(CONFIG.getProvider()).append("Laender.xml").toString());
			if (!f.exists() || download)
			{
				f = new File(new StringBuffer(String.valueOf(CONFIG.getDatenpfad_stammdaten())).append(CONFIG.getProvider()).append("Laender.xml").toString());
			}
			File old = new File(new StringBuffer(String.valueOf(CONFIG.getUserDataDir())).append(CONFIG.getProvider()).append("Laender.xml").toString());
			if (old.exists())
			{
				old.delete();
			}
			InputStream is = null;
			SAXBuilder builder = new SAXBuilder();

			if (download || !f.exists())
			{
				String xml = new StringBuffer("<getLaender xmlns=\"http://").append(CONFIG.getSoap_namespace()).append("\">\r\n").toString();
				xml = new StringBuffer(xml).append("<aID_Sprache>").append(CONFIG.getSprache()).append("</aID_Sprache>\r\n").toString();
				xml = new StringBuffer(xml).append("</getLaender>\r\n").toString();
				is = action("srStammdaten", "getLaender", xml);

				FileOutputStream fostmp = new FileOutputStream(f);
				byte[] buftmp = new byte[1024];
				int itmp = 0;
				while ((itmp = is.read(buftmp)) != -1)
				{
					fostmp.write(buftmp, 0, itmp);
				}
				fostmp.close();

				is.reset();
			}
			else
			{
				is = new FileInputStream(f);
			}

			Document doc = builder.build(is);

			Namespace soap = Namespace.getNamespace("soap12", "http://www.w3.org/2003/05/soap-envelope");
			Namespace own = Namespace.getNamespace(new StringBuffer("http://").append(CONFIG.getSoap_namespace()).toString());
			Namespace diffgr = Namespace.getNamespace("diffgr", "urn:schemas-microsoft-com:xml-diffgram-v1");

			Element root = doc.getRootElement();
			Element Body = root.getChild("Body", soap);
			Element Response = Body.getChild("getLaenderResponse", own);
			Element result = Response.getChild("getLaenderResult", own);
			Element diffgram = result.getChild("diffgram", diffgr);
			Element NewDataSet = diffgram.getChild("NewDataSet");
			String fehler = Response.getChildText("returnFehler", own);
			if (fehler.equals(""))
			{
				List laenderlist = NewDataSet.getChildren("redLaender");
				Iterator laender = laenderlist.iterator();

				Vector tmp = new Vector();

				while (laender.hasNext())
				{
					redLaender l = new redLaender((Element) laender.next());

					// Countries with an empty name are dropped. Unlike Anreden and Berufstitel,
					// there is no client-side language filter here.
					if (!l.getBezeichnung().equals(""))
						tmp.add(l);
				}
				is.close();
				return tmp.toArray();
			}
			else
			{
				return null;
			}
		}
		catch (IOException e)
		{
			return null;
		}
		catch (JDOMException e)
		{
			return null;
		}
	}

	/** Lädt Berufstitel herunter
	 * @param download als Boolean
	 * @return redBerufstitel als Object[] */
	public Object[] getBerufstitel(boolean download)
	{
		try
		{
			// Same central or master-data file choice and raw-reply caching as getAnreden, under
			// the name Berufstitel.xml.
			File f = new File(new StringBuffer(String.valueOf(CONFIG.getDatenpfad_zentral())).append(CONFIG.getProvider()).append("Berufstitel.xml").toString());
			if (!f.exists() || download)
			{
				f = new File(new StringBuffer(String.valueOf(CONFIG.getDatenpfad_stammdaten())).append(CONFIG.getProvider()).append("Berufstitel.xml").toString());
			}
			File old = new File(new StringBuffer(String.valueOf(CONFIG.getUserDataDir())).append(CONFIG.getProvider()).append("Berufstitel.xml").toString());
			if (old.exists())
			{
				old.delete();
			}
			InputStream is = null;
			SAXBuilder builder = new SAXBuilder();

			if (download || !f.exists())
			{
				String xml = new StringBuffer("<getBerufstitel xmlns=\"http://").append(CONFIG.getSoap_namespace()).append("\">\r\n").toString();
				xml = new StringBuffer(xml).append("<aID_Sprache>").append(CONFIG.getSprache()).append("</aID_Sprache>\r\n").toString();
				xml = new StringBuffer(xml).append("</getBerufstitel>\r\n").toString();
				is = action("srStammdaten", "getBerufstitel", xml);

				FileOutputStream fostmp = new FileOutputStream(f);
				byte[] buftmp = new byte[1024];
				int itmp = 0;
				while ((itmp = is.read(buftmp)) != -1)
				{
					fostmp.write(buftmp, 0, itmp);
				}
				fostmp.close();

				is.reset();
			}
			else
			{
				is = new FileInputStream(f);
			}

			Document doc = builder.build(is);

			Namespace soap = Namespace.getNamespace("soap12", "http://www.w3.org/2003/05/soap-envelope");
			Namespace own = Namespace.getNamespace(new StringBuffer("http://").append(CONFIG.getSoap_namespace()).toString());
			Namespace diffgr = Namespace.getNamespace("diffgr", "urn:schemas-microsoft-com:xml-diffgram-v1");

			Element root = doc.getRootElement();
			Element Body = root.getChild("Body", soap);
			Element Response = Body.getChild("getBerufstitelResponse", own);
			Element result = Response.getChild("getBerufstitelResult", own);
			Element diffgram = result.getChild("diffgram", diffgr);
			Element NewDataSet = diffgram.getChild("NewDataSet");
			String fehler = Response.getChildText("returnFehler", own);
			if (fehler.equals(""))
			{
				// Any exception while wrapping or filtering rows yields an empty array instead of
				// null. Null is kept for a non-empty returnFehler or for I/O and parse errors.
				try
				{
					List titellist = NewDataSet.getChildren("redBerufstitel");
					Iterator berufstitel = titellist.iterator();

					Vector titel = new Vector();

					while (berufstitel.hasNext())
					{
						// Rows are kept only when their language id equals the configured
						// language, as in getAnreden.
						redBerufstitel b = new redBerufstitel((Element) berufstitel.next());

						// Filtern auf die im Programm gewählte Sprache
						if (b.getID_Sprache().equals(CONFIG.getSprache()))
							titel.add(b);
					}

					is.close();
					return titel.toArray();
				}
				catch (Exception e)
				{
					return new Object[0];
				}
			}
			else
			{
				return null;
			}
		}
		catch (IOException e)
		{
			return null;
		}
		catch (JDOMException e)
		{
			return null;
		}
	}

	/** Lädt das Helpfile in der gewählten Sprache herunter
	 * @param sprache -> Kurzzeichen Sprache
	 * @return false, wenn das Aufräumen nach dem Download fehlschlägt
	 */
	public boolean getHelpFile(String sprache)
	{
		String address = new StringBuffer("https://").append(CONFIG.getSoap_server()).append("/").append(CONFIG.getSoap_serverpfad())
				.append("Downloads/Doku/Help_").append(sprache).append(".pdf").toString();

		OutputStream out = null;
		URLConnection conn = null;
		InputStream in = null;

		boolean deletefile = false;

		// The target path comes from Config for the master-data directory and the given language.
		String helpfile = CONFIG.getHelpFilePath(CONFIG.getDatenpfad_stammdaten(), sprache);

		try
		{
			URL url = new URL(address);
			// The output file is created before the connection opens. A failed connection
			// therefore leaves an empty or partial file, which the cleanup below removes.
			out = new BufferedOutputStream(new FileOutputStream(helpfile));
			conn = url.openConnection();
			in = conn.getInputStream();
			byte[] buffer = new byte[1024];
			int numRead;
			while ((numRead = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, numRead);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any failure marks the file for deletion once both streams are closed.
			deletefile = true;
		}
		finally
		{
			// True is returned after cleanup whether the download succeeded or not. Only an
			// IOException while closing reaches the false return below.
			try
			{
				if (in != null)
				{
					in.close();
				}
				if (out != null)
				{
					out.close();
				}

				// Unvollständigen Download entfernen
				if (deletefile)
				{
					File f = new File(helpfile);
					f.delete();
				}

				return true;
			}
			catch (IOException ioe)
			{
			}
		}

		return false;
	}

	/** Lädt den Luceneindex herunter und entpackt ihn ins Stammdatenverzeichnis
	 */
	public boolean getLuceneIndex()
	{
		String address = new StringBuffer("https://").append(CONFIG.getSoap_server()).append("/").append(CONFIG.getSoap_serverpfad()).append(
				"Downloads/Lucene/Index.zip").toString();

		OutputStream out = null;
		URLConnection conn = null;
		InputStream in = null;

		boolean geladen = false;

		try
		{
			URL url = new URL(address);
			// The archive is saved as Index.zip in the master-data directory before anything is
			// extracted. An existing Index.zip is overwritten.
			out = new BufferedOutputStream(new FileOutputStream(new StringBuffer(String.valueOf(CONFIG.getDatenpfad_stammdaten())).append("Index.zip").toString()));
			conn = url.openConnection();
			in = conn.getInputStream();
			byte[] buffer = new byte[1024];
			int numRead;
			while ((numRead = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, numRead);
			}
			// Set only after the last byte has been written, so an interrupted download leaves it
			// false.
			geladen = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (in != null)
				{
					in.close();
				}
				if (out != null)
				{
					out.close();
				}
				// Ohne vollständigen Download bleibt der bisherige Index
				if (!geladen)
				{
					// Returning here keeps the existing index directory untouched when the
					// download did not complete.
					return false;
				}
				// The old index directory is removed completely before extraction, so files from
				// the previous index do not mix with the new one.
				WebService.deleteDir(new File(CONFIG.getLuceneDir(CONFIG.getDatenpfad_stammdaten())));
				ZipArchiveExtractor zipex = new ZipArchiveExtractor();
				File index = new File(new StringBuffer(String.valueOf(CONFIG.getDatenpfad_stammdaten())).append("Index.zip").toString());
				// Extracts into the master-data directory itself; the archive's own folder layout
				// decides where the index lands.
				zipex.extractArchive(index, new File(CONFIG.getDatenpfad_stammdaten()));
				// The archive is deleted only when the JVM exits, not immediately after
				// extraction.
				index.deleteOnExit();

				return true;
			}
			catch (IOException ioe)
			{
				// Extraction or deletion errors are printed and fall through to the false return.
				System.err.println(ioe.getMessage());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return false;
	}

	/** Holt die Links herunter
	 * @param download als Boolean
	 * @return redMenu als Object[]
	 */
	public Object[] getLinks(boolean download)
	{
		try
		{
			// Same central or master-data file choice as getAnreden, under the name Links.xml.
			File f = new File(new StringBuffer(String.valueOf(CONFIG.getDatenpfad_zentral())).append(CONFIG.getProvider()).append("Links.xml").toString());
			if (!f.exists() || download)
			{
				f = new File(new StringBuffer(String.valueOf(CONFIG.getDatenpfad_stammdaten())).append(CONFIG.getProvider()).append("Links.xml").toString());
			}

			File old = new File(new StringBuffer(String.valueOf(CONFIG.getUserDataDir())).append(CONFIG.getProvider()).append("Links.xml").toString());
			if (old.exists())
			{
				old.delete();
			}

			InputStream is = null;
			SAXBuilder builder = new SAXBuilder();

			if (download || !f.exists())
			{
				// When a download is needed but the client is offline, an empty array is returned
				// before any file is created. The next online call still downloads.
				if (!CONFIG.isOnline())
				{
					return new Object[0];
				}

				String xml = new StringBuffer("<getLinks xmlns=\"http://").append(CONFIG.getSoap_namespace()).append("\">\r\n").toString();
				xml = new StringBuffer(xml).append("<returnFehler></returnFehler>\r\n").toString();
				xml = new StringBuffer(xml).append("</getLinks>\r\n").toString();
				is = action("srStammdaten", "getLinks", xml);

				// The raw reply is cached and then reread from the rewound in-memory stream, as in
				// getAnreden.
				FileOutputStream fostmp = new FileOutputStream(f);
				byte[] buftmp = new byte[1024];
				int itmp = 0;
				while ((itmp = is.read(buftmp)) != -1)
				{
					fostmp.write(buftmp, 0, itmp);
				}
				fostmp.close();

				is.reset();
			}
			else
			{
				is = new FileInputStream(f);
			}

			Document doc = builder.build(is);

			Namespace soap = Namespace.getNamespace("soap12", "http://www.w3.org/2003/05/soap-envelope");
			Namespace own = Namespace.getNamespace(new StringBuffer("http://").append(CONFIG.getSoap_namespace()).toString());
			Namespace diffgr = Namespace.getNamespace("diffgr", "urn:schemas-microsoft-com:xml-diffgram-v1");
			// Link rows use their own unprefixed namespace. Both the dsLinks element and its Menu
			// children must be looked up with it, or getChild and getChildren find nothing.
			Namespace nslinks = Namespace.getNamespace("", "http://www.redMSoftware.ch/Secure_Webservice/dsLinks.xsd");

			Element root = doc.getRootElement();
			Element response = root.getChild("Body", soap).getChild("getLinksResponse", own);
			Element result = response.getChild("getLinksResult", own);
			Element dff = result.getChild("diffgram", diffgr);

			//Hole Links
			Element DataSet = dff.getChild("dsLinks", nslinks);
			Object results[] = new Object[0];
			// A reply without dsLinks yields an empty array rather than null.
			if (DataSet != null)
			{

				List menulist = DataSet.getChildren("Menu", nslinks);
				Iterator menu = menulist.iterator();
				// The array is sized to the Menu count, and each slot holds a redMenu built with
				// the same links namespace.
				results = new Object[menulist.size()];
				int i = 0;
				while (menu.hasNext())
				{
					redMenu m = new redMenu((Element) menu.next(), nslinks);
					results[i] = m;
					i++;
				}
			}

			is.close();
			return results;
		}
		catch (IOException e)
		{
			// Unlike the other cached master-data methods, errors here give an empty array and
			// never null.
			return new Object[0];
		}
		catch (JDOMException e)
		{
			return new Object[0];
		}
	}

	/** Holt alle aktiven Lizenz- / Vertragsnummern eines Benutzers
	 * @return
	 * <li>Element 0: returnLogIn_Result</li>
	 * <li>Element 1-x: redLizenz_Vertrag</li>
	 */
	public Object[] searchLizenz_Vertrag() throws IOException, JDOMException
	{
		// IOException and JDOMException propagate to the caller instead of being mapped. Customer
		// number, password and user name come from the licence file loaded in Config, so one must
		// be loaded first.
		SAXBuilder builder = new SAXBuilder();

		String xml = new StringBuffer("<searchLizenz_Vertrag xmlns=\"http://").append(CONFIG.getSoap_namespace()).append("\">\r\n").toString();
		xml = new StringBuffer(xml).append("<Benutzername_or_Kundennummer>").append(CONFIG.getLICFILE().getKundennummer()).append(
				"</Benutzername_or_Kundennummer>\r\n").toString();
		xml = new StringBuffer(xml).append("<Passwort>").append(getXMLString(CONFIG.getLICFILE().getPasswort())).append("</Passwort>\r\n").toString();
		xml = new StringBuffer(xml).append("<Device_ID>").append(CONFIG.getPID()).append("</Device_ID>\r\n").toString();
		// The licence file's user name is sent as the e-mail pattern, and the IP pattern is the
		// fixed value auto.
		xml = new StringBuffer(xml).append("<Email_to_match_Pattern>").append(CONFIG.getLICFILE().getBenutzername()).append("</Email_to_match_Pattern>\r\n").toString();
		xml = new StringBuffer(xml).append("<TCPIP_to_match_Pattern>auto</TCPIP_to_match_Pattern>\r\n").toString();
		// Only contracts with status aktiv are requested.
		xml = new StringBuffer(xml).append("<Status>aktiv</Status>\r\n").toString();
		xml = new StringBuffer(xml).append("</searchLizenz_Vertrag>\r\n").toString();

		InputStream is = action("srLizenz", "searchLizenz_Vertrag", xml);
		Document doc = builder.build(is);

		Namespace soap = Namespace.getNamespace("soap12", "http://www.w3.org/2003/05/soap-envelope");
		Namespace own = Namespace.getNamespace(new StringBuffer("http://").append(CONFIG.getSoap_namespace()).toString());
		Namespace diffgr = Namespace.getNamespace("diffgr", "urn:schemas-microsoft-com:xml-diffgram-v1");

		Element root = doc.getRootElement();
		Element Body = root.getChild("Body", soap);
		Element result = Body.getChild("searchLizenz_VertragResponse", own).getChild("searchLizenz_VertragResult", own);
		Element diffgram = result.getChild("diffgram", diffgr);
		// Contract rows sit in DocumentElement, not NewDataSet as in the other replies. When it is
		// absent, the result holds only the login slot.
		Element DocumentElement = diffgram.getChild("DocumentElement");
		Object results[];
		if (DocumentElement != null)
		{
			List vertraglist = DocumentElement.getChildren("redLizenz_Vertrag");
			Iterator vertrag = vertraglist.iterator();

			// Two contracts give [loginResult, contract1, contract2].
			results = new Object[vertraglist.size() + 1];
			results[0] = Body.getChild("searchLizenz_VertragResponse", own).getChildText("returnLogIn_Result", own);

			int i = 1;

			while (vertrag.hasNext())
			{
				// The diffgram namespace is passed to each redLizenz_Vertrag along with its row
				// element.
				redLizenz_Vertrag v = new redLizenz_Vertrag((Element) vertrag.next(), diffgr);
				results[i] = v;
				i++;
			}

			is.close();
		}
		else
		{
			results = new Object[1];
			results[0] = Body.getChild("searchLizenz_VertragResponse", own).getChildText("returnLogIn_Result", own);
		}

		return results;
	}

	/** Lädt die Lizenzdatei herunter
	 * @param name Benutzername als String
	 * @param passwort als String
	 * @param device als String (ProduktionsID)
	 * @return
	 * <li>Element 0: NOERROR / ERROR / returnLogIn_Result</li>
	 * <li>Element 1: Name der Lizenzdatei auf der Festplatte / FileDownload / returnFehler</li>
	 * @throws IOException
	 * @throws JDOMException
	 */
	public String[] getLizenzdatei(String name, String passwort, String device) throws IOException, JDOMException
	{
		SAXBuilder builder = new SAXBuilder();

		String xml = new StringBuffer("<getLizenzDatei xmlns=\"http://").append(CONFIG.getSoap_namespace()).append("\">\r\n").toString();
		xml = new StringBuffer(xml).append("<Benutzername_or_Kundennummer>").append(getXMLString(name)).append("</Benutzername_or_Kundennummer>\r\n").toString();
		xml = new StringBuffer(xml).append("<Passwort>").append(getXMLString(passwort)).append("</Passwort>\r\n").toString();
		xml = new StringBuffer(xml).append("<Device_ID>").append(device).append("</Device_ID>\r\n").toString();
		xml = new StringBuffer(xml).append("</getLizenzDatei>\r\n").toString();

		InputStream is = action("srLizenz", "getLizenzDatei", xml);
		Document doc = builder.build(is);
		// The stream is closed right after parsing; everything below works on the parsed document.
		is.close();

		Namespace soap = Namespace.getNamespace("soap12", "http://www.w3.org/2003/05/soap-envelope");
		Namespace own = Namespace.getNamespace(new StringBuffer("http://").append(CONFIG.getSoap_namespace()).toString());

		Element root = doc.getRootElement();
		Element Body = root.getChild("Body", soap);
		Element Response = Body.getChild("getLizenzDateiResponse", own);
		String LogIn_Result = Response.getChildText("returnLogIn_Result", own);
		String DateiResult = Response.getChildText("getLizenzDateiResult", own);
		String returnFehler = Response.getChildText("returnFehler", own);

		// Fixed target <tmpdir><separator>licfile.srl. The other licence downloads in this class
		// write the same path, so each call replaces the previous file.
		String datei = new StringBuffer(System.getProperty("java.io.tmpdir")).append(System.getProperty("file.separator")).append("licfile.srl").toString();

		String results[] = new String[2];
		// Three outcomes. Login OK with file data gives NOERROR and the path. File data with a
		// login that is not OK gives ERROR and FileDownload. No file data gives the login result
		// and returnFehler as sent.
		if (LogIn_Result.equals("OK") && DateiResult != null)
		{
			// The MIME decoder skips line breaks and other characters outside the Base64 alphabet,
			// so a payload wrapped over several lines decodes in one call.
			byte[] decoded = Base64.getMimeDecoder().decode(DateiResult);
			FileOutputStream fos = new FileOutputStream(new File(datei));
			fos.write(decoded);
			fos.close();

			results[0] = "NOERROR";
			results[1] = datei;
		}
		else
		{
			if (DateiResult != null)
			{
				results[0] = "ERROR";
				results[1] = "FileDownload";
			}
			else
			{
				results[0] = LogIn_Result;
				results[1] = returnFehler;
			}
		}

		return results;
	}

	/** Sendet eine Lizenznummer an den Webservice und lädt die entsprechende Lizenzdatei herunter
	 * @param lizenznr als String
	 * @return
	 * <li>Element 0: OK / returnLizenz_Nummer_Registrierung / ERROR</li>
	 * <li>Element 1: Name der Lizenzdatei / returnLogIn_Result / ERROR-Message</li>
	 */
	public String[] useLizenzNummer(String lizenznr)
	{
		String results[] = new String[2];

		try
		{
			SAXBuilder builder = new SAXBuilder();

			String xml = new StringBuffer("<useLizenzNummer xmlns=\"http://").append(CONFIG.getSoap_namespace()).append("\">\r\n").toString();
			xml = new StringBuffer(xml).append("<Benutzername_or_Kundennummer>").append(CONFIG.getLICFILE().getKundennummer()).append(
					"</Benutzername_or_Kundennummer>\r\n").toString();
			xml = new StringBuffer(xml).append("<Passwort>").append(getXMLString(CONFIG.getLICFILE().getPasswort())).append("</Passwort>\r\n").toString();
			xml = new StringBuffer(xml).append("<Device_ID>").append(CONFIG.getPID()).append("</Device_ID>\r\n").toString();
			// The licence number is free text, so it is escaped like the password.
			xml = new StringBuffer(xml).append("<aLizenz_Nummer>").append(getXMLString(lizenznr)).append("</aLizenz_Nummer>\r\n").toString();
			xml = new StringBuffer(xml).append("</useLizenzNummer>\r\n").toString();

			if (System.getProperty("superdebug", "0").equals("1"))
			{
				System.out.println("WebService.useLizenzNummer");
				System.out.println(xml);
			}

			InputStream is = action("srLizenz", "useLizenzNummer", xml);
			Document doc = builder.build(is);

			Namespace soap = Namespace.getNamespace("soap12", "http://www.w3.org/2003/05/soap-envelope");
			Namespace own = Namespace.getNamespace(new StringBuffer("http://").append(CONFIG.getSoap_namespace()).toString());

			Element root = doc.getRootElement();
			Element Body = root.getChild("Body", soap);
			Element Response = Body.getChild("useLizenzNummerResponse", own);

			String antw = Response.getChildText("returnLizenz_Nummer_Registrierung", own);
			// Only the exact status registriert counts as success. The decoded licence then
			// replaces tmpdir/licfile.srl.
			if (antw.equals("registriert"))
			{
				String datei = new StringBuffer(System.getProperty("java.io.tmpdir")).append(System.getProperty("file.separator")).append("licfile.srl")
						.toString();

				byte[] decoded = Base64.getMimeDecoder().decode(Response.getChildText("useLizenzNummerResult", own));
				ByteArrayInputStream in = new ByteArrayInputStream(decoded);
				FileOutputStream fos = new FileOutputStream(new File(datei));
				byte buf[] = new byte[1024];
				int i = 0;
				// Copies the decoded bytes in 1024-byte chunks; the file ends up identical to a
				// single write of the array.
				while ((i = in.read(buf)) != -1)
				{
					fos.write(buf, 0, i);
				}
				fos.close();
				in.close();

				results[0] = "OK";
				results[1] = datei;
			}
			else
			{
				// On refusal, slot 0 carries the registration status and slot 1 the login result,
				// so a caller can tell a bad number from a failed login.
				results[0] = Response.getChildText("returnLizenz_Nummer_Registrierung", own);
				results[1] = Response.getChildText("returnLogIn_Result", own);
			}

			is.close();
		}
		catch (IOException e)
		{
			results[0] = "ERROR";
			results[1] = e.getMessage();
		}
		catch (JDOMException e)
		{
			results[0] = "ERROR";
			results[1] = e.getMessage();
		}

		return results;
	}

	/** Registriert die nächste freie Lizenznummer eines Lizenzvertrags und lädt die entsprechende Lizenzdatei herunter
	 * @param Lizenz_Vertrag_ID als String
	 * @return
	 * <li>Element 0: OK / returnLizenz_Nummer_Registrierung / ERROR</li>
	 * <li>Element 1: Name der Lizenzdatei / leer / ERROR-Message</li>
	 */
	public String[] useLizenzNummer_next_free(String Lizenz_Vertrag_ID)
	{
		String results[] = new String[2];

		try
		{
			SAXBuilder builder = new SAXBuilder();

			String xml = new StringBuffer("<useLizenzNummer_next_free xmlns=\"http://").append(CONFIG.getSoap_namespace()).append("\">\r\n").toString();
			xml = new StringBuffer(xml).append("<Benutzername_or_Kundennummer>").append(CONFIG.getLICFILE().getKundennummer()).append(
					"</Benutzername_or_Kundennummer>\r\n").toString();
			xml = new StringBuffer(xml).append("<Passwort>").append(getXMLString(CONFIG.getLICFILE().getPasswort())).append("</Passwort>\r\n").toString();
			xml = new StringBuffer(xml).append("<Device_ID>").append(CONFIG.getPID()).append("</Device_ID>\r\n").toString();
			xml = new StringBuffer(xml).append("<aLizenz_Vertrag_ID>").append(Lizenz_Vertrag_ID).append("</aLizenz_Vertrag_ID>\r\n").toString();
			// Benutzer_ID is always sent empty.
			xml = new StringBuffer(xml).append("<aBenutzer_ID></aBenutzer_ID>\r\n").toString();
			xml = new StringBuffer(xml).append("</useLizenzNummer_next_free>\r\n").toString();

			InputStream is = action("srLizenz", "useLizenzNummer_next_free", xml);
			Document doc = builder.build(is);

			Namespace soap = Namespace.getNamespace("soap12", "http://www.w3.org/2003/05/soap-envelope");
			Namespace own = Namespace.getNamespace(new StringBuffer("http://").append(CONFIG.getSoap_namespace()).toString());

			Element root = doc.getRootElement();
			Element Body = root.getChild("Body", soap);
			Element Response = Body.getChild("useLizenzNummer_next_freeResponse", own);

			String antw = Response.getChildText("returnLizenz_Nummer_Registrierung", own);
			if (antw.equals("registriert"))
			{
				String datei = new StringBuffer(System.getProperty("java.io.tmpdir")).append(System.getProperty("file.separator")).append("licfile.srl")
						.toString();

				byte[] decoded = Base64.getMimeDecoder().decode(Response.getChildText("useLizenzNummer_next_freeResult", own));
				ByteArrayInputStream in = new ByteArrayInputStream(decoded);
				FileOutputStream fos = new FileOutputStream(new File(datei));
				byte buf[] = new byte[1024];
				int i = 0;
				while ((i = in.read(buf)) != -1)
				{
					fos.write(buf, 0, i);
				}
				fos.close();
				in.close();

				results[0] = "OK";
				results[1] = datei;
			}
			else
			{
				// On refusal, slot 1 is an empty string. Only the registration status in slot 0
				// explains the outcome.
				results[0] = antw;
				results[1] = "";
			}

			is.close();
		}
		catch (IOException e)
		{
			results[0] = "ERROR";
			results[1] = e.getMessage();
		}
		catch (JDOMException e)
		{
			results[0] = "ERROR";
			results[1] = e.getMessage();
		}

		return results;
	}

	/** Lädt ein Dokument herunter
	 * @param id als String
	 * @return
	 * <li>Element 0: OK / returnFehler</li>
	 * <li>Element 1: Pfad des Dokuments / returnLogIn_Result</li>
	 * @throws IOException
	 * @throws JDOMException
	 */
	public String[] getDokument(String id) throws IOException, JDOMException
	{
		String xml = new StringBuffer("<getDocument_Byte xmlns=\"http://").append(CONFIG.getSoap_namespace()).append("\">\r\n").toString();
		xml = new StringBuffer(xml).append("<aProdukt_ID>").append(id).append("</aProdukt_ID>\r\n").toString();
		xml = new StringBuffer(xml).append("<Benutzername_or_Kundennummer>").append(CONFIG.getLICFILE().getKundennummer()).append(
				"</Benutzername_or_Kundennummer>\r\n").toString();
		xml = new StringBuffer(xml).append("<Passwort>").append(getXMLString(CONFIG.getLICFILE().getPasswort())).append("</Passwort>\r\n").toString();
		xml = new StringBuffer(xml).append("<Device_ID>").append(CONFIG.getPID()).append("</Device_ID>\r\n").toString();
		xml = new StringBuffer(xml).append("</getDocument_Byte>\r\n").toString();

		InputStream is = action("srDokument", "getDocument_Byte", xml);

		SAXBuilder builder = new SAXBuilder();
		Document doc = builder.build(is);

		Namespace soap = Namespace.getNamespace("soap12", "http://www.w3.org/2003/05/soap-envelope");
		Namespace own = Namespace.getNamespace(new StringBuffer("http://").append(CONFIG.getSoap_namespace()).toString());

		Element root = doc.getRootElement();
		Element Body = root.getChild("Body", soap);
		Element Response = Body.getChild("getDocument_ByteResponse", own);
		String LogIn_Result = Response.getChildText("returnLogIn_Result", own);
		String returnFehler = Response.getChildText("returnFehler", own);

		String results[] = new String[2];
		// Success depends only on an empty returnFehler, not on the login result.
		if (returnFehler.equals(""))
		{
			String datei = System.getProperty("java.io.tmpdir");
			// Adds the platform separator unless the temp path already ends in a backslash, so
			// '/tmp' becomes '/tmp/' before the file name is appended.
			if (!datei.endsWith("\\"))
				datei = new StringBuffer(datei).append(System.getProperty("file.separator")).toString();
			// getName keeps only the last part of the server's file name, so 'docs/a.pdf' becomes
			// 'a.pdf' and the document lands directly in the temp directory.
			datei = new StringBuffer(datei).append(new File(Response.getChildText("returnFilename", own)).getName()).toString();

			byte[] decoded = Base64.getMimeDecoder().decode(Response.getChildText("getDocument_ByteResult", own));
			// An existing file with the same name is overwritten with the decoded bytes.
			FileOutputStream fos = new FileOutputStream(new File(datei));
			fos.write(decoded);
			fos.close();

			results[0] = "OK";
			results[1] = datei;
		}
		else
		{
			results[0] = returnFehler;
			results[1] = LogIn_Result;
		}

		is.close();
		return results;
	}

	/** Erstellt ein neues Benutzerkonto
	 * @param xml String als XML
	 * @return
	 * <li>Element 0: Ergebnis / ERROR</li>
	 * <li>Element 1: returnKundennummer / Exception</li>
	 * <li>Element 2: returnFehler / Exception-Message</li>
	 */
	public String[] newBenutzerkonto(String xml)
	{
		SAXBuilder builder = new SAXBuilder();
		String[] results = new String[3];
		try
		{
			// The caller supplies the complete request element, including its namespace and
			// escaped values; nothing is added here.
			InputStream is = action("srBenutzerkonto", "newBenutzerkonto", xml);
			Document doc = builder.build(is);

			Namespace soap = Namespace.getNamespace("soap12", "http://www.w3.org/2003/05/soap-envelope");
			Namespace own = Namespace.getNamespace(new StringBuffer("http://").append(CONFIG.getSoap_namespace()).toString());

			Element root = doc.getRootElement();
			Element Body = root.getChild("Body", soap);
			Element response = Body.getChild("newBenutzerkontoResponse", own);

			// Slots hold the result, the new customer number and returnFehler, each null when the
			// reply lacks that element.
			results[0] = response.getChildText("newBenutzerkontoResult", own);
			results[1] = response.getChildText("returnKundennummer", own);
			results[2] = response.getChildText("returnFehler", own);
		}
		catch (IOException e)
		{
			results[0] = "ERROR";
			results[1] = "IOException";
			results[2] = e.getMessage();
		}
		catch (JDOMException e)
		{
			results[0] = "ERROR";
			results[1] = "JDOMException";
			results[2] = e.getMessage();
		}
		return results;
	}

	/** Erstellt ein neues Benutzerkonto und gibt eine LizenzRohdatei zurück
	 * @param xml String als XML
	 * @return
	 * <li>Element 0: OK / returnRegisterResult / ERROR</li>
	 * <li>Element 1: FilePath / returnRegisterResult / Exception</li>
	 * <li>Element 2: Kundennummer / returnFehler / Exception-Message</li>
	 */
	public String[] newBenutzerkonto_return_SRL(String xml)
	{
		SAXBuilder builder = new SAXBuilder();
		String[] results = new String[3];
		try
		{
			InputStream is = action("srBenutzerkonto", "newBenutzerkonto_return_SRL", xml);
			Document doc = builder.build(is);

			Namespace soap = Namespace.getNamespace("soap12", "http://www.w3.org/2003/05/soap-envelope");
			Namespace own = Namespace.getNamespace(new StringBuffer("http://").append(CONFIG.getSoap_namespace()).toString());

			Element root = doc.getRootElement();
			Element Body = root.getChild("Body", soap);
			Element response = Body.getChild("newBenutzerkonto_return_SRLResponse", own);

			// returnRegisterResult decides the layout. OK writes the licence to tmpdir/licfile.srl
			// and returns OK, the path and the customer number. Otherwise slots 0 and 1 both hold
			// returnRegisterResult and slot 2 holds returnFehler.
			results[0] = response.getChildText("returnRegisterResult", own);
			if (results[0].equals("OK"))
			{
				String DateiResult = response.getChildText("newBenutzerkonto_return_SRLResult", own);
				String datei = new StringBuffer(System.getProperty("java.io.tmpdir")).append(System.getProperty("file.separator")).append("licfile.srl")
						.toString();
				byte[] decoded = Base64.getMimeDecoder().decode(DateiResult);
				FileOutputStream fos = new FileOutputStream(new File(datei));
				fos.write(decoded);
				fos.close();
				results[1] = datei;
				results[2] = response.getChildText("returnKundennummer", own);
			}
			else
			{
				results[1] = response.getChildText("returnRegisterResult", own);
				results[2] = response.getChildText("returnFehler", own);
			}
		}
		catch (IOException e)
		{
			results[0] = "ERROR";
			results[1] = "IOException";
			results[2] = e.getMessage();
		}
		catch (JDOMException e)
		{
			results[0] = "ERROR";
			results[1] = "JDOMException";
			results[2] = e.getMessage();
		}
		return results;
	}

	/** Verändert Lizenzinformationen und schickt den Erfolg zurück
	 * @param xml String as XML
	 * @return
	 * <li>Element 0: Ergebnis / ERROR</li>
	 * <li>Element 1: Error-Message</li>
	 */
	public String[] updateBenutzerkonto(String xml)
	{
		SAXBuilder builder = new SAXBuilder();
		String[] results = new String[2];
		try
		{
			// The caller supplies the complete request element; slot 0 gets the result and slot 1
			// returnFehler.
			InputStream is = action("srBenutzerkonto", "updateBenutzerkonto", xml);
			Document doc = builder.build(is);

			Namespace soap = Namespace.getNamespace("soap12", "http://www.w3.org/2003/05/soap-envelope");
			Namespace own = Namespace.getNamespace(new StringBuffer("http://").append(CONFIG.getSoap_namespace()).toString());

			Element root = doc.getRootElement();
			Element Body = root.getChild("Body", soap);
			Element response = Body.getChild("updateBenutzerkontoResponse", own);

			results[0] = response.getChildText("updateBenutzerkontoResult", own);
			results[1] = response.getChildText("returnFehler", own);
		}
		catch (IOException e)
		{
			results[0] = "ERROR";
			results[1] = e.getMessage();
		}
		catch (JDOMException e)
		{
			results[0] = "ERROR";
			results[1] = e.getMessage();
		}
		return results;
	}

	/** Holt die wichtigsten Daten des Benutzerkontos und liefert diese zurück
	 * @return
	 * <li>Element 0: Ergebnis / ERROR</li>
	 * <li>Element 1: redBenutzerkonto (bei OK) / Error-Message</li>
	 */
	public Object[] getBenutzerkonto_light()
	{
		Object[] results = new Object[2];
		try
		{
			SAXBuilder builder = new SAXBuilder();

			String xml = new StringBuffer("<getBenutzerkonto_light xmlns=\"http://").append(CONFIG.getSoap_namespace()).append("\">\r\n").toString();
			xml = new StringBuffer(xml).append("<Benutzername_or_Kundennummer>").append(CONFIG.getLICFILE().getKundennummer()).append(
					"</Benutzername_or_Kundennummer>\r\n").toString();
			xml = new StringBuffer(xml).append("<Passwort>").append(getXMLString(CONFIG.getLICFILE().getPasswort())).append("</Passwort>\r\n").toString();
			xml = new StringBuffer(xml).append("<Device_ID>").append(CONFIG.getPID()).append("</Device_ID>\r\n").toString();
			// The empty return* elements are sent along with the credentials. The filled values
			// are read from the response element by redBenutzerkonto.
			xml = new StringBuffer(xml).append("<returnEmailadresse></returnEmailadresse>\r\n").toString();
			xml = new StringBuffer(xml).append("<returnAnrede_Code></returnAnrede_Code>\r\n").toString();
			xml = new StringBuffer(xml).append("<returnBerufstitel_Code></returnBerufstitel_Code>\r\n").toString();
			xml = new StringBuffer(xml).append("<returnName></returnName>\r\n").toString();
			xml = new StringBuffer(xml).append("<returnVorname></returnVorname>\r\n").toString();
			xml = new StringBuffer(xml).append("<returnFirma></returnFirma>\r\n").toString();
			xml = new StringBuffer(xml).append("<returnFirma1></returnFirma1>\r\n").toString();
			xml = new StringBuffer(xml).append("<returnStrasse></returnStrasse>\r\n").toString();
			xml = new StringBuffer(xml).append("<returnHausnummer></returnHausnummer>\r\n").toString();
			xml = new StringBuffer(xml).append("<returnPostfach></returnPostfach>\r\n").toString();
			xml = new StringBuffer(xml).append("<returnPLZ></returnPLZ>\r\n").toString();
			xml = new StringBuffer(xml).append("<returnOrt></returnOrt>\r\n").toString();
			xml = new StringBuffer(xml).append("<returnLand_Code></returnLand_Code>\r\n").toString();
			xml = new StringBuffer(xml).append("<returnTelefon></returnTelefon>\r\n").toString();
			xml = new StringBuffer(xml).append("<returnTelefon_Direkt></returnTelefon_Direkt>\r\n").toString();
			xml = new StringBuffer(xml).append("<returnTelefon_Mobil></returnTelefon_Mobil>\r\n").toString();
			xml = new StringBuffer(xml).append("<returnTelefon_Privat></returnTelefon_Privat>\r\n").toString();
			xml = new StringBuffer(xml).append("<returnZusatz></returnZusatz>\r\n").toString();
			xml = new StringBuffer(xml).append("<returnFax></returnFax>\r\n").toString();
			xml = new StringBuffer(xml).append("<returnSprach_Code></returnSprach_Code>\r\n").toString();
			xml = new StringBuffer(xml).append("<returnKundennummer></returnKundennummer>\r\n").toString();
			xml = new StringBuffer(xml).append("<returnFehler></returnFehler>\r\n").toString();
			xml = new StringBuffer(xml).append("</getBenutzerkonto_light>\r\n").toString();

			InputStream is = action("srBenutzerkonto", "getBenutzerkonto_light", xml);
			Document doc = builder.build(is);

			Namespace soap = Namespace.getNamespace("soap12", "http://www.w3.org/2003/05/soap-envelope");
			Namespace own = Namespace.getNamespace(new StringBuffer("http://").append(CONFIG.getSoap_namespace()).toString());

			Element root = doc.getRootElement();
			Element Body = root.getChild("Body", soap);
			Element response = Body.getChild("getBenutzerkonto_lightResponse", own);

			results[0] = response.getChildText("getBenutzerkonto_lightResult", own);

			// Only OK fills slot 1. Any other result leaves it null, so callers check slot 0
			// before casting.
			if (results[0].equals("OK"))
			{
				results[1] = new redBenutzerkonto(response, own);
			}
		}
		catch (IOException e)
		{
			results[0] = "ERROR";
			results[1] = e.getMessage();
		}
		catch (JDOMException e)
		{
			results[0] = "ERROR";
			results[1] = e.getMessage();
		}
		return results;
	}

	/** Verschickt ein Mail mit dem Aktivierungslink zur Validierung eines Benutzerkontos an den Benutzer
	 * @return
	 * <li>Element 0: Ergebnis / ERROR</li>
	 * <li>Element 1: Error-Message</li>
	 */
	public String[] resendValidationEmail()
	{
		String[] results = new String[2];
		try
		{
			SAXBuilder builder = new SAXBuilder();

			String xml = new StringBuffer("<resendValidationEmail xmlns=\"http://").append(CONFIG.getSoap_namespace()).append("\">\r\n").toString();
			xml = new StringBuffer(xml).append("<Benutzername_or_Kundennummer>").append(CONFIG.getLICFILE().getKundennummer()).append(
					"</Benutzername_or_Kundennummer>\r\n").toString();
			xml = new StringBuffer(xml).append("<Passwort>").append(getXMLString(CONFIG.getLICFILE().getPasswort())).append("</Passwort>\r\n").toString();
			xml = new StringBuffer(xml).append("<Device_ID>").append(CONFIG.getPID()).append("</Device_ID>\r\n").toString();
			xml = new StringBuffer(xml).append("</resendValidationEmail>\r\n").toString();

			InputStream is = action("srBenutzerkonto", "resendValidationEmail", xml);
			Document doc = builder.build(is);

			Namespace soap = Namespace.getNamespace("soap12", "http://www.w3.org/2003/05/soap-envelope");
			Namespace own = Namespace.getNamespace(new StringBuffer("http://").append(CONFIG.getSoap_namespace()).toString());

			Element root = doc.getRootElement();
			Element Body = root.getChild("Body", soap);
			Element Response = Body.getChild("resendValidationEmailResponse", own);
			// Slot 0 gets the result and slot 1 returnFehler, using the credentials of the loaded
			// licence file.
			results[0] = Response.getChildText("resendValidationEmailResult", own);
			results[1] = Response.getChildText("returnFehler", own);

			is.close();
		}
		catch (IOException e)
		{
			results[0] = "ERROR";
			results[1] = e.getMessage();
		}
		catch (JDOMException e)
		{
			results[0] = "ERROR";
			results[1] = e.getMessage();
		}
		return results;
	}

	/** Schickt Client-Informationen samt Logfile an den Webservice
	 * @param LogFile String, wird base64-kodiert übertragen
	 * @param Kundennummer String
	 * @param Kunde_Firma String
	 * @param Kunde_Name String
	 * @param Kunde_Vorname String
	 * @param Kunde_Email String
	 * @return
	 * <li>Element 0: Ergebnis / ERROR</li>
	 * <li>Element 1: returnLogIn_Result / Exception</li>
	 * <li>Element 2: returnFehler / Exception-Message</li>
	 */
	public String[] addClient_Informations(String LogFile, String Kundennummer, String Kunde_Firma, String Kunde_Name, String Kunde_Vorname,
			String Kunde_Email)
	{
		SAXBuilder builder = new SAXBuilder();
		String[] results = new String[3];
		try
		{
			// The log text is turned into bytes with the platform default charset and then into
			// MIME Base64. The encoder splits the output into lines of 76 characters joined by
			// CRLF.
			LogFile = Base64.getMimeEncoder().encodeToString(LogFile.getBytes());

			String xml = new StringBuffer("<addClient_Informations xmlns=\"http://").append(CONFIG.getSoap_namespace()).append("\">\r\n").toString();
			// The reader account name is a fixed value, not taken from Config.
			xml = new StringBuffer(xml).append("<Reader_Benutzername>SecureReader</Reader_Benutzername>\r\n").toString();
			xml = new StringBuffer(xml).append("<Passwort>").append(getXMLString("READER_PASSWORD_PLACEHOLDER")).append("</Passwort>\r\n").toString();
			// Base64 output contains none of the characters getXMLString replaces, so escaping
			// leaves it unchanged.
			xml = new StringBuffer(xml).append("<LogFile>").append(getXMLString(LogFile)).append("</LogFile>\r\n").toString();
			xml = new StringBuffer(xml).append("<Kundennummer>").append(getXMLString(Kundennummer)).append("</Kundennummer>\r\n").toString();
			xml = new StringBuffer(xml).append("<Kunde_Firma>").append(getXMLString(Kunde_Firma)).append("</Kunde_Firma>\r\n").toString();
			xml = new StringBuffer(xml).append("<Kunde_Name>").append(getXMLString(Kunde_Name)).append("</Kunde_Name>\r\n").toString();
			xml = new StringBuffer(xml).append("<Kunde_Vorname>").append(getXMLString(Kunde_Vorname)).append("</Kunde_Vorname>\r\n").toString();
			xml = new StringBuffer(xml).append("<Kunde_Email>").append(getXMLString(Kunde_Email)).append("</Kunde_Email>\r\n").toString();
			xml = new StringBuffer(xml).append("</addClient_Informations>\r\n").toString();

			InputStream is = action("srBenutzerkonto", "addClient_Informations", xml);
			Document doc = builder.build(is);

			Namespace soap = Namespace.getNamespace("soap12", "http://www.w3.org/2003/05/soap-envelope");
			Namespace own = Namespace.getNamespace(new StringBuffer("http://").append(CONFIG.getSoap_namespace()).toString());

			Element root = doc.getRootElement();
			Element Body = root.getChild("Body", soap);
			Element response = Body.getChild("addClient_InformationsResponse", own);

			results[0] = response.getChildText("addClient_InformationsResult", own);
			results[1] = response.getChildText("returnLogIn_Result", own);
			results[2] = response.getChildText("returnFehler", own);
		}
		catch (IOException e)
		{
			results[0] = "ERROR";
			results[1] = "IOException";
			results[2] = e.getMessage();
		}
		catch (JDOMException e)
		{
			results[0] = "ERROR";
			results[1] = "JDOMException";
			results[2] = e.getMessage();
		}
		return results;
	}

	/** Holt eine Liste aller aktiven Sprachen pro Anwendung und pro Sprach-Art (Bsp. Labels, Hilfefile...)
	 * @param Art Sprach-Art, zugleich Name der Cache-Datei
	 * @param download Boolean
	 * @return
	 * <li>Vector(Sprache)</li>
	 */
	public Vector getSprachen_per_Anwendung(String Art, boolean download)
	{
		Vector results = new Vector();
		try
		{
			// Art is both the request value and the cache file name, so Art 'Labels' uses
			// <provider>Labels.xml in the central or master-data directory.
			File f = new File(new StringBuffer(String.valueOf(CONFIG.getDatenpfad_zentral())).append(CONFIG.getProvider()).append(Art).append(".xml").toString());
			if (!f.exists() || download)
			{
				f = new File(new StringBuffer(String.valueOf(CONFIG.getDatenpfad_stammdaten())).append(CONFIG.getProvider()).append(Art).append(".xml").toString());
			}
			File old = new File(new StringBuffer(String.valueOf(CONFIG.getUserDataDir())).append(CONFIG.getProvider()).append(Art).append(".xml").toString());
			if (old.exists())
			{
				old.delete();
			}

			InputStream is = null;
			SAXBuilder builder = new SAXBuilder();

			// Downloads only with an internet connection. Offline with no cached file, the
			// FileInputStream below throws FileNotFoundException, an IOException, and the fallback
			// languages are returned.
			if (CONFIG.hasInternetConnection() && (download || !f.exists()))
			{
				//			Http-Post request 
				String xml = new StringBuffer("<getSprachen_per_Anwendung xmlns=\"http://").append(CONFIG.getSoap_namespace()).append("\">\r\n").toString();
				xml = new StringBuffer(xml).append("<aAnwendung_Code>SR</aAnwendung_Code>\r\n").toString();
				xml = new StringBuffer(xml).append("<aSprache_Art>").append(Art).append("</aSprache_Art>\r\n").toString();
				xml = new StringBuffer(xml).append("<returnFehler></returnFehler>\r\n").toString();
				xml = new StringBuffer(xml).append("</getSprachen_per_Anwendung>\r\n").toString();
				is = action("srStammdaten", "getSprachen_per_Anwendung", xml);

				FileOutputStream fostmp = new FileOutputStream(f);
				byte[] buftmp = new byte[1024];
				int itmp = 0;
				while ((itmp = is.read(buftmp)) != -1)
				{
					fostmp.write(buftmp, 0, itmp);
				}
				fostmp.close();

				// Rewinds the in-memory reply so the parser reads the bytes just cached.
				is.reset();
			}
			else
			{
				is = new FileInputStream(f);
			}
			Document doc = builder.build(is);

			Namespace soap = Namespace.getNamespace("soap12", "http://www.w3.org/2003/05/soap-envelope");
			Namespace own = Namespace.getNamespace(new StringBuffer("http://").append(CONFIG.getSoap_namespace()).toString());

			Element root = doc.getRootElement();
			Element Body = root.getChild("Body", soap);
			Element response = Body.getChild("getSprachen_per_AnwendungResponse", own);
			Element result = response.getChild("getSprachen_per_AnwendungResult", own);

			String fehler = response.getChildText("returnFehler", own);
			if (fehler.equals(""))
			{
				// Each structSprache becomes a Sprache built from its ID, Bezeichnung and
				// Kurzzeichen texts, in server order.
				List sprachenlist = result.getChildren("structSprache", own);
				Iterator sprachen = sprachenlist.iterator();
				while (sprachen.hasNext())
				{
					Element sprache = (Element) sprachen.next();
					Sprache sp = new Sprache(sprache.getChildText("ID", own), sprache.getChildText("Bezeichnung", own), sprache.getChildText("Kurzzeichen", own));
					results.add(sp);
				}
			}
			else
			{
				// Notbehelf bei einem Fehler: die zwei Basissprachen werden geladen
				results.add(new Sprache("1", "deutsch", "D"));
				results.add(new Sprache("4", "fran\u00e7ais", "F"));
			}
		}
		catch (IOException e)
		{
			// I/O and parse errors return the same two fallback languages, so a caller receives at
			// least those two entries after such a failure.
			results.add(new Sprache("1", "deutsch", "D"));
			results.add(new Sprache("4", "fran\u00e7ais", "F"));
		}
		catch (JDOMException e)
		{
			results.add(new Sprache("1", "deutsch", "D"));
			results.add(new Sprache("4", "fran\u00e7ais", "F"));
		}
		return results;
	}

	/** Bereitet einen Text für die Verwendung in einem Xml-String auf
	 * <ul>
	 * <li>Ersetzt die Zeichen &, <, >, " und ' durch &amp;, &lt;, &gt;, &quot; und &apos;
	 * <li>Der Body wird in UTF-8 gesendet (action), der Text bleibt sonst unverändert
	 * @param text als String
	 * @return Xml-Text als String
	 */
	public static String getXMLString(String text)
	{
		// & is replaced first so that entities added by later steps are not escaped twice. For
		// example a<b & 'c' becomes a&lt;b &amp; &apos;c&apos;. A null text throws
		// NullPointerException.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	/** Löscht ein Verzeichnis rekursiv samt Inhalt
	 * @param dir als File
	 * @return Boolean
	 */
	private static boolean deleteDir(File dir)
	{
		// Works depth-first: children are deleted before their directory. The first failure stops
		// the walk and returns false, leaving the remaining entries in place.
		if (dir.isDirectory())
		{
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++)
			{
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success)
				{
					return false;
				}
			}
		}
		// A plain file is deleted directly. A path that does not exist makes delete return false.
		return dir.delete();
	}

}
