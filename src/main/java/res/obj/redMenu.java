/*
 * Builds a menu from a namespaced JDOM element. It copies four child texts and turns every "Links"
 * child into a redMenuLink using the same namespace. toString returns Bezeichnung.
 */
package res.obj;

import java.util.Iterator;
import java.util.List;

import org.jdom.Element;
import org.jdom.Namespace;

public class redMenu {

	private String ID;
	private String Sprach_Code;
	private String Bezeichnung;
	private String Status;
	
	private Object[] Links;
	
	public redMenu(Element elem, Namespace ns){
		
		ID=elem.getChildText("ID",ns);
		Sprach_Code=elem.getChildText("Sprach_Code",ns);
		Bezeichnung=elem.getChildText("Bezeichnung",ns);
		Status=elem.getChildText("Status",ns);
		
		// The array is sized from the child list, so every slot is filled in document order. With
		// no Links children it stays empty and is never null.
		List linklist=elem.getChildren("Links",ns);
		Iterator links=linklist.iterator();
		
		Links=new Object[linklist.size()];
		int i=0;
		
		while (links.hasNext()) {
			redMenuLink l=new redMenuLink((Element)links.next(),ns);
			Links[i]=l;
			i++;
		}
		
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

	public String getStatus() {
		return Status;
	}

	/**
	 * Returns the internal array itself, holding redMenuLink objects typed as Object, so callers
	 * must cast each entry.
	 */
	public Object[] getLinks() {
		return Links;
	}
}
