/*
 * Shows a fixed-layout dialog that collects customer number, company, name, first name and e-mail
 * address, and sends them with a status text to a support web service. When the Config reports a
 * logged-in user, the fields are filled from its license data before the buttons are added. The
 * send button needs a non-empty e-mail field and then calls WebService.addClient_Informations. It
 * reads the returned String array: element 0 equal to "true" means success and closes the dialog,
 * otherwise elements 1 and 2 form the error message.
 */
package testtool;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import res.Config;
import res.WebService;

public class KontaktDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private JLabel lbl_kundennummer;
	private JTextField edt_firma;
	private JButton btn_abbrechen;
	private JButton btn_senden;
	private JLabel lbl_email;
	private JLabel lbl_vorname;
	private JLabel lbl_name;
	private JLabel lbl_firma;
	private JTextField edt_email;
	private JTextField edt_vorname;
	private JTextField edt_name;
	private JTextField edt_kundennummer;
	/**
	 * Supplies the login state and the license data, and is passed to a new WebService on each
	 * send.
	 */
	private Config CONFIG;
	private JFrame owner;
	/**
	 * Text given by the caller and sent unchanged as the first argument to the web service.
	 */
	private String statustext;

	//Konstruktor
	public KontaktDialog(JFrame frame, Config CONFIG, String statustext) {
		super(frame);
		this.CONFIG = CONFIG;
		this.owner = frame;
		this.statustext = statustext;
		initGUI();
	}

	//Oberfläche aufbauen
	private void initGUI() {
		try {
			{
				setBounds(new Rectangle(180, 150, 340, 260));
				setResizable(false);
				setTitle("Daten an Support senden");
				// With a null layout every component is placed only by its setBounds values inside
				// the 340 by 260 dialog.
				getContentPane().setLayout(null);
				{
					lbl_kundennummer = new JLabel();
					getContentPane().add(lbl_kundennummer);
					lbl_kundennummer.setText("Kundennummer");
					lbl_kundennummer.setBounds(12, 12, 100, 14);
				}
				{
					edt_kundennummer = new JTextField();
					getContentPane().add(edt_kundennummer);
					edt_kundennummer.setBounds(135, 12, 185, 21);
					// setSize overrides the width from the preceding setBounds, so this field ends
					// up 180 wide like the others.
					edt_kundennummer.setSize(180, 21);
				}
				{
					lbl_firma = new JLabel();
					getContentPane().add(lbl_firma);
					lbl_firma.setText("Firma");
					lbl_firma.setBounds(12, 45, 100, 14);
				}
				{
					edt_firma = new JTextField();
					getContentPane().add(edt_firma);
					edt_firma.setBounds(135, 45, 180, 21);
				}
				{
					lbl_name = new JLabel();
					getContentPane().add(lbl_name);
					lbl_name.setText("Name");
					lbl_name.setBounds(12, 78, 100, 14);
				}
				{
					edt_name = new JTextField();
					getContentPane().add(edt_name);
					edt_name.setBounds(135, 78, 180, 21);
				}
				{
					lbl_vorname = new JLabel();
					getContentPane().add(lbl_vorname);
					lbl_vorname.setText("Vorname");
					lbl_vorname.setBounds(12, 111, 100, 14);
				}
				{
					edt_vorname = new JTextField();
					getContentPane().add(edt_vorname);
					edt_vorname.setBounds(135, 111, 180, 21);
				}
				{
					lbl_email = new JLabel();
					getContentPane().add(lbl_email);
					lbl_email.setText("E-Mail");
					lbl_email.setBounds(12, 144, 100, 14);
				}
				{
					edt_email = new JTextField();
					getContentPane().add(edt_email);
					edt_email.setBounds(135, 144, 180, 21);
				}

				//Benutzer angemeldet ?
				if (CONFIG.isUserLoggedIn()) {
					//Daten aus Config
					edt_kundennummer.setText(CONFIG.getLICFILE().getKundennummer());
					edt_firma.setText(CONFIG.getLICFILE().getFirma());
					edt_name.setText(CONFIG.getLICFILE().getName());
					edt_vorname.setText(CONFIG.getLICFILE().getVorname());
					// The license user name goes into the e-mail field, which the send button
					// checks before anything is sent.
					edt_email.setText(CONFIG.getLICFILE().getBenutzername());
				}

				{
					btn_senden = new JButton();
					getContentPane().add(btn_senden);
					btn_senden.setText("Daten jetzt senden");
					btn_senden.setBounds(12, 191, 140, 21);
					btn_senden.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent evt) {
							//E-Mail-Adresse vollständig ? 
							if (edt_email.getText().equals("")) {
								// Only an exactly empty field is rejected here; a field holding
								// just spaces passes this check.
								JOptionPane.showMessageDialog(owner, "Bitte geben Sie eine E-Mailadresse ein.");
							} else {
								//WebService-Klasse initialisieren
								WebService ws = new WebService(CONFIG);

								//Ergebnis speichern
								String[] res = ws.addClient_Informations(statustext, edt_kundennummer.getText(),
										edt_firma.getText(), edt_name.getText(), edt_vorname.getText(), edt_email.getText());

								//Ok?
								if (res[0].equals("true")) {
									//Abschlußmeldung
									JOptionPane.showMessageDialog(owner, "Die Daten wurden erfolgreich übermittelt.");
									// dispose runs only after a successful send; on failure the
									// dialog stays open with the entered values so the user can
									// try again.
									dispose();
								} else {
									//Fehler anzeigen
									JOptionPane.showMessageDialog(owner,
											new StringBuffer("Fehler bei der Übermittlung:\n").append(res[1]).append("\n")
													.append(res[2]).toString());
								}
							}
						}
					});
				}
				{
					btn_abbrechen = new JButton();
					getContentPane().add(btn_abbrechen);
					btn_abbrechen.setText("Abbrechen");
					btn_abbrechen.setBounds(175, 191, 140, 21);
					btn_abbrechen.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent evt) {
							dispose();
						}
					});
				}
			}
		} catch (Exception e) {
			// Any exception while building the layout is only printed, leaving the dialog with
			// whatever components were added before it.
			e.printStackTrace();
		}
	}
}
