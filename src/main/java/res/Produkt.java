/*
 * Holds one product record built from the child texts of an XML element. Most getters return those
 * texts unchanged. Some convert them: date fields are turned from a yyyy-MM-dd prefix into
 * dd.MM.yyyy, paths get the local separator, and "true" strings become booleans. check_Recht_View
 * and check_Kulanz combine the licence period with the view right. toString fills a
 * caller-supplied pattern with the product number, name and year.
 */
package res;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jdom.Element;
import org.jdom.Namespace;

public class Produkt {

	String	ID;
	String	UPDTIME;
	String	CRTIME;
	String	Status;
	String	Klasse;
	String	Gruppe;
	String	Untergruppe;
	String	Art;
	/**
	 * The constructor overwrites this default but maps a missing element to "". That keeps
	 * Bezeichnung, Produktnummer and Jahr non-null for toString and getInfo.
	 */
	String	Bezeichnung	= "";
	String	Beschreibung;
	String	Stichworte;
	String	Liz_Von;
	String	Liz_Bis;
	String	Recht_View;
	String	Recht_Print;
	String	Recht_CopyPaste;
	String	Dateiname;
	String	Dateipfad;
	String	Sprache_ID;
	String	Sprach_Code;
	String	URL;
	String	Produktnummer;
	String	Produktnummer_B;
	String	Produktnummer_C;
	String	Produktnummer_D;
	String	Produktnummer_E;
	String	Revision;
	String	Revision_Datum;
	String	Revision_Info;
	/**
	 * The constructor can leave this null; isArchived treats null like "0".
	 */
	String	isArchiv	= "";
	String	Dateiname_Original;
	String	Dateierweiterung_Original;
	
	/**
	 * Pattern for toString, containing the placeholders #Produktnummer, #Bezeichnung and #Jahr.
	 */
	String Muster_Produkt_Bezeichnung;
	String Jahr;
	
	String Klasse_Sprach_Code;
	String Gruppe_Sprach_Code;
	String Untergruppe_Sprach_Code;
	
	/**
	 * Each field takes the text of the same-named child in namespace ns. An absent child leaves
	 * the field null, except for the three fields that are replaced with "".
	 */
	public Produkt(Element Norm, Namespace ns, String Muster_Produkt_Bezeichnung) {
		
		this.Muster_Produkt_Bezeichnung = Muster_Produkt_Bezeichnung;
		
		ID = Norm.getChildText("ID", ns);

		UPDTIME = Norm.getChildText("UPDTIME", ns);

		CRTIME = Norm.getChildText("CRTIME", ns);

		Status = Norm.getChildText("Status", ns);

		Klasse = Norm.getChildText("Klasse", ns);

		Gruppe = Norm.getChildText("Gruppe", ns);

		Untergruppe = Norm.getChildText("Untergruppe", ns);

		Art = Norm.getChildText("Art", ns);

		Bezeichnung = Norm.getChildText("Bezeichnung", ns);
		if (Bezeichnung == null)
			Bezeichnung = "";
		Beschreibung = Norm.getChildText("Beschreibung", ns);

		Stichworte = Norm.getChildText("Stichworte", ns);

		Liz_Von = Norm.getChildText("Liz_Von", ns);

		Liz_Bis = Norm.getChildText("Liz_Bis", ns);

		Recht_View = Norm.getChildText("Recht_View", ns);

		Recht_Print = Norm.getChildText("Recht_Print", ns);

		Recht_CopyPaste = Norm.getChildText("Recht_CopyPaste", ns);

		Dateiname = Norm.getChildText("Dateiname", ns);

		Dateipfad = Norm.getChildText("Dateipfad", ns);

		Sprache_ID = Norm.getChildText("Sprache_ID", ns);

		Sprach_Code = Norm.getChildText("Sprach_Code", ns);

		URL = Norm.getChildText("URL", ns);

		Produktnummer = Norm.getChildText("Produktnummer", ns);
		if (Produktnummer == null)
			Produktnummer = "";

		Produktnummer_B = Norm.getChildText("Produktnummer_B", ns);

		Produktnummer_C = Norm.getChildText("Produktnummer_C", ns);

		Produktnummer_D = Norm.getChildText("Produktnummer_D", ns);

		Produktnummer_E = Norm.getChildText("Produktnummer_E", ns);

		Revision = Norm.getChildText("Revision", ns);

		Revision_Datum = Norm.getChildText("Revision_Datum", ns);

		Revision_Info = Norm.getChildText("Revision_Info", ns);

		isArchiv = Norm.getChildText("isArchiv", ns);
		
		Jahr = Norm.getChildText("Jahr", ns);
		if (Jahr == null)
			Jahr = "";
		
		Klasse_Sprach_Code = Norm.getChildText("Klasse_Sprach_Code", ns);
		
		Gruppe_Sprach_Code = Norm.getChildText("Gruppe_Sprach_Code", ns);
		
		Untergruppe_Sprach_Code = Norm.getChildText("Untergruppe_Sprach_Code", ns);
		
		// A missing element leaves these two null; the empty strings are set only if a lookup
		// throws.
		try {
			Dateiname_Original = Norm.getChildText("Dateiname_Original", ns);
			
			Dateierweiterung_Original = Norm.getChildText("Dateierweiterung_Original", ns);
		} catch(Exception e) {
			Dateiname_Original = "";
			Dateierweiterung_Original = "";
		}

	}

	public String getID() {
		return ID;
	}

	public String getUPDTIME() {
		return UPDTIME;
	}

	public String getCRTIME() {
		return CRTIME;
	}

	public String getStatus() {
		return Status;
	}

	public String getKlasse() {
		return Klasse;
	}

	public String getGruppe() {
		return Gruppe;
	}

	public String getUntergruppe() {
		return Untergruppe;
	}

	public String getArt() {
		return Art;
	}

	public String getBezeichnung() {
		return Bezeichnung;
	}

	public String getBeschreibung() {
		return Beschreibung;
	}

	public String getStichworte() {
		return Stichworte;
	}

	/**
	 * Parses the first 10 characters as yyyy-MM-dd and formats them as dd.MM.yyyy. If parsing
	 * fails, the current date is returned instead. A null or shorter value throws, because only
	 * ParseException is caught.
	 */
	public String getLiz_Von() {
		// yyyy-mm-dd format
		Date d = new Date();
		try {
			d = new SimpleDateFormat("yyyy-MM-dd")
					.parse(Liz_Von.substring(0, 10));
		} catch (ParseException e) {
		}
		SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
		return df.format(d);
	}

	public String getLiz_Bis() {
		// yyyy-mm-dd format
		Date d = new Date();
		try {
			d = new SimpleDateFormat("yyyy-MM-dd").parse(Liz_Bis
					.substring(0, 10));
		} catch (ParseException e) {
		}
		SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
		return df.format(d);
	}

	public String getDateiname() {
		return Dateiname;
	}

	/**
	 * The backslash conversion runs on every call and leaves the stored value unchanged; a null
	 * Dateipfad throws on non-Windows systems.
	 */
	public String getDateipfad() {
		if (!System.getProperty("os.name").toLowerCase().startsWith("windows")) {
			// anderes System -> gibt den getrennten Dateipfad
			// direkt mit
			// \\ an
			return Dateipfad.replaceAll("\\\\", System
					.getProperty("file.separator"));
		}
		return Dateipfad;
	}

	public String getSprache_ID() {
		return Sprache_ID;
	}

	public String getSprach_Code() {
		return Sprach_Code;
	}

	public String getURL() {
		return URL;
	}

	public String getProduktnummer() {
		return Produktnummer;
	}

	public String getProduktnummer_B() {
		return Produktnummer_B;
	}

	public String getProduktnummer_C() {
		return Produktnummer_C;
	}

	public String getProduktnummer_D() {
		return Produktnummer_D;
	}

	public String getProduktnummer_E() {
		return Produktnummer_E;
	}

	public String getRevision() {
		return Revision;
	}

	public String getRevision_Datum() {
		// yyyy-mm-dd format
		Date d = new Date();
		try {
			d = new SimpleDateFormat("yyyy-MM-dd").parse(Revision_Datum
					.substring(0, 10));
		} catch (ParseException e) {
		}
		SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
		return df.format(d);
	}

	public String getRevision_Info() {
		return Revision_Info;
	}

	/**
	 * Only the exact text "true" gives true; a null value throws NullPointerException.
	 */
	public boolean getRecht_View() {
		if (Recht_View.equals("true"))
			return true;
		else
			return false;
	}

	public String getRecht_View_str() {
		return Recht_View;
	}

	public boolean getRecht_Print() {
		if (Recht_Print.equals("true"))
			return true;
		else
			return false;
	}

	public String getRecht_Print_str() {
		return Recht_Print;
	}

	/**
	 * ueberprueft anhand des Datums, ob Norm weiterhin angesehen werden darf
	 */
	public boolean check_Recht_View() {
//		yyyy-mm-dd
		try {
		// Both limits are parsed as midnight of their day. Both comparisons are strict, so viewing
		// is allowed only after the start instant and stops at midnight starting the Liz_Bis day.
		// Unparsable dates give false.
		Date now = new Date();
		Date von = new SimpleDateFormat("yyyy-MM-dd")
				.parse(Liz_Von.substring(0, 10));
		Date bis = new SimpleDateFormat("yyyy-MM-dd")
				.parse(Liz_Bis.substring(0, 10));

		if ((now.before(bis) && now.after(von)) && getRecht_View())
			return true;
		} catch (ParseException e) {
			return false;
		}
		return false;
	}
	
	public boolean check_Kulanz(int kulanz) {
		try {
		Date now = new Date();
		Date von = new SimpleDateFormat("yyyy-MM-dd")
				.parse(Liz_Von.substring(0, 10));
		Date bis = new SimpleDateFormat("yyyy-MM-dd")
				.parse(Liz_Bis.substring(0, 10));
		// One day is 86,400,000 ms. Because einTag is a long, einTag * kulanz cannot overflow int:
		// kulanz 3 moves the end by 259,200,000 ms, and a negative kulanz moves it earlier.
		long einTag= 24*60*60*1000;
		bis = new Date(bis.getTime() + einTag * kulanz);
		if ((now.before(bis) && now.after(von)) && getRecht_View())
			return true;
		} catch (ParseException e) {
			return false;
		}
		return false;
	}

	public boolean getRecht_CopyPaste() {
		if (Recht_CopyPaste.equals("true"))
			return true;
		else
			return false;
	}

	public String getRecht_CopyPaste_str() {
		return Recht_CopyPaste;
	}

	/**
	 * For example, the pattern "#Produktnummer #Bezeichnung (#Jahr)" becomes the product number,
	 * the name and the year in parentheses. A null pattern throws inside the try, and the number
	 * plus " (ERROR)" is returned.
	 */
	public String toString() {
		try {
			String tmp = Muster_Produkt_Bezeichnung;
			tmp = tmp.replace("#Produktnummer", Produktnummer);
			tmp = tmp.replace("#Bezeichnung", Bezeichnung);
			tmp = tmp.replace("#Jahr", Jahr);
						
			return tmp;
		} catch (Exception e) {
			return Produktnummer + " (ERROR)";
		}
	}
	
	/**
	 * Returns tab-separated fields: the first 8 characters of ID, the number and name, then both
	 * licence dates. An ID shorter than 8 characters throws.
	 */
	public String getInfo() {
		return ID.substring(0, 8) + "\t" + Produktnummer +" - " + Bezeichnung + "\t" + getLiz_Von() + "\t" + getLiz_Bis(); 
	}
	
	/**
	 * null and "0" mean not archived; any other value, including "", counts as archived.
	 */
	public boolean isArchived() {
		if (isArchiv == null || isArchiv.equals("0"))
			return false;
		else
			return true;
	}

	public String getDateiname_Original() {
		return Dateiname_Original;
	}

	public String getDateierweiterung_Original() {
		return Dateierweiterung_Original;
	}
	
	public String getKlasse_Sprach_Code() {
		return Klasse_Sprach_Code;
	}
	
	public String getGruppe_Sprach_Code() {
		return Gruppe_Sprach_Code;
	}
	
	public String getUntergruppe_Sprach_Code() {
		return Untergruppe_Sprach_Code;
	}

}
