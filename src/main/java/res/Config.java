/*
 * Holds the reader's per-provider settings. The constructor first picks built-in defaults from the
 * provider code and resolves a per-user data directory. It then reads the user's conf.inc and an
 * optional install-directory <provider>-conf.inc, which in that order override the defaults, and
 * finally loads localized label texts from XML. The rest of the program reads and changes settings
 * through getters and setters and persists them with save(), which rewrites conf.inc in the user
 * data directory. App name, version, keys and the user data directory live in static fields, so
 * each new instance overwrites them for all instances; proxy passwords are held and stored
 * encrypted behind a "~" prefix.
 */
package res;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JFrame;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.jpedal.examples.simpleviewer.Commands;
import org.jpedal.examples.simpleviewer.gui.SwingGUI;

/**
 * Konfigurationsfile fuer den Reader
 *
 */
public class Config { 

	/**
	 * Provider code given to the constructor; it selects the defaults, the label file name, the
	 * help and index paths and the menu rules in isEnabled.
	 */
	private String Provider;
	/**
	 * Properties that back conf.inc; keys that save() does not set, such as use_mysoap, stay in it
	 * and are written back unchanged.
	 */
	private Properties Conffile;
	private JFrame MasterFrame;
        private SwingGUI currentGUI;
	private LicFile LICFILE;
	private Produkt NORMFILE;
	//Attributes
	//Config-data
	private String sprache = "1";
        /**
         * Four check-box flags stored in conf.inc as "1"/"0"; a key absent from the file reads as
         * true.
         */
        private boolean cb_sp1_checked = true;
        private boolean cb_sp2_checked = true;
        private boolean cb_sp3_checked = true;
        private boolean cb_sp4_checked = true;
	/**
	 * Data directories as read from the conf files, with no guaranteed trailing separator; the
	 * getters append one, and an empty central path means no central directory is configured.
	 */
	private String datenpfad_lokal;
	private String datenpfad_zentral;
	private String datenpfad_stammdaten;
	/**
	 * These flags are kept as strings; the matching boolean accessors compare against "1", so any
	 * other value counts as off.
	 */
	private String online;
	private String eventlog;
	private String lookandfeel;
	private String showStartAssistent;
	private boolean UserLoggedIn = false;
	private boolean DocumentOpen = false;
	private boolean InternetConnection = false;
	private String opendir;
	private String proxy_active;
	private String proxy_useiesettings;
	private String proxy_host;
	private String proxy_port;
	private String proxy_useuser;
	private String proxy_user;
	/**
	 * Either empty or "~" followed by the encrypted password; see setProxy_pw.
	 */
	private String proxy_pw;
	private String nonProxyHosts;
        private String disableProxyOnPrint;
	private String check_host;
	//Soap
	private String soap_server;
	private String soap_serverpfad;
	private String soap_namespace;
	/**
	 * Label entries filled by loadLabels; only keys starting with "SR." are kept, and getText
	 * scans them in load order.
	 */
	private Vector mLabels = new Vector();
        private Commands comm;
	//Sicherheit
	private static String APPNAME;
	private static String VERSION;
	public static String WEBURL;
	private static String COPYBY;
	private static String DEVBY;
	private static String KEY;
	private static String IV;
	private static String USERDATA;
	/**
	 * Current key pair for proxy password encryption; getProxy_pwOld uses a second fixed pair for
	 * values encrypted with it.
	 */
	private static String my_key="lhkj3421";
	private static String my_iv="20odkn21";
	/**
	 * Set only from the install-directory file's no_update key, where "1" means true.
	 */
	private boolean no_update=false;

	//Others
	private boolean isPrinting=false;
	public boolean DEVELOP = false;
	private boolean canCreateAccount = true;
	private boolean showStartAssistentDialog;

	//drop PID:
	private String pid_to_delete="";
	
	//Sprache:
	private Vector Datensprachen = new Vector();
	private Vector Anwendungssprachen = new Vector();

	/**
	 * Hauptmethode, die die Werte initialisiert und aus dem config-file uebernimmt
	 */
	public Config(String Provider) throws Exception {
		DEVELOP = false;
		//Provider
		this.Provider = Provider;
                // VERSION is fixed for all providers; each branch below sets the remaining static
                // strings. An unknown provider code matches no branch, leaving datadirname empty,
                // the soap fields null and the static strings as an earlier instance left them.
                VERSION = "2.4.5.3";
		String datadirname = "";
		//Vorgaben in Abhaengigkeit des Providers
		if(Provider.equals("sia")){
			APPNAME = "Norma-Reader";
			WEBURL = "shop.norma.example";
			COPYBY = "© 2014 by Norma\n";
			DEVBY = "concept and design: Example Software AG\nimplementation: Example Solutions GmbH\n";
			KEY = "w%=0Rr,5";
			IV = "ha2x2;76";
			datadirname = ".Norma-Reader";
			soap_server = "shop.norma.example";
			soap_serverpfad = "Secure_Webservice/";
			soap_namespace = "www.readersoft.example/Secure_Webservice";
			// Only this provider disables account creation; all others keep the field default of
			// true.
			canCreateAccount = false;
		}else if(Provider.equals("vss")){
			APPNAME = "Viaro-Reader";
			WEBURL = "www.viaro.example";
			COPYBY = "© 2011 by Viaro\n";
			DEVBY = "concept and design: Example Software AG\nimplementation: Example Solutions GmbH\n";
			KEY = "w%=0Rr,5";
			IV = "ha2x2;76";
			datadirname = ".Viaro-Reader";
			soap_server = "www.viaro.example";
			soap_serverpfad = "Secure_Webservice/";
			soap_namespace = "www.readersoft.example/Secure_Webservice";
		}else if(Provider.equals("phgr")){
			APPNAME = "Pedalis-Reader";
			WEBURL = "www.pedalis.example";
			COPYBY = "© 2010 by Pedalis\n";
			DEVBY = "concept and design: Example Software AG\nimplementation: Example Solutions GmbH\n";
			KEY = "w%=0Rr,5";
			IV = "ha2x2;76";
			datadirname = ".Pedalis-Reader";
			soap_server = "docs.hostco.example";
			soap_serverpfad = "Secure_Webservice/";
			soap_namespace = "www.readersoft.example/Secure_Webservice";
		}else if(Provider.equals("swki")){
			APPNAME = "Klimatec-Reader";
			WEBURL = "www.klimatec.example";
			COPYBY = "© 2014 by Klimatec\n";
			DEVBY = "concept and design: Example Software AG\nimplementation: Example Solutions GmbH\n";
			KEY = "w%=0Rr,5";
			IV = "ha2x2;76";
			datadirname = ".Klimatec-Reader";
			soap_server = "shop.klimatec.example";
			soap_serverpfad = "Secure_Webservice/";
			soap_namespace = "www.readersoft.example/Secure_Webservice";
		}
		
		// -----------------------------------------------------------------------------------------------------------------------------------------------------		
		// Suche nach dem zu speichernnden Datenort von Conf und licFile
		// -----------------------------------------------------------------------------------------------------------------------------------------------------	
		//Standard: user.home
		USERDATA = System.getProperty("user.home")+System.getProperty("file.separator")+datadirname+System.getProperty("file.separator");
		//im install-dir suchen als <provider>-conf.inc
		File masterconf = new File(System.getProperty("user.dir")+System.getProperty("file.separator") + Provider.toLowerCase() + "-conf.inc");
		// The install-directory file is read twice. This first pass only decides USERDATA and
		// no_update, because the conf.inc path depends on USERDATA. The second pass, after
		// conf.inc, overrides the user's settings.
		Properties mastersettings = new Properties();
		if (masterconf.exists()) {
			try (FileInputStream in = new FileInputStream(masterconf.getAbsoluteFile())) {
				mastersettings.load(in);
				String user_home = mastersettings.getProperty("user_home","");
                                // The #USER_NAME token is replaced with the login name, e.g.
                                // user_home=/srv/#USER_NAME with user.name u1 gives /srv/u1.
                                user_home = user_home.replaceAll("#USER_NAME", System.getProperty("user.name"));
				if(!user_home.equals("")){
					//user-home geschrieben
					USERDATA = user_home;
					if(!USERDATA.endsWith(System.getProperty("file.separator"))){
						USERDATA += System.getProperty("file.separator");
					}
					//testen
					File tmp = new File(USERDATA);
					// mkdir creates only the last path segment, so the parent of user_home must
					// exist or the exception below leaves the constructor. On success the
					// provider's data directory name is appended, e.g. /srv/u1/ plus the name plus
					// a separator.
					if(tmp.exists() || tmp.mkdir()){
						//ok!
						USERDATA += datadirname+System.getProperty("file.separator");
					}else{
						throw new Exception("MasterConfErr user_home not exists (" + USERDATA + ")");
					}
				}
				//no_update ?
				no_update = mastersettings.getProperty("no_update","0").equals("1"); 
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}		
		
		//userData: c:\*anwender*\<datadir>\

		//Defaultvalues
		sprache = "1";
		// Defaults applied before conf.inc; the local data path is a data folder inside USERDATA,
		// and stammdaten starts as the same folder.
		datenpfad_lokal = USERDATA+"data";
		datenpfad_zentral = "";
		datenpfad_stammdaten = datenpfad_lokal;
		online = "1";
		eventlog = "1";
		lookandfeel = "0";
		showStartAssistent = "1";
		showStartAssistentDialog = true;
		proxy_active = "0";
		proxy_useiesettings = "";
		proxy_host = "";
		proxy_port = "";
		proxy_useuser = "0";
		proxy_user = "";
		proxy_pw = "";
		nonProxyHosts = "";
                disableProxyOnPrint = "0";
		check_host = "www.google.ch";
		//create user-configdir
		File f = new File(getUserDataDir());
		if (!f.exists()) {
			f.mkdir();
		}
		
		// -----------------------------------------------------------------------------------------------------------------------------------------------------		
		// Einlesen der Werte aus dem conf.inc
		// -----------------------------------------------------------------------------------------------------------------------------------------------------		
		Conffile = new Properties();
		try {
			// A missing conf.inc raises FileNotFoundException, which is handled after this block
			// by saving a fresh file filled with the defaults.
			try (FileInputStream in = new FileInputStream(getConfFilePath())) {
				Conffile.load(in);
			}
			//Values vom File ueberschreiben
			sprache = Conffile.getProperty("sprache", sprache);
                        cb_sp1_checked = Conffile.getProperty("cb_sp1_checked","1").equals("1");
                        cb_sp2_checked = Conffile.getProperty("cb_sp2_checked","1").equals("1");
                        cb_sp3_checked = Conffile.getProperty("cb_sp3_checked","1").equals("1");
                        cb_sp4_checked = Conffile.getProperty("cb_sp4_checked","1").equals("1");
			//compatible
			String tmp = "";
			// Older normenpfad_* keys are applied first, so the newer datenpfad_* keys win when
			// both are present.
			tmp = Conffile.getProperty("normenpfad_lokal","");
			if (!tmp.equals("")) {
				datenpfad_lokal = tmp;
			}
			datenpfad_lokal = Conffile.getProperty("datenpfad_lokal", datenpfad_lokal);
			datenpfad_stammdaten = Conffile.getProperty("datenpfad_stammdaten", datenpfad_stammdaten);
			tmp = Conffile.getProperty("normenpfad_zentral","");
			if (!tmp.equals("")) {
				datenpfad_zentral = tmp;
			}
			datenpfad_zentral = Conffile.getProperty("datenpfad_zentral", datenpfad_zentral);
			online = Conffile.getProperty("online", online);
			eventlog = Conffile.getProperty("eventlog", eventlog);
			lookandfeel = Conffile.getProperty("lookandfeel", lookandfeel);
			showStartAssistent = Conffile.getProperty("showStartAssistent", showStartAssistent);
			// The dialog flag is derived from the stored setting only here; later calls to
			// setShowStartAssistent do not change it.
			showStartAssistentDialog = showStartAssistent.equals("1");
			proxy_active = Conffile.getProperty("proxy_active", proxy_active);
			proxy_useiesettings = Conffile.getProperty("proxy_useiesettings", proxy_useiesettings);
			proxy_host = Conffile.getProperty("proxy_host", proxy_host);
			proxy_port = Conffile.getProperty("proxy_port", proxy_port);
			proxy_useuser = Conffile.getProperty("proxy_useuser", proxy_useuser);
			proxy_user = Conffile.getProperty("proxy_user", proxy_user);
			proxy_pw = Conffile.getProperty("proxy_pw", proxy_pw);
			nonProxyHosts = Conffile.getProperty("nonProxyHosts", nonProxyHosts);
                        disableProxyOnPrint = Conffile.getProperty("disableProxyOnPrint", disableProxyOnPrint);
			check_host = Conffile.getProperty("check_host", check_host);

			//soap settings ?
			if(Conffile.getProperty("use_mysoap","0").equals("1")){
				soap_server = Conffile.getProperty("soap_server", soap_server);
				soap_serverpfad = Conffile.getProperty("soap_serverpfad", soap_serverpfad);
				soap_namespace = Conffile.getProperty("soap_namespace", soap_namespace);
			}
			
			//alten Eintrag "lokal" auf datenpfad_lokal umstellen
			String old_lokal = Conffile.getProperty("lokal", "");
			String new_lokal = Conffile.getProperty("datenpfad_lokal", "");
			if(!old_lokal.equals("") && new_lokal.equals("")){
				//altes Verzeichnis wird umbenannt
				f = new File(old_lokal);
				if(f.exists()){
					f.renameTo(new File(getDatenpfad_lokal()));
				}
				//und wieder aus config loeschen
				Conffile.remove("lokal");
			}
			//existiert das data-dir lokal ?
			f = new File(getDatenpfad_lokal());
			if (!f.exists()) {
				f.mkdir();
			}
			// A password not yet in "~" form is encrypted and saved at once. An empty password
			// never gets the prefix, so with no proxy password this branch rewrites conf.inc on
			// every start.
			if(!proxy_pw.startsWith("~")){
				setProxy_pw(proxy_pw);
				save();
			}
		} catch (FileNotFoundException e) {
			//File anlegen und mit defaultwerten fuellen
			save();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Second pass: values from the install-directory file override those from conf.inc. Only
		// the keys read here are overridden, so online, eventlog, lookandfeel and the check-box
		// flags come from conf.inc alone; #USER_NAME is expanded in the three data paths.
		if (masterconf.exists()) {
			try (FileInputStream in = new FileInputStream(masterconf.getAbsoluteFile())) {
				mastersettings.load(in);
				sprache = mastersettings.getProperty("sprache", sprache);
				String tmp = "";
				tmp = mastersettings.getProperty("normenpfad_lokal","");
				if (!tmp.equals("")) {
					datenpfad_lokal = tmp;
				}
				datenpfad_lokal = mastersettings.getProperty("datenpfad_lokal", datenpfad_lokal);
				datenpfad_lokal = datenpfad_lokal.replaceAll("#USER_NAME", System.getProperty("user.name"));
				datenpfad_stammdaten = mastersettings.getProperty("datenpfad_stammdaten", datenpfad_stammdaten);
				datenpfad_stammdaten = datenpfad_stammdaten.replaceAll("#USER_NAME", System.getProperty("user.name"));
				tmp = mastersettings.getProperty("normenpfad_zentral","");
				if (!tmp.equals("")) {
					datenpfad_zentral = tmp;
				}
				datenpfad_zentral = mastersettings.getProperty("datenpfad_zentral", datenpfad_zentral);
				datenpfad_zentral = datenpfad_zentral.replaceAll("#USER_NAME", System.getProperty("user.name"));
				proxy_active = mastersettings.getProperty("proxy_active", proxy_active);
				proxy_useiesettings = mastersettings.getProperty("proxy_useiesettings", proxy_useiesettings);
				proxy_host = mastersettings.getProperty("proxy_host", proxy_host);
				proxy_port = mastersettings.getProperty("proxy_port", proxy_port);
				proxy_useuser = mastersettings.getProperty("proxy_useuser", proxy_useuser);
				proxy_user = mastersettings.getProperty("proxy_user", proxy_user);
				proxy_pw = mastersettings.getProperty("proxy_pw", proxy_pw);
				nonProxyHosts = mastersettings.getProperty("nonProxyHosts", nonProxyHosts);
                                disableProxyOnPrint = mastersettings.getProperty("disableProxyOnPrint", disableProxyOnPrint);
				check_host = mastersettings.getProperty("check_host", check_host);

				//soap settings ?
				if(mastersettings.getProperty("use_mysoap","0").equals("1")){
					soap_server = mastersettings.getProperty("soap_server", soap_server);
					soap_serverpfad = mastersettings.getProperty("soap_serverpfad", soap_serverpfad);
					soap_namespace = mastersettings.getProperty("soap_namespace", soap_namespace);
				}
				// Same encryption step as above; save() then also stores the file's password in
				// the user's conf.inc.
				if(!proxy_pw.startsWith("~")){
					setProxy_pw(proxy_pw);
					save();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		//existiert das data-dir lokal ?
		f = new File(getDatenpfad_lokal());
		// Checked again because the second pass may have redirected the paths.
		if (!f.exists()) {
			f.mkdir();
		}
		//existiert das data-dir stammdaten ?
		f = new File(getDatenpfad_stammdaten());
		if (!f.exists()) {
			f.mkdir();
		}

		// -----------------------------------------------------------------------------------------------------------------------------------------------------		
		// Laden des mLabels
		// -----------------------------------------------------------------------------------------------------------------------------------------------------	
		loadLabels();
				
	} 

	/**
	 * False only for the provider of the first constructor branch.
	 */
	public boolean canCreateAccount() {
		return canCreateAccount;
	}	

	/**
	 * Picks the newest of up to three <Provider>Labels.xml files by lastModified: install
	 * directory, then the central path (only when configured), then the stammdaten path. A later
	 * file wins only when strictly newer, so on equal times the earlier one in that order is kept.
	 * lastModified is 0 for a missing file; if none of the three exists, opening the install file
	 * fails and the IOException is only printed. Entries are appended and never cleared, so after
	 * a second call the earlier entries still come first for getText.
	 */
	public void loadLabels() {
		//Variables
		SAXBuilder builder = new SAXBuilder();
		//keine externen Entities aufloesen
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		try {
			File labelsfile = null;
			//Check if is configured or build in version?
			File labelsfile_zentral = new File(getDatenpfad_zentral() + this.Provider + "Labels.xml");
			File labelsfile_lokal = new File(getDatenpfad_stammdaten() + this.Provider + "Labels.xml");
			File labelsfile_install = new File(System.getProperty("user.dir") + System.getProperty("file.separator") + this.Provider + "Labels.xml");

			//Default: install-dir
			long labelsfile_lastmodified = labelsfile_install.lastModified();
			labelsfile = labelsfile_install;

			//Is newer in zentral?
			if (!getDatenpfad_zentral().equals("") && labelsfile_zentral.exists() && labelsfile_zentral.lastModified() > labelsfile_lastmodified) {
				labelsfile = labelsfile_zentral;
				labelsfile_lastmodified = labelsfile_zentral.lastModified();
			}
			//Is newer in lokal?
			if (labelsfile_lokal.exists() && labelsfile_lokal.lastModified() > labelsfile_lastmodified) {
				labelsfile = labelsfile_lokal;
				labelsfile_lastmodified = labelsfile_lokal.lastModified();
			}

			Document doc;
			try (InputStream is = new FileInputStream(labelsfile)) {
				doc = builder.build(is);
			}
			Element labelfile = doc.getRootElement();
			Namespace ns = labelfile.getNamespace();
			List labelliste = labelfile.getChildren("Labels", ns);
			Iterator labels = labelliste.iterator();
			while (labels.hasNext()) {
				Element label = (Element) labels.next();

				//if key is SR.
				if(label.getChildText("Key", ns).startsWith("SR.")){
					this.mLabels.add(new mLabel(
						label.getChildTextNormalize("Key", ns),
						label.getChildTextNormalize("Value", ns),
						label.getChildTextNormalize("Sprache_ID", ns)
					));
				}
			}
			return;
		} catch (IOException ex) {
			ex.printStackTrace();
			System.err.println("Unhandled exception:"+ex.toString());
		} catch (JDOMException ex) {
			ex.printStackTrace();
			System.err.println("Unhandled exception:"+ex.toString());
		}
	}

	/**
	 * get the String to the given key
	 */
	public String getText(String key){
		//suche key in mLabels
		for(int c=0;c<mLabels.size();c++){
			// Linear scan in which the first label with key "SR."+key and the current language
			// wins. An empty value for that match ends the search and falls through to the
			// not-found result, e.g. getText("msg_x") with no usable match logs the key and
			// returns KEY_NOT_FOUND(msg_x).
			mLabel l = (mLabel)mLabels.get(c);
			if( ("SR."+key).equals(l.getKey()) ){
				//check sprache
				if(this.getSprache().equals(l.getSprache_ID())){
					if(!l.getValue().equals("")){
						return l.getValue();
					}else{
						break;
					}
				}
			}
		}
		//not found: Debug out & return key
		System.err.println("Fehlender Sprachtext: "+key);
		return "KEY_NOT_FOUND("+key+")";
	}
 
	/**
	 * Copies the in-memory settings into Conffile and writes the whole set to conf.inc. Keys not
	 * set here, such as use_mysoap, disableProxyOnPrint and check_host, keep whatever Conffile
	 * held from loading. A write failure is shown via Control.showErrorMessage with a getText
	 * message; during construction the labels are not loaded yet, so that message is the
	 * KEY_NOT_FOUND form.
	 */
	public void save(){
		//set values
		Conffile.setProperty("sprache", sprache);
                // Booleans are written as "1"/"0", the form the constructor reads back.
                Conffile.setProperty("cb_sp1_checked", cb_sp1_checked?"1":"0");
                Conffile.setProperty("cb_sp2_checked", cb_sp2_checked?"1":"0");
                Conffile.setProperty("cb_sp3_checked", cb_sp3_checked?"1":"0");
                Conffile.setProperty("cb_sp4_checked", cb_sp4_checked?"1":"0");
		Conffile.setProperty("datenpfad_lokal", datenpfad_lokal);
		Conffile.setProperty("datenpfad_zentral", datenpfad_zentral);
		Conffile.setProperty("datenpfad_stammdaten", datenpfad_stammdaten);
		Conffile.setProperty("online", online);
		Conffile.setProperty("eventlog", eventlog);
		Conffile.setProperty("lookandfeel", lookandfeel);
		Conffile.setProperty("showStartAssistent", showStartAssistent);
		Conffile.setProperty("proxy_active", proxy_active);
		Conffile.setProperty("proxy_useiesettings", proxy_useiesettings);
		Conffile.setProperty("proxy_host", proxy_host);
		Conffile.setProperty("proxy_port", proxy_port);
		Conffile.setProperty("proxy_useuser", proxy_useuser);
		Conffile.setProperty("proxy_user", proxy_user);
		// Written in its stored form: encrypted with the "~" prefix, or empty.
		Conffile.setProperty("proxy_pw", proxy_pw);
		Conffile.setProperty("nonProxyHosts", nonProxyHosts);

		Conffile.setProperty("soap_server", soap_server);
		Conffile.setProperty("soap_serverpfad", soap_serverpfad);
		Conffile.setProperty("soap_namespace", soap_namespace);

		//write to file
		try (FileOutputStream out = new FileOutputStream(getConfFilePath())) {
			Conffile.store(out, "");
		} catch (FileNotFoundException e) {
			Control.showErrorMessage(this, getText("msg_err_saveconfig"));
		} catch (IOException e) {
			Control.showErrorMessage(this, getText("msg_err_saveconfig"));
		}
	}
	
	public JFrame getMasterFrame() {
		return MasterFrame;
	}
	public void setMasterFrame(JFrame frame) {
		MasterFrame = frame;
	}

	/**
	 * Liefert die PID aufgrund der MAC-Adresse
	 * @return String-Wert der PID
	 */
	public String getPID(){
		DeviceID did;
		boolean noMacCheck = false;
		// If reading the license's MAC-check flag throws for any reason, including no license
		// being loaded, the check is treated as disabled.
		try {
			noMacCheck = getLICFILE().isNoMACAdrCheck();
		} catch (Exception e) {
			noMacCheck = true;
		}
        did = new DeviceID(this,false,noMacCheck);
        // An id starting with ERROR triggers one retry with the second DeviceID argument set to
        // true; the retry's id is returned whatever it holds.
        if (did.getID().startsWith("ERROR")) {
          did = new DeviceID(this,true,noMacCheck);
        }
        return did.getID();
	}
	public String getSprache(){
		return sprache;
	}
	public void setSprache(String sprache){
		this.sprache = sprache;
	}
	
	public String getKEY() {
		return KEY;
	}

	public String getIV() {
		return IV;
	}

	public boolean isDebug() {
		// superdebug=1 implies debug; otherwise the debug property decides, and both default to
		// off.
		if(System.getProperty("superdebug","0").equals("1")){
			return true;
		}else{
			return System.getProperty("debug","0").equals("1");
		}
	}

	public boolean showStartAssistent() {
		return showStartAssistent.equals("1");
	}

	public String toString(){
		return this.Provider;
	}

	public String getDatenpfad_lokal() {
		// A separator is appended on every call, whether or not the stored path already ends with
		// one.
		return datenpfad_lokal + System.getProperty("file.separator");
	}

	public void setDatenpfad_lokal(String pfad) {
		// Ensures the stored path ends with a separator.
		if(pfad.endsWith(System.getProperty("file.separator"))){
			this.datenpfad_lokal = pfad;
		}else{
			this.datenpfad_lokal = pfad+System.getProperty("file.separator");
		}

	}

	public String getDatenpfad_zentral() {
		// An empty central path stays empty instead of becoming a lone separator; loadLabels
		// depends on this to skip the central directory.
		if(!datenpfad_zentral.equals("")){
			return datenpfad_zentral + System.getProperty("file.separator");
		}else{
			return "";
		}
	}

	public void setDatenpfad_zentral(String pfad) {
		// Empty stays empty, so clearing this setting switches the central directory off.
		if(!pfad.endsWith(System.getProperty("file.separator")) && !pfad.equals("")){
			this.datenpfad_zentral = pfad+System.getProperty("file.separator");
		}else{
			this.datenpfad_zentral = pfad;
		}
	}

	public String getDatenpfad_stammdaten() {
		// An empty stammdaten path falls back to the local data path.
		if(datenpfad_stammdaten.equals("")){
			return getDatenpfad_lokal();
		}else{
			return datenpfad_stammdaten + System.getProperty("file.separator");
		}
	}

	public void setDatenpfad_stammdaten(String pfad) {
		if(pfad.endsWith(System.getProperty("file.separator"))){
			this.datenpfad_stammdaten = pfad;
		}else{
			this.datenpfad_stammdaten = pfad+System.getProperty("file.separator");
		}

	}
	
	public String getLuceneDir(String dir) {
		// E.g. dir /idx/ and provider vss give /idx/VSS/Produkt, using the platform separator.
		return dir + this.getProvider().toUpperCase() + System.getProperty("file.separator") + "Produkt";
	}

	public boolean isOnline() {
		return online.equals("1");
	}

	public String getOnline() {
		return online;
	}

	public void setOnline(String online) {
		this.online = online;
	}

	public String getEventlog() {
		return eventlog;
	}

	public void setEventlog(String eventlog) {
		this.eventlog = eventlog;
	}
	
	public boolean doEventlog(){
		return eventlog.equals("1");
	}

	public String getLookandfeel() {
		return lookandfeel;
	}

	public void setLookandfeel(String lookandfeel) {
		this.lookandfeel = lookandfeel;
	}

	public String getShowStartAssistent() {
		return showStartAssistent;
	}

	public void setShowStartAssistent(String showStartAssistent) {
		this.showStartAssistent = showStartAssistent;
	}

	public boolean isUserLoggedIn() {
		return UserLoggedIn;
	}

	public void setUserLoggedIn(boolean userLoggedIn) {
		UserLoggedIn = userLoggedIn;
		// Logging out also marks the document as closed and drops the loaded license and product
		// objects.
		if (!userLoggedIn){
			this.DocumentOpen = false;
			NORMFILE = null;
			LICFILE = null;
		}
	}
	
	public boolean isDocumentOpen() {
		return DocumentOpen;
	}
	
	public void setDocumentOpen(boolean documentOpen) {
		this.DocumentOpen = documentOpen;
	}

	public boolean isProxy_active() {
		return proxy_active.equals("1");
	}	
	
	public String getProxy_active() {
		return proxy_active;
	}	
	
	public void setProxy_active(String proxy_active) {
		this.proxy_active = proxy_active;
	}

	public String getProxy_useiesettings() {
		return proxy_useiesettings;
	}
	
	public boolean isProxy_useiesettings() {
		return proxy_useiesettings.equals("1");
	}
	
	public void setProxy_useiesettings(String proxy_useiesettings) {
		this.proxy_useiesettings = proxy_useiesettings;
	}

	public String getProxy_host() {
		return proxy_host;
	}
	public void setProxy_host(String proxy_host) {
		this.proxy_host = proxy_host;
	}
	public String getProxy_port() {
		return proxy_port;
	}
	public void setProxy_port(String proxy_port) {
		this.proxy_port = proxy_port;
	}
	public String getProxy_user() {
		return proxy_user;
	}
	public void setProxy_user(String proxy_user) {
		this.proxy_user = proxy_user;
	}
	public String getProxy_pwOld() {
		// Decrypts a "~"-prefixed value with the older fixed key pair; a value without the prefix
		// is returned as plain text.
		if(proxy_pw.startsWith("~")){
			DesEncrypter encrypter = new DesEncrypter("12345678", "abcdefgh");
			return encrypter.decrypt(proxy_pw.substring(1));
		}else{
			return proxy_pw;
		}
	}
	public String getProxy_pw() {
		// Decrypts with the current pair. An empty result is taken to mean the value was written
		// with the old pair, so it is decrypted with getProxy_pwOld and passed to setProxy_pw,
		// which refreshes the stored form in memory; only save() persists it.
		if(proxy_pw.startsWith("~")){
			DesEncrypter decrypter = new DesEncrypter(my_key, my_iv);
			String pw = decrypter.decrypt(proxy_pw.substring(1));
			if(pw.length()==0){
				//mit alte passwort versuchen
				pw = getProxy_pwOld();
				//und neu schreiben
				setProxy_pw(pw);
				//fertig
				return pw;
			}else{
				return pw;
			}
		}else{
			return proxy_pw;
		}
	}
	public void setProxy_pw(String proxy_pw) {
		// A non-empty password is encrypted with the current pair and checked by reading it back
		// through getProxy_pw; if that gives nothing, the older pair is used instead. An empty
		// password is stored as-is, without the prefix.
		if(proxy_pw.length()>0){
			DesEncrypter encrypter = new DesEncrypter(my_key, my_iv);
			this.proxy_pw = "~"+encrypter.encrypt(proxy_pw);
			if(getProxy_pw().length()==0){
				//ver-decrypter gibt nichts zurück, verschlüssel es mit altem key
				encrypter = new DesEncrypter("12345678", "abcdefgh");
				this.proxy_pw = "~"+encrypter.encrypt(proxy_pw);
			}
		}else{
			this.proxy_pw = proxy_pw;
		}
	}	
	public String getNonProxyHosts() {
		return nonProxyHosts;
	}
	public void setNonProxyHosts(String nonProxyHosts) {
		this.nonProxyHosts = nonProxyHosts;
	}	
	public boolean isProxy_useuser() {
		return proxy_useuser.equals("1");
	}	
	public String getProxy_useuser() {
		return proxy_useuser;
	}	
	public void setProxy_useuser(String proxy_useuser) {
		this.proxy_useuser = proxy_useuser;
	}
	public String getSoap_server(){
		return soap_server;
	}
	public void setSoap_server(String soap_server){
		this.soap_server = soap_server;
	}
	public String getSoap_serverpfad(){
		return soap_serverpfad;
	}
	public void setSoap_serverpfad(String soap_serverpfad){
		this.soap_serverpfad = soap_serverpfad;
	}
	public String getSoap_namespace(){
		return soap_namespace;
	}
	public void setSoap_namespace(String soap_namespace){
		this.soap_namespace = soap_namespace;
	}
	public String isUseMySoap(){
		// Returns the raw flag held in conf.inc's properties, not the install-directory value, and
		// "0" when unset.
		return Conffile.getProperty("use_mysoap","0");
	}

	public String getOpendir() {
		return opendir;
	}
	public void setOpendir(String opendir) {
		this.opendir = opendir;
	}
	public LicFile getLICFILE() {
		return LICFILE;
	}
	public void setLICFILE(LicFile licfile) {
		LICFILE = licfile;
	}

	public Produkt getNORMFILE() {
		return NORMFILE;
	}
	public void setNORMFILE(Produkt normfile) {
		NORMFILE = normfile;
	}

	public void showWait(boolean wait){
		if(wait){
			// Needs setMasterFrame to have been called first, since the cursor is set on that
			// frame.
			getMasterFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}else{
			getMasterFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}
	
	public Commands getComm() {
		return comm;
	}

	public void setComm(Commands comm) {
		this.comm = comm;
	}

        public SwingGUI getCurrentGUI() {
            return currentGUI;
        }

        public void setCurrentGUI(SwingGUI currentGUI) {
            this.currentGUI = currentGUI;
        }
	
	public String getAPPNAME(){
		return APPNAME;
	}

	public String getVERSION(){
		return VERSION;
	}

	public String getCOPYBY(){
		return COPYBY;
	}

	public String getDEVBY(){
		return DEVBY;
	}
		
	public String getUserDataDir(){
		return USERDATA;
	}	
	
	public String getHelpFilePath(String dir, String sprache){
		// E.g. dir /h/, provider sia and sprache 1 give /h/SIA-Help_1.pdf.
		return dir + this.Provider.toUpperCase() + "-Help_"+sprache+".pdf";
	}
		
	public String getLicFilePath(){
		return getUserDataDir() + "licfile.srl";
	}
	
	public String getConfFilePath(){
		return getUserDataDir() + "conf.inc";
	}

	public Color getBGColor(){
		// The colours and fonts below are fixed and do not depend on the provider.
		return Color.WHITE;
	}

	public Color getDefaulBGColor(){
		return new Color(244,243,238);
	}

	public Color getFGColor(){
		return new Color(0,0,0);
	}

	public Color getTitleBGColor(){
		return Color.WHITE;
	}

	public Color getTitleFGColor(){
		return Color.BLACK;
	}

	public Color getGradiantColorFrom(){
		return new Color(44,85,177);
	}

	public Color getGradiantColorTo(){
		return new Color(123,187,235);
	}

	public Color getGradiantFGColor(){
		return Color.WHITE;
	}

	public Font getFont(int size){
		return this.getFont(size, Font.PLAIN);
	}

	public Font getFont(int size, int style){
		// All fonts use the logical Dialog family; the default size is 11 points.
		return new Font("Dialog",style,size);
	}

	public Font getDefaultFont(){
		return this.getDefaultFont(Font.PLAIN);
	}

	public Font getDefaultFont(int style){
		return this.getFont(11,style);
	}

	public boolean hasInternetConnection(){
		return InternetConnection;
	}

	public void setInternetConnection(boolean internetConnection) {
		InternetConnection= internetConnection;
	}

	public String getProvider(){
		return this.Provider;
	}

	public void setPid_to_delete(String pid){
		this.pid_to_delete = pid;
	}

	public String getPid_to_delete(){
		return pid_to_delete;
	}

	//	return false, if menupart should be disabled for Provider
	public boolean isEnabled(String part){
		// Parts not listed here are enabled. phgr disables seven parts, sia disables Registrieren
		// and mReset and enables mLogout, and every other provider disables only mLogout. For
		// example, isEnabled("mLogout") is true for sia and phgr and false for vss.
		if(Provider.equals("phgr")){
			if(part.equals("StartAssistent")){
				return false;
			}
			if(part.equals("mLizAssistent")){
				return false;
			}
			if(part.equals("mOnlineshop")){
				return false;
			}
			if(part.equals("mLizAssistent2")){
				return false;
			}
			if(part.equals("mOffline")){
				return false;
			}
			if(part.equals("Registrieren")){
				return false;
			}
			if(part.equals("mBenutzerdaten")){
				return false;
			}
		} else if(Provider.equals("sia")){
			if(part.equals("Registrieren")){
				return false;
			}
			if(part.equals("mReset")){
				return false;
			}
			if(part.equals("mLogout")){
				return true;
			}
		} else {
			if(part.equals("mLogout")){
				return false;
			}
		}
		return true;
	}
	public String getCheckHost(){
		return check_host;
	}

	//Flag should not search for Updates
	public boolean noUpdate(){
		// Comes only from the install-directory file; conf.inc has no say.
		return no_update;
	}

	public Vector getDatensprachen() {
		// Returns the list itself, so callers that change it change this object's list.
		return Datensprachen;
	}

	public void setDatensprachen(Vector datensprachen) {
		Datensprachen = datensprachen;
	}

	public Vector getAnwendungssprachen() {
		return Anwendungssprachen;
	}

	public void setAnwendungssprachen(Vector anwendungssprachen) {
		Anwendungssprachen = anwendungssprachen;
	}

        public boolean disableProxyOnPrint() {
                // Only "1" counts as true; the value comes from conf.inc or the install-directory
                // file, but save() does not set it.
                if (disableProxyOnPrint.equals("1")) return true;
                else                                 return false;
        }
        public boolean isPrinting() {
                return isPrinting;
        }
        public void setPrinting(boolean printing) {
                this.isPrinting = printing;
        }

        /**
         * @return the cb_sp1_checked
         */
        public boolean isCb_sp1_checked() {
            return cb_sp1_checked;
        }

        /**
         * @param cb_sp1_checked the cb_sp1_checked to set
         */
        public void setCb_sp1_checked(boolean cb_sp1_checked) {
            // Like the other setters, changes reach conf.inc only on the next save().
            this.cb_sp1_checked = cb_sp1_checked;
        }

        /**
         * @return the cb_sp2_checked
         */
        public boolean isCb_sp2_checked() {
            return cb_sp2_checked;
        }

        /**
         * @param cb_sp2_checked the cb_sp2_checked to set
         */
        public void setCb_sp2_checked(boolean cb_sp2_checked) {
            this.cb_sp2_checked = cb_sp2_checked;
        }

        /**
         * @return the cb_sp3_checked
         */
        public boolean isCb_sp3_checked() {
            return cb_sp3_checked;
        }

        /**
         * @param cb_sp3_checked the cb_sp3_checked to set
         */
        public void setCb_sp3_checked(boolean cb_sp3_checked) {
            this.cb_sp3_checked = cb_sp3_checked;
        }

        /**
         * @return the cb_sp4_checked
         */
        public boolean isCb_sp4_checked() {
            return cb_sp4_checked;
        }

        /**
         * @param cb_sp4_checked the cb_sp4_checked to set
         */
        public void setCb_sp4_checked(boolean cb_sp4_checked) {
            this.cb_sp4_checked = cb_sp4_checked;
        }

	public boolean getShowStartAssistentDialog() {
		// Seeded from showStartAssistent when conf.inc is loaded and independent of it afterwards.
		return showStartAssistentDialog;
	}
	
	public void setShowStartAssistentDialog(boolean value) {
		showStartAssistentDialog = value;
	}
}
