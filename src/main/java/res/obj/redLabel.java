/*
 * Reads Schluessel, Wert and ID_Sprache from a JDOM element without a namespace. getXML writes
 * them back as a redLabel element.
 */
package res.obj;

import org.jdom.Element;

import res.WebService;

public class redLabel {
	
	private String Schluessel;
	private String Wert;
	private String ID_Sprache;
	
	public redLabel(Element elem){
		Schluessel=elem.getChildText("Schluessel");
		Wert=elem.getChildText("Wert");
		ID_Sprache=elem.getChildText("ID_Sprache");
	}
	
	public String toString(){
		return Schluessel+":"+Wert;
	}

	/**
	 * The fragment is indented with tabs and each line ends in CRLF. Only Wert goes through
	 * WebService.getXMLString. Schluessel and ID_Sprache are inserted exactly as read, and a null
	 * field is written as the text "null".
	 */
	public String getXML() {
		String xml="<redLabel>\r\n";
		xml=xml+("\t<Schluessel>"+Schluessel+"</Schluessel>\r\n");
		xml=xml+("\t<Wert>"+WebService.getXMLString(Wert)+"</Wert>\r\n");
		xml=xml+("\t<ID_Sprache>"+ID_Sprache+"</ID_Sprache>\r\n");
		xml=xml+("</redLabel>\r\n");
		return xml;
	}

	public String getSchluessel() {
		return Schluessel;
	}

	public String getWert() {
		return Wert;
	}

	public String getID_Sprache() {
		return ID_Sprache;
	}
}
