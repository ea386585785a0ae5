/*
 * Copies the Bezeichnung, Code and ID_Sprache child texts of a JDOM element that has no namespace.
 * toString returns only Bezeichnung, so that text is what a list of these shows.
 */
package res.obj;

import org.jdom.Element;

public class redBerufstitel {
	
	private String Bezeichnung;
	private String Code;
	private String ID_Sprache;
	
	public redBerufstitel(Element elem){
		Bezeichnung=elem.getChildText("Bezeichnung");
		Code=elem.getChildText("Code");
		ID_Sprache=elem.getChildText("ID_Sprache");
	}

	public String getCode() {
		return Code;
	}

	public String getID_Sprache() {
		return ID_Sprache;
	}
	
	public String toString(){
		return Bezeichnung;
	}


	
}
