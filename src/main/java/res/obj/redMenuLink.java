/*
 * Copies six child texts from a namespaced JDOM element into read-only fields, one getter per
 * field. redMenu creates one of these for each of its Links children. toString returns
 * Bezeichnung.
 */
package res.obj;

import org.jdom.Element;
import org.jdom.Namespace;

public class redMenuLink {
	
	private String ID;
	private String Sprach_Code;
	private String Bezeichnung;
	private String URL;
	private String Status;
	private String ID_Menu;
	
	/**
	 * The namespace is the one redMenu received. Children outside it are not found and leave their
	 * fields null.
	 */
	public redMenuLink(Element elem, Namespace ns){
		ID=elem.getChildText("ID", ns);
		Sprach_Code=elem.getChildText("Sprach_Code", ns);
		Bezeichnung=elem.getChildText("Bezeichnung", ns);
		URL=elem.getChildText("URL", ns);
		Status=elem.getChildText("Status", ns);
		ID_Menu=elem.getChildText("ID_Menu", ns);
	}
	
	public String toString(){
		return Bezeichnung;
	}

	public String getID() {
		return ID;
	}

	public String getSprach_Code() {
		return Sprach_Code;
	}

	public String getBezeichnung() {
		return Bezeichnung;
	}

	public String getURL() {
		return URL;
	}

	public String getStatus() {
		return Status;
	}

	public String getID_Menu() {
		return ID_Menu;
	}
}
