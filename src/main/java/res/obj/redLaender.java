/*
 * Reads Bezeichnung and Code from a JDOM element with no namespace. toString returns Bezeichnung
 * alone for display in lists.
 */
package res.obj;

import org.jdom.Element;

public class redLaender {

	private String Bezeichnung;
	private String Code;
	public String getBezeichnung() {
		return Bezeichnung;
	}
	public String getCode() {
		return Code;
	}
	public redLaender(Element elem){
		Bezeichnung=elem.getChildText("Bezeichnung");
		Code=elem.getChildText("Code");
	}
	
	public String toString(){
		return Bezeichnung;
	}
}
