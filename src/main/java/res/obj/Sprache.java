/*
 * Value object made of ID, Bezeichnung and Kurzzeichen. Only Kurzzeichen can change after
 * construction, through its setter, and toString shows ID and Bezeichnung but never Kurzzeichen.
 */
package res.obj;

public class Sprache {
	
	private String ID;
	private String Bezeichnung;
	private String Kurzzeichen;
	public Sprache(String ID, String Bezeichnung, String Kurzzeichen) {
		this.ID=ID;
		this.Bezeichnung=Bezeichnung;
		this.Kurzzeichen=Kurzzeichen;
	}
	public String getID() {
		return ID;
	}
	public String getBezeichnung() {
		return Bezeichnung;
	}
	
	public String toString(){
		return ID+" "+Bezeichnung;
	}
	public String getKurzzeichen() {
		return Kurzzeichen;
	}
	public void setKurzzeichen(String kurzzeichen) {
		Kurzzeichen = kurzzeichen;
	}
	

}
