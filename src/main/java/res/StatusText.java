/*
 * AWT panel with a status label filling the center and a progress bar on the east edge. The bar
 * starts hidden with range 0 to 100, value 0 and its percentage text drawn. Callers change the
 * label, bar value, maximum and visibility only through the setters.
 */
package res;

import java.awt.BorderLayout;
import java.awt.Label;
import java.awt.Panel;

import javax.swing.JProgressBar;

public class StatusText extends Panel {
	private static final long serialVersionUID = 1L;
	protected Label label=null;
	protected JProgressBar pbar=null;
	
	public StatusText() {	

		super(new BorderLayout());
		label=new Label("");
		
		this.add(label, BorderLayout.CENTER);
		
		pbar=new JProgressBar(0,100);
		pbar.setValue(0);
		pbar.setStringPainted(true);
		pbar.setVisible(false);
		this.add(pbar, BorderLayout.EAST);

	}
	
	
	
	public void setText(String message) {
		label.setText(message);
	}
	
	public void setStatus(int val) {
		pbar.setValue(val);
	}
	
	public void setMaxStatus(int val) {
		// Only the upper bound changes and the minimum stays 0, so after setMaxStatus(200) a value
		// of 50 shows as 25 percent.
		pbar.setMaximum(val);
	}
	
	public void setStatusVisible(boolean vis) {
		pbar.setVisible(vis);
	}
	
}
