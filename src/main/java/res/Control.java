/*
 * Static helpers that run the application's dialogs, license and document file handling, event
 * logging and shutdown, all driven by a shared Config that supplies paths, texts, the main frame,
 * the current GUI and the license data. A license can arrive from the web service through
 * downloadLicFile, or from a chosen file; either way it goes through openLicFile, which checks it,
 * stores it at the configured path and hands that copy to the GUI. Document files are opened with
 * the license keys and copied into the local data path. addLog reports events to the web service
 * only while online with event logging enabled. beenden is the exit path: it saves Config, logs,
 * then ends the JVM.
 */
package res;

import gui.form.AboutBox;
import gui.form.FormAssistent;
import gui.form.FormOptionen;
import gui.form.FormProxyConf;
import gui.form.FormStartAssistent;
import gui.form.InfoBox;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.jdom.JDOMException;

public class Control {
	
	/**
	 * Config is saved and the event is logged before System.exit, because nothing runs after exit.
	 * The log data carries the current time and the exit status.
	 */
	public static void beenden(int Status, Config CONFIG){
		CONFIG.save();
		SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		Date currentTime = new Date();
    	addLog(CONFIG, "Beende Applikation", "", new String[] {formatter.format(currentTime),(""+ Status)});
		System.exit(Status);		
	}
	
	public static void ShowFormProxyConf(Config CONFIG) {
		FormProxyConf form = new FormProxyConf(CONFIG);
		form.setVisible(true);
	}
	
	public static void ShowFormOptionen(Config CONFIG) {
		FormOptionen form = new FormOptionen(CONFIG);
		form.setVisible(true);
	}
	
	/**
	 * The show-start-assistant flag is cleared before the form opens, whatever the user then does
	 * in the assistant.
	 */
	public static void ShowFormStartAssistent(Config CONFIG) {
		CONFIG.setShowStartAssistentDialog(false);
		FormStartAssistent form = new FormStartAssistent(CONFIG);
		form.setVisible(true);
	}
	
	/**
	 * The assistant opens only if checkOnline reports online, which may first ask the user to
	 * switch online. The same holds for the edit form below.
	 */
	public static void ShowFormNewUser(Config CONFIG) {
		if (Control.checkOnline(CONFIG, CONFIG.getText("User_new_msg_go_online"))) {
			FormAssistent form = new FormAssistent(CONFIG);
			form.setVisible(true);
			form.showNewUser();
		}
	}
	
	public static void ShowFormEditUser(Config CONFIG) {
		if (Control.checkOnline(CONFIG, CONFIG.getText("User_edit_msg_go_online"))) {
			FormAssistent form = new FormAssistent(CONFIG);
			form.setVisible(true);
			form.showEditUser();
		}
	}
	
	/**
	 * The user is marked logged out and the GUI is refreshed before the login form is shown.
	 */
	public static void ShowFormLogin(Config CONFIG) {
		CONFIG.setUserLoggedIn(false);
		CONFIG.getCurrentGUI().update();
		FormAssistent form = new FormAssistent(CONFIG);
		form.setVisible(true);
		form.showLogin();
	}
	
	public static void ShowFormLizenzierungsAssistent(Config CONFIG) {
		FormAssistent form = new FormAssistent(CONFIG);
		form.setVisible(true);
		form.showLicAssistent();
	}
	
	public static void ShowFormSync(Config CONFIG) {
		FormAssistent form = new FormAssistent(CONFIG);
		form.setVisible(true);
		form.showSync();
	}
	
	public static void ShowFormLizenzInfo(Config CONFIG) {
		InfoBox form = new InfoBox(CONFIG);
		form.setVisible(true);
	}
	
	public static void ShowFormDeviceIDs(Config CONFIG, String Benutzer, String Passwort) {
		FormAssistent form = new FormAssistent(CONFIG);
		form.setVisible(true);
		form.showDeviceIDs(Benutzer, Passwort);
	}
	
	public static void ShowAboutBox(Config CONFIG) {
		AboutBox aboutbox = new AboutBox(CONFIG);
		aboutbox.setVisible(true);
	}
	
	/**
	 * Searches in order: the central data path, then stammdaten, then the working directory, and
	 * opens the first PDF found. Only the last check decides showmessage, which ends true exactly
	 * when none of the three locations has the file.
	 */
	public static void ShowHelp(Config CONFIG) {
		boolean showmessage = false;
		File f = new File(CONFIG.getHelpFilePath(CONFIG.getDatenpfad_zentral(), CONFIG.getSprache()));
		if (!f.exists()) {
			f = new File(CONFIG.getHelpFilePath(CONFIG.getDatenpfad_stammdaten(), CONFIG.getSprache()));
			showmessage = false;
		}
		else {
			showmessage = true;
		}
		
		if (!f.exists()) {
			// The working directory gets the platform file separator appended, so getHelpFilePath
			// receives a path ending in a separator, like the other two bases.
			f = new File(CONFIG.getHelpFilePath(System.getProperty("user.dir") + System.getProperty("file.separator"), CONFIG.getSprache()));
			showmessage = false;
		}
		else {
			showmessage = true;
		}
		
		if (f.exists()) {
			CONFIG.getCurrentGUI().openPDF(f.getAbsolutePath());
			showmessage = false;
		}
		else {
			showmessage = true;
		}
		
		if (showmessage) {
			showInfoMessage(CONFIG, CONFIG.getText("msg_nohelpfile"));			
		}
	}

	public static void openWebShop(Config conf) {
		// The SOAP server host is used as a plain http address.
		Control.goToURL("http://" + conf.getSoap_server());
	}
	
	/**
	 * Does nothing when the desktop or its BROWSE action is unsupported. A malformed URL or a
	 * browser launch failure is only printed to the error stream.
	 */
	public static void goToURL(String url) {
		
		Desktop desktop = null;
		
		if (Desktop.isDesktopSupported()) {
			desktop = Desktop.getDesktop();
			if (desktop.isSupported(Desktop.Action.BROWSE)){
				
				URI uri = null;
				
				try {
					uri = new URI(url);
					desktop.browse(uri);
				} catch (IOException ioe) {
					ioe.printStackTrace();
				} catch (URISyntaxException use) {
					use.printStackTrace();
				}
			}
		}
	}
	
	public static void addNormFile(final Config CONFIG) {
		JFileChooser fc = new JFileChooser(CONFIG.getOpendir());
		// Directories are accepted so the user can navigate. Files match on the ".srd" ending
		// regardless of case.
		fc.setFileFilter(new FileFilter(){
			public boolean accept( File f ){
		    	if( f.isDirectory() || f.getName().toLowerCase().endsWith(".srd")) return true;
		    	else return false;
		    }
			public String getDescription(){
		    	return "SecureReader-Datei (*.srd)";
		    }
		});
		fc.setMultiSelectionEnabled(true);
		int result = fc.showOpenDialog(CONFIG.getMasterFrame());
		if (result==JFileChooser.APPROVE_OPTION) {
			// The absolute path of the first selected file is passed to setOpendir.
			CONFIG.setOpendir(fc.getSelectedFiles()[0].getAbsolutePath());
			File normdat = null;
			// One result line per selected file, kept in selection order.
			String[] meldung = new String[fc.getSelectedFiles().length];
			for (int i = 0; i< fc.getSelectedFiles().length; i++) {
				
				normdat = fc.getSelectedFiles()[i];
				
				if (normdat.exists()){
					NormFile nf = new NormFile(normdat.getAbsolutePath());
					try {
						// open uses the license's switch name, key and IV. On success the local
						// data directory is created if absent and the file is saved there. A false
						// result yields the NFWPS code.
						if (nf.open(CONFIG.getLICFILE().getSwitch_Name(),  CONFIG.getLICFILE().getSRD_KEY(), CONFIG.getLICFILE().getSRD_IV())) {
							File f = new File(CONFIG.getDatenpfad_lokal());
							if (!f.exists()) f.mkdirs();
							nf.saveTo(CONFIG.getDatenpfad_lokal());
							meldung[i] = normdat.getName() + " -> " + CONFIG.getText("msg_NormFileAdded");
						} else {
							meldung[i] = normdat.getName() + " -> " + CONFIG.getText("msg_err_noNormFile") + " (Code: NFWPS)";
						}
					} catch (ZipException e) {
						Control.addLog(CONFIG, "Fehler beim Norm öffnen", "ZipException" , new String[] {nf.getID(), nf.getBezeichnung(), "filesystem", e.getMessage()});
						meldung[i] = normdat.getName() + " -> " + CONFIG.getText("msg_err_noNormFile") + " (Code: NFNZF)";
					} catch (IOException e) {
						Control.addLog(CONFIG, "Fehler beim Norm öffnen", "IOException", new String[] {nf.getID(), nf.getBezeichnung(), "filesystem", e.getMessage()});
						meldung[i] = normdat.getName() + " -> " + CONFIG.getText("msg_err_noNormFile") + " (Code: NFIOE)";
					} catch (JDOMException e) {
						Control.addLog(CONFIG, "Fehler beim Norm öffnen", "JDOMException" , new String[] {nf.getID(), nf.getBezeichnung(), "filesystem", e.getMessage()});
						meldung[i] = normdat.getName() + " -> " + CONFIG.getText("msg_err_noNormFile") + " (Code: NFXML)";
					}
				}
			}
			// All per-file lines are joined with newlines into a single information dialog.
			String me = "";
			for (int c = 0; c < meldung.length; c++) {
				me += meldung[c] + "\n";
			}
			JOptionPane.showMessageDialog(CONFIG.getMasterFrame(), me, CONFIG.getText("msg_info"), JOptionPane.INFORMATION_MESSAGE);
		}
		
	}
	
	public static boolean downloadLicFile(Config CONFIG, String Benutzer, String Passwort) {
		
		WebService ws = new WebService(CONFIG);
		
		// An echo reply of "ERROR" means the server is unreachable. The user then sees the server
		// name, and no license request is sent.
		if (!ws.echo().equals("ERROR")) {
			try {
				String[] result = ws.getLizenzdatei(Benutzer, Passwort, CONFIG.getPID());
				// result[0] is a status word. On "NOERROR", result[1] becomes the file argument
				// for openLicFile, whose outcome is returned.
				if (result[0].equals("NOERROR")) {
					return openLicFile(CONFIG, result[1] , Benutzer, Passwort);
				}
				else {
					
					// Unknown user, wrong password or unknown device hides the reader and reopens
					// the login form.
					if (result[0].equals("Fail_NO_User") || result[0].equals("Fail_Wrong_PWD") || result[0].equals("Unkown_Device_ID")) {
						Control.showInfoMessage(CONFIG, CONFIG.getText("msg_err_Fail_NO_User_or_Fail_Wrong_PWD"));
						CONFIG.getCurrentGUI().hideReader();
						ShowFormLogin(CONFIG);
						return false;
					}
				    else if (result[0].equals("Account_disabled")) {
						Control.showInfoMessage(CONFIG, CONFIG.getText("msg_err_Account_disabled"));
						return false;
					}
				    
				    else if (result[0].equals("Account_deleted")) {
						Control.showInfoMessage(CONFIG, CONFIG.getText("msg_err_Account_deleted"));
						return false;
					}
                    
					else if (result[0].equals("Max_allowed_Device_IDs")) {
						// When the device limit is reached, the device-ID form opens with the same
						// credentials. The call still returns false.
						Control.ShowFormDeviceIDs(CONFIG, Benutzer, Passwort);
						return false;
					}
					else {
						Control.showInfoMessage(CONFIG, CONFIG.getText("msg_err_unbekannt") + "\n" + result[0] + "\n" + result[1] + "\n(WS: getLizenzdatei)");
						return false;
					}
				}
			} catch (IOException | JDOMException e) {
				showErrorMessage(CONFIG, CONFIG.getText("msg_err_unbekannt") + "\n" + e + "\n(WS: getLizenzdatei)");
				return false;
			}			
		}
		else {
			showErrorMessage(CONFIG, CONFIG.getText("msg_err_noWSECHO") + "\nServer: " + CONFIG.getSoap_server());
			return false;			
		}
	}
	
	/**
	 * An empty file argument opens a chooser for ".srl" files, and cancelling returns false.
	 * Otherwise the license is opened and checked against user and pw. It is saved to the
	 * configured license path, and the GUI's result for opening that saved copy is returned. Every
	 * failure shows an error and returns false.
	 */
	public static boolean openLicFile(Config CONFIG, String file, String user, String pw) {
		if (file.equals("")){
			JFileChooser fc = new JFileChooser();
			fc.setFileFilter(new FileFilter(){
				public boolean accept( File f ){
			    	if( f.isDirectory() || f.getName().toLowerCase().endsWith(".srl")) return true;
			    	else return false;
			    }
				public String getDescription(){
			    	return "SecureReader-Lizenz (*.srl)";
			    }
			});
			int result = fc.showOpenDialog(CONFIG.getMasterFrame());
			if (result == JFileChooser.APPROVE_OPTION){
				file = fc.getSelectedFile().getAbsolutePath();				
			}
			else return false;
		}
			try {
				LicFile lf = new LicFile(file, CONFIG);
				if (lf.open()) {
					
					if (lf.checkBenutzer(user, pw)) {
						
						try {
							
							// The file is saved first because the GUI reads the license from the
							// configured path, not from the source file.
							lf.saveTo(CONFIG.getLicFilePath());
							return CONFIG.getCurrentGUI().openLicFile(CONFIG.getLicFilePath());
							
						} catch (IOException e) {
							showErrorMessage(CONFIG, CONFIG.getText("msg_err_save_LicFile"));
							return false;
						}
						
					}
					
					else {
						showErrorMessage(CONFIG, CONFIG.getText("msg_err_Fail_NO_User_or_Fail_Wrong_PWD"));
						return false;
					}
				}
				else { 
					showErrorMessage(CONFIG, CONFIG.getText("msg_err_no_LicFile") + "\nERRORCODE: LFWPS");
					return false;
				}
			} catch (ZipException e) {
				showErrorMessage(CONFIG, CONFIG.getText("msg_err_no_LicFile") + "\nERRORCODE: LFNZF");
				return false;
			} catch (IOException e) {
				showErrorMessage(CONFIG, CONFIG.getText("msg_err_no_LicFile") + "\nERRORCODE: LFIO");
				return false;
			} catch (JDOMException e) {
				showErrorMessage(CONFIG, CONFIG.getText("msg_err_no_LicFile") + "\nERRORCODE: LFNXML");
				System.out.println(e.getMessage());
				return false;
			}
	}
	
	public static void addLog(Config CONFIG, String Eventbezeichnung, String Eventbeschreibung, String[] dynData) {
		// When offline or with event logging off, the event is dropped silently. Otherwise a new
		// WebService is created for each event.
		if (CONFIG.isOnline() && CONFIG.doEventlog()) {
			WebService wslog = new WebService(CONFIG);
			wslog.addEvent(Eventbezeichnung, Eventbeschreibung, dynData);
		}
	}
	
	public static void showErrorMessage(Config CONFIG, String Text) {
		JOptionPane.showMessageDialog(CONFIG.getMasterFrame(), Text, CONFIG.getText("msg_error"), JOptionPane.ERROR_MESSAGE);
	}
	
	public static void showInfoMessage(Config CONFIG, String Text) {
		JOptionPane.showMessageDialog(CONFIG.getMasterFrame(), Text, CONFIG.getText("msg_info"), JOptionPane.INFORMATION_MESSAGE);
	}
	
	public static boolean checkOnline(Config CONFIG, String frage) {
		
		// When already online, returns true without asking.
		if (CONFIG.isOnline()) return CONFIG.isOnline();
		
		int antwort = JOptionPane.showConfirmDialog(null, frage, CONFIG.getText("msg_info"), JOptionPane.YES_NO_CANCEL_OPTION);
		// Only YES switches to online. NO, CANCEL or closing the dialog return false and leave the
		// state unchanged.
		if (antwort == JOptionPane.YES_OPTION){
			CONFIG.setOnline("1");
			return true;
		}
		else return false;
	}
	
	public static void resetLizenz(Config CONFIG, boolean delete_data) {
		// JOptionPane Yes-No-Cancel
		String message = CONFIG.getText("msg_reset_lizenz");
		// The "KD-Nummer" placeholder in the text is replaced by the license's customer number.
		message = message.replace("KD-Nummer", CONFIG.getLICFILE().getKundennummer());
		
		int antwort = JOptionPane.showConfirmDialog(null, message, CONFIG.getText("msg_title_reset_lizenz"), JOptionPane.YES_NO_CANCEL_OPTION);
		// On YES, the server is asked to drop this device ID, then the local license file and the
		// ".pid" file in the user data directory are deleted, and the application exits with
		// status 0. Any other answer changes nothing.
		if (antwort == JOptionPane.YES_OPTION){
			
			WebService ws = new WebService(CONFIG);
			ws.deleteMyDevice_ID(CONFIG.getLICFILE().getKundennummer(), CONFIG.getLICFILE().getPasswort(), CONFIG.getPID());
			
			File file = new File(CONFIG.getLicFilePath());
			file.delete();
			file = new File(CONFIG.getUserDataDir() + ".pid");
			file.delete();
			
			Control.beenden(0, CONFIG);
		}
	}
	
	public static void resetDokumente(Config CONFIG) {
		// JOptionPane Yes-No-Cancel
		String message = CONFIG.getText("msg_reset_dokumente");
		// The "PATH" placeholder is replaced by the local data path.
		message = message.replace("PATH", CONFIG.getDatenpfad_lokal());
		
		int antwort = JOptionPane.showConfirmDialog(null, message, CONFIG.getText("msg_question"), JOptionPane.YES_NO_CANCEL_OPTION);
		
		if (antwort == JOptionPane.YES_OPTION){
			File dir = new File(CONFIG.getDatenpfad_lokal());
			// The local data directory is deleted recursively and then recreated as an empty
			// directory. The license is reopened so the GUI reloads its view of the documents.
			deleteFolder(dir);
			dir.mkdir();
			CONFIG.getCurrentGUI().openLicFile(CONFIG.getLicFilePath());
		}
		
		
	}
	
	/**
	 * Recurses depth-first: files are deleted, subdirectories are emptied and removed, and finally
	 * the folder itself is deleted. Delete results are not checked, so an entry that cannot be
	 * removed stays in place and the method still returns normally.
	 */
	public static void deleteFolder(File folder) {
	    File[] files = folder.listFiles();
	    if(files!=null) { //null if folder is no directory or cannot be read
	        for(int i=0; i<files.length; i++) {
	        	File file = files[i];
	            
	        	if (file.isDirectory()) {
	            	deleteFolder(file);
	            }
	        	else {
	            	file.delete();
	        	}
	        	
	        }
	    }
	    folder.delete();
	}
	
	
}
