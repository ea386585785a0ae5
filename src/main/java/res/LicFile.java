/*
 * Reads a licence archive and exposes its contents: open() takes the first zip entry of Filename,
 * buffers it in memory, decrypts it with DesEncrypter using the key and IV from Config, and parses
 * the resulting XML with JDOM. The Benutzer, Info and Konfiguration sections fill the string and
 * flag fields. Repeated Produkt, Lizenz_Client, Lizenz_Vertrag, Menu and Printer_Blacklist
 * elements become objects in Normen, Clients, Vertraege, Links and Printer_Blacklist. open() must
 * run first; before it the getters return the initial empty strings, empty vectors or null arrays.
 * Its result says whether a checksum rebuilt from the parsed data equals the stored Pruefsumme.
 */
package res;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;

import res.obj.redMenu;
import res.obj.redPrinter_Blacklist;

import java.util.Base64;




/**
 * Klasse zum öffnen der LicenceFile
 **/
public class LicFile {
	/**
	 * Holds one Produkt per Produkt element, in document order; getGruppen and getUnterGruppen
	 * scan it.
	 */
	private Vector Normen = new Vector();
	private Vector Clients = new Vector();
	private Vector Vertraege = new Vector();
	/**
	 * Path of the licence archive; open() reads it and saveTo copies it byte for byte.
	 */
	public String Filename = "";
	//Zu Anzeige, Zugangsmanager usw.
	private String ID = "";
	private String Benutzer = "";
	private String Kundennummer = "";
	private String Firma = "";
	private String Name = "";
	private String Vorname = "";
	private String Benutzername = "";
	private String Passwort = "";
	/**
	 * After open() these two hold the decrypted text, not the Base64 text stored in the file.
	 */
	private String SRD_KEY = "";
	private String SRD_IV = "";
	private String Provider = "";

	private String Info = "";
	private String Lizenz_Vertrag = "";
	
	private String UMeldung = "";
	private String UZwingend = "";
	
	private String Inhalt = "";
	
	/**
	 * mypsum is rebuilt in open() from parsed data and psum is read from Info/Pruefsumme; open()
	 * returns whether they are equal.
	 */
	private String mypsum = "";
	private String psum = "";

	private String Switch_Name = "";
	
	private String Muster_Produkt_Bezeichnung = "";
	
	private boolean canEdit = false;
	
	// Einstellungen
	private boolean checkDevice_ID_at_StartUp = false;
	private boolean NoMACAdrCheck = false;
	
	// Links Objekte
	private Object[] Links;
	// Printer_Blacklist Objekte
	private Object[] Printer_Blacklist;


	private Config CONFIG;


	public LicFile(String filename, Config conf) {
		CONFIG = conf;
		if (CONFIG.isDebug()) System.out.println("LicFile.LicFile: "+filename);
		Filename = filename;
	}
	
	/*
	 * Öffenet die Datei für die XML Datei
	 */
	public boolean open() throws ZipException, IOException, JDOMException {
		InputStream mroFile = null;
		try {
			ZipFile srlFile = new ZipFile(Filename);
			ZipEntry entry;
			// On an archive with no entries nextElement throws NoSuchElementException, which sends
			// control to the stream-based fallback below.
			entry = (ZipEntry) srlFile.entries().nextElement();
			mroFile = getMroFile(srlFile.getInputStream(entry));
			srlFile.close();
		} catch(Exception e) {
		    ZipInputStream in = new ZipInputStream(new FileInputStream(Filename));
			in.getNextEntry();
			mroFile = getMroFile(in);
			in.close();
		}	
		// getXmlFile catches decryption errors itself, so the parser below sees only the bytes
		// written before a failure, possibly none.
		InputStream xmlFile = getXmlFile(mroFile);
		mroFile.close();


		// With DEVELOP set, the decrypted XML is also written to licfile.xml in the working
		// directory and Inhalt is filled for getInhalt.
		if (CONFIG.DEVELOP) {
			InputStream fis = xmlFile;
			FileOutputStream fos = new FileOutputStream(new File("licfile.xml"));
			byte[] buf = new byte[1024];
			int i = 0;
			while((i=fis.read(buf))!=-1) {
				fos.write(buf, 0, i);
			}
			fos.close();
			// Nochmal einlesen
			byte zeichen;
			do {
				zeichen = (byte)xmlFile.read();
				Inhalt += (char)zeichen;
			} while(zeichen!=-1);
			// Reader wieder zurückstellen
			xmlFile.reset();
		}
		
		
		SAXBuilder builder = new SAXBuilder();
		Document doc = builder.build(xmlFile);
		Element licfile = doc.getRootElement();
		Namespace ns = licfile.getNamespace();

		// The three sections are required: getChild returns null for a missing one, and the
		// getChildText calls below then throw NullPointerException out of open().
		Element benutzer = licfile.getChild("Benutzer", ns);
		Element info = licfile.getChild("Info", ns);
		Element konfiguration = licfile.getChild("Konfiguration", ns);
		
		UMeldung = konfiguration.getChildText("Aktualisierung_Lizenzdatei_Medlung_Datum", ns);
		UZwingend = konfiguration.getChildText("Aktualisierung_Lizenzdatei_Zwingend_Datum", ns);
		Switch_Name = konfiguration.getChildText("Switch_Name", ns);

		// Element kann fehlen, dann gilt das Standardmuster
		try {
			Muster_Produkt_Bezeichnung = konfiguration.getChildText("Muster_Produkt_Bezeichnung", ns);
			if (Muster_Produkt_Bezeichnung == null) Muster_Produkt_Bezeichnung = "#Produktnummer - #Bezeichnung";
		} catch (Exception e) {
			Muster_Produkt_Bezeichnung = "#Produktnummer - #Bezeichnung";
		}
				
		
		Firma = benutzer.getChildText("Firma", ns);
		Name  = benutzer.getChildText("Name", ns);
		Vorname = benutzer.getChildText("Vorname", ns);

		// Info is appended to rather than reset, and a missing child element shows up as the text
		// "null" through string concatenation.
		Info += benutzer.getChildText("Firma", ns) + "\n";
		Info += benutzer.getChildText("Name", ns) + " " + benutzer.getChildText("Vorname", ns) + "\n";
		Info += benutzer.getChildText("Strasse", ns) + " " + benutzer.getChildText("Hausnummer", ns) + "\n";
		Info += benutzer.getChildText("PLZ", ns) + " " + benutzer.getChildText("Ort", ns) + "\n";
		Info += benutzer.getChildText("Kundennummer", ns) + "\n";
		Info += benutzer.getChildText("Benutzername", ns) + "\n";
		Info += "ID: " + benutzer.getChildText("ID", ns) + "\n";
		// With empty Firma text Benutzer becomes "<Name> <Vorname>", otherwise "<Firma> <Name>
		// <Vorname>".
		if (!"".equals(benutzer.getChildText("Firma", ns))){
			Benutzer = benutzer.getChildText("Firma", ns) + " " + benutzer.getChildText("Name", ns) + " " + benutzer.getChildText("Vorname", ns);
		} else {
			Benutzer = benutzer.getChildText("Name", ns) + " " + benutzer.getChildText("Vorname", ns);
		}
		// Line breaks inside the XML text are turned into spaces so Benutzer stays on one line, as
		// getNormFileText needs.
		Benutzer = Benutzer.replaceAll("\n", " ");
		ID = benutzer.getChildText("ID", ns);
		Kundennummer = benutzer.getChildText("Kundennummer", ns);
		Benutzername = benutzer.getChildText("Benutzername", ns);
		Passwort = benutzer.getChildText("Passwort", ns);
		// Fehlt das Element, ist Bearbeiten nicht erlaubt
		try {
			// Any value other than "0", including empty text, enables editing.
			if (benutzer.getChildText("canEdit", ns).equals("0")) {
				canEdit = false;
			} else {
				canEdit = true;
			}
		} catch(Exception e) {
			canEdit = false;
		}
		//Own configuration values
		//checkDevice_ID_at_StartUp
		try {
			// Only the text "1" enables the check; a missing element defaults it to true, whereas
			// NoMACAdrCheck below defaults to false.
			checkDevice_ID_at_StartUp = (benutzer.getChildText("checkDevice_ID_at_StartUp", ns).equals("1"));
		} catch(Exception e) {
			checkDevice_ID_at_StartUp = true;
		}
		try {
			NoMACAdrCheck = (benutzer.getChildText("NoMACAdrCheck", ns).equals("1"));
		} catch(Exception e) {
			NoMACAdrCheck = false;
		}
		

		
		Provider = info.getChildText("Provider", ns);
		// The value is Base64 text decoded with the MIME decoder, so line breaks inside it are
		// tolerated, then decrypted with the same Config key and IV as the archive; a missing
		// element makes decode throw on null.
		SRD_KEY = konfiguration.getChildText("SRD_KEY", ns);
		DesEncrypter decrypter = new DesEncrypter(CONFIG.getKEY(),CONFIG.getIV());
		Base64.Decoder decoder = Base64.getMimeDecoder();
		byte[] decoded = decoder.decode(SRD_KEY);
		SRD_KEY = decrypter.decrypt(decoded);
		// SRD_IV
		SRD_IV = konfiguration.getChildText("SRD_IV", ns);
		DesEncrypter decrypterIV = new DesEncrypter(CONFIG.getKEY(),CONFIG.getIV());
		Base64.Decoder decoderIV = Base64.getMimeDecoder();
		byte[] decodedIV = decoderIV.decode(SRD_IV);
		SRD_IV = decrypterIV.decrypt(decodedIV);

		//Produkte Auslesen
		List produktliste = licfile.getChildren("Produkt", ns);
		Iterator produkte = produktliste.iterator();
		int prodcnt=0;
		while (produkte.hasNext()){
			Element produkt = (Element)produkte.next();
			boolean exists = false;
			// Every Produkt element is added; prodcnt counts them for the checksum.
			Produkt aktnorm = new Produkt(produkt,ns, Muster_Produkt_Bezeichnung);
			if (!exists) Normen.add(aktnorm);
			prodcnt++;
		}
		//Client Lizenzen Auslesen
		List clientliste = licfile.getChildren("Lizenz_Client", ns);
		Iterator clients = clientliste.iterator();
		int clientcnt=0;
		while (clients.hasNext()){
			Element client = (Element)clients.next();
			Clients.add(new Lizenz_Client(client, ns));
			// clientcnt counts client licences for the checksum.
			clientcnt++;
		}
		//Vertraege Auslesen

		List lizenzvertragliste = licfile.getChildren("Lizenz_Vertrag", ns);
		Iterator lizenzvertraege = lizenzvertragliste.iterator();
		while (lizenzvertraege.hasNext()){
			Element lizenzvertrag = (Element)lizenzvertraege.next();
			Vertraege.add(new Lizenz_Vertrag(lizenzvertrag,ns));
		}
		
		//Menu-Eintraege Auslesen
		List menulist = licfile.getChildren("Menu", ns);
		Iterator menu = menulist.iterator();
		// The array is sized from the element list, so Links[i] is the i-th Menu element in
		// document order.
		Links = new Object[menulist.size()];
		int i=0;
		while (menu.hasNext()){
			redMenu m = new redMenu((Element)menu.next(), ns);
			Links[i] = m;
			i++;
		}
		
		
		//Printer_Blacklist-Eintraege Auslesen
		List blacklist = licfile.getChildren("Printer_Blacklist", ns);
		Iterator printer = blacklist.iterator();
		Printer_Blacklist = new Object[blacklist.size()];
		i=0;
		while (printer.hasNext()){
			redPrinter_Blacklist p = new redPrinter_Blacklist((Element)printer.next(), ns);
			Printer_Blacklist[i] = p;
			i++;
		}
		

		
		
		psum = info.getChildText("Pruefsumme", ns);
		//Prüfsumme aus erstem Block der ID, Anzahl der Clients, Teil der URL und Anzahl der Produkte
		mypsum = benutzer.getChildText("ID", ns).substring(0,8)+(-17+clientcnt)+info.getChildText("URL", ns).substring(8,13)+(1500+prodcnt);
		
		xmlFile.close();
		
		if (mypsum.equals(psum)) {
			return true;
		}
		return false;
	}

	
	/*
	 * Prüfe ob eine bestimmte GeräteID vorliegt
	 */
	public boolean checkClient(String pid) {
		// Linear scan over all client licences comparing Geraete_ID exactly; pid must not be null
		// once any client exists.
		for (int c=0;c<Clients.size();c++){
			Lizenz_Client lc = (Lizenz_Client)Clients.get(c);
			if (pid.equals(lc.getGeraete_ID())) {
				return true;
			}
		}
		return false;
	}
	
	/*
	 * Liefert Info-Text für InfoBox
	 */
	public String getInfo(){
		return Info;
	}
	/*
	 * Liefert Inhalt der XML Datei für DEBUG-Zwecke
	 */
	public String getInhalt(){
		return Inhalt;
	}
	
	
	public Vector getClients() {
		return Clients;
	}
	
	public Vector getVertraege() {
		return Vertraege;
	}

	public String getNormFileText(){
		SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
		// Appends today's date as day.month.year, separated from Benutzer by " | ".
		return Benutzer+" | "+df.format(new Date());
	}
	

	
	public String getBenutzer() {
		return Benutzer;
	}
	public String getBenutzername() {
		return Benutzername;
	}
	public String getKundennummer() {
		// Before open() Kundennummer is "", so the login name is returned; a missing Kundennummer
		// element after open() leaves null and equals throws.
		if (Kundennummer.equals("")) {
			return Benutzername;
		} else {
			return Kundennummer;
		}
	}
	public String getPasswort() {
		return Passwort;
	}
	
	public String[] getGruppen(String sprache){
		Vector Gruppen = new Vector();
		for (int c=0;c<Normen.size();c++){
			Produkt norm = (Produkt)Normen.get(c);
			// Keeps each non-empty Gruppe once, in first-seen order, and only for products whose
			// group language code equals sprache.
			if ((norm.getGruppe_Sprach_Code().equals(sprache)) && (Gruppen.indexOf(norm.Gruppe)==-1) && (!norm.Gruppe.equals(""))) {
				Gruppen.add(norm.Gruppe);
			}
		}
		String[] tmp = new String[Gruppen.size()];
		Gruppen.toArray(tmp);
		return tmp;
	}
	
	public String[] getUnterGruppen(String Gruppe){
		Vector UnterGruppen = new Vector();
		for (int c=0;c<Normen.size();c++){
			Produkt norm = (Produkt)Normen.get(c);
			// Like getGruppen but for Untergruppe values below the given Gruppe, with no language
			// filter.
			if ((Gruppe.equals(norm.Gruppe)) && (UnterGruppen.indexOf(norm.Untergruppe)==-1) && (!norm.Untergruppe.equals(""))) UnterGruppen.add(norm.Untergruppe);
		}
		String[] tmp = new String[UnterGruppen.size()];
		UnterGruppen.toArray(tmp);
		return tmp;
	}
	
	public Vector getNormen()
	{
		return Normen;
	}
	
	public String getSRD_KEY()
	{
		return SRD_KEY;
	}
	
	public String getSRD_IV()
	{
		return SRD_IV;
	}
	
	public String getProvider() {
		return Provider;
	}
	
	public String getSwitch_Name() {
		return Switch_Name;
	}
	
	public String getLizenz_Vertrag()
	{
		return Lizenz_Vertrag;
	}
	

	

	public String getpsum()
	{
		return psum;
	}
	
	public String getmypsum()
	{
		return mypsum;
	}
	
	public boolean showUMeldung()
	{
		// now is taken before d, so if parsing fails d keeps a time not earlier than now and the
		// result is false; otherwise true once the current time is past midnight (local zone) of
		// the date in the first ten characters.
		Date now = new Date();
		Date d = new Date();
        try {
            d = new SimpleDateFormat("yyyy-MM-dd").parse(UMeldung.substring(0,10));
        } catch (ParseException e) {
        }
        return now.after(d);
	}	
	public boolean showUZwingend()
	{
		// Same rule as showUMeldung, applied to UZwingend.
		Date now = new Date();
		Date d = new Date();
        try {
            d = new SimpleDateFormat("yyyy-MM-dd").parse(UZwingend.substring(0,10));
        } catch (ParseException e) {
        }
        return now.after(d);
	}
	
	/*
	 * Liest den Stream vollständig ein, rückgabe ist ByteStream
	 */
	private InputStream getMroFile(InputStream srlFile) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		byte[] buffer = new byte[1024];
		int len;

		while((len = srlFile.read(buffer)) >= 0) {
   		      out.write(buffer, 0, len);
   		}

		srlFile.close();
   		out.close();

   		return new ByteArrayInputStream(out.toByteArray());
	}
	
	/*
	 * Entschlüsselt den Stream, rückgabe ist ByteStream
	 */
	private InputStream getXmlFile(InputStream mroFile) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();

			try {
			DesEncrypter encrypter = new DesEncrypter(CONFIG.getKEY(),CONFIG.getIV());
			encrypter.decrypt(mroFile, out);
			} catch(Exception ef) {
				System.err.println("decrypt");
				ef.printStackTrace();
			}
	   		
	   		return new ByteArrayInputStream(out.toByteArray());
	}

	/*
	 * Datei speichern unter einem anderen Dateinamen
	 */
	public void saveTo(String newFile) throws IOException{
		if (CONFIG.isDebug()) System.out.println("LicFile.saveTo: "+newFile);
		File f = new File(newFile);
		// Datei erzeugen
		if (!f.exists()) f.createNewFile();
		// Daten einlesen und in neue Datei kopieren
		FileInputStream fis = new FileInputStream(new File(Filename));
		FileOutputStream fos = new FileOutputStream(f);
		byte[] buf = new byte[1024];
		int i = 0;
		while((i=fis.read(buf))!=-1) {
			fos.write(buf, 0, i);
		}
		// Alle Streams beenden
		fis.close();
		fos.close();
	}
	
	public boolean checkBenutzer(String benutzer, String passwort) {
		// With the system property superdebug set to "1", names are printed but passwords only as
		// lengths.
		if (System.getProperty("superdebug","0").equals("1")) {
			System.out.println("licfile.checkBenutzer:");
			System.out.println(benutzer + " " + Benutzername);
			System.out.println(benutzer + " " + Kundennummer);
			System.out.println(passwort.length() + " " + (Passwort == null ? 0 : Passwort.length()));
		}
			// The name may match either Benutzername or Kundennummer, and the password must match
			// exactly; e.g. a correct Kundennummer with a wrong password returns false.
			if ((!(Benutzername.equals(benutzer)) && !(Kundennummer.equals(benutzer))) || (!(Passwort.equals(passwort)))) {
				return false;
			} else {
				return true;
			}
	}
	
	public String getID() {
		return ID;
	}
	
	public Object[] getLinks() {
		return Links;
	}
	public Object[] getPrinter_Blacklist() {
		// With DEVELOP set no printer is blacklisted, whatever the file lists.
		if (CONFIG.DEVELOP) return new Object[0];
		return Printer_Blacklist;
	}

	public boolean canEdit() {
		return canEdit;
	}
	
	public boolean checkDevice_ID_at_StartUp() {
		return checkDevice_ID_at_StartUp;
	}
	
	public boolean isNoMACAdrCheck() {
		return NoMACAdrCheck;
	}


	public int getKulanz() {
		return 30;
	}
	
	public String getFirma() {
		return Firma;
	}

	public String getName() {
		return Name;
	}

	public String getVorname() {
		return Vorname;
	}
	
}
