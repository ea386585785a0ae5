/*
 * Turns result codes from creating or updating a user account into display texts, looked up
 * through Config.getText. Related codes share one text key, so all password-policy codes produce
 * the same message. The two methods differ in two ways: the update method recognises the code for
 * disabled account editing, and it returns unknown codes unchanged where the create method returns
 * "".
 */
package res;

public class ResultCheck {
	/**
	 * Result codes that match no branch give ""; a null result throws NullPointerException.
	 */
	public static String getResult_newBenutzerkonto(Config CONFIG, String result) {
		String res = "";
		// All nine password-policy codes map to the single key
		// User_stat_err_ungueltig_Passwordpolicy; both email-syntax and unknown-domain codes map
		// to User_stat_err_ungueltig_Email.
		if (result.equals("ungueltig_Passwordpolicy") ||
				result.equals("ungueltig_Passwordpolicy_falsch_bestaetigt") ||
				result.equals("ungueltig_Passwordpolicy_ist_nicht_numerisch") ||
				result.equals("ungueltig_Passwordpolicy_ist_zu_klein") ||
				result.equals("ungueltig_Passwordpolicy_ist_zu_gross") ||
				result.equals("ungueltig_Passwordpolicy_ist_nicht_rein_alphabetisch") ||
				result.equals("ungueltig_Passwordpolicy_ist_zu_wenige_Zeichen") ||
				result.equals("ungueltig_Passwordpolicy_ist_zu_viele_Zeichen") ||
				result.equals("ungueltig_Passwordpolicy_ist_nicht_alphanumerisch_gemischt"))
			res = CONFIG.getText("User_stat_err_ungueltig_Passwordpolicy");
		else if (result.equals("ungueltig_Email_existiert_schon"))
			res = CONFIG.getText("User_stat_err_ungueltig_Email_existiert_schon");
		else if (result.equals("ungueltig_Email_Syntax_ist_falsch") || result.equals("ungueltig_Email_unbekannte_Domain"))
			res = CONFIG.getText("User_stat_err_ungueltig_Email");
		else if (result.equals("Verarbeitungsfehler") || result.equals("Verarbeitungsfehler_Benutzer_speichern") ||
				result.equals("Verarbeitungsfehler_Firma_speichern") ||
				result.equals("Verarbeitungsfehler_Adresse_speichern") || result.equals("Verarbeitungsfehler_Benutzergruppen_zuweisen"))
			res = CONFIG.getText("User_stat_err_Verarbeitungsfehler");
		return res;
	}
	/**
	 * Same mapping as for a new account, plus the disabled-edit code, which is looked up under its
	 * own name as the key. Any other code is returned as it came in rather than as "".
	 */
	public static String getResult_updateBenutzerkonto(Config CONFIG, String result) {
		String res = "";
		if (result.equals("ungueltig_Passwordpolicy") ||
				result.equals("ungueltig_Passwordpolicy_falsch_bestaetigt") ||
				result.equals("ungueltig_Passwordpolicy_ist_nicht_numerisch") ||
				result.equals("ungueltig_Passwordpolicy_ist_zu_klein") ||
				result.equals("ungueltig_Passwordpolicy_ist_zu_gross") ||
				result.equals("ungueltig_Passwordpolicy_ist_nicht_rein_alphabetisch") ||
				result.equals("ungueltig_Passwordpolicy_ist_zu_wenige_Zeichen") ||
				result.equals("ungueltig_Passwordpolicy_ist_zu_viele_Zeichen") ||
				result.equals("ungueltig_Passwordpolicy_ist_nicht_alphanumerisch_gemischt"))
			res = CONFIG.getText("User_stat_err_ungueltig_Passwordpolicy");
		else if (result.equals("ungueltig_Email_existiert_schon"))
			res = CONFIG.getText("User_stat_err_ungueltig_Email_existiert_schon");
		else if (result.equals("unmoeglich_Benutzerkonto_Account_Edit_disabled"))
			res = CONFIG.getText("unmoeglich_Benutzerkonto_Account_Edit_disabled");
		else if (result.equals("ungueltig_Email_Syntax_ist_falsch") || result.equals("ungueltig_Email_unbekannte_Domain"))
			res = CONFIG.getText("User_stat_err_ungueltig_Email");
		else if (result.equals("Verarbeitungsfehler") || result.equals("Verarbeitungsfehler_Benutzer_speichern") ||
				result.equals("Verarbeitungsfehler_Firma_speichern") ||
				result.equals("Verarbeitungsfehler_Adresse_speichern") || result.equals("Verarbeitungsfehler_Benutzergruppen_zuweisen"))
			res = CONFIG.getText("User_stat_err_Verarbeitungsfehler");
		else res = result;
		return res;
	}
}
