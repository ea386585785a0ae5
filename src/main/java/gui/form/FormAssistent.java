package gui.form;

import com.cloudgarden.layout.AnchorConstraint;
import com.cloudgarden.layout.AnchorLayout;

import gui.form.asspnl.PanelDeviceIDs;
import gui.form.asspnl.PanelLicAssistent;
import gui.form.asspnl.PanelLogin;
import gui.form.asspnl.PanelSync;
import gui.form.asspnl.PanelUser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.html.HTMLEditorKit;

import res.Config;

/**
 * Formular zur Ausf&uuml;hrung von Assisenten.
 * <p>
 * Vier zentrale Elemente pr&auml;gen die Komponente. Links wird ein farbdefinierter Streifen Platz f&uuml;r Hilfetexte
 * vorgehalten. In der Mitte nimmt ein scrollbarer Bereich die Controls des jeweiligen Assistenten auf, darunter
 * liegt die Buttonleiste. Oben wird ein Titel und Bild angezeigt. Unten wird eine Statuszeile eingesetzt,
 * welche dem Benutzer gegebenenfalls Informationen zur&uuml;ckliefert.
 * </p>
 * <h2>Statuszeile</h2>
 * <p>
 * Diese Zeile liegt am unteren Rand des Dialogs und zeigt Text sowie bei Bedarf das Loaderbild an.
 * </p>
 * <h2>Titel</h2>
 * <p>
 * Grundlage f&uuml;r diese Komponente ist ein {@link javax.swing.JLabel JLabel} mit eigener paint-Methode, die
 * ein Hintergrundbild und rechts das Bild des aktuellen Assistenten zeichnet.
 * </p>
 * <h2>Hilfetext</h2>
 * <p>
 * Der Hilfetext wird links wie ein Einzug abgesetzt.
 * </p>
 * <h2>ScrollPane</h2>
 * <p>
 * Der Bereich ist absichtlich scrollbar ausgelegt. So bleibt der Inhalt von Controls, die gr&ouml;&szlig;er sind
 * als der sichtbare Bereich, nutzbar.
 * </p>
 * <h2>Button-Panel</h2>
 * <p>
 * Die Buttons werden vom jeweiligen Assistenten &uuml;ber {@link #setButtons(JPanel)} eingesetzt.
 * </p>
 */
public class FormAssistent extends JDialog {
	
	/**
	 * Versions-ID f&uuml;r die Serialisierung des Objektes
	 */
	private static final long serialVersionUID = 7432772754204103423L;

	/**
	 * Steuerklasse der Anwendung
	 */
	private Config CONFIG;

	/**
	 * Mittlerer Bereich mit dem Scrollbereich und der Buttonleiste.
	 * <p>
	 * Das Panel liegt mittig und wird in seiner Darstellung zwischen dem Hilfetext und dem rechten Rand aufgespannt.
	 * </p>
	 */
	private JPanel pnl_content;
	
	/**
	 * Hier wird der Hilfetext angezeigt.
	 * <p>
	 * Er liegt als TextPane mit HTML-Editorkit vor, um HTML-Hilfe anzeigen zu k&ouml;nnen.
	 * </p>
	 */
	private JTextPane pnl_infotext;
	
	/**
	 * Anzeigbereich f&uuml;r den Titel des Assistenten
	 */
	private JLabel lbl_titel;
	
	/**
	 * Statusanzeige f&uuml;r den Bearbeitungsbereich des Assistenten
	 */
	private JLabel lbl_status;

	/**
	 * Diese Variable h&auml;lt das genutzte Panel f&uuml;r die Aufnahme des Hilfetextes.
	 */
	private JPanel pnl_border;
	
	/**
	 * Scrollbereich, der das Panel des aktuellen Assistenten aufnimmt.
	 */
	private JScrollPane content;
	
	/**
	 * Nimmt die Buttons des aktuellen Assistenten auf.
	 * 
	 * @see #setButtons(JPanel)
	 */
	private JPanel pnl_buttons;
	
	/**
	 * Name des Bildes, das rechts in der Titelzeile angezeigt wird.
	 */
	String topimage = "bg_top";

	/**
	 * Initialisiert einen Assistenten zur weiteren Bearbeitung.
	 * 
	 * @param CONFIG
	 *            Steuerungsdatei der App zur Spezifikation des Dialogs
	 */
	public FormAssistent(Config CONFIG) {
		super(CONFIG.getMasterFrame());
		this.CONFIG = CONFIG;
		initGUI();
	}

	/**
	 * Erzeugt das Control
	 */
	private void initGUI() {
		try {
			{
				pnl_border = new JPanel();
				getContentPane().add(pnl_border, BorderLayout.WEST);
				pnl_border.setPreferredSize(new Dimension(150, 371));
				pnl_border.setBackground(CONFIG.getDefaulBGColor());
				pnl_border.setLayout(null);
				{
					pnl_infotext = new JTextPane();
					pnl_border.add(pnl_infotext);
					// This leaves a 20 px margin at the left and top and 10 px on the right inside
					// the 150 px strip.
					pnl_infotext.setBounds(20, 20, 120, 319);
					pnl_infotext.setBackground(pnl_border.getBackground());
					pnl_infotext.setEditable(false);
					pnl_infotext.setContentType("text/plain");
					// The HTML editor kit replaces the plain-text type set on the line before, so
					// markup from setInfoText is rendered. A later setContentType call would swap
					// the kit again.
					pnl_infotext.setEditorKit(new HTMLEditorKit());
					pnl_infotext.setFont(CONFIG.getDefaultFont());
				}
			}
			{
				pnl_content = new JPanel();
				getContentPane().add(pnl_content, BorderLayout.CENTER);
				pnl_content.setPreferredSize(new Dimension(400, 400));
				pnl_content.setLayout(new BorderLayout());
				{

					JPanel pnl_scroll_content = new JPanel();

					content = new JScrollPane();
					content.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
					content.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Color.BLACK));
					content.setBackground(CONFIG.getBGColor());
					// This empty panel is a placeholder until one of the show methods replaces the
					// viewport view.
					content.setViewportView(pnl_scroll_content);

					JPanel pnl_scroll_wrap = new JPanel();
					pnl_scroll_wrap.setLayout(new AnchorLayout());
					// All four anchors are absolute, so the scroll pane keeps fixed pixel gaps to
					// the wrapper's edges and grows with the dialog instead of scaling.
					pnl_scroll_wrap.add(content, new AnchorConstraint(20, 20, 10, 0, AnchorConstraint.ANCHOR_ABS, AnchorConstraint.ANCHOR_ABS, AnchorConstraint.ANCHOR_ABS, AnchorConstraint.ANCHOR_ABS));
					pnl_content.add(pnl_scroll_wrap, BorderLayout.CENTER);

				}
				{
					pnl_buttons = new JPanel();
					pnl_buttons.setLayout(new BorderLayout());
					{
						JPanel spacer = new JPanel();
						// Only the height of 30 takes effect in the SOUTH slot; BorderLayout
						// stretches the width.
						spacer.setPreferredSize(new Dimension(592, 30));
						spacer.setLayout(new AnchorLayout());
						spacer.add(pnl_buttons, new AnchorConstraint(0, 20, 10, 0, AnchorConstraint.ANCHOR_ABS, AnchorConstraint.ANCHOR_ABS, AnchorConstraint.ANCHOR_ABS, AnchorConstraint.ANCHOR_ABS));
						pnl_content.add(spacer, BorderLayout.SOUTH);
					}
				}

			}
			{
				lbl_status = new JLabel();
				getContentPane().add(lbl_status, BorderLayout.SOUTH);
				lbl_status.setPreferredSize(new Dimension(592, 20));
			}
			{
				lbl_titel = new JLabel() {
					private static final long serialVersionUID = 1L;
					protected void paintComponent(Graphics g) {
						// Both images are loaded from the classpath on every repaint. The
						// background is drawn first and the assistant image at x = 540, y = 4, so
						// the label text from super.paintComponent lands on top. In the 600 px
						// dialog this leaves about 60 px for the right-hand image.
						g.drawImage(
								new ImageIcon(getClass().getResource("/toppanel/bg_top.gif")).getImage(),
								0, 0, null);
						// topimage must name a .gif file under /toppanel/.
						g.drawImage(
								new ImageIcon(getClass().getResource(new StringBuffer()
										.append("/toppanel/")
										.append(topimage)
										.append(".gif")
										.toString())
								).getImage(),
								540, 4, null);
						super.paintComponent(g);
					}
				};
				getContentPane().add(lbl_titel, BorderLayout.NORTH);
				lbl_titel.setText("  Titel"); //$NON-NLS-1$
				lbl_titel.setPreferredSize(new Dimension(592, 60));
				lbl_titel.setBackground(CONFIG.getTitleBGColor());
				lbl_titel.setForeground(CONFIG.getTitleFGColor());
				lbl_titel.setFont(CONFIG.getFont(16, Font.BOLD));
				lbl_titel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.BLACK));

			}

			{
				// getLocationOnScreen would throw if the owner were not showing, hence this check.
				// The setSize below keeps the position set here. When the owner is hidden, only
				// the size is set and the position stays at its default.
				if (getOwner().isShowing()) {
					Point pos = getOwner().getLocationOnScreen();
					this.setBounds(pos.x + 80, pos.y + 50, 600, 450);
				}
				this.setSize(600, 450);

			}
		} catch (Exception e) {
			// Any exception during construction is only printed, and the dialog stays partly
			// built.
			e.printStackTrace();
		}
	}

	/**
	 * L&ouml;scht die Dialogbuttons und h&auml;ngt das Panel neu ein, so das sich der neue Inhalt erkennen l&auml;sst. 
	 * 
	 * @param buttons
	 *            Einzuh&auml;ngende Buttons
	 */
	public void setButtons(JPanel buttons) {
		// The previous assistant's buttons are removed first, so only one button panel is ever
		// shown.
		pnl_buttons.removeAll();
		pnl_buttons.add(buttons,BorderLayout.CENTER);
		// This forces a new layout and repaint so the swapped buttons become visible.
		pnl_content.updateUI();
	}

	/**
	 * Setzt den Text der Statuszeile; Fehler werden rot dargestellt.
	 * 
	 * @param text
	 *            Anzuzeigender Text
	 * @param error
	 *            Anzeigeformatierung
	 */
	public void setStatus(String text, boolean error) {
		// Two leading spaces indent the text from the dialog edge, as in the title.
		lbl_status.setText(new StringBuffer().append("  ").append(text).toString()); //$NON-NLS-1$
		if (error) {
			lbl_status.setForeground(Color.RED);
		} else {
			lbl_status.setForeground(Color.BLACK);
		}
		lbl_status.updateUI();
		getContentPane().repaint();
	}
	
	/**
	 * Setzt den Anzeigetext in der Titelzeile des Assistentendialogs.
	 * 
	 * @param text Einzuh&auml;ngender Text
	 */
	public void setTitel(String text) {
		lbl_titel.setText(new StringBuffer().append("  ").append(text).toString()); //$NON-NLS-1$
		lbl_titel.updateUI();
	}
	
	/**
	 * Setzt den InfoText, der im Assistentendialog mitl&auml;uft, eingebettet in HTML mit der Standardschrift. 
	 * 
	 * @param text Einzubindender Text zur Information des Users im Assistentendialog
	 */
	public void setInfoText(String text)
	{
		// The text is inserted unescaped, so any HTML in it is rendered. The font family comes
		// from the default font at call time, and the size is fixed at 12pt.
		pnl_infotext.setText(new StringBuffer()
				.append("<html><body><div style=\"font: ")
				.append(CONFIG.getDefaultFont().getFamily())
				.append("; font-size:12pt;\">")
				.append(text)
				.append("</div>")
				.append("</body>")
				.append("</html>")
				.toString());
		pnl_infotext.updateUI();
	}
	
	/**
	 * Hiermit kann dem Dialog signalisiert werden, dass Bearbeitungen gerade stattfinden. So wird das
	 * Loaderbild in der Statuszeile angezeigt und der Cursor wechselt in den Wait-Modus.
	 * 
	 * @param wait
	 *            true - Wait, false - normaler Mauscursor
	 */
	public void showWait(boolean wait){
		if(wait){
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// /app/loader.gif must be on the classpath. The wait cursor applies to this dialog
			// only.
			lbl_status.setIcon(new ImageIcon(this.getClass().getResource("/app/loader.gif")));
		}
		else{
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			lbl_status.setIcon(null);
		}
	}
	
	/**
	 * Zeigt den Login-Assistenten an.
	 */
	public void showLogin() {
		// This is set before setTitel, whose updateUI repaints the title with the new image.
		topimage = "login";
		setTitel(CONFIG.getText("Login_Title")); 
		setInfoText(CONFIG.getText("Login_InfoText")); 
		// Each call builds a new panel that replaces the previous view in the scroll pane.
		PanelLogin pnl_login = new PanelLogin(CONFIG,this);
		content.setViewportView(pnl_login);
	}
	
	/**
	 * Zeigt den NewUser-Dialog an.
	 */
	public void showNewUser() {
		topimage = "user_add";
		setTitel(CONFIG.getText("User_Title_new")); 
		setInfoText(CONFIG.getText("User_InfoText_new")); 
		PanelUser pnl_user = new PanelUser(CONFIG,true,this);
		content.setViewportView(pnl_user);
	}
	
	/**
	 * Zeigt den EditUser-Dialog an.
	 */
	public void showEditUser() {
		topimage = "user_edit";
		setTitel(CONFIG.getText("User_Title_edit")); 
		setInfoText(CONFIG.getText("User_InfoText_edit")); 
		PanelUser pnl_user = new PanelUser(CONFIG,false,this);
		content.setViewportView(pnl_user);
	}
	
	/**
	 * Zeigt den Lizenz-Assistenten an.
	 */
	public void showLicAssistent() {
		topimage = "licass";
		setTitel(CONFIG.getText("LicAssistent_Title")); 
		setInfoText(CONFIG.getText("LicAssistent_InfoText")); 
		PanelLicAssistent pnl_licassistent = new PanelLicAssistent(CONFIG,this);
		content.setViewportView(pnl_licassistent);
	}
	
	/**
	 * Zeigt den DeviceIDs-Dialog an.
	 */
	public void showDeviceIDs(String Benutzer, String Passwort) {
		topimage = "pcid";
		setTitel(CONFIG.getText("DeviceIDs_Title")); 
		setInfoText(CONFIG.getText("DeviceIDs_InfoText")); 
		// Benutzer and Passwort are passed to the panel unchanged.
		PanelDeviceIDs pnl_deviceids = new PanelDeviceIDs(CONFIG,this,Benutzer,Passwort);
		content.setViewportView(pnl_deviceids);
	}
	
	/**
	 * Zeigt den Sync-Assistenten an.
	 */
	public void showSync() {
		topimage = "sync";
		setTitel(CONFIG.getText("Sync_Title")); 
		setInfoText(CONFIG.getText("Sync_InfoText")); 
		PanelSync pnl_sync = new PanelSync(CONFIG,this);
		content.setViewportView(pnl_sync);
	}
}
