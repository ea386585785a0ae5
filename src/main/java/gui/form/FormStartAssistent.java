/*
 * Shows a start dialog with a column of icon radio buttons, each naming a next step, and an HTML
 * info pane on the right that describes the chosen step. Clicking a radio button only updates the
 * pane and records a numeric action. The continue button stores the show-on-start checkbox in
 * Config, disposes the dialog, and then dispatches the recorded action to a Control method. Which
 * buttons are enabled depends on whether a user is logged in. The new-user button is hidden, and
 * its space reused, when the "Registrieren" feature is off.
 */
package gui.form;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.text.html.HTMLEditorKit;

import res.Config;
import res.Control;

public class FormStartAssistent extends JDialog implements ActionListener {
	
	private Config CONFIG;
	/**
	 * Number of the last clicked radio option, from 1 to 9; it stays 0 until a click, and both 0
	 * and 9 make the continue button just close the dialog.
	 */
	private int action;
	
	
	private static final long serialVersionUID = 6383116853891717019L;
	/**
	 * Keeps at most one radio button selected; every option button is added to it.
	 */
	private ButtonGroup group = new ButtonGroup();
	private JLabel lbl_titel;
	private JLabel lbl_wahl;
	private JRadioButton btn_login;
	private JRadioButton btn_sync;
	private JTextPane txt_info;
	private JButton btn_weiter;
	private JCheckBox cb_showAssistent;
	private JRadioButton btn_close;
	private JRadioButton btn_gotoshop;
	private JRadioButton btn_help;
	private JRadioButton btn_openLicAssistent;
	private JRadioButton btn_openLic;
	private JRadioButton btn_editUser;
	private JRadioButton btn_newUser;
	
	public FormStartAssistent(Config conf) {
		super(conf.getMasterFrame());
	
		this.CONFIG = conf;
		initGUI();
	}

	private void initGUI() {
		try {
			// The position is read before any component exists. If the owner is not showing, the
			// exception skips building the whole dialog and is only printed.
			Point pos = getOwner().getLocationOnScreen();
			this.setBounds(pos.x + 50, pos.y + 50, 640, 487);
			this.setResizable(false);
			this.setTitle(CONFIG.getText("FormStartAssistent_Title"));
			// Absolute layout: every component below is placed by its own setBounds call.
			getContentPane().setLayout(null);
			
			{
				// Anonymous JLabel subclass that paints a header image and an icon beneath the
				// title text.
				lbl_titel = new JLabel() {
					
					private static final long serialVersionUID = 1L;

					@Override
					protected void paintComponent(Graphics g) {
						// Both images are loaded from the classpath on every paint. They are drawn
						// before super.paintComponent, so the text lands on top. Because a JLabel
						// is non-opaque by default, super does not fill over the images, and the
						// background colour set below is not painted.
						Image image = new ImageIcon(getClass().getResource("/toppanel/bg_top.gif")).getImage();
						g.drawImage(image, 0, 0, null);
						
						Image icon = new ImageIcon(getClass().getResource("/toppanel/startass.gif")).getImage();
						// Drawn at x=585 so it sits near the right edge of the 640 px wide label.
						g.drawImage(icon, 585, 4, this);
						
						super.paintComponent(g);
					}
				};
				getContentPane().add(lbl_titel);

				// The leading spaces indent the title text away from the left edge.
				lbl_titel.setText("  " + CONFIG.getText("FormStartAssistent_lbl_titel"));
				lbl_titel.setBounds(0, 0, 640, 60);
				lbl_titel.setFont(CONFIG.getFont(20));
				lbl_titel.setBorder(BorderFactory
						.createMatteBorder(0, 0, 1, 0, Color.BLACK));
				
				lbl_titel.setBackground(CONFIG.getTitleBGColor());
				lbl_titel.setForeground(CONFIG.getTitleFGColor());

			}
			{
				lbl_wahl = new JLabel();
				getContentPane().add(lbl_wahl);
				lbl_wahl.setText(CONFIG
						.getText("FormStartAssistent_lbl_wahl"));
				lbl_wahl.setBounds(15, 60, 250, 14);
				lbl_wahl.setFont(CONFIG.getFont(12));
				lbl_wahl.setBackground(getContentPane().getBackground());
			}
			
			// Y coordinate of the next radio button: each placed button adds 35, and two group
			// gaps add 10 each. With "Registrieren" on: new user 75, login 110, edit 145, sync
			// 190, open licence 225, licence assistant 260, help 305, shop 340, close 375.
			int top = 75;
			
			{
				btn_newUser = new JRadioButton();
				getContentPane().add(btn_newUser);
				btn_newUser.setText(CONFIG
						.getText("FormStartAssistent_btn_newUser"));
				btn_newUser.setBounds(15, top, 250, 25);
				btn_newUser.setHorizontalAlignment(SwingConstants.LEFT);
				btn_newUser.setIcon(new ImageIcon(getClass().getResource(
						"/buttons/rad_user_add.gif")));
				btn_newUser.setSelectedIcon(new ImageIcon(getClass()
						.getResource("/buttons/rad_user_add_act.gif")));
				group.add(btn_newUser);
				btn_newUser.addActionListener(this);
				
				// When disabled, the button is hidden and top is not advanced, so login takes y=75
				// and every later button moves up 35 px, close ending at 340.
				if (CONFIG.isEnabled("Registrieren")) {
					top = top + 35;
				} else {
					btn_newUser.setVisible(false);
				}
			}
			
			{
				btn_login = new JRadioButton();
				getContentPane().add(btn_login);
				btn_login.setText(CONFIG
						.getText("FormStartAssistent_btn_login"));
				btn_login.setBounds(15, top, 250, 25);
				btn_login.setHorizontalAlignment(SwingConstants.LEFT);
				btn_login.setIcon(new ImageIcon(getClass().getResource(
						"/buttons/rad_login.gif")));
				btn_login.setSelectedIcon(new ImageIcon(getClass().getResource(
						"/buttons/rad_login_act.gif")));
				group.add(btn_login);
				btn_login.addActionListener(this);
				top = top + 35;
			}
			
			{
				btn_editUser = new JRadioButton();
				getContentPane().add(btn_editUser);
				btn_editUser.setText(CONFIG
						.getText("FormStartAssistent_btn_editUser"));
				btn_editUser.setBounds(15, top, 250, 25);
				btn_editUser.setHorizontalAlignment(SwingConstants.LEFT);
				btn_editUser.setIcon(new ImageIcon(getClass().getResource(
						"/buttons/rad_user_edit.gif")));
				btn_editUser.setSelectedIcon(new ImageIcon(getClass()
						.getResource("/buttons/rad_user_edit_act.gif")));
				group.add(btn_editUser);
				btn_editUser.addActionListener(this);
				top = top + 35;
			}
			
			{
				// A 10 px gap separates the user options from the sync and licence options.
				top = top + 10;
				
				btn_sync = new JRadioButton();
				getContentPane().add(btn_sync);
				btn_sync.setText(CONFIG
						.getText("FormStartAssistent_btn_sync"));
				btn_sync.setBounds(15, top, 250, 25);
				btn_sync.setHorizontalAlignment(SwingConstants.LEFT);
				btn_sync.setIcon(new ImageIcon(getClass().getResource(
						"/buttons/rad_sync.gif")));
				btn_sync.setSelectedIcon(new ImageIcon(getClass().getResource(
						"/buttons/rad_sync_act.gif")));
				group.add(btn_sync);
				btn_sync.addActionListener(this);
				top = top + 35;
			}
			
			{
				btn_openLic = new JRadioButton();
				getContentPane().add(btn_openLic);
				btn_openLic.setText(CONFIG
						.getText("FormStartAssistent_btn_openLic"));
				btn_openLic.setBounds(15, top, 250, 25);
				btn_openLic.setHorizontalAlignment(SwingConstants.LEFT);
				btn_openLic.setIcon(new ImageIcon(getClass().getResource(
						"/buttons/rad_importlic.gif")));
				btn_openLic.setSelectedIcon(new ImageIcon(getClass().getResource(
						"/buttons/rad_importlic_act.gif")));
				group.add(btn_openLic);
				btn_openLic.addActionListener(this);
				top = top + 35;
			}
			
			{
				btn_openLicAssistent = new JRadioButton();
				getContentPane().add(btn_openLicAssistent);
				btn_openLicAssistent.setText(CONFIG
						.getText("FormStartAssistent_btn_openLicAssistent"));
				btn_openLicAssistent.setBounds(15, top, 250, 25);
				btn_openLicAssistent.setHorizontalAlignment(SwingConstants.LEFT);
				btn_openLicAssistent.setIcon(new ImageIcon(getClass().getResource(
						"/buttons/rad_licass.gif")));
				btn_openLicAssistent.setSelectedIcon(new ImageIcon(getClass().getResource(
						"/buttons/rad_licass_act.gif")));
				group.add(btn_openLicAssistent);
				btn_openLicAssistent.addActionListener(this);
				top = top + 35;
			}
			
			{
				// A second 10 px gap sets help, shop and close apart as the last group.
				top = top + 10;
				
				btn_help = new JRadioButton();
				getContentPane().add(btn_help);
				btn_help.setText(CONFIG
						.getText("FormStartAssistent_btn_help"));
				btn_help.setBounds(15, top, 250, 25);
				btn_help.setHorizontalAlignment(SwingConstants.LEFT);
				btn_help.setIcon(new ImageIcon(getClass().getResource(
						"/buttons/rad_hilfe.gif")));
				btn_help.setSelectedIcon(new ImageIcon(getClass().getResource(
						"/buttons/rad_hilfe_act.gif")));
				group.add(btn_help);
				btn_help.addActionListener(this);
				top = top + 35;
			}
			{
				btn_gotoshop = new JRadioButton();
				getContentPane().add(btn_gotoshop);
				btn_gotoshop.setText(CONFIG
						.getText("FormStartAssistent_btn_gotoshop"));
				btn_gotoshop.setBounds(15, top, 250, 25);
				btn_gotoshop.setHorizontalAlignment(SwingConstants.LEFT);
				btn_gotoshop.setIcon(new ImageIcon(getClass().getResource(
						"/buttons/rad_shop.gif")));
				btn_gotoshop.setSelectedIcon(new ImageIcon(getClass().getResource(
						"/buttons/rad_shop_act.gif")));
				group.add(btn_gotoshop);
				btn_gotoshop.addActionListener(this);
				top = top + 35;
			}
			{
				btn_close = new JRadioButton();
				getContentPane().add(btn_close);
				btn_close.setText(CONFIG
						.getText("FormStartAssistent_btn_close"));
				btn_close.setBounds(15, top, 250, 25);
				btn_close.setHorizontalAlignment(SwingConstants.LEFT);
				btn_close.setIcon(new ImageIcon(getClass().getResource(
						"/buttons/rad_exit.gif")));
				btn_close.setSelectedIcon(new ImageIcon(getClass().getResource(
						"/buttons/rad_exit_act.gif")));
				group.add(btn_close);
				btn_close.addActionListener(this);
				top = top + 35;
			}
			
			{
				cb_showAssistent = new JCheckBox();
				getContentPane().add(cb_showAssistent);
				cb_showAssistent.setText(CONFIG
						.getText("FormStartAssistent_cb_showAssistent"));
				// Fixed at y=410, independent of top; the lowest possible button, close at 375
				// with height 25, ends at 400.
				cb_showAssistent.setBounds(15, 410, 480, 18);
				// Starts from the stored setting, and is written back only when the continue
				// button is pressed.
				cb_showAssistent.setSelected(CONFIG
						.showStartAssistent());
				cb_showAssistent.setBackground(getContentPane().getBackground());
			}
			{
				btn_weiter = new JButton();
				getContentPane().add(btn_weiter);
				btn_weiter.setText(CONFIG
						.getText("FormStartAssistent_btn_weiter"));
				btn_weiter.setBounds(530, 410, 80, 21);
				btn_weiter.addActionListener(this);
			}
			
			JPanel pnl_info = new JPanel();
			pnl_info.setLayout(null);
			// White bordered panel at x=290 holding the info pane, aligned with the first radio
			// button at y=75.
			pnl_info.setBounds(290, 75, 320, 325);
			pnl_info.setBackground(Color.WHITE);
			pnl_info.setBorder(BorderFactory
					.createMatteBorder(1, 1, 1, 1, Color.BLACK));
			{
				txt_info = new JTextPane();
				txt_info.setEditable(false);
				
				txt_info.setContentType("text/plain");
				// Installing the HTML editor kit after the plain content type makes setText parse
				// the markup built by setInfoText.
				txt_info.setEditorKit(new HTMLEditorKit());
				// The welcome text stays visible until the first radio click replaces it.
				setInfoText(CONFIG
						.getText("FormStartAssistent_txt_welcome"));
				
				txt_info.setBounds(5, 5, 310, 315);
				txt_info.setBackground(pnl_info.getBackground());
				txt_info.setFont(CONFIG.getFont(13));
				
				pnl_info.add(txt_info);
			}
			getContentPane().add(pnl_info);
			
			// Logged in: the new-user and login options are disabled and all others enabled.
			// Logged out: only new user, login, help, shop and close can be chosen. Help, shop and
			// close are enabled in both cases.
			if(CONFIG.isUserLoggedIn()) {
				btn_newUser.setEnabled(false);
				btn_login.setEnabled(false);
				btn_editUser.setEnabled(true);
				btn_sync.setEnabled(true);
				btn_openLic.setEnabled(true);
				btn_openLicAssistent.setEnabled(true);
				btn_help.setEnabled(true);
				btn_gotoshop.setEnabled(true);
				btn_close.setEnabled(true);
			} else {
				btn_newUser.setEnabled(true);
				btn_login.setEnabled(true);
				btn_editUser.setEnabled(false);
				btn_sync.setEnabled(false);
				btn_openLic.setEnabled(false);
				btn_openLicAssistent.setEnabled(false);
				btn_help.setEnabled(true);
				btn_gotoshop.setEnabled(true);
				btn_close.setEnabled(true);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Every radio click replaces the info text and overwrites action, so only the last choice
	 * counts when continuing.
	 */
	public void actionPerformed(ActionEvent ev) {
		if(ev.getSource()==btn_newUser) {
			setInfoText(CONFIG.getText("FormStartAssistent_txt_newUser"));
			action = 1;
		}
		if(ev.getSource()==btn_login) {
			setInfoText(CONFIG.getText("FormStartAssistent_txt_login"));
			action = 2;
		}
		if(ev.getSource()==btn_editUser) {
			setInfoText(CONFIG.getText("FormStartAssistent_txt_editUser"));
			action = 3;
		}
		if(ev.getSource()==btn_sync) {
			setInfoText(CONFIG.getText("FormStartAssistent_txt_sync"));
			action = 4;
		}
		if(ev.getSource()==btn_openLic) {
			setInfoText(CONFIG.getText("FormStartAssistent_txt_openLic"));
			action = 5;
		}
		if(ev.getSource()==btn_openLicAssistent) {
			setInfoText(CONFIG.getText("FormStartAssistent_txt_openLicAssistent"));
			action = 6;
		}
		if(ev.getSource()==btn_help) {
			setInfoText(CONFIG.getText("FormStartAssistent_txt_help"));
			action = 7;
		}
		if(ev.getSource()==btn_gotoshop) {
			setInfoText(CONFIG.getText("FormStartAssistent_txt_gotoshop"));
			action = 8;
		}
		if(ev.getSource()==btn_close) {
			setInfoText(CONFIG.getText("FormStartAssistent_txt_close"));
			action = 9;
		}
		
		// Continue writes the checkbox to Config as "1" or "0" whether or not an option was
		// chosen.
		if(ev.getSource()==btn_weiter) {
			if(cb_showAssistent.isSelected()) {
				CONFIG.setShowStartAssistent("1");
			} else {
				CONFIG.setShowStartAssistent("0");
			}
			
			// Disposed before dispatch, so the chosen form or action runs after the assistant has
			// closed.
			dispose();
			
			// Each case calls the Control method for the recorded option. Action 9 (close) and the
			// initial 0 fall through to default, so closing the dialog is all that happens.
			switch(action) {
				case 1: {Control.ShowFormNewUser(CONFIG);break;}
				case 2: {Control.ShowFormLogin(CONFIG);break;}
				case 3: {Control.ShowFormEditUser(CONFIG);break;}
				case 4: {Control.ShowFormSync(CONFIG);break;}
				case 5: {
					// Passes an empty string plus the number and password from the current
					// LICFILE; the success message is shown only when openLicFile returns true.
					if(Control.openLicFile(CONFIG, "",
							CONFIG.getLICFILE().getKundennummer(), 
							CONFIG.getLICFILE().getPasswort())) {
						Control.showInfoMessage(CONFIG, CONFIG.getText("msg_getlizenz_ok"));
					}
					break;
				}
				case 6: {Control.ShowFormLizenzierungsAssistent(CONFIG);break;}
				case 7: {Control.ShowHelp(CONFIG);break;}
				case 8: {Control.openWebShop(CONFIG);break;}
				default: break;
			}
		}
	}
	
	
	/**
	 * Wraps the text in an HTML body and a div styled with the default font's family at 12pt. The
	 * text is inserted unchanged, so markup inside the localized strings is rendered as HTML.
	 */
	private void setInfoText(String txt) {
		txt_info.setText("<html><body>" +
						"<div style=\"font: "+CONFIG.getDefaultFont().getFamily()+"; font-size:12pt;\">" +
						txt +
						"</div>" +
						"</body></html>");
	}

}
