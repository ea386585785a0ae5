/*
 * Collects ping and traceroute output for the web service host of the chosen provider and shows it
 * in a window from which it can be sent to support.
 */
package testtool;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import res.Config;

/**
 * Support-Tool: Ping und Traceroute zum Web-Service, Ergebnis an den Support senden.
 * Aufruf: java testtool.Testtool &lt;provider&gt;
 */
public class Testtool {

	public static void main(String[] args) throws Exception {
		// Without an argument the provider "sia" is used.
		final Config CONFIG = new Config(args.length > 0 ? args[0] : "sia");
		//Host des Web-Service ohne Port
		String host = CONFIG.getSoap_server().split(":")[0];

		Commandline cmd = new Commandline();
		// Both commands run to completion here, before the frame is built, so the window appears
		// only after they finish; output is final so the listener below can capture it.
		final String output = new StringBuffer("Ping ").append(host).append("\n").append(cmd.execPing(host))
				.append("\nTraceroute ").append(host).append("\n").append(cmd.execTraceroute(host)).toString();

		final JFrame frame = new JFrame(CONFIG.getAPPNAME() + " - Testtool");
		JTextArea txt = new JTextArea(output);
		txt.setEditable(false);
		txt.setFont(new Font("Monospaced", Font.PLAIN, 12));
		frame.getContentPane().add(new JScrollPane(txt), BorderLayout.CENTER);

		JButton btn_senden = new JButton("Daten an Support senden");
		btn_senden.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new KontaktDialog(frame, CONFIG, output).setVisible(true);
			}
		});
		frame.getContentPane().add(btn_senden, BorderLayout.SOUTH);
		// Closing the frame ends the whole program.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(640, 480);
		frame.setVisible(true);
	}
}
