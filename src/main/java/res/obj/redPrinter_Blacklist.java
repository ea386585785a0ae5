/*
 * Reads Printername and Drivername from a JDOM element in the given namespace. toString joins them
 * with a space, and a missing child prints as "null".
 */
package res.obj;

import org.jdom.Element;
import org.jdom.Namespace;

public class redPrinter_Blacklist {
	
	private String Printername;
	private String Drivername;
	
	public redPrinter_Blacklist(Element elem, Namespace ns){
		Printername=elem.getChildText("Printername", ns);
		Drivername=elem.getChildText("Drivername", ns);
	}
	
	public String toString(){
		return Printername+" "+Drivername;
	}

	public String getPrintername() {
		return Printername;
	}

	public String getDrivername() {
		return Drivername;
	}
}
