/*
 * Builds an account record from a namespaced JDOM element by copying twenty-one child texts into
 * read-only fields, one getter per field. Each child name is the field name prefixed with
 * "return", except for the two Firma fields. Every lookup uses the namespace passed in, so
 * children in any other namespace are not found and their fields stay null.
 */
package res.obj;

import org.jdom.Element;
import org.jdom.Namespace;

public class redBenutzerkonto {

	private String Emailadresse;
	private String Anrede_Code;
	private String Berufstitel_Code;
	private String Name;
	private String Vorname;
	private String Firma1;
	private String Firma2;
	private String Strasse;
	private String Hausnummer;
	private String Postfach;
	private String PLZ;
	private String Ort;
	private String Land_Code;
	private String Telefon;
	private String Telefon_Direkt;
	private String Telefon_Mobil;
	private String Telefon_Privat;
	private String Zusatz;
	private String Fax;
	private String Sprach_Code;
	private String Kundennummer;
	
	/**
	 * The namespace must match that of the response's children; with a wrong ns every getter
	 * returns null rather than failing.
	 */
	public redBenutzerkonto(Element elem, Namespace ns){
		Emailadresse=elem.getChildText("returnEmailadresse", ns);
		Anrede_Code=elem.getChildText("returnAnrede_Code", ns);
		Berufstitel_Code=elem.getChildText("returnBerufstitel_Code", ns);
		Name=elem.getChildText("returnName", ns);
		Vorname=elem.getChildText("returnVorname", ns);
		// The suffixes are shifted: Firma1 comes from "returnFirma" and Firma2 from
		// "returnFirma1", so a renamed element must be remapped here.
		Firma1=elem.getChildText("returnFirma", ns);
		Firma2=elem.getChildText("returnFirma1", ns);
		Strasse=elem.getChildText("returnStrasse", ns);
		Hausnummer=elem.getChildText("returnHausnummer", ns);
		Postfach=elem.getChildText("returnPostfach", ns);
		PLZ=elem.getChildText("returnPLZ", ns);
		Ort=elem.getChildText("returnOrt", ns);
		Land_Code=elem.getChildText("returnLand_Code", ns);
		Telefon=elem.getChildText("returnTelefon", ns);
		Telefon_Direkt=elem.getChildText("returnTelefon_Direkt", ns);
		Telefon_Mobil=elem.getChildText("returnTelefon_Mobil", ns);
		Telefon_Privat=elem.getChildText("returnTelefon_Privat", ns);
		Zusatz=elem.getChildText("returnZusatz", ns);
		Fax=elem.getChildText("returnFax", ns);
		Sprach_Code=elem.getChildText("returnSprach_Code", ns);
		Kundennummer=elem.getChildText("returnKundennummer", ns);
		
		
	}

	/**
	 * Shows Emailadresse and Kundennummer joined by a space; a missing child prints as "null".
	 */
	public String toString(){
		return Emailadresse+" "+Kundennummer;
	}
	
	public String getEmailadresse() {
		return Emailadresse;
	}

	public String getAnrede_Code() {
		return Anrede_Code;
	}

	public String getBerufstitel_Code() {
		return Berufstitel_Code;
	}

	public String getName() {
		return Name;
	}

	public String getVorname() {
		return Vorname;
	}

	public String getFirma1() {
		return Firma1;
	}

	public String getFirma2() {
		return Firma2;
	}

	public String getStrasse() {
		return Strasse;
	}

	public String getHausnummer() {
		return Hausnummer;
	}

	public String getPostfach() {
		return Postfach;
	}

	public String getPLZ() {
		return PLZ;
	}

	public String getOrt() {
		return Ort;
	}

	public String getLand_Code() {
		return Land_Code;
	}

	public String getTelefon() {
		return Telefon;
	}

	public String getTelefon_Direkt() {
		return Telefon_Direkt;
	}

	public String getTelefon_Mobil() {
		return Telefon_Mobil;
	}

	public String getTelefon_Privat() {
		return Telefon_Privat;
	}

	public String getZusatz() {
		return Zusatz;
	}

	public String getFax() {
		return Fax;
	}

	public String getSprach_Code() {
		return Sprach_Code;
	}

	public String getKundennummer() {
		return Kundennummer;
	}
}
