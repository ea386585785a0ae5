/*
 * Copies nine child texts of a JDOM element into read-only fields; every lookup is made with no
 * namespace, so ns plays no part. toString and getBesitzer join the owner's name fields and Email.
 * The two date getters reformat the stored strings on each call.
 */
package res.obj;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jdom.Element;
import org.jdom.Namespace;

public class redLizenz_Vertrag {

	private String ID;
	private String Status;
	private String Bezeichnung;
	private String Beschreibung;
	private String Name;
	private String Vorname;
	private String Email;
	private String Datum_VON;
	private String Datum_BIS;
	
	public redLizenz_Vertrag(Element elem, Namespace ns){
		ID=elem.getChildText("ID");
		Status=elem.getChildText("Status");
		Bezeichnung=elem.getChildText("Bezeichnung");
		Beschreibung=elem.getChildText("Beschreibung");
		Name=elem.getChildText("Name");
		Vorname=elem.getChildText("Vorname");
		Email=elem.getChildText("Email");
		Datum_VON=elem.getChildText("Datum_VON");
		Datum_BIS=elem.getChildText("Datum_BIS");
	}
	
	public String toString(){
		return Bezeichnung+" ("+Name+" "+Vorname+" "+Email+")";
	}

	public String getID() {
		return ID;
	}

	public String getStatus() {
		return Status;
	}

	public String getBezeichnung() {
		return Bezeichnung;
	}

	public String getBeschreibung() {
		return Beschreibung;
	}

	/**
	 * The text is built as Vorname, space, Name, then Email in parentheses; toString puts Name
	 * before Vorname instead.
	 */
	public String getBesitzer() {
		return Vorname+" "+Name+ " ("+Email+")";
	}

	/**
	 * Parses the first ten characters as yyyy-MM-dd and returns them as dd.MM.yyyy. It shows
	 * today's date on a ParseException and throws if Datum_VON is null or shorter than ten
	 * characters.
	 */
	public String getDatum_VON() {
		Date d=new Date();
		
		try {
			d=new SimpleDateFormat("yyyy-MM-dd").parse(Datum_VON.substring(0, 10));
		} catch (ParseException e) {
			// unparsable date: fall back to the current date
		}
		SimpleDateFormat df=new SimpleDateFormat("dd.MM.yyyy");
		return df.format(d);
	}

	/**
	 * Works like getDatum_VON but on Datum_BIS, with the same fallback to today and the same
	 * exception for short or null text.
	 */
	public String getDatum_BIS() {
		Date d=new Date();
		
		try {
			d=new SimpleDateFormat("yyyy-MM-dd").parse(Datum_BIS.substring(0, 10));
		} catch (ParseException e) {
			// unparsable date: fall back to the current date
		}
		SimpleDateFormat df=new SimpleDateFormat("dd.MM.yyyy");
		return df.format(d);
	}

	
}
