/*
 * Holds a Key, a Value and a Sprache_ID that are fixed in the constructor, since there are no
 * setters; toString joins the three with single spaces.
 */
package res;

public class mLabel {

	private String Key;
	private String Value;
	private String Sprache_ID;
	
	public mLabel(String key, String value, String sprache_id){
		this.Key=key;
		this.Value=value;
		this.Sprache_ID=sprache_id;
	}
	
	public String getKey() {
		return Key;
	}

	public String getValue() {
		return Value;
	}
	
	public String getSprache_ID() {
		return Sprache_ID;
	}

	public String toString(){
		return Key+" "+Value+" "+Sprache_ID;
	}

}
