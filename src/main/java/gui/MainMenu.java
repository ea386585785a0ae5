/*
 * Builds the application's menu bar and turns menu clicks into calls on Control, the Commands
 * executor or Config. The constructor creates the fixed menus, with texts looked up by key in
 * Config, and hides items whose feature flags are off. updateMenu must then be called to add the
 * language radio items and the web-service link menus under Help, to reapply texts in the current
 * language, and to enable items by login and open-document state. actionPerformed matches the
 * event source by identity against the fixed items, while the generated items carry their own
 * listeners.
 */
package gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;

import org.jpedal.examples.simpleviewer.Commands;

import res.Config;
import res.Control;
import res.WebService;
import res.obj.Sprache;
import res.obj.redMenu;
import res.obj.redMenuLink;

public class MainMenu extends JMenuBar implements ActionListener {
private static final long serialVersionUID = 4411907779611361947L;
private JMenu mStart;
private JMenuItem mStartAssistent;
private JMenuItem mLizAssistent;
private JMenuItem mSync;
private JMenuItem mDokDrucken;
private JMenuItem mOnlineshop;
private JMenuItem mHilfsdok;
private JSeparator sStart;
private JMenuItem mBeenden;
private JMenu mLizDok;
private JMenuItem mLizAssistent2;
private JMenuItem mSync2;
private JMenu mOffline;
private JMenuItem mDokOffline;
private JMenuItem mLizOffline;
private JMenu mOnline;
private JMenuItem mLizOnline;
private JMenuItem mDokSync;
private JMenuItem mDokDrucken2;
private JMenuItem mLizInfo;
private JMenu mBenutzerkonto;
private JMenuItem mLogin;
private JMenuItem mRegistrieren;
private JMenuItem mBenutzerdaten;
private JMenu mReset;
private JMenuItem mResetLizenz;
private JMenuItem mResetDokumente;
private JMenuItem mLogout;
private JMenu mEinstellungen;
private JMenuItem mOptionen;
private JMenuItem mProxy;
private JMenu mSprache;
private JRadioButtonMenuItem mLangDe;
private JRadioButtonMenuItem mLangFr;
private JMenu mHilfe;
private JMenuItem mAbout;
private JMenuItem mHilfsDok2;
private JMenuItem mLizInfo2;
private JSeparator sHilfe;
/**
 * Link menus added under mHilfe by updateMenu, kept so the next rebuild can remove exactly those
 * menus again.
 */
private Vector MenuLinks = new Vector();
/**
 * Language code the menus in MenuLinks were built for, compared with Config's current language to
 * decide on a rebuild.
 */
private String MenuLinksSprache = "";
/**
 * Radio items added under mSprache; its being empty is what tells updateMenu the items still need
 * building.
 */
private Vector MenuSprachen = new Vector();

private Config CONFIG;

	/**
	 * Builds the fixed menus in display order, one block per entry: create, add to parent, set
	 * text from the key MainMenu_ plus field name, register this as listener, and optionally set
	 * visibility from a Config flag. Items stay enabled until updateMenu applies the login and
	 * document rules.
	 */
	public MainMenu(Config conf) {
		this.CONFIG = conf;
		
		{
			mStart = new JMenu();
			add(mStart);
			mStart.setText(CONFIG.getText("MainMenu_mStart"));
			{
				mStartAssistent = new JMenuItem();
				mStart.add(mStartAssistent);
				mStartAssistent.setText(CONFIG.getText("MainMenu_mStartAssistent"));
				mStartAssistent.addActionListener(this);
				// Visibility is fixed here from the flag; updateMenu changes only texts and
				// enabled state, so a later change of the flag has no effect on an existing menu.
				mStartAssistent.setVisible(CONFIG.isEnabled("StartAssistent"));
			}
			{
				mLizAssistent = new JMenuItem();
				mStart.add(mLizAssistent);
				mLizAssistent.setText(CONFIG.getText("MainMenu_mLizAssistent"));
				mLizAssistent.addActionListener(this);
				mLizAssistent.setVisible(CONFIG.isEnabled("mLizAssistent"));
			}
			{
				mSync = new JMenuItem();
				mStart.add(mSync);
				mSync.setText(CONFIG.getText("MainMenu_mSync"));
				mSync.addActionListener(this);
				// Hidden at construction and never made visible in this class; updateMenu still
				// enables or disables it with the login state.
				mSync.setVisible(false);
			}
			{
				mDokDrucken = new JMenuItem();
				mStart.add(mDokDrucken);
				mDokDrucken.setText(CONFIG.getText("MainMenu_mDokDrucken"));
				mDokDrucken.addActionListener(this);
			}
			{
				mOnlineshop = new JMenuItem();
				mStart.add(mOnlineshop);
				mOnlineshop.setText(CONFIG.getText("MainMenu_mOnlineshop"));
				mOnlineshop.addActionListener(this);
				mOnlineshop.setVisible(CONFIG.isEnabled("mOnlineshop"));
			}
			{
				mHilfsdok = new JMenuItem();
				mStart.add(mHilfsdok);
				mHilfsdok.setText(CONFIG.getText("MainMenu_mHilfsdok"));
				mHilfsdok.addActionListener(this);
			}
			{
				sStart = new JSeparator();
				mStart.add(sStart);
			}
			{
				mBeenden = new JMenuItem();
				mStart.add(mBeenden);
				mBeenden.setText(CONFIG.getText("MainMenu_mBeenden"));
				mBeenden.addActionListener(this);
			}
		}
		{
			mLizDok = new JMenu();
			add(mLizDok);
			mLizDok.setText(CONFIG.getText("MainMenu_mLizDok"));
			{
				mLizAssistent2 = new JMenuItem();
				mLizDok.add(mLizAssistent2);
				mLizAssistent2.setText(CONFIG.getText("MainMenu_mLizAssistent2"));
				mLizAssistent2.addActionListener(this);
				mLizAssistent2.setVisible(CONFIG.isEnabled("mLizAssistent2"));
			}
			{
				mSync2 = new JMenuItem();
				mLizDok.add(mSync2);
				mSync2.setText(CONFIG.getText("MainMenu_mSync2"));
				mSync2.addActionListener(this);
				mSync2.setVisible(false);
			}
			{
				mOnline = new JMenu();
				mLizDok.add(mOnline);
				mOnline.setText(CONFIG.getText("MainMenu_mOnline"));
				{
					mLizOnline = new JMenuItem();
					mOnline.add(mLizOnline);
					mLizOnline.setText(CONFIG.getText("MainMenu_mLizOnline"));
					mLizOnline.addActionListener(this);
				}
				{
					mDokSync = new JMenuItem();
					mOnline.add(mDokSync);
					mDokSync.setText(CONFIG.getText("MainMenu_mDokSync"));
					mDokSync.addActionListener(this);
				}
			}
			{
				mOffline = new JMenu();
				mLizDok.add(mOffline);
				mOffline.setText(CONFIG.getText("MainMenu_mOffline"));
				{
					mLizOffline = new JMenuItem();
					mOffline.add(mLizOffline);
					mLizOffline.setText(CONFIG.getText("MainMenu_mLizOffline"));
					mLizOffline.addActionListener(this);
				}
				{
					mDokOffline = new JMenuItem();
					mOffline.add(mDokOffline);
					mDokOffline.setText(CONFIG.getText("MainMenu_mDokOffline"));
					mDokOffline.addActionListener(this);
					// This call sits in the mDokOffline block but shows or hides the whole Offline
					// submenu, both its items together.
					mOffline.setVisible(CONFIG.isEnabled("mOffline"));
				}
			}
			{
				mDokDrucken2 = new JMenuItem();
				mLizDok.add(mDokDrucken2);
				mDokDrucken2.setText(CONFIG.getText("MainMenu_mDokDrucken2"));
				mDokDrucken2.addActionListener(this);
			}
			{
				mLizInfo = new JMenuItem();
				mLizDok.add(mLizInfo);
				mLizInfo.setText(CONFIG.getText("MainMenu_mLizInfo"));
				mLizInfo.addActionListener(this);
			}
		}
		{
			mBenutzerkonto = new JMenu();
			add(mBenutzerkonto);
			mBenutzerkonto.setText(CONFIG.getText("MainMenu_mBenutzerkonto"));
			{
				mLogin = new JMenuItem();
				mBenutzerkonto.add(mLogin);
				mLogin.setText(CONFIG.getText("MainMenu_mLogin"));
				mLogin.addActionListener(this);
			}
			{
				mRegistrieren = new JMenuItem();
				mBenutzerkonto.add(mRegistrieren);
				mRegistrieren.setText(CONFIG.getText("MainMenu_mRegistrieren"));
				mRegistrieren.addActionListener(this);
				mRegistrieren.setVisible(CONFIG.isEnabled("Registrieren"));
			}
			{
				mBenutzerdaten = new JMenuItem();
				mBenutzerkonto.add(mBenutzerdaten);
				mBenutzerdaten.setText(CONFIG.getText("MainMenu_mBenutzerdaten"));
				mBenutzerdaten.addActionListener(this);
				mBenutzerdaten.setVisible(CONFIG.isEnabled("mBenutzerdaten"));
			}
			{
				mReset = new JMenu();
				mBenutzerkonto.add(mReset);
				mReset.setText(CONFIG.getText("MainMenu_mReset"));
				{
					mResetDokumente = new JMenuItem();
					mReset.add(mResetDokumente);
					mResetDokumente.setText(CONFIG.getText("MainMenu_mResetDokumente"));
					mResetDokumente.addActionListener(this);
				}
				{
					mResetLizenz = new JMenuItem();
					mReset.add(mResetLizenz);
					mResetLizenz.setText(CONFIG.getText("MainMenu_mResetLizenz"));
					mResetLizenz.addActionListener(this);
				}
				// Placed after both children are added; the flag controls the whole Reset submenu
				// at once.
				mReset.setVisible(CONFIG.isEnabled("mReset"));
			}
			{
				mLogout = new JMenuItem();
				mBenutzerkonto.add(mLogout);
				mLogout.setText(CONFIG.getText("MainMenu_mLogout"));
				mLogout.addActionListener(this);
				mLogout.setVisible(CONFIG.isEnabled("mLogout"));
			}
		}
		{
			mEinstellungen = new JMenu();
			add(mEinstellungen);
			mEinstellungen.setText(CONFIG.getText("MainMenu_mEinstellungen"));
			{
				mOptionen = new JMenuItem();
				mEinstellungen.add(mOptionen);
				mOptionen.setText(CONFIG.getText("MainMenu_mOptionen"));
				mOptionen.addActionListener(this);
			}
			{
				mProxy = new JMenuItem();
				mEinstellungen.add(mProxy);
				mProxy.setText(CONFIG.getText("MainMenu_mProxy"));
				mProxy.addActionListener(this);
			}
			{
				// Spracheinträge werden in updateMenu() erzeugt
				mSprache = new JMenu();
				mEinstellungen.add(mSprache);
				mSprache.setText(CONFIG.getText("MainMenu_mSprache"));
			}
		}
		{
			// The fixed Help items and separator come first; updateMenu appends the generated link
			// menus at the end, after the separator.
			mHilfe = new JMenu();
			add(mHilfe);
			mHilfe.setText(CONFIG.getText("MainMenu_mHilfe"));
			{
				mAbout = new JMenuItem();
				mHilfe.add(mAbout);
				mAbout.setText(CONFIG.getText("MainMenu_mAbout"));
				mAbout.addActionListener(this);
			}
			{
				mHilfsDok2 = new JMenuItem();
				mHilfe.add(mHilfsDok2);
				mHilfsDok2.setText(CONFIG.getText("MainMenu_mHilfsDok2"));
				mHilfsDok2.addActionListener(this);
			}
			{
				mLizInfo2 = new JMenuItem();
				mHilfe.add(mLizInfo2);
				mLizInfo2.setText(CONFIG.getText("MainMenu_mLizInfo2"));
				mLizInfo2.addActionListener(this);
			}
			{
				sHilfe = new JSeparator();
				mHilfe.add(sHilfe);
			}
		}
	}

	/**
	 * Compares the event source by reference with the fixed items and returns after the first
	 * match. Several items share an action, for example mSync, mSync2 and mDokSync all open the
	 * sync form. Generated link and language items are handled by their own listeners, not here.
	 */
	public void actionPerformed(ActionEvent ev) {
		if (ev.getSource() == mStartAssistent) {
			Control.ShowFormStartAssistent(CONFIG);
			return;
		}
		else if (ev.getSource() == mLizAssistent) {
			Control.ShowFormLizenzierungsAssistent(CONFIG);
			return;
		}
		else if (ev.getSource() == mSync) {
			Control.ShowFormSync(CONFIG);
			return;
		}
		else if (ev.getSource() == mDokDrucken) {
			// updateMenu disables this item and mDokDrucken2 while no document is open.
			CONFIG.getComm().executeCommand(Commands.PRINT, null);
			return;
		}
		else if (ev.getSource() == mOnlineshop) {
			Control.openWebShop(CONFIG);
			return;
		}
		else if (ev.getSource() == mHilfsdok) {
			Control.ShowHelp(CONFIG);
			return;
		}
		else if (ev.getSource() == mBeenden) {
			Control.beenden(0, CONFIG);
			return;
		}
		else if (ev.getSource() == mLizAssistent2) {
			Control.ShowFormLizenzierungsAssistent(CONFIG);
			return;
		}
		else if (ev.getSource() == mSync2) {
			Control.ShowFormSync(CONFIG);
			return;
		}
		else if (ev.getSource() == mDokSync) {
			Control.ShowFormSync(CONFIG);
			return;
		}
		else if (ev.getSource() == mLizOnline) {
	    	// The wait indicator is switched on before and off after the download, which uses the
	    	// customer number and password from the currently loaded license file.
	    	CONFIG.showWait(true);
			Control.downloadLicFile(CONFIG, CONFIG.getLICFILE().getKundennummer(), CONFIG.getLICFILE().getPasswort());
	    	CONFIG.showWait(false);
			return;
		}
		else if (ev.getSource() == mDokOffline) {
    		Control.addNormFile(CONFIG);
			return;
		}
		else if (ev.getSource() == mLizOffline) {
			// A confirmation is shown only when openLicFile returns true; on false this handler
			// shows nothing itself.
			if (Control.openLicFile(CONFIG, "", CONFIG.getLICFILE().getKundennummer(), CONFIG.getLICFILE().getPasswort())) {
				Control.showInfoMessage(CONFIG, CONFIG.getText("msg_getlizenz_ok"));
			}
			return;
		}
		else if (ev.getSource() == mDokDrucken2) {
			CONFIG.getComm().executeCommand(Commands.PRINT, null);
			return;
		}
		else if (ev.getSource() == mLizInfo) {
			Control.ShowFormLizenzInfo(CONFIG);
			return;
		}
		else if (ev.getSource() == mLogin) {
			Control.ShowFormLogin(CONFIG);
			return;
		}
		else if (ev.getSource() == mRegistrieren) {
			Control.ShowFormNewUser(CONFIG);
			return;
		}
		else if (ev.getSource() == mBenutzerdaten) {
			Control.ShowFormEditUser(CONFIG);
			return;
		}
		else if (ev.getSource() == mResetLizenz) {
			// Reset license and logout both call resetLizenz and differ only in the flag, false
			// here and true for mLogout.
			Control.resetLizenz(CONFIG, false);
			return;
		}
		else if (ev.getSource() == mResetDokumente) {
			Control.resetDokumente(CONFIG);
			return;
		}
		else if (ev.getSource() == mLogout) {
			Control.resetLizenz(CONFIG, true);
			return;
		}
		else if (ev.getSource() == mOptionen) {
			Control.ShowFormOptionen(CONFIG);
			return;
		}
		else if (ev.getSource() == mProxy) {
			Control.ShowFormProxyConf(CONFIG);
			return;
		}
		else if (ev.getSource() == mLangDe) {
			mLangDe.setSelected(true);
			mLangFr.setSelected(false);
			CONFIG.setSprache("1");
			CONFIG.getCurrentGUI().update();
			return;
		}
		else if (ev.getSource() == mLangFr) {
			mLangDe.setSelected(false);
			mLangFr.setSelected(true);
			CONFIG.setSprache("4");
			CONFIG.getCurrentGUI().update();
			return;
		}
		else if (ev.getSource() == mAbout) {
			Control.ShowAboutBox(CONFIG);
			return;
		}
		else if (ev.getSource() == mHilfsDok2) {
			Control.ShowHelp(CONFIG);
			return;
		}
		else if (ev.getSource() == mLizInfo2) {
			Control.ShowFormLizenzInfo(CONFIG);
			return;
		}
	}

	/**
	 * Brings the menu in line with the current language and session: rebuilds the link menus when
	 * the language changed, builds the language items on first call, reloads every fixed text,
	 * then sets enabled states and repaints. It can be called repeatedly; the first two steps skip
	 * work already done.
	 */
	public void updateMenu() {
		
		// generiere Menüeinträge (wird 1x pro Sprache ausgeführt)
		if (MenuLinks.size() == 0 || !MenuLinksSprache.equals(CONFIG.getSprache())) {
			// Old link menus are removed from mHilfe before the list is cleared; clearing first
			// would leave them in the menu with no reference to remove them by.
			for (int i=0; i < MenuLinks.size(); i++) {
				mHilfe.remove((JMenuItem)MenuLinks.get(i));
			}
			MenuLinks.clear();
			MenuLinksSprache = CONFIG.getSprache();
			WebService ws = new WebService(CONFIG);
			Object[] menus = ws.getLinks(false);
			// Only top-level menus whose language code equals the current one are built, and
			// within them only links with the same code; others are skipped. A menu with no
			// matching links is still added, empty.
			for (int i=0; i < menus.length; i++) {
				redMenu rm = (redMenu)menus[i];
				if (rm.getSprach_Code().equals(CONFIG.getSprache())) {
					JMenu jm = new JMenu();
					jm.setText(rm.getBezeichnung());
					Object[] submenus = rm.getLinks();
					for (int j=0; j < submenus.length; j++) {
						redMenuLink rl = (redMenuLink)submenus[j];
						if (rl.getSprach_Code().equals(CONFIG.getSprache())) {
							JMenuItem jmi = new JMenuItem();
							jmi.setText(rl.getBezeichnung());
							// The URL is kept only in the tooltip; the listener reads it back from
							// the clicked item, so the tooltip text decides where the item leads.
							jmi.setToolTipText(rl.getURL());
							jm.add(jmi);
							jmi.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent e) {
									Control.goToURL(((JMenuItem)e.getSource()).getToolTipText());
								}
							});
						}
					}
					// JMenu.add returns the menu it added, which is stored for removal on the next
					// rebuild.
					MenuLinks.add(mHilfe.add(jm));
				}
			}
		}
		
		// generiere Sprachen (wird nur 1x ausgeführt)
		if (MenuSprachen.size() == 0) {
			Vector menus = CONFIG.getAnwendungssprachen();
			for (int i=0; i < menus.size(); i++) {
				final Sprache sp = (Sprache)menus.get(i);
				JRadioButtonMenuItem jm = new JRadioButtonMenuItem();
				jm.setText(sp.getBezeichnung());
				// Initially selected is the item whose ID equals Config's current language code.
				jm.setSelected(CONFIG.getSprache().equals(sp.getID()));
				jm.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// No ButtonGroup links these radio items, so the listener clears every
						// item and reselects the clicked one to keep a single selection.
						for (int c=0; c < MenuSprachen.size(); c++) {
							JRadioButtonMenuItem m = (JRadioButtonMenuItem)MenuSprachen.get(c);
							m.setSelected(false);
							if (m == e.getSource()) {
								m.setSelected(true);
							}
						}
						// The new language is stored in Config before the GUI update, so texts
						// read during the update use it.
						CONFIG.setSprache(sp.getID());
						CONFIG.getCurrentGUI().update();
					}
				});
				MenuSprachen.add(mSprache.add(jm)); 
			}
		}
		
		// Every fixed text is read again with the same keys the constructor used; a new item needs
		// its key here too or it keeps the old language.
		mStart.setText(CONFIG.getText("MainMenu_mStart"));
		mStartAssistent.setText(CONFIG.getText("MainMenu_mStartAssistent"));
		mLizAssistent.setText(CONFIG.getText("MainMenu_mLizAssistent"));
		mSync.setText(CONFIG.getText("MainMenu_mSync"));
		mDokDrucken.setText(CONFIG.getText("MainMenu_mDokDrucken"));
		mOnlineshop.setText(CONFIG.getText("MainMenu_mOnlineshop"));
		mHilfsdok.setText(CONFIG.getText("MainMenu_mHilfsdok"));
		mBeenden.setText(CONFIG.getText("MainMenu_mBeenden"));
		mLizDok.setText(CONFIG.getText("MainMenu_mLizDok"));
		mLizAssistent2.setText(CONFIG.getText("MainMenu_mLizAssistent2"));
		mSync2.setText(CONFIG.getText("MainMenu_mSync2"));
		mOffline.setText(CONFIG.getText("MainMenu_mOffline"));
		mLizOffline.setText(CONFIG.getText("MainMenu_mLizOffline"));
		mDokOffline.setText(CONFIG.getText("MainMenu_mDokOffline"));
		mOnline.setText(CONFIG.getText("MainMenu_mOnline"));
		mLizOnline.setText(CONFIG.getText("MainMenu_mLizOnline"));
		mDokSync.setText(CONFIG.getText("MainMenu_mDokSync"));
		mDokDrucken2.setText(CONFIG.getText("MainMenu_mDokDrucken2"));
		mLizInfo.setText(CONFIG.getText("MainMenu_mLizInfo"));
		mBenutzerkonto.setText(CONFIG.getText("MainMenu_mBenutzerkonto"));
		mLogin.setText(CONFIG.getText("MainMenu_mLogin"));
		mRegistrieren.setText(CONFIG.getText("MainMenu_mRegistrieren"));
		mBenutzerdaten.setText(CONFIG.getText("MainMenu_mBenutzerdaten"));
		mReset.setText(CONFIG.getText("MainMenu_mReset"));
		mResetLizenz.setText(CONFIG.getText("MainMenu_mResetLizenz"));
		mResetDokumente.setText(CONFIG.getText("MainMenu_mResetDokumente"));
		mLogout.setText(CONFIG.getText("MainMenu_mLogout"));
		mEinstellungen.setText(CONFIG.getText("MainMenu_mEinstellungen"));
		mOptionen.setText(CONFIG.getText("MainMenu_mOptionen"));
		mProxy.setText(CONFIG.getText("MainMenu_mProxy"));
		mSprache.setText(CONFIG.getText("MainMenu_mSprache"));
		mHilfe.setText(CONFIG.getText("MainMenu_mHilfe"));
		mAbout.setText(CONFIG.getText("MainMenu_mAbout"));
		mHilfsDok2.setText(CONFIG.getText("MainMenu_mHilfsDok2"));
		mLizInfo2.setText(CONFIG.getText("MainMenu_mLizInfo2"));
		
		// Account and license items follow the login state, with Login and Register set the
		// opposite way. Disabling mLizDok also blocks its children such as mLizAssistent2 and
		// mLizInfo, which are not set here.
		if (CONFIG.isUserLoggedIn()) {
			mLizAssistent.setEnabled(true);
			mSync.setEnabled(true);
			mSync2.setEnabled(true);
			mOnline.setEnabled(true);
			mOffline.setEnabled(true);
			mLizDok.setEnabled(true);
			mLizInfo2.setEnabled(true);
			mLogin.setEnabled(false);
			mRegistrieren.setEnabled(false);
			mBenutzerdaten.setEnabled(true);
			mReset.setEnabled(true);
			mLogout.setEnabled(true);
		}
		else {
			mLizAssistent.setEnabled(false);
			mSync.setEnabled(false);
			mSync2.setEnabled(false);
			mOnline.setEnabled(false);
			mOffline.setEnabled(false);
			mLizDok.setEnabled(false);
			mLizInfo2.setEnabled(false);
			mLogin.setEnabled(true);
			mRegistrieren.setEnabled(true);
			mBenutzerdaten.setEnabled(false);
			mReset.setEnabled(false);
			mLogout.setEnabled(false);
		}
		// Both print items depend only on whether a document is open.
		if (CONFIG.isDocumentOpen()) {
			mDokDrucken.setEnabled(true);
			mDokDrucken2.setEnabled(true);
		}
		else {
			mDokDrucken.setEnabled(false);
			mDokDrucken2.setEnabled(false);
		}
		repaint();
	}
}
