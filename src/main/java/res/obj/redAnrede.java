/*
 * Copies the Bezeichnung, Code and ID_Sprache child texts of a JDOM element, looked up with no
 * namespace. A missing child leaves its field null, and toString returns Bezeichnung alone.
 */
package res.obj;

import org.jdom.Element;

public class redAnrede {
	
	private String Bezeichnung;
	private String Code;
	private String ID_Sprache;

	public redAnrede(Element elem){
		Bezeichnung=elem.getChildText("Bezeichnung");
		Code=elem.getChildText("Code");
		ID_Sprache=elem.getChildText("ID_Sprache");
	}
	
	public String getCode() {
		return Code;
	}

	public String toString(){
		return Bezeichnung;
	}

	public String getID_Sprache() {
		return ID_Sprache;
	}
}
