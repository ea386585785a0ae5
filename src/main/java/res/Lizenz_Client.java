/*
 * Holds the child texts of one Lizenz_Client element as strings, read once in the constructor; a
 * missing child leaves null. LicFile builds one per element and checkClient matches on Geraete_ID.
 * The date getters reformat the stored yyyy-MM-dd prefix to dd.MM.yyyy.
 */
package res;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jdom.Element;
import org.jdom.Namespace;

/*
 * Lizenz-Clients werden jeweils einmal pro Gerät ausgestellt
 */
public class Lizenz_Client {
	private String ID;
	private String UPDTIME;
	private String CRTIME;
	private String Status;
	private String Benutzer_ID;
	private String Geraete_ID;
	private String Lizenz_Vertrag_ID;
	private String Art;

	public Lizenz_Client(Element element, Namespace ns){
		ID = element.getChildText("ID",ns);
		UPDTIME = element.getChildText("UPDTIME",ns);
		CRTIME = element.getChildText("CRTIME",ns);
		Status = element.getChildText("Status",ns);
		Benutzer_ID = element.getChildText("Benutzer_ID",ns);
		Geraete_ID = element.getChildText("Geraete_ID",ns);
		Lizenz_Vertrag_ID = element.getChildText("Lizenz_Vertrag_ID",ns);
		Art = element.getChildText("Art",ns);
	}
	
	public String getID(){
		return ID;
	}
	
	public String getDatum(){
		Date d = new Date();
        // If parsing fails d stays the current date, so today is shown; CRTIME shorter than ten
        // characters or null throws instead.
        try {
            d = new SimpleDateFormat("yyyy-MM-dd").parse(CRTIME.substring(0,10));
        } catch (ParseException e) {
        }
        SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
		return (df.format(d));
	}
	
	public String getCRTIME(){
		// Gives the same result as getDatum, both reading CRTIME.
		Date d = new Date();
        try {
            d = new SimpleDateFormat("yyyy-MM-dd").parse(CRTIME.substring(0,10));
        } catch (ParseException e) {
        }
        SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
		return (df.format(d));
	}
	public String getUPDTIME(){
		Date d = new Date();
        try {
            d = new SimpleDateFormat("yyyy-MM-dd").parse(UPDTIME.substring(0,10));
        } catch (ParseException e) {
        }
        SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
		return (df.format(d));
	}
	
	public String getStatus() {
		return Status;
	}
	
	public String getBenutzer_ID() {
		return Benutzer_ID;
	}
	
	public String getGeraete_ID() {
		return Geraete_ID;
	}
	
	public String getLizenz_Vertrag_ID() {
		return Lizenz_Vertrag_ID;
	}
	
	public String getArt() {
		return Art;
	}
	
	public String toString() {
		// Tab-separated line with ID and Benutzer_ID cut to their first eight characters, so both
		// need at least eight characters.
		return ID.substring(0,8) + "\t" + getDatum() + "\t" + Status + "\t" + Benutzer_ID.substring(0,8) + "\t" + Geraete_ID + "\t" + Lizenz_Vertrag_ID + "\t" + Art;
	}
}
