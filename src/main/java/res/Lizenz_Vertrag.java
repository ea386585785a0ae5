/*
 * Holds the child texts of one Lizenz_Vertrag element, read once in the constructor; LicFile keeps
 * one per element in Vertraege. The plain getters return stored text, while the four date getters
 * reformat the leading yyyy-MM-dd part to dd.MM.yyyy and show today's date when it cannot be
 * parsed.
 */
package res;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jdom.Element;
import org.jdom.Namespace;

public class Lizenz_Vertrag {
	/**
	 * The "" defaults are replaced in the constructor, and getChildText yields null for a missing
	 * child, so fields can be null.
	 */
	private String Lizenz_Vertrag_ID = "";
	private String Owner_Firma = "";
	private String Owner_Email = "";
	private String Owner_Kundennummer = "";
	private String Lizenziert_von = "";
	private String Lizenziert_bis = "";
	private String CRTIME = "";
	private String UPDTIME = "";
	private String Status = "";

	public Lizenz_Vertrag(Element element, Namespace ns){
		Lizenz_Vertrag_ID = element.getChildText("Lizenz_Vertrag_ID",ns);
		Owner_Firma = element.getChildText("Owner_Firma",ns);
		Owner_Email = element.getChildText("Owner_Email",ns);
		Owner_Kundennummer = element.getChildText("Owner_Kundennummer",ns);
		Lizenziert_von = element.getChildText("Lizenziert_von",ns);
		Lizenziert_bis = element.getChildText("Lizenziert_bis",ns);
		CRTIME = element.getChildText("CRTIME",ns);
		UPDTIME = element.getChildText("UPDTIME",ns);
		Status = element.getChildText("Status",ns);
	}


	public String getLizenz_Vertrag_ID()
	{
		return Lizenz_Vertrag_ID;
	}

	public String getOwner_Firma()
	{
		return Owner_Firma;
	}

	public String getOwner_Email()
	{
		return Owner_Email;
	}

	public String getOwner_Kundennummer()
	{
		return Owner_Kundennummer;
	}
	
	public String getLizenziert_von()
	{
		Date d = new Date();
        try {
            // Only the first ten characters are parsed, so a trailing time part is ignored; text
            // shorter than ten characters or null throws StringIndexOutOfBoundsException or
            // NullPointerException.
            d = new SimpleDateFormat("yyyy-MM-dd").parse(Lizenziert_von.substring(0,10));
        } catch (ParseException e) {
        }
        SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
		return (df.format(d));
	}	
	public String getLizenziert_bis()
	{
		Date d = new Date();
        try {
            // Same rule as getLizenziert_von, applied to the end of the licence period.
            d = new SimpleDateFormat("yyyy-MM-dd").parse(Lizenziert_bis.substring(0,10));
        } catch (ParseException e) {
        }
        SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
		return (df.format(d));
	}	
	public String getCRTIME()
	{
		Date d = new Date();
        try {
            // Same reformatting, applied to the creation time.
            d = new SimpleDateFormat("yyyy-MM-dd").parse(CRTIME.substring(0,10));
        } catch (ParseException e) {
        }
        SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
		return (df.format(d));
	}
	public String getUPDTIME()
	{
		Date d = new Date();
        try {
            d = new SimpleDateFormat("yyyy-MM-dd").parse(UPDTIME.substring(0,10));
        } catch (ParseException e) {
        }
        SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
		return (df.format(d));
	}
	public String getStatus()
	{
		return Status;
	}

}
