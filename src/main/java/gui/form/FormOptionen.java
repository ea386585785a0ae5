/*
 * Shows a dialog for editing three data paths and three on/off flags held in Config, and writes
 * them back only on save. initGUI places every control by absolute bounds and fills it from
 * Config, with path fields shown without a trailing backslash and flags checked when set.
 * actionPerformed is the single listener for all five buttons: each "..." button opens a directory
 * chooser that fills only its own text field, save copies every field and checkbox into Config,
 * persists it and closes, and cancel closes without touching Config. Until save runs, edits exist
 * only in the widgets.
 */
package gui.form;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

import res.Config;

/**
 * Erzeugt den Optionendialog zur Einstellung der m&ouml;glichen Nutzervariablen
 * und dessen Speicherung in die Userconfig. 
 * <h2>Datenpfade</h2>
 * Je ein Eingabefeld f&uuml;r den lokalen, den zentralen und den Stammdaten-Pfad. Der Button daneben
 * &ouml;ffnet einen einfachen Dialog, um ein Verzeichnis auszuw&auml;hlen.
 * <h2>Optionale Features</h2>
 * Hier k&ouml;nnen der Onlinemodus, das Eventlog und das Look-&amp;-Feel ein- oder ausgeschaltet werden.
 */
public class FormOptionen extends JDialog implements ActionListener {
	/**
	 * Versions-ID f&uuml;r die Serialisierung
	 */
	private static final long serialVersionUID = 999240613130659920L;
	
	/**
	 * Referenz auf die Hauptanwendungsklasse
	 */
	private Config CONFIG;
	
	/**
	 * The widgets are kept as fields because actionPerformed identifies the clicked button by
	 * reference and reads the text fields and checkboxes again when saving.
	 */
	private JCheckBox cb_lookandfeel;
	private JButton btn_cancel;
	private JButton btn_save;
	private JCheckBox cb_uselog;
	private JCheckBox cb_online;
	private JLabel lbl_zentral;
	private JTextField edt_zentral;
	private JButton btn_zentral;
	private JLabel lbl_lokal;
	private JTextField edt_lokal;
	private JButton btn_lokal;
	private JLabel lbl_stammdaten;
	private JTextField edt_stammdaten;
	private JButton btn_stammdaten;

	/**
	 * Standardkonstruktor
	 * 
	 * @param conf
	 * 		Referenz auf die Hauptanwendungsklasse {@link #CONFIG}
	 */
	public FormOptionen(Config conf) {
		// The master frame becomes the owner, and initGUI reads its screen position to place the
		// dialog, so it must already be on screen.
		super(conf.getMasterFrame());
		CONFIG = conf;
		initGUI();
	}
	
	/**
	 * Hier wird das GUI initialisiert.
	 */
	private void initGUI() {
		try {
			// With no layout manager, each control below is visible only because it gets explicit
			// bounds; a control added without setBounds would have zero size.
			getContentPane().setLayout(null);
			{
				lbl_lokal = new JLabel();
				getContentPane().add(lbl_lokal);
				lbl_lokal.setText(CONFIG.getText("FormOptionen_lbl_lokal"));
				lbl_lokal.setBounds(12, 12, 300, 14);
			}
			{	
				edt_lokal = new JTextField();
				getContentPane().add(edt_lokal);
				// A trailing backslash is dropped for display, e.g. "C:\data\" appears as
				// "C:\data". Save stores the field text as it stands, so saving without editing
				// writes the path without the backslash.
				if(CONFIG.getDatenpfad_lokal().endsWith("\\"))
					edt_lokal.setText(CONFIG.getDatenpfad_lokal().substring(0, CONFIG.getDatenpfad_lokal().length()-1));
				else
					edt_lokal.setText(CONFIG.getDatenpfad_lokal());
				edt_lokal.setBounds(12, 32, 300, 21);
			}
			{
				btn_lokal = new JButton();
				getContentPane().add(btn_lokal);
				btn_lokal.setText("...");
				btn_lokal.setBounds(318, 32, 22, 21);
				// The dialog itself is the listener, so all buttons end up in actionPerformed and
				// are told apart there.
				btn_lokal.addActionListener(this);
			}
			{
				lbl_zentral = new JLabel();
				getContentPane().add(lbl_zentral);
				lbl_zentral.setText(CONFIG.getText("FormOptionen_lbl_zentral"));
				lbl_zentral.setBounds(12, 65, 300, 14);
			}
			{
				edt_zentral = new JTextField();
				getContentPane().add(edt_zentral);
				if(CONFIG.getDatenpfad_zentral().endsWith("\\"))
					edt_zentral.setText(CONFIG.getDatenpfad_zentral().substring(0, CONFIG.getDatenpfad_zentral().length()-1));
				else
					edt_zentral.setText(CONFIG.getDatenpfad_zentral());
				edt_zentral.setBounds(12, 85, 300, 21);
			}
			{
				btn_zentral = new JButton();
				getContentPane().add(btn_zentral);
				btn_zentral.setText("...");
				btn_zentral.setBounds(318, 85, 22, 21);
				btn_zentral.addActionListener(this);
			}
			{
				lbl_stammdaten = new JLabel();
				getContentPane().add(lbl_stammdaten);
				lbl_stammdaten.setText(CONFIG.getText("FormOptionen_lbl_stammdaten"));
				lbl_stammdaten.setBounds(12, 118, 300, 14);
			}
			{
				edt_stammdaten = new JTextField();
				getContentPane().add(edt_stammdaten);
				if(CONFIG.getDatenpfad_stammdaten().endsWith("\\"))
					edt_stammdaten.setText(CONFIG.getDatenpfad_stammdaten().substring(0, CONFIG.getDatenpfad_stammdaten().length()-1));
				else
					edt_stammdaten.setText(CONFIG.getDatenpfad_stammdaten());
				edt_stammdaten.setBounds(12, 138, 300, 21);
			}
			{
				btn_stammdaten = new JButton();
				getContentPane().add(btn_stammdaten);
				btn_stammdaten.setText("...");
				btn_stammdaten.setBounds(318, 138, 22, 21);
				btn_stammdaten.addActionListener(this);
			}
			{
				cb_online = new JCheckBox();
				getContentPane().add(cb_online);
				cb_online.setText(CONFIG.getText("FormOptionen_cb_online"));
				cb_online.setToolTipText(CONFIG.getText("FormOptionen_cb_online_tooltip"));
				cb_online.setBounds(12, 190, 330, 18);
				// The online flag comes from a boolean getter, while the two flags below are
				// strings where only "1" checks the box and any other value leaves it unchecked.
				cb_online.setSelected(CONFIG.isOnline());
				cb_online.setBackground(this.getContentPane().getBackground());
			}
			{
				cb_uselog = new JCheckBox();
				getContentPane().add(cb_uselog);
				cb_uselog.setText(CONFIG.getText("FormOptionen_cb_uselog"));
				cb_uselog.setToolTipText(CONFIG.getText("FormOptionen_cb_uselog_tooltip"));
				cb_uselog.setBounds(12, 210, 330, 18);
				if(CONFIG.getEventlog().equals("1"))
					cb_uselog.setSelected(true);
				else
					cb_uselog.setSelected(false);
				cb_uselog.setBackground(this.getContentPane().getBackground());
			}
			{
				cb_lookandfeel = new JCheckBox();
				getContentPane().add(cb_lookandfeel);
				cb_lookandfeel.setText(CONFIG.getText("FormOptionen_cb_lookandfeel"));
				cb_lookandfeel.setToolTipText(CONFIG.getText("FormOptionen_cb_lookandfeel_tooltip"));
				cb_lookandfeel.setBounds(12, 230, 330, 18);
				if(CONFIG.getLookandfeel().equals("1"))
					cb_lookandfeel.setSelected(true);
				else
					cb_lookandfeel.setSelected(false);

				cb_lookandfeel.setBackground(this.getContentPane().getBackground());
			}
			{
				btn_cancel = new JButton();
				getContentPane().add(btn_cancel);
				btn_cancel.setText(CONFIG.getText("FormOptionen_btn_cancel"));
				btn_cancel.setBounds(12, 260, 160, 21);
				btn_cancel.addActionListener(this);
			}
			{
				btn_save = new JButton();
				getContentPane().add(btn_save);
				btn_save.setText(CONFIG.getText("FormOptionen_btn_save"));
				btn_save.setBounds(180, 260, 160, 21);
				btn_save.addActionListener(this);
			}
			{
				// The dialog opens 80 pixels right of and 50 below the owner's top-left corner, at
				// a fixed 360 by 330 size. If the owner is not showing, getLocationOnScreen throws
				// and the catch below skips the rest of this block.
				Point pos = getOwner().getLocationOnScreen(); 
				this.setBounds(pos.x+80, pos.y+50, 360, 330);
				this.setResizable(false);
				this.setTitle(CONFIG.getText("FormOptionen_Title")); 
			}
		} catch (Exception e) {
			// Any exception during setup is printed and swallowed, so the dialog still opens with
			// whatever controls were added before the failure.
			e.printStackTrace();
		}
	}
	
	/**
	 * Methode zur Auswertung von Nutzerereignissen.
	 * <p>
	 * Hier wird ein Pfadwechselbutton ausgewertet bzw. die &Auml;nderungen &uuml;bernommen.
	 * </p>
	 * 
	 * @param ev Nutzerereignis
	 */
	public void actionPerformed(ActionEvent ev) {
		if(ev.getSource() == btn_lokal)
		{
			JFileChooser jfc=new JFileChooser();
			jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			// Only an approved choice changes the field; cancelling the chooser keeps the previous
			// text. Nothing reaches Config here.
			int res = jfc.showDialog(null,CONFIG.getText("FormOptionen_txt_selectfolder")); //$NON-NLS-1$
			if(res == JFileChooser.APPROVE_OPTION)
			{
				edt_lokal.setText(jfc.getSelectedFile().getPath());
			}
		}
		else if(ev.getSource() == btn_zentral)
		{
			JFileChooser jfc=new JFileChooser();
			jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			int res = jfc.showDialog(null,CONFIG.getText("FormOptionen_txt_selectfolder")); //$NON-NLS-1$
			if(res == JFileChooser.APPROVE_OPTION)
			{
				edt_zentral.setText(jfc.getSelectedFile().getPath());
			}
		}
		else if(ev.getSource() == btn_stammdaten)
		{
			JFileChooser jfc=new JFileChooser();
			jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			int res = jfc.showDialog(null,CONFIG.getText("FormOptionen_txt_selectfolder")); //$NON-NLS-1$
			if(res == JFileChooser.APPROVE_OPTION)
			{
				edt_stammdaten.setText(jfc.getSelectedFile().getPath());
			}
		}
		else if(ev.getSource() == btn_save)
		{
			// Config is updated first and persisted by save() before dispose(), so the values are
			// already stored when the dialog closes.
			CONFIG.setDatenpfad_lokal(edt_lokal.getText());
			CONFIG.setDatenpfad_zentral(edt_zentral.getText());
			CONFIG.setDatenpfad_stammdaten(edt_stammdaten.getText());
			// Checkbox states are written as "1" or "0", the same strings initGUI compares against
			// when loading.
			if(cb_online.isSelected()) CONFIG.setOnline("1");
			else CONFIG.setOnline("0");
			if(cb_uselog.isSelected()) CONFIG.setEventlog("1");
			else CONFIG.setEventlog("0");
			if(cb_lookandfeel.isSelected()) CONFIG.setLookandfeel("1");
			else CONFIG.setLookandfeel("0");
			CONFIG.save();
			dispose();
		}
		// This is a separate if rather than another else-if, but only the cancel button matches
		// it; it closes the dialog and discards any edits.
		if(ev.getSource() == btn_cancel) {
			dispose();
		}
	}
}
