/*
 * Builds a fixed-layout dialog for editing the proxy settings held in Config. It loads host, port,
 * user, password and the use-user flag into the fields, then sets the proxy and IE-settings boxes
 * from Config. It then calls update() so that which controls are enabled matches the boxes. Each
 * checkbox click reruns update(). Save writes every field back, with flags as "1" or "0", calls
 * CONFIG.save(), tells the user a restart is needed and closes the dialog. Cancel closes it
 * without writing anything.
 */
package gui.form;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import res.Config;

public class FormProxyConf extends JDialog implements ActionListener {

	/**
	 * Source of all texts and stored proxy values and target of Save; it is assigned in the
	 * constructor before initGUI reads it.
	 */
	private Config CONFIG;

	private static final long serialVersionUID = 1394571643677061869L;
	/**
	 * The controls are static, so every FormProxyConf instance shares them, and each new instance
	 * replaces them in initGUI.
	 */
	private static JCheckBox cb_useiesettings;
	private static JTextField edt_host;
	private static JButton btn_cancel;
	private static JButton btn_save;
	private static JPasswordField edt_pw;
	private static JLabel lbl_pw;
	private static JTextField edt_user;
	private static JLabel lbl_user;
	private static JCheckBox cb_useuser;
	private static JTextField edt_port;
	private static JLabel lbl_port;
	private static JLabel lbl_host;
	private static JCheckBox cb_useproxy;

	public FormProxyConf(Config conf) {
		// The config's master frame becomes the owner, which initGUI also uses to place the dialog
		// on screen.
		super(conf.getMasterFrame());
		
		this.CONFIG = conf;
		initGUI();
	}

	private void initGUI() {
		try {
			// With a null layout every control is placed only by the absolute pixel bounds given
			// below.
			getContentPane().setLayout(null);
			this.setPreferredSize(new java.awt.Dimension(335, 265));
			
			{
				cb_useproxy = new JCheckBox();
				getContentPane().add(cb_useproxy);
				cb_useproxy.setText(CONFIG.getText("FormProxyConf_cb_useproxy"));
				cb_useproxy.setBounds(15, 10, 300, 18);
				cb_useproxy.addActionListener(this);
				cb_useproxy.setBackground(getContentPane().getBackground());
			}
			
			{
				cb_useiesettings = new JCheckBox();
				getContentPane().add(cb_useiesettings);
				cb_useiesettings.setText(CONFIG.getText("FormProxyConf_cb_useiesettings"));
				cb_useiesettings.setBounds(15, 35, 300, 18);
				cb_useiesettings.addActionListener(this);
				cb_useiesettings.setBackground(getContentPane().getBackground());
			}
			
			{
				lbl_host = new JLabel();
				getContentPane().add(lbl_host);
				lbl_host.setText(CONFIG.getText("FormProxyConf_lbl_host"));
				lbl_host.setBounds(17, 62, 210, 14);
				lbl_host.setBackground(getContentPane().getBackground());
			}
			
			{
				edt_host = new JTextField();
				getContentPane().add(edt_host);
				edt_host.setBounds(17, 82, 210, 21);
				edt_host.setText(CONFIG.getProxy_host());
			}
			
			{
				lbl_port = new JLabel();
				getContentPane().add(lbl_port);
				lbl_port.setText(CONFIG.getText("FormProxyConf_lbl_port"));
				lbl_port.setBounds(243, 62, 65, 14);
				lbl_port.setBackground(getContentPane().getBackground());
			}
			
			{
				edt_port = new JTextField();
				getContentPane().add(edt_port);
				edt_port.setBounds(243, 82, 65, 21);
				edt_port.setText(CONFIG.getProxy_port());
			}
			
			{
				cb_useuser = new JCheckBox();
				getContentPane().add(cb_useuser);
				cb_useuser.setText(CONFIG.getText("FormProxyConf_cb_useuser"));
				cb_useuser.setBounds(17, 115, 300, 18);
				cb_useuser.addActionListener(this);
				cb_useuser.setBackground(getContentPane().getBackground());
				
				// Only the use-user flag is loaded here; the proxy and IE-settings boxes are set
				// in the data block further down.
				cb_useuser.setSelected(CONFIG.isProxy_useuser());
			}
			
			{
				lbl_user = new JLabel();
				getContentPane().add(lbl_user);
				lbl_user.setText(CONFIG.getText("FormProxyConf_lbl_user"));
				lbl_user.setBounds(17, 142, 140, 14);
				lbl_user.setBackground(getContentPane().getBackground());
			}
			
			{
				edt_user = new JTextField();
				getContentPane().add(edt_user);
				edt_user.setBounds(17, 162, 140, 21);
				edt_user.setText(CONFIG.getProxy_user());
			}
			
			{
				lbl_pw = new JLabel();
				getContentPane().add(lbl_pw);
				lbl_pw.setText(CONFIG.getText("FormProxyConf_lbl_pw"));
				lbl_pw.setBounds(169, 142, 140, 14);
				lbl_pw.setBackground(getContentPane().getBackground());
			}
			
			{
				edt_pw = new JPasswordField();
				getContentPane().add(edt_pw);
				edt_pw.setBounds(169, 162, 140, 21);
				edt_pw.setText(CONFIG.getProxy_pw());
			}
			
			{
				btn_cancel = new JButton();
				getContentPane().add(btn_cancel);
				btn_cancel.setText(CONFIG.getText("FormProxyConf_btn_cancel"));
				btn_cancel.setBounds(17, 195, 140, 21);
				btn_cancel.addActionListener(this);
			}
			{
				btn_save = new JButton();
				getContentPane().add(btn_save);
				btn_save.setText(CONFIG.getText("FormProxyConf_btn_save"));
				btn_save.setBounds(169, 195, 140, 21);
				btn_save.addActionListener(this);
			}
			
			
			
			///////////////////////////////////////////////////////////
			// DATEN
			
			if(CONFIG.isProxy_active()) {
				cb_useproxy.setSelected(true);
				
				// Read only when the proxy is active; otherwise the IE box keeps JCheckBox's
				// default unselected state.
				if(CONFIG.isProxy_useiesettings()) {
					cb_useiesettings.setSelected(true);
				} else {
					cb_useiesettings.setSelected(false);
				}
			} else {
				cb_useproxy.setSelected(false);
			}
			
			// Runs after the boxes are set so the enabled states reflect the loaded data rather
			// than the default unselected boxes.
			update();
			
			///////////////////////////////////////////////////////////
			
			
			
			Point pos = getOwner().getLocationOnScreen();
			// Opens 80 px right of and 50 px below the owner, and the 340x270 size replaces the
			// preferred size set earlier. getLocationOnScreen throws if the owner is not showing;
			// the catch then only prints the trace, and bounds and title stay unset.
			this.setBounds(pos.x+80, pos.y+50, 340, 270);
			this.setResizable(false);
			this.setTitle(CONFIG.getText("FormProxyConf_Title"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Derives every control's enabled state from the three boxes; Save and Cancel are never
	 * touched. With proxy off, everything else is disabled. With proxy on and IE on, only the IE
	 * box stays enabled. Example: proxy on, IE off, use-user off gives enabled host, port and
	 * use-user boxes, with user and password disabled.
	 */
	public void update() {
		
		
		if(cb_useproxy.isSelected()) {
			cb_useiesettings.setEnabled(true);
			lbl_host.setEnabled(true);
			edt_host.setEnabled(true);
			lbl_port.setEnabled(true);
			edt_port.setEnabled(true);
			cb_useuser.setEnabled(true);
			// Credentials start disabled here, and the final check below decides them again.
			lbl_user.setEnabled(false);
			edt_user.setEnabled(false);
			lbl_pw.setEnabled(false);
			edt_pw.setEnabled(false);
			
			if(cb_useiesettings.isSelected()) {
				lbl_host.setEnabled(false);
				edt_host.setEnabled(false);
				lbl_port.setEnabled(false);
				edt_port.setEnabled(false);
				cb_useuser.setEnabled(false);
				lbl_user.setEnabled(false);
				edt_user.setEnabled(false);
				lbl_pw.setEnabled(false);
				edt_pw.setEnabled(false);
			}
			
			// Repeats the IE test so credentials stay disabled when use-user is still ticked from
			// an earlier state.
			if(cb_useuser.isSelected() && !cb_useiesettings.isSelected()) {
				lbl_user.setEnabled(true);
				edt_user.setEnabled(true);
				lbl_pw.setEnabled(true);
				edt_pw.setEnabled(true);
			} else {
				lbl_user.setEnabled(false);
				edt_user.setEnabled(false);
				lbl_pw.setEnabled(false);
				edt_pw.setEnabled(false);
			}
		} else {
			cb_useiesettings.setEnabled(false);
			lbl_host.setEnabled(false);
			edt_host.setEnabled(false);
			lbl_port.setEnabled(false);
			edt_port.setEnabled(false);
			cb_useuser.setEnabled(false);
			lbl_user.setEnabled(false);
			edt_user.setEnabled(false);
			lbl_pw.setEnabled(false);
			edt_pw.setEnabled(false);
		}
		
	}

	public void actionPerformed(ActionEvent ev) {
		// Checkbox clicks only refresh enabled states; sources are compared by identity against
		// the static controls.
		if (ev.getSource() == cb_useproxy) {update();}
		if (ev.getSource() == cb_useiesettings) {update();}
		if (ev.getSource() == cb_useuser) {update();}
		
		if (ev.getSource() == btn_save) {
			
			if(cb_useproxy.isSelected()) {
				CONFIG.setProxy_active("1");
			} else {
				CONFIG.setProxy_active("0");
			}
			if(cb_useiesettings.isSelected()) {
				CONFIG.setProxy_useiesettings("1");
			} else {
				CONFIG.setProxy_useiesettings("0");
			}
			// Host, port, user and password are stored even when their fields are disabled, so
			// values typed earlier are kept.
			CONFIG.setProxy_host(edt_host.getText());
			CONFIG.setProxy_port(edt_port.getText());
			if(cb_useuser.isSelected()) {
				CONFIG.setProxy_useuser("1");
			} else {
				CONFIG.setProxy_useuser("0");
			}
			CONFIG.setProxy_user(edt_user.getText());
			// getPassword returns a char array, which is turned into a String for Config.
			String pw = new String(edt_pw.getPassword());
			CONFIG.setProxy_pw(pw);
			// Called after all setters so the stored result holds every change made in this
			// dialog.
			CONFIG.save();
			
			
			JOptionPane.showMessageDialog(CONFIG.getMasterFrame(), 
					CONFIG.getText("msg_restart_reader"), 
					CONFIG.getText("msg_info"), 
					JOptionPane.INFORMATION_MESSAGE);
			
			// showMessageDialog is modal, so the dialog closes only after the user dismisses the
			// restart notice.
			dispose();
		}
		
		if (ev.getSource() == btn_cancel) {dispose();}
	}

}
