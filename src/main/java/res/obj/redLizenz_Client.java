/*
 * Copies eight child texts of a JDOM element with no namespace into read-only fields. toString
 * yields the ID. The two date getters reformat their stored strings on every call instead of
 * keeping a parsed date.
 */
package res.obj;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jdom.Element;

public class redLizenz_Client {
	
	private String ID;
	private String Status;
	private String Application;
	private String ID_Benutzer;
	private String ID_Device;
	private String Letzte_Lizenzierung_am;
	private String Source;
	private String Source_Changedate;
	
	public redLizenz_Client(Element elem){
		ID=elem.getChildText("ID");
		Status=elem.getChildText("Status");
		Application=elem.getChildText("Application");
		ID_Benutzer=elem.getChildText("ID_Benutzer");
		ID_Device=elem.getChildText("ID_Device");
		Letzte_Lizenzierung_am=elem.getChildText("Letzte_Lizenzierung_am");
		Source=elem.getChildText("Source");
		Source_Changedate=elem.getChildText("Source_Changedate");
	}
	
	public String toString(){
		return ID;
	}

	public String getID() {
		return ID;
	}

	public String getStatus() {
		return Status;
	}

	/**
	 * Takes the first ten characters, parses them as yyyy-MM-dd and formats them as dd.MM.yyyy. A
	 * ParseException leaves d at the moment of the call, so unparsable text shows today's date. A
	 * null field or one shorter than ten characters throws from substring and is not caught.
	 */
	public String getLetzte_Lizenzierung_am() {
		Date d=new Date();
		
		try {
			d=new SimpleDateFormat("yyyy-MM-dd").parse(Letzte_Lizenzierung_am.substring(0, 10));
		} catch (ParseException e) {
			// unparsable date: fall back to the current date
		}
		SimpleDateFormat df=new SimpleDateFormat("dd.MM.yyyy");
		return df.format(d);
	}

	/**
	 * Uses the same conversion as getLetzte_Lizenzierung_am. It falls back to today on a
	 * ParseException and throws on a null value or one shorter than ten characters.
	 */
	public String getSource_Changedate() {
		Date d=new Date();
		
		try {
			d=new SimpleDateFormat("yyyy-MM-dd").parse(Source_Changedate.substring(0, 10));
		} catch (ParseException e) {
			// unparsable date: fall back to the current date
		}
		SimpleDateFormat df=new SimpleDateFormat("dd.MM.yyyy");
		return df.format(d);
	}

	public String getApplication() {
		return Application;
	}

	public String getID_Benutzer() {
		return ID_Benutzer;
	}

	public String getID_Device() {
		return ID_Device;
	}

	public String getSource() {
		return Source;
	}
}
